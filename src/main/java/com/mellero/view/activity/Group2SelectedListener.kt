package com.mellero.view.activity

import android.view.View
import android.widget.AdapterView
import android.widget.Spinner
import com.mellero.R

class Group2SelectedListener(private val activity: ARInvitationActivity) : AdapterView.OnItemSelectedListener {
    override fun onNothingSelected(parent: AdapterView<*>?) {
    }

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {

        // Stores the name, not the partnerCode, matching what GroupTwoCallback stores after a
        // match.
        activity.branch2 = activity.group2Model!!.dataset[position].name
        activity.findViewById<Spinner>(R.id.spnBranch2).setSelection(position)
    }

}// for branch2
