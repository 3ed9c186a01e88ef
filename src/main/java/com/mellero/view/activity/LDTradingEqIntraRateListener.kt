/*
 * Saves the equity-intraday brokerage id picked on spnEqIntraBrok into the activity's eqIntraBrok,
 * looked up at the reported position in the LDBrokModel passed in by LDTradingRateListCallback.
 */
package com.mellero.view.activity

import android.view.View
import android.widget.AdapterView
import com.mellero.R
import com.mellero.controller.utility.Common
import com.mellero.model.LDBrokModel
import com.toptoche.searchablespinnerlibrary.SearchableSpinner

/**
 * Listener that records the chosen equity-intraday brokerage id and mirrors the position onto
 * spnEqIntraBrok.
 */
class LDTradingEqIntraRateListener( val rateList : LDTradingRateListCallback,
                                  val equityIntModel : LDBrokModel):AdapterView.OnItemSelectedListener{
    /**
     * This listener keeps its model for its whole life; each non-empty response attaches a fresh
     * listener with its own model to spnEqIntraBrok.
     */
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // position must index equityIntModel.brokerageName, so this spinner's adapter must be
        // built from that list.
        rateList.activity.eqIntraBrok = Common.checkNull(equityIntModel.BrokerageName!!.get(position).ID)
        // This relies on spnEqIntraBrok having its items in the same order, so that positions
        // match.
        rateList.activity.findViewById<SearchableSpinner>(R.id.spnEqIntraBrok).setSelection(position)
    }

    /**
     * eqIntraBrok stays unchanged.
     */
    override fun onNothingSelected(parent: AdapterView<*>?) {

    }

}
