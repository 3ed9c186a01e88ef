/*
 * Maps a pick on spnCurrOptionBrok to the activity's currOptBrok id, using the LDBrokModel that
 * also supplied the list behind that spinner's adapter.
 */
package com.mellero.view.activity

import android.view.View
import android.widget.AdapterView
import com.mellero.R
import com.mellero.controller.utility.Common
import com.mellero.model.LDBrokModel
import com.toptoche.searchablespinnerlibrary.SearchableSpinner

/**
 * Listener that records the chosen currency-options brokerage id and mirrors the position onto
 * spnCurrOptionBrok.
 */
class LDTradingCurrOptRateListener( val rateList : LDTradingRateListCallback,
                                  val currOptModel : LDBrokModel):AdapterView.OnItemSelectedListener{
    /**
     * The id is stored before setSelection runs, and setSelection targets spnCurrOptionBrok, the
     * same spinner LDTradingRateListCallback attaches this listener to.
     */
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // position indexes currOptModel.brokerageName, so the adapter must be built from that same
        // list.
        rateList.activity.currOptBrok = Common.checkNull(currOptModel.BrokerageName!!.get(position).ID)
        // The same position is applied to spnCurrOptionBrok, which assumes its items line up with
        // this list.
        rateList.activity.findViewById<SearchableSpinner>(R.id.spnCurrOptionBrok).setSelection(position)
    }

    /**
     * Clearing the selection keeps the old currOptBrok.
     */
    override fun onNothingSelected(parent: AdapterView<*>?) {

    }
}
