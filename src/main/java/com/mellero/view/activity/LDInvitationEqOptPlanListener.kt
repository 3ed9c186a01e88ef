/*
 * On a pick in the plan spinner, stores the entry's Name in eqOptPlan and sets the spinner to that
 * position. It then sends an LD_BROK_RATE request that carries "EquityOption" and the entry's ID.
 * That label must match the branch in LDInvitationRateListCallback exactly. The list comes from
 * activity.brokModel, read at selection time.
 */
package com.mellero.view.activity

import android.view.View
import android.widget.AdapterView

import com.mellero.R
import com.mellero.controller.service.RequestCode
import com.mellero.controller.utility.Common
import com.toptoche.searchablespinnerlibrary.SearchableSpinner

/**
 * Stores the equity option plan name and requests its rates using the selected entry's ID.
 */
internal class LDInvitationEqOptPlanListener(private val outer: LDInvitationPlanListCallback) : AdapterView.OnItemSelectedListener {
    /**
     * Resolved through outer each time.
     */
    private val activity: LDInvitationActivity
        get() = outer.activity

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, l: Long) {
        // Position indexes brokerageName directly, so the spinner must list that same array in
        // order.
        activity.eqOptPlan = Common.checkNull(activity.brokModel.BrokerageName!![position].Name)
        // Name and selection are settled before the rate request carries the ID.
        activity.findViewById<SearchableSpinner>(R.id.spnEqOptBrokPlan).setSelection(position)
        // The segment string "EquityOption" tells the rate request which segment this plan belongs
        // to.
        activity.sendRequest(
            RequestCode.LD_BROK_RATE,
            null,
            "EquityOption", activity.brokModel.BrokerageName!![position].ID, null, null
        )
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {

    }
}
