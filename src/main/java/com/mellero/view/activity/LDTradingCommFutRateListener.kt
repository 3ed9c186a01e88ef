/*
 * Turns a pick on the commodity-futures brokerage spinner into the activity's commFutBrok id,
 * reading the entry from the same LDBrokModel that LDTradingRateListCallback used to build that
 * spinner's adapter.
 */
package com.mellero.view.activity

import android.view.View
import android.widget.AdapterView
import com.mellero.R
import com.mellero.controller.utility.Common
import com.mellero.model.LDBrokModel
import com.toptoche.searchablespinnerlibrary.SearchableSpinner

/**
 * Listener that records the chosen commodity-futures brokerage id and mirrors the position onto
 * spnCommFutureBrok.
 */
class LDTradingCommFutRateListener( val rateList : LDTradingRateListCallback,
                                  val comFutModel : LDBrokModel):AdapterView.OnItemSelectedListener{
    /**
     * LDTradingRateListCallback attaches this listener to spnCommFutureBrok itself, so the
     * setSelection call below targets the spinner that reported this position.
     */
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // position indexes comFutModel.brokerageName, so the spinner's adapter must share that
        // list's order.
        rateList.activity.commFutBrok = Common.checkNull(comFutModel.BrokerageName!!.get(position).ID)
        // The same position is applied to spnCommFutureBrok, which assumes both lists line up.
        rateList.activity.findViewById<SearchableSpinner>(R.id.spnCommFutureBrok).setSelection(position)
    }

    /**
     * Leaves commFutBrok at its last value.
     */
    override fun onNothingSelected(parent: AdapterView<*>?) {

    }
}
