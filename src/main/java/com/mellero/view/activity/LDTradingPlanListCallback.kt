/*
 * Parses a brokerage-list response into the activity's brokModel, wraps its BrokerageName list in
 * one BrokAdapter, and, when that list has entries, puts the adapter and a separate selection
 * listener on each of the eight plan spinners. brokModel and brokAdapter on the activity are
 * overwritten on every call, even when the list is empty and the spinners are left untouched.
 */
package com.mellero.view.activity

import com.mellero.R
import com.mellero.controller.utility.Alerts
import com.mellero.controller.utility.Common
import com.mellero.model.LDBrokModel
import com.mellero.view.adapter.BrokAdapter
import com.toptoche.searchablespinnerlibrary.SearchableSpinner

/**
 * Callback for the brokerage-list response. It fills the activity's brokerage model and adapter
 * and wires the eight broker-plan spinners.
 */
class LDTradingPlanListCallback(val activity: LDTradingActivity) : Function1<String?,Unit>{
    /**
     * Common.getObject's result is cast to LDBrokModel, so a result of another type throws
     * ClassCastException before brokModel is replaced.
     */
    override fun invoke(response: String?) {
        // The response must be non-null; a null response throws here, before any spinner is
        // touched.
        activity.brokModel = (Common.getObject(response!!, LDBrokModel::class.java)) as LDBrokModel
        // A null BrokerageName throws here, after brokModel has already been replaced but before
        // brokAdapter is.
        val brokList = activity.brokModel.BrokerageName!!
        // One adapter instance is shared by all eight spinners, so they all show the same list, in
        // the same order.
        activity.brokAdapter = BrokAdapter(activity, android.R.layout.simple_spinner_dropdown_item,
            brokList)
        // When the list is empty, no adapter or listener is attached and only the alert is shown.
        // brokAdapter is still replaced.
        if (!activity.brokModel.BrokerageName!!.isEmpty()) {
            // All eight adapters are set before any listener is attached. On the empty-list path
            // this block is skipped, so spinners keep any adapter from an earlier response while
            // brokAdapter already points to the new one.
            activity.findViewById<SearchableSpinner>(R.id.spnEqDelBrokPlan).adapter =
                activity.brokAdapter
            activity.findViewById<SearchableSpinner>(R.id.spnEqIntraBrokPlan).adapter =
                activity.brokAdapter
            activity.findViewById<SearchableSpinner>(R.id.spnEqFutBrokPlan).adapter =
                activity.brokAdapter
            activity.findViewById<SearchableSpinner>(R.id.spnEqOptBrokPlan).adapter =
                activity.brokAdapter
            activity.findViewById<SearchableSpinner>(R.id.spnCommFutBrokPlan).adapter =
                activity.brokAdapter
            activity.findViewById<SearchableSpinner>(R.id.spnCommOptBrokPlan).adapter =
                activity.brokAdapter
            activity.findViewById<SearchableSpinner>(R.id.spnCurrFutBrokPlan).adapter =
                activity.brokAdapter
            activity.findViewById<SearchableSpinner>(R.id.spnCurrOptBrokPlan).adapter =
                activity.brokAdapter

            // Each plan spinner gets its own listener class, built with this callback so it can
            // reach the activity.
            activity.findViewById<SearchableSpinner>(R.id.spnEqDelBrokPlan).onItemSelectedListener =
                EqDelBrokPlanSelectedListener(this)

            activity.findViewById<SearchableSpinner>(R.id.spnEqIntraBrokPlan).onItemSelectedListener =
                EqIntraBrokPlanSelectedListener(this)

            activity.findViewById<SearchableSpinner>(R.id.spnEqFutBrokPlan).onItemSelectedListener =
                EqFutBrokPlanSelectedListener(this)

            activity.findViewById<SearchableSpinner>(R.id.spnEqOptBrokPlan).onItemSelectedListener =
                EqOptBrokPlanSelectedListener(this)

            activity.findViewById<SearchableSpinner>(R.id.spnCommFutBrokPlan).onItemSelectedListener =
                CommFutBrokPlanSelectedListener(this)

            activity.findViewById<SearchableSpinner>(R.id.spnCommOptBrokPlan).onItemSelectedListener =
                CommOptBrokPlanSelectedListener(this)

            activity.findViewById<SearchableSpinner>(R.id.spnCurrFutBrokPlan).onItemSelectedListener =
                CurrFutBrokPlanSelectedListener(this)

            // Unlike LDTradingRateListCallback, this callback ends without calling
            // activity.listener(), on both the filled and the empty path.
            activity.findViewById<SearchableSpinner>(R.id.spnCurrOptBrokPlan).onItemSelectedListener =
                CurrOptBrokPlanSelectedListener(this)

        } else {
            // Shown when the response carries an empty brokerage list.
            Alerts.alert(activity, activity.getString(R.string.no_brokerage_mapped))
        }

    }
}
