/*
 * Handles the plan list answer of the IDBI trading page. The JSON is parsed into brokModel, and
 * its plans fill the equity cash delivery plan spinner. Each pick on that spinner stores the plan
 * name in eqDelPlan and requests that plan's rates with IDBI_BROK_RATE.
 */
package com.mellero.view.activity

import android.view.View
import android.widget.AdapterView
import com.mellero.R
import com.mellero.controller.service.RequestCode
import com.mellero.controller.utility.Alerts
import com.mellero.controller.utility.Common
import com.mellero.model.IDBIBrokData
import com.mellero.model.IDBIBrokModel
import com.mellero.view.adapter.IDBIBrokAdapter
import com.toptoche.searchablespinnerlibrary.SearchableSpinner

class IDBITradingPlanListCallback(private val activity: IDBITradingActivity) : (String) -> Unit {
    override fun invoke(requestData: String) {
        activity.brokModel =
            Common.getObject(requestData, IDBIBrokModel::class.java) as IDBIBrokModel
        // A null PlanName throws here. The adapter is built and stored even when the list is
        // empty.
        val planName = activity.brokModel.PlanName!!
        activity.brokAdapter = IDBIBrokAdapter(
            activity,
            android.R.layout.simple_spinner_dropdown_item, planName
        )
        // With no plans, only the alert shows. The spinner keeps whatever adapter and listener it
        // had before.
        if (activity.brokModel.PlanName!!.isNotEmpty()) {
            activity.findViewById<SearchableSpinner>(R.id.spnEqDelBrokPlan).adapter =
                activity.brokAdapter
            activity.findViewById<SearchableSpinner>(R.id.spnEqDelBrokPlan).onItemSelectedListener =
                object : AdapterView.OnItemSelectedListener {
                    override fun onNothingSelected(parent: AdapterView<*>?) {}
                    override fun onItemSelected(
                        parent: AdapterView<*>?,
                        view: View?,
                        pos: Int,
                        id: Long
                    ) {
                        activity.eqDelPlan =
                            Common.checkNull(activity.brokModel.PlanName!![pos].PLAN_NAME)
                        activity.findViewById<SearchableSpinner>(R.id.spnEqDelBrokPlan)
                            .setSelection(pos)
                        // The name that is sent is this one, read back from the spinner's item at
                        // pos and trimmed. It replaces the value set just above.
                        activity.eqDelPlan =
                            (activity.findViewById<SearchableSpinner>(R.id.spnEqDelBrokPlan)!!
                                .getItemAtPosition(pos) as IDBIBrokData).PLAN_NAME.toString().trim()
                        // Only the segment name and the plan are filled in. The other arguments
                        // stay null for this request.
                        activity.sendRequest(
                            RequestCode.IDBI_BROK_RATE,
                            null,
                            "EquityCashDelivery",
                            activity.eqDelPlan,
                            null,
                            null
                        )
                    }

                }
        } else
            Alerts.alert(activity, activity.getString(R.string.no_brokerage_mapped))
    }
}
