/*
 * Parses the branch reply into activity.branchModel, wraps its Branch list in a BranchAdapter and
 * puts it on spnBranch1, then attaches the selection listener, which reads that same branchModel.
 */
package com.mellero.view.activity

import android.widget.Spinner
import com.mellero.R
import com.mellero.controller.utility.Common
import com.mellero.model.BranchModel
import com.mellero.view.adapter.BranchAdapter

// --- Response callbacks ---------------------------------------------------

class BranchLoadCallback(private val activity: LDInviteUpdateActivity) : (String?) -> Unit {
    override fun invoke(response: String?) {
        // response!! throws on a null reply before any activity field is set.
        activity.branchModel = Common.getObject(response!!, BranchModel::class.java) as BranchModel
        activity.branchAdapter = BranchAdapter(
            activity,
            activity.branchModel.Branch
        )
        activity.findViewById<Spinner>(R.id.spnBranch1).adapter = activity.branchAdapter
        activity.findViewById<Spinner>(R.id.spnBranch1)
            .onItemSelectedListener = BranchSpinnerItemSelectedListener(activity)
    }
}
