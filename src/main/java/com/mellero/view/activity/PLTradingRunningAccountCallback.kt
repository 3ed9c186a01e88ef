/*
 * Turns the running-account reply into the run-auth spinner. It parses the JSON into the
 * activity's model and builds an adapter over that model's account list. It then attaches a
 * selection listener, which receives this callback rather than the activity.
 */
package com.mellero.view.activity

import android.view.View
import android.widget.Spinner
import com.mellero.R
import com.mellero.controller.utility.Common
import com.mellero.model.RunningModel
import com.mellero.view.adapter.RunnAdapter
import kotlin.jvm.functions.Function1

/**
 * Response callback that parses the account list and wires the run-auth spinner to it.
 */
internal class PLTradingRunningAccountCallback(val activity: PLTradingActivity) : Function1<String?, Unit> {
    override fun invoke(response: String?) {
        // A null response throws here, before any activity state changes.
        activity.runnAuthModel = Common.getObject(response!!, RunningModel::class.java) as RunningModel
        // Adapter and listener share activity.runnAuthModel.RunAcc, so spinner positions map
        // straight to list indexes.
        activity.runAdapter = RunnAdapter(activity, activity.runnAuthModel.RunAcc)
        activity.findViewById<Spinner>(R.id.spnRunAuth).setAdapter(activity.runAdapter)
        // The listener is attached only after the adapter, so the account list it reads is already
        // in place.
        activity.findViewById<Spinner>(R.id.spnRunAuth).onItemSelectedListener =
            RunAuthSelectListener(this)
    }
}
