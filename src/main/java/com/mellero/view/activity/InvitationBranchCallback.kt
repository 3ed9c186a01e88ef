/*
 * Parses a branch list response into a BranchModel on InvitationActivity2 and attaches a
 * BranchAdapter over its Branch list to spnBranch1. It also installs a listener that copies the
 * picked row's BranchID into the activity's branch field. The listener reads the model from the
 * activity when a pick happens, so a later response swaps the list for the adapter and the
 * listener at once.
 */
package com.mellero.view.activity

import android.view.View
import android.widget.AdapterView
import android.widget.Spinner
import com.mellero.R
import com.mellero.controller.utility.Common
import com.mellero.model.BranchModel
import com.mellero.view.adapter.BranchAdapter
import kotlin.jvm.internal.Lambda

/**
 * Callback that takes a branch list response for the invitation screen and keeps the chosen branch
 * ID on the activity.
 */
class InvitationBranchCallback(private val activity: InvitationActivity2) : Lambda<Unit>(1),
    Function1<String, Unit> {
    /**
     * Arity 1 together with Function1 lets this object be passed wherever a (String) -> Unit
     * callback is expected.
     */
    override fun invoke(requestData: String) {
        activity.branchModel =
            Common.getObject(requestData, BranchModel::class.java) as BranchModel
        val branch = activity.branchModel.Branch
        activity.branchAdapter = BranchAdapter(activity, branch)
        activity.findViewById<Spinner>(R.id.spnBranch1).adapter = activity.branchAdapter
        activity.findViewById<Spinner>(R.id.spnBranch1).onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onNothingSelected(parent: AdapterView<*>?) {}
                override fun onItemSelected(parent: AdapterView<*>?, view: View?, pos: Int, id: Long) {
                    // The position indexes the list the adapter was built from, so the branch ID
                    // matches the row on screen.
                    activity.branch = activity.branchModel.Branch[pos].BranchID
                    // Selection is set again to the chosen position, so the row on screen stays
                    // the one the ID came from.
                    activity.findViewById<Spinner>(R.id.spnBranch1).setSelection(pos)
                }

            }
    }
}
