/*
 * Handles the brokerage plan list answer of the invitation page. It requests the saved trading
 * form, then parses the plans into brokModel. One shared adapter goes on all eight segment plan
 * spinners, and each spinner gets its own segment listener. When no plan comes back, an alert is
 * shown instead.
 */
package com.mellero.view.activity

import com.mellero.R
import com.mellero.controller.service.RequestCode
import com.mellero.controller.utility.Alerts
import com.mellero.controller.utility.Common
import com.mellero.model.LDBrokModel
import com.mellero.view.adapter.BrokAdapter
import com.toptoche.searchablespinnerlibrary.SearchableSpinner
import kotlin.jvm.internal.Lambda

/**
 * Subclasses Lambda with arity 1 and also implements the one-argument function type, so it can be
 * passed wherever a (String?) -> Unit callback is taken.
 */
class LDInvitationPlanListCallback(activity: LDInvitationActivity) : Lambda<Unit>(1), (String?) -> Unit{

    /**
     * Kept as a public property. The eight listeners below are handed this callback, not the
     * activity itself.
     */
    val activity = activity

    override fun invoke(data: String?) {
        // The saved form is asked for only now, as its restore reads brokModel; its answer is
        // handled after this one.
        activity.sendRequest(RequestCode.TRAD_VIEW, null, null, null, null, null)
        activity.brokModel = Common.getObject(data!!, LDBrokModel::class.java) as LDBrokModel
        println("TAGLDINVITE4 $data")
        // A null BrokerageName throws here. The adapter is stored on the activity even when the
        // list is empty.
        activity.brokAdapter = BrokAdapter(activity, android.R.layout.simple_spinner_dropdown_item, activity.brokModel.BrokerageName!!)
        if(!activity.brokModel.BrokerageName!!.isEmpty()) {
            // The same adapter instance backs equity delivery, intraday, future and option,
            // commodity future and option, and currency future and option. A position therefore
            // means the same plan in every one of these spinners.
            activity.findViewById<SearchableSpinner>(R.id.spnEqDelBrokPlan).adapter = activity.brokAdapter
            activity.findViewById<SearchableSpinner>(R.id.spnEqIntraBrokPlan).adapter = activity.brokAdapter
            activity.findViewById<SearchableSpinner>(R.id.spnEqFutBrokPlan).adapter = activity.brokAdapter
            activity.findViewById<SearchableSpinner>(R.id.spnEqOptBrokPlan).adapter = activity.brokAdapter
            activity.findViewById<SearchableSpinner>(R.id.spnCommFutBrokPlan).adapter = activity.brokAdapter
            activity.findViewById<SearchableSpinner>(R.id.spnCommOptBrokPlan).adapter = activity.brokAdapter
            activity.findViewById<SearchableSpinner>(R.id.spnCurrFutBrokPlan).adapter = activity.brokAdapter
            activity.findViewById<SearchableSpinner>(R.id.spnCurrOptBrokPlan).adapter = activity.brokAdapter
            // Each segment has its own listener class. All of them are built with this callback.
            activity.findViewById<SearchableSpinner>(R.id.spnEqDelBrokPlan).onItemSelectedListener = LDInvitationEqDelPlanListener(this)
            activity.findViewById<SearchableSpinner>(R.id.spnEqIntraBrokPlan).onItemSelectedListener = LDInvitationEqIntraPlanListener(this)
            activity.findViewById<SearchableSpinner>(R.id.spnEqFutBrokPlan).onItemSelectedListener = LDInvitationEqFutPlanListener(this)
            activity.findViewById<SearchableSpinner>(R.id.spnEqOptBrokPlan).onItemSelectedListener = LDInvitationEqOptPlanListener(this)
            activity.findViewById<SearchableSpinner>(R.id.spnCommFutBrokPlan).onItemSelectedListener = LDInvitationCommFutPlanListener(this)
            activity.findViewById<SearchableSpinner>(R.id.spnCommOptBrokPlan).onItemSelectedListener = LDInvitationCommOptPlanListener(this)
            activity.findViewById<SearchableSpinner>(R.id.spnCurrFutBrokPlan).onItemSelectedListener = LDInvitationCurrFutPlanListener(this)
            activity.findViewById<SearchableSpinner>(R.id.spnCurrOptBrokPlan).onItemSelectedListener = LDInvitationCurrOptPlanListener(this)
        } else{

            // No spinner gets an adapter or listener on this path. The TRAD_VIEW request sent
            // above is still in flight.
            Alerts.alert(activity, activity.getString(R.string.no_brokerage_mapped))
        }
    }
}
