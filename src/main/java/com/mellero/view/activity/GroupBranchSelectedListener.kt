/*
 * Handles a pick on the first branch spinner. It stores the branch's hierarchyNodeID and syncs
 * spnBranch1, then empties spnBranch2 and sends a GROUP2 request for the new branch.
 */
package com.mellero.view.activity

import android.view.View
import android.widget.AdapterView
import android.widget.Spinner
import com.mellero.R
import com.mellero.controller.service.RequestCode

class GroupBranchSelectedListener(private val handler: GroupResponseHandler) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(adapterView: AdapterView<*>?, view: View?, pos: Int, l: Long) {
        // groupModel must already be set, or the !! throws.
        handler.activity.branch = handler.activity.groupModel!!.resultData[pos].hierarchyNodeID
        handler.activity.findViewById<Spinner>(R.id.spnBranch1).setSelection(pos)

        // Clearing the adapter stops the previous branch's second-level entries from staying
        // pickable until a new list is set.
        handler.activity.findViewById<Spinner>(R.id.spnBranch2).adapter = null
        // This runs after branch is assigned, so the request carries the newly picked branch.
        handler.activity.sendRequest(
            RequestCode.GROUP2,
            null,
            null,
            handler.activity.branch,
            null,
            null,
            ""
        )
    }

    override fun onNothingSelected(adapterView: AdapterView<*>?) {
        // Nothing to handle
    }
}
