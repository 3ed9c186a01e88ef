/*
 * Stores the partnerCode of the picked second-level branch in the activity's branch2 field and
 * moves spnBranch2 to the same position.
 */
package com.mellero.view.activity

import android.view.View
import android.widget.AdapterView
import android.widget.Spinner
import com.mellero.R

class Group2BranchSelectedListener(private val handler: Group2ResponseHandler) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(adapterView: AdapterView<*>?, view: View?, pos: Int, l: Long) {
        // group2Model must be set before any selection arrives, or the !! throws; pos must be a
        // valid index into its dataset.
        handler.activity.branch2 = handler.activity.group2Model!!.dataset[pos].partnerCode
        handler.activity.findViewById<Spinner>(R.id.spnBranch2).setSelection(pos)
    }

    override fun onNothingSelected(adapterView: AdapterView<*>?) {
        // Nothing to handle
    }
}
