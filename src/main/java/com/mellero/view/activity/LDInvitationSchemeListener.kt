/*
 * Reacts to a user choosing a row in spnAccScheme by copying that row's Id and Name from the
 * activity's schModel into accSchemeID and accSchemeName.
 */
package com.mellero.view.activity

import android.view.View
import android.widget.AdapterView
import android.widget.Spinner
import com.mellero.R
import com.mellero.model.SchemeList

class LDInvitationSchemeListener(apiCall: LDInvitationSchemeCallback) : AdapterView.OnItemSelectedListener {

    /**
     * Kept only to reach the activity it shares with the callback that attached this listener.
     */
    val apiCall = apiCall

    /**
     * Left empty, so a cleared selection keeps the last stored ID and name.
     */
    override fun onNothingSelected(p0: AdapterView<*>?) {


    }

    /**
     * Stores the chosen scheme's id and name, then mirrors the position onto spnAccScheme.
     */
    override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        // The position indexes DPSch directly, so that list must be in the same order as the
        // spinner's adapter.
        apiCall.activity.accSchemeID = (apiCall.activity.schModel.DPSch[position] as SchemeList).Id
        apiCall.activity.accSchemeName = (apiCall.activity.schModel.DPSch[position] as SchemeList).Name
        apiCall.activity.findViewById<Spinner>(R.id.spnAccScheme).setSelection(position)
    }
}
