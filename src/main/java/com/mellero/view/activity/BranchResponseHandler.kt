/*
 * Parses a branch JSON response into the activity's branchModel, binds a BranchAdapter over its
 * Branch list to spnBranch1, and installs the selection listener.
 */
package com.mellero.view.activity

import android.widget.Spinner
import com.mellero.R
import com.mellero.controller.utility.Common
import com.mellero.model.BranchModel
import com.mellero.view.adapter.BranchAdapter

internal class BranchResponseHandler(val activity: InviteUpdateActivity) : (String) -> Unit {

    override fun invoke(response: String) {
        activity.branchModel = Common.getObject(response, BranchModel::class.java) as BranchModel
        val branchData = activity.branchModel.Branch
        activity.branchAdapter = BranchAdapter(activity, branchData)
        activity.findViewById<Spinner>(R.id.spnBranch1).adapter = activity.branchAdapter
        // The listener gets this handler to reach the activity and the same Branch list the
        // adapter shows.
        activity.findViewById<Spinner>(R.id.spnBranch1).onItemSelectedListener = BranchSelectListener(this)
    }

}
