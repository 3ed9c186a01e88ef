/*
 * Reacts to a pick in the option plan spinner by recording the plan's Name in
 * activity.commOptPlan. It then asks the activity for rates of that plan under the CommodityOption
 * segment.
 */
package com.mellero.view.activity

import android.view.View
import android.widget.AdapterView
import android.widget.Spinner
import com.mellero.R
import com.mellero.controller.service.RequestCode
import com.mellero.controller.utility.Common

internal class OptPlanSelectedListener(private val outer: BrokPlanLoadedHandler) :
    AdapterView.OnItemSelectedListener {
    private val activity: ComFormActivity
        get() = outer.activity

    override fun onItemSelected(
        parent: AdapterView<*>?,
        view: View?,
        position: Int,
        id: Long
    ) {
        // position indexes activity.ldBrokModel, the same shared list the future plan spinner
        // uses.
        activity.commOptPlan = Common.checkNull(activity.ldBrokModel!!.BrokerageName!![position].Name)
        activity.findViewById<Spinner>(R.id.spnCommOptBrokPlan).setSelection(position)
        // The request carries the entry's ID rather than the Name stored above.
        activity.sendRequest(
            RequestCode.LD_BROK_RATE,
            null,
            "CommodityOption",
            activity.ldBrokModel!!.BrokerageName!![position].ID
        )
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {}
}
