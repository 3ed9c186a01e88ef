/*
 * On a selection in spnEqDelBrokPlan, looks up the plan at that position in
 * activity.brokModel.BrokerageName. It stores the plan's name in eqDelPlan and requests its rates
 * under the EquityCashDelivery label.
 */
package com.mellero.view.activity

import android.view.View
import android.widget.AdapterView
import com.mellero.R
import com.mellero.controller.service.RequestCode
import com.mellero.controller.utility.Common
import com.toptoche.searchablespinnerlibrary.SearchableSpinner

class EqDelPlanSelectedListener(private val activity: LDInviteUpdateActivity) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // brokModel must already be loaded; a null BrokerageName throws here and no request is
        // sent.
        activity.eqDelPlan = Common.checkNull(activity.brokModel.BrokerageName!![position].Name)
        activity.findViewById<SearchableSpinner>(R.id.spnEqDelBrokPlan).setSelection(position)
        activity.sendRequest(RequestCode.LD_BROK_RATE, null, "EquityCashDelivery", activity.brokModel.BrokerageName!![position].ID, null, null)
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {}
}
