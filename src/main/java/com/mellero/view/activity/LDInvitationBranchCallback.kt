/*
 * Handles the branch list answer of the invitation page. The JSON is parsed into branchModel, its
 * Branch list fills spnBranch1, and each pick stores that branch's name in activity.branch.
 */
package com.mellero.view.activity

import android.app.Activity
import android.view.View
import android.widget.AdapterView
import android.widget.Spinner

import com.mellero.R
import com.mellero.controller.utility.Common
import com.mellero.model.BranchModel
import com.mellero.view.adapter.BranchAdapter

internal class LDInvitationBranchCallback(private val activity: LDInvitationActivity) : Function1<String?, Unit> {
    override fun invoke(s: String?) {
        // A null answer throws here, before any state of the activity changes.
        activity.branchModel = Common.getObject(s!!, BranchModel::class.java) as BranchModel
        System.out.println("TAGLDINVITE1 $s")
        val branch = activity.branchModel.Branch
        activity.branchAdapter = BranchAdapter(activity as Activity, branch)
        activity.findViewById<Spinner>(R.id.spnBranch1).setAdapter(activity.branchAdapter)
        activity.findViewById<Spinner>(R.id.spnBranch1).setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                l: Long
            ) {
                // position indexes the same Branch list the adapter was built over. That list must
                // not be swapped for another while the adapter is in use.
                activity.branch = activity.branchModel.Branch[position].Branchname
                activity.findViewById<Spinner>(R.id.spnBranch1).setSelection(position)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }
        })
    }
}
