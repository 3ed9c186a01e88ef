/*
 * Stores the equity-delivery brokerage id picked on spnEqDelBrok into the activity's eqDelBrok,
 * reading it from the LDBrokModel that LDTradingRateListCallback also used for that spinner's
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
 * Listener that records the chosen equity-delivery brokerage id and mirrors the chosen position
 * onto spnEqDelBrok.
 */
class LDTradingEqDelRateListener( val rateList : LDTradingRateListCallback,
                                  val equityDelModel : LDBrokModel):AdapterView.OnItemSelectedListener{
    /**
     * Example: with BrokerageName IDs ["D1","D2","D3"] and position 2, eqDelBrok becomes
     * Common.checkNull("D3") and spnEqDelBrok is set to position 2.
     */
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // position indexes equityDelModel.brokerageName, so this spinner's adapter must hold that
        // same list in the same order.
        rateList.activity.eqDelBrok = Common.checkNull(equityDelModel.BrokerageName!!.get(position).ID)
        // This assumes spnEqDelBrok lists items in that same order, so that the same position
        // names the same entry.
        rateList.activity.findViewById<SearchableSpinner>(R.id.spnEqDelBrok).setSelection(position)
    }

    /**
     * eqDelBrok keeps its previous value here.
     */
    override fun onNothingSelected(parent: AdapterView<*>?) {

    }
}
