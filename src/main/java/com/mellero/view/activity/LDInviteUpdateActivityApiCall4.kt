package com.mellero.view.activity

import com.mellero.R
import com.mellero.controller.utility.Alerts
import com.mellero.controller.utility.Common
import com.mellero.model.LDBrokModel
import com.mellero.view.adapter.BrokAdapter
import com.toptoche.searchablespinnerlibrary.SearchableSpinner

/**
 * Response callback for the brokerage list: parses it into the activity's brokModel and wires the
 * same adapter and per-segment listeners onto eight plan spinners.
 */
internal class LDInviteUpdateActivityApiCall4(private val activity: LDInviteUpdateActivity) : Function1<String, Unit> {

    override fun invoke(response: String) {
        // Any parse result that is not an LDBrokModel throws here, before the adapter or spinners
        // are touched.
        activity.brokModel = Common.getObject(response ,LDBrokModel::class.java) as LDBrokModel
        // brokerageName must be non-null; the adapter is built before the empty check, so an empty
        // list still replaces activity.brokAdapter.
        activity.brokAdapter = BrokAdapter(activity, android.R.layout.simple_spinner_dropdown_item, activity.brokModel.brokerageName!!)

        // With an empty list no spinner gets an adapter or listener, and only the alert is shown.
        if (activity.brokModel.brokerageName!!.isNotEmpty()) {
            // All eight plan spinners share one adapter instance, so a change to its data shows in
            // every one of them.
            activity.findViewById<SearchableSpinner>(R.id.spnEqDelBrokPlan).setAdapter(activity.brokAdapter)
            activity.findViewById<SearchableSpinner>(R.id.spnEqIntraBrokPlan).setAdapter(activity.brokAdapter)
            activity.findViewById<SearchableSpinner>(R.id.spnEqFutBrokPlan).setAdapter(activity.brokAdapter)
            activity.findViewById<SearchableSpinner>(R.id.spnEqOptBrokPlan).setAdapter(activity.brokAdapter)
            activity.findViewById<SearchableSpinner>(R.id.spnCommFutBrokPlan).setAdapter(activity.brokAdapter)
            activity.findViewById<SearchableSpinner>(R.id.spnCommOptBrokPlan).setAdapter(activity.brokAdapter)
            activity.findViewById<SearchableSpinner>(R.id.spnCurrFutBrokPlan).setAdapter(activity.brokAdapter)
            activity.findViewById<SearchableSpinner>(R.id.spnCurrOptBrokPlan).setAdapter(activity.brokAdapter)

            // Listeners are set after the adapters, and each listener receives this callback so it
            // can reach the activity.
            activity.findViewById<SearchableSpinner>(R.id.spnEqDelBrokPlan).setOnItemSelectedListener(LDInviteUpdateActivityApiCall4Listener1(this))
            activity.findViewById<SearchableSpinner>(R.id.spnEqIntraBrokPlan).setOnItemSelectedListener(LDInviteUpdateActivityApiCall4Listener2(this))
            activity.findViewById<SearchableSpinner>(R.id.spnEqFutBrokPlan).setOnItemSelectedListener(LDInviteUpdateActivityApiCall4Listener3(this))
            activity.findViewById<SearchableSpinner>(R.id.spnEqOptBrokPlan).setOnItemSelectedListener(LDInviteUpdateActivityApiCall4Listener4(this))
            activity.findViewById<SearchableSpinner>(R.id.spnCommFutBrokPlan).setOnItemSelectedListener(LDInviteUpdateActivityApiCall4Listener5(this))
            activity.findViewById<SearchableSpinner>(R.id.spnCommOptBrokPlan).setOnItemSelectedListener(LDInviteUpdateActivityApiCall4Listener6(this))
            activity.findViewById<SearchableSpinner>(R.id.spnCurrFutBrokPlan).setOnItemSelectedListener(LDInviteUpdateActivityApiCall4Listener7(this))
            activity.findViewById<SearchableSpinner>(R.id.spnCurrOptBrokPlan).setOnItemSelectedListener(LDInviteUpdateActivityApiCall4Listener8(this))
        } else Alerts.alert(activity, activity.getString(R.string.no_brokerage_mapped))
    }
}
