/*
 * Parses a branch response into a BranchModel on LFSTradingActivity, wraps its Branch list in a
 * new BranchAdapter and binds it to the spnBranch1 spinner together with a BranchSpinnerListener.
 */
package com.mellero.view.activity

import android.widget.Spinner
import com.mellero.R
import com.mellero.controller.utility.Common
import com.mellero.model.BranchModel
import com.mellero.view.adapter.BranchAdapter

class BranchCallback(var activity : LFSTradingActivity) : (String?) -> Unit {

    override fun invoke(response: String?) {

        // The response must be non-null; a null response throws before the model or adapter is
        // replaced.
        activity.branchModel = Common.getObject(response!!,BranchModel::class.java) as BranchModel

        println("BRANCH $response")

        activity.branchAdapter = BranchAdapter(activity,activity.branchModel.Branch)

        // The adapter is set before the listener, so the spinner's first selection event reads the
        // branchModel just stored.
        activity.findViewById<Spinner>(R.id.spnBranch1).adapter = activity.branchAdapter

        // The listener is handed this callback, not the activity, and a new listener replaces the
        // old one on every response.
        activity.findViewById<Spinner>(R.id.spnBranch1).onItemSelectedListener = BranchSpinnerListener(this)

    }

}
