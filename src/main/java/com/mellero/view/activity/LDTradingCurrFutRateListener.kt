/*
 * Writes the currency-futures brokerage id chosen on spnCurrFutBrok into the activity's
 * currFutBrok, using the LDBrokModel whose list also backs that spinner's adapter.
 */
package com.mellero.view.activity

import android.view.View
import android.widget.AdapterView
import com.mellero.R
import com.mellero.controller.utility.Common
import com.mellero.model.LDBrokModel
import com.toptoche.searchablespinnerlibrary.SearchableSpinner

/**
 * Listener that records the chosen currency-futures brokerage id and mirrors the position onto
 * spnCurrFutBrok.
 */
class LDTradingCurrFutRateListener( val rateList : LDTradingRateListCallback,
                                  val currFutModel : LDBrokModel):AdapterView.OnItemSelectedListener{
    /**
     * The !! on BrokerageName does not fail for the model as LDTradingRateListCallback hands it
     * over, since this listener is created only after that list passed !! and isNotEmpty.
     */
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // position indexes currFutModel.brokerageName, so the spinner's adapter must share that
        // list's order.
        rateList.activity.currFutBrok = Common.checkNull(currFutModel.BrokerageName!!.get(position).ID)
        // The same position is applied to spnCurrFutBrok, which assumes both lists line up.
        rateList.activity.findViewById<SearchableSpinner>(R.id.spnCurrFutBrok).setSelection(position)
    }

    /**
     * currFutBrok is left unchanged.
     */
    override fun onNothingSelected(parent: AdapterView<*>?) {

    }
}
