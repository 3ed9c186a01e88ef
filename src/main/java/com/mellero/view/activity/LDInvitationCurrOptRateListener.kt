/*
 * Writes the ID at the picked position of the "CurrencyOption" brokerage list into currOptBrok.
 * The model it indexes is the one LDInvitationRateListCallback used to build the spinner's
 * adapter, so each position maps to the entry shown.
 */
package com.mellero.view.activity

import android.view.View
import android.widget.AdapterView
import com.mellero.R
import com.mellero.controller.utility.Common
import com.mellero.model.LDBrokData
import com.mellero.model.LDBrokModel
import com.toptoche.searchablespinnerlibrary.SearchableSpinner

/**
 * Handles a selection on one spinner. It stores the chosen brokerage id and mirrors the position
 * onto spnCurrOptionBrok.
 */
class LDInvitationCurrOptRateListener(apiCall: LDInvitationRateListCallback, currOptModel: LDBrokModel) : AdapterView.OnItemSelectedListener {

    val apiCall = apiCall
    /**
     * Set once. A newer non-empty response attaches a new listener with its own model.
     */
    val currOptModel = currOptModel

    override fun onNothingSelected(p0: AdapterView<*>?) {

    }

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // The position indexes brokerageName directly, so this list must match that spinner's
        // adapter order. An index outside the list throws.
        apiCall.activity.currOptBrok = Common.checkNull((currOptModel.BrokerageName!![position] as LDBrokData).ID)
        // This listener is attached to this same spinner, so the call re-selects the position it
        // was given.
        apiCall.activity.findViewById<SearchableSpinner>(R.id.spnCurrOptionBrok).setSelection(position)
    }
}
