/*
 * Turns a branch-list response into the branch spinner. The response text becomes a BranchModel
 * kept on the activity. Its Branch list backs a new BranchAdapter on spnBranch1, and each pick
 * copies that entry's BranchID into activity.branch.
 */
package com.mellero.view.activity

import android.view.View
import android.widget.AdapterView
import android.widget.Spinner
import com.mellero.R
import com.mellero.controller.utility.Common
import com.mellero.model.BranchModel
import com.mellero.view.adapter.BranchAdapter

class BranchLoadedCallback(private val activity: LDTradingActivity) :(String) -> Unit {

    override fun invoke(response: String) {
        // The cast throws if getObject returns anything other than a BranchModel. The model is
        // stored before the listener exists because selections read it back from the activity.
        activity.branchModel = Common.getObject(response, BranchModel::class.java) as BranchModel
        val branchAdapter = activity.branchModel.Branch

        activity.branchAdapter = BranchAdapter(activity, branchAdapter)
        activity.findViewById<Spinner>(R.id.spnBranch1).adapter = activity.branchAdapter
        activity.findViewById<Spinner>(R.id.spnBranch1).onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {

                    // branchModel resolves on the activity when the pick happens, so position
                    // indexes whichever model is current then.
                    with(activity) { this.branch = branchModel.Branch[position].BranchID }
                    activity.findViewById<Spinner>(R.id.spnBranch1).setSelection(position)
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {}
            }

    }
}
