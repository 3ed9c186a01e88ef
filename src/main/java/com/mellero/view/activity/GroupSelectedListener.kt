package com.mellero.view.activity

import android.view.View
import android.widget.AdapterView
import android.widget.Spinner
import com.mellero.R
import com.mellero.controller.service.RequestCode

class GroupSelectedListener(private val activity: ARInvitationActivity) : AdapterView.OnItemSelectedListener {
    override fun onNothingSelected(parent: AdapterView<*>?) {
    }

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {

        // Throws if a selection arrives before GroupOneCallback has stored a model.
        val model = activity.groupModel!!


        activity.branch = model.resultData[position].hierarchyNodeID


        activity.findViewById<Spinner>(R.id.spnBranch1).setSelection(position)
        //to set group1 on select time...

        activity.findViewById<Spinner>(R.id.spnBranch2).adapter = null; //set to null
        activity.sendRequest(RequestCode.GROUP2, null, null, activity.branch, null, null, "")
    }

}
