/*
 * Records the equity-futures brokerage id chosen on spnEqFutureBrok in the activity's eqFutBrok,
 * taking it from the LDBrokModel whose list LDTradingRateListCallback placed in that spinner's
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
 * Listener that records the chosen equity-futures brokerage id and mirrors the position onto
 * spnEqFutureBrok.
 */
class LDTradingEqFutRateListener( val rateList : LDTradingRateListCallback,
                                  val equityFutModel : LDBrokModel):AdapterView.OnItemSelectedListener{
    /**
     * Every selection overwrites eqFutBrok, which LDTradingRateListCallback later reads to
     * reselect the same brokerage when a new list arrives.
     */
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // position indexes equityFutModel.brokerageName, so the spinner's adapter must match that
        // list's order.
        rateList.activity.eqFutBrok = Common.checkNull(equityFutModel.BrokerageName!!.get(position).ID)
        // The same position is applied to spnEqFutureBrok, which assumes both lists line up.
        rateList.activity.findViewById<SearchableSpinner>(R.id.spnEqFutureBrok).setSelection(position)
    }

    /**
     * eqFutBrok is left as it was.
     */
    override fun onNothingSelected(parent: AdapterView<*>?) {

    }
}
