/*
 * Parses a branch list response into a BranchModel on IDBITradingActivity, builds a BranchAdapter
 * over its Branch list and attaches it to the spnBranch1 spinner. The selection listener reads
 * back from that same stored model, so the rows shown and the indices used for IDs come from one
 * list. The activity's branch field holds the BranchID of the row picked last.
 */
package com.mellero.view.activity

import android.view.View
import android.widget.AdapterView
import android.widget.Spinner
import com.mellero.R
import com.mellero.controller.utility.Common
import com.mellero.model.BranchModel
import com.mellero.view.adapter.BranchAdapter

/**
 * Callback that takes a branch list response as a string, shows it in the branch spinner and keeps
 * the chosen branch ID on the activity.
 */
class IDBITradingBranchCallback(private val activity: IDBITradingActivity) : (String) -> Unit {
    /**
     * Each call replaces the stored model, the adapter and the listener on the activity together.
     */
    override fun invoke(requestData: String) {
        // The parsed model must stay on the activity, because the listener below reads it when a
        // pick happens rather than capturing the list.
        activity.branchModel = Common.getObject(requestData, BranchModel::class.java) as BranchModel
        val branch = activity.branchModel.Branch
        activity.branchAdapter = BranchAdapter(activity, branch)
        activity.findViewById<Spinner>(R.id.spnBranch1).adapter = activity.branchAdapter
        activity.findViewById<Spinner>(R.id.spnBranch1).onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onNothingSelected(parent: AdapterView<*>?) {}
                override fun onItemSelected(parent: AdapterView<*>?, view: View?, pos: Int, id: Long) {
                    // The position indexes the same list the adapter was built from, so the branch
                    // ID matches the row shown.
                    activity.branch = activity.branchModel.Branch[pos].BranchID
                    // Selection is set again to the position that was just chosen, so the visible
                    // row stays the one the ID was taken from.
                    activity.findViewById<Spinner>(R.id.spnBranch1).setSelection(pos)
                }

            }
    }
}
