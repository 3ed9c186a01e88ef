/*
 * Stores the picked branch's BranchID in the activity's branch field and shows the same position
 * on spnBranch1; a cleared selection changes nothing.
 */
package com.mellero.view.activity

import android.view.View
import android.widget.AdapterView
import android.widget.Spinner
import com.mellero.R

class BranchSpinnerListener(private var handler: BranchCallback) : AdapterView.OnItemSelectedListener {

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // position must index branchModel.Branch in the same order the spinner lists its entries.
        handler.activity.branch = handler.activity.branchModel.Branch.get(position).BranchID
        handler.activity.findViewById<Spinner>(R.id.spnBranch1).setSelection(position)
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
    }
}
