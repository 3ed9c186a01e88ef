/*
 * Handles a pick on the equity delivery brokerage-plan spinner, saving the plan name on the
 * activity and requesting that plan's rates for "EquityCashDelivery".
 */
package com.mellero.view.activity

import android.view.View
import android.widget.AdapterView
import com.mellero.R
import com.mellero.controller.service.RequestCode
import com.mellero.controller.utility.Common
import com.toptoche.searchablespinnerlibrary.SearchableSpinner

class EqDelBrokPlanSelectedListener(private val owner:LDTradingPlanListCallback): AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        with(owner.activity){
            // Inside with, brokModel and findViewById resolve on the activity. The spinner
            // position indexes BrokerageName, which must not be null.
            this.eqDelPlan = Common.checkNull(brokModel.BrokerageName!![position].Name)
            findViewById<SearchableSpinner>(R.id.spnEqDelBrokPlan).setSelection(position)
            sendRequest(RequestCode.LD_BROK_RATE, null, "EquityCashDelivery", brokModel.BrokerageName!![position].ID, null, null)
        }
    }
    override fun onNothingSelected(parent: AdapterView<*>?) {}
}
