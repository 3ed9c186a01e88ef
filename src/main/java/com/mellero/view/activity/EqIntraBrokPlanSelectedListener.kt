/*
 * Handles a pick on the intraday equity brokerage-plan spinner by saving the plan name on the
 * activity and asking for that plan's rates under "EquityCashIntraday".
 */
package com.mellero.view.activity

import android.view.View
import android.widget.AdapterView
import com.mellero.R
import com.mellero.controller.service.RequestCode
import com.mellero.controller.utility.Common
import com.toptoche.searchablespinnerlibrary.SearchableSpinner

class EqIntraBrokPlanSelectedListener(private val owner: LDTradingPlanListCallback): AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        owner.activity.eqIntraPlan = Common.checkNull(owner.activity.brokModel.BrokerageName!![position].Name)
        owner.activity.findViewById<SearchableSpinner>(R.id.spnEqIntraBrokPlan).setSelection(position)
        // The segment label and the picked entry's ID are sent together, so the rate lookup is
        // tied to this spinner's segment.
        owner.activity.sendRequest(RequestCode.LD_BROK_RATE, null, "EquityCashIntraday", owner.activity.brokModel.BrokerageName!![position].ID, null, null)
    }
    override fun onNothingSelected(parent: AdapterView<*>?) {}
}
