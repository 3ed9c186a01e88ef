/*
 * Turns the brokerage-plan response string into activity.brokModel and builds one BrokAdapter over
 * its BrokerageName list. That single adapter object goes to all eight segment plan spinners. Each
 * spinner then gets its own listener object built with the activity, so a plan picked on one
 * segment is handled apart from the others. The activity fields brokModel and brokAdapter are the
 * shared state: they are written first and read by the adapter and the listeners afterwards. On an
 * empty list, brokAdapter already points at the new empty adapter while the spinners keep whatever
 * adapter they had.
 */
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
internal class LDInviteUpdatePlanListCallback(private val activity: LDInviteUpdateActivity) : Function1<String, Unit> {

    /**
     * Every call overwrites brokModel and brokAdapter, so the last response received wins. Nothing
     * here merges with an earlier list.
     */
    override fun invoke(response: String) {
        // Any parse result that is not an LDBrokModel throws here, before the adapter or spinners
        // are touched.
        activity.brokModel = Common.getObject(response ,LDBrokModel::class.java) as LDBrokModel
        // brokerageName must be non-null; the adapter is built before the empty check, so an empty
        // list still replaces activity.brokAdapter.
        activity.brokAdapter = BrokAdapter(activity, android.R.layout.simple_spinner_dropdown_item, activity.brokModel.BrokerageName!!)

        // With an empty list no spinner gets an adapter or listener, and only the alert is shown.
        if (activity.brokModel.BrokerageName!!.isNotEmpty()) {
            // All eight plan spinners share one adapter instance, so a change to its data shows in
            // every one of them.
            activity.findViewById<SearchableSpinner>(R.id.spnEqDelBrokPlan).setAdapter(activity.brokAdapter)
            // The order of these calls does not matter, since every spinner gets the same adapter
            // object.
            activity.findViewById<SearchableSpinner>(R.id.spnEqIntraBrokPlan).setAdapter(activity.brokAdapter)
            activity.findViewById<SearchableSpinner>(R.id.spnEqFutBrokPlan).setAdapter(activity.brokAdapter)
            activity.findViewById<SearchableSpinner>(R.id.spnEqOptBrokPlan).setAdapter(activity.brokAdapter)
            activity.findViewById<SearchableSpinner>(R.id.spnCommFutBrokPlan).setAdapter(activity.brokAdapter)
            activity.findViewById<SearchableSpinner>(R.id.spnCommOptBrokPlan).setAdapter(activity.brokAdapter)
            activity.findViewById<SearchableSpinner>(R.id.spnCurrFutBrokPlan).setAdapter(activity.brokAdapter)
            activity.findViewById<SearchableSpinner>(R.id.spnCurrOptBrokPlan).setAdapter(activity.brokAdapter)

            // Listeners are set after the adapters, and each listener receives this callback so it
            // can reach the activity.
            activity.findViewById<SearchableSpinner>(R.id.spnEqDelBrokPlan).setOnItemSelectedListener(EqDelPlanSelectedListener(activity))
            // Each listener object is built with the activity itself, one per spinner, and none is
            // shared between segments.
            activity.findViewById<SearchableSpinner>(R.id.spnEqIntraBrokPlan).setOnItemSelectedListener(EqIntraPlanSelectedListener(activity))
            activity.findViewById<SearchableSpinner>(R.id.spnEqFutBrokPlan).setOnItemSelectedListener(EqFutPlanSelectedListener(activity))
            activity.findViewById<SearchableSpinner>(R.id.spnEqOptBrokPlan).setOnItemSelectedListener(EqOptPlanSelectedListener(activity))
            activity.findViewById<SearchableSpinner>(R.id.spnCommFutBrokPlan).setOnItemSelectedListener(CommFutPlanSelectedListener(activity))
            activity.findViewById<SearchableSpinner>(R.id.spnCommOptBrokPlan).setOnItemSelectedListener(CommOptPlanSelectedListener(activity))
            activity.findViewById<SearchableSpinner>(R.id.spnCurrFutBrokPlan).setOnItemSelectedListener(CurrFutPlanSelectedListener(activity))
            activity.findViewById<SearchableSpinner>(R.id.spnCurrOptBrokPlan).setOnItemSelectedListener(CurrOptPlanSelectedListener(activity))
        } else Alerts.alert(activity, activity.getString(R.string.no_brokerage_mapped))
    }
}
