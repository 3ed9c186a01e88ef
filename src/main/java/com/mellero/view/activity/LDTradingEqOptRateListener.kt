/*
 * Puts the equity-options brokerage id selected on spnEqOptionBrok into the activity's eqOptBrok,
 * reading the entry from the LDBrokModel that LDTradingRateListCallback also gave that spinner's
 * adapter.
 */
package com.mellero.view.activity

import android.view.View
import android.widget.AdapterView
import com.mellero.R
import com.mellero.controller.utility.Common
import com.mellero.model.LDBrokModel
import com.toptoche.searchablespinnerlibrary.SearchableSpinner

/**
 * Listener that records the chosen equity-options brokerage id and mirrors the position onto
 * spnEqOptionBrok.
 */
class LDTradingEqOptRateListener( val rateList : LDTradingRateListCallback,
                                  val equityOptModel : LDBrokModel):AdapterView.OnItemSelectedListener{
    /**
     * The activity is reached through rateList.activity, so this listener writes to the same
     * LDTradingActivity the callback was built for.
     */
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // position indexes equityOptModel.brokerageName, so the adapter must be built from that
        // same list.
        rateList.activity.eqOptBrok = Common.checkNull(equityOptModel.BrokerageName!!.get(position).ID)
        // The same position is applied to spnEqOptionBrok, which assumes its items line up with
        // this list.
        rateList.activity.findViewById<SearchableSpinner>(R.id.spnEqOptionBrok).setSelection(position)
    }

    /**
     * eqOptBrok keeps its last value.
     */
    override fun onNothingSelected(parent: AdapterView<*>?) {

    }
}
