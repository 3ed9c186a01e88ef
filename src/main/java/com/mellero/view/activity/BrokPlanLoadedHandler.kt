/*
 * Handles a brokerage-plan response by parsing it into an LDBrokModel kept on the activity and
 * building one BrokAdapter from its BrokerageName list. That single adapter is bound to both the
 * future and option plan spinners, and then each spinner gets its plan-selection listener.
 */
package com.mellero.view.activity

import android.widget.Spinner
import com.mellero.R
import com.mellero.controller.utility.Common
import com.mellero.model.LDBrokModel
import com.mellero.view.adapter.BrokAdapter

internal class BrokPlanLoadedHandler(val activity: ComFormActivity) : (String?) -> Unit {
    override fun invoke(response: String?) {

        activity.ldBrokModel = Common.getObject(
            response!!,
            com.mellero.model.LDBrokModel::class.java
        ) as LDBrokModel

        // Both spinners share this adapter, so a position in either spinner indexes the same
        // activity.ldBrokModel list that the plan listeners read back.
        activity.brokAdapter = BrokAdapter(
            activity, android.R.layout.simple_spinner_dropdown_item,
            activity.ldBrokModel!!.BrokerageName!!
        )
        activity.findViewById<Spinner>(R.id.spnCommFutBrokPlan).adapter =
            activity.brokAdapter
        activity.findViewById<Spinner>(R.id.spnCommOptBrokPlan).adapter =
            activity.brokAdapter

        // Listeners are attached only after the adapters are set, and they get this handler so
        // they can reach the activity.
        activity.findViewById<Spinner>(R.id.spnCommFutBrokPlan).onItemSelectedListener =
            FutPlanSelectedListener(
                this
            )
        activity.findViewById<Spinner>(R.id.spnCommOptBrokPlan).onItemSelectedListener =
            OptPlanSelectedListener(
                this
            )


    }
}
