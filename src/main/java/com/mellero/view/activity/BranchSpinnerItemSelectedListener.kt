/*
 * Records the branch picked in spnBranch1: the position indexes activity.branchModel.Branch and
 * its Branchname goes to activity.branch. So branchModel must be loaded and ordered like the
 * adapter.
 */
package com.mellero.view.activity

import android.view.View
import android.widget.AdapterView
import android.widget.Spinner
import com.mellero.R

class BranchSpinnerItemSelectedListener(private val activity: LDInviteUpdateActivity) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        activity.branch = activity.branchModel.Branch[position].Branchname
        activity.findViewById<Spinner>(R.id.spnBranch1).setSelection(position)
    }
    override fun onNothingSelected(parent: AdapterView<*>?) {}
}
