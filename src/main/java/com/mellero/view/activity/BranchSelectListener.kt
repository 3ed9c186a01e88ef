/*
 * Writes the BranchID of the chosen spnBranch1 entry into the activity's branch field.
 */
package com.mellero.view.activity

import android.view.View
import android.widget.AdapterView
import android.widget.Spinner
import com.mellero.R

internal class BranchSelectListener(private val handler: BranchResponseHandler) : AdapterView.OnItemSelectedListener {

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // The position indexes branchModel.Branch directly, so the adapter must list branches in
        // that same order.
        handler.activity.branch = handler.activity.branchModel.Branch[position].BranchID
        handler.activity.findViewById<Spinner>(R.id.spnBranch1).setSelection(position)
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {

    }
}
