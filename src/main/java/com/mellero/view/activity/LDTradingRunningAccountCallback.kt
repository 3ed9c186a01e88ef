/*
 * Parses the running-account response into the LDTradingActivity's runnAuthModel, builds a
 * RunnAdapter over its RunAcc list and puts it on spnRunAuth. It then attaches an
 * LDTradingRunningAccountListener, which reads that same model through this callback.
 */
package com.mellero.view.activity

import android.widget.Spinner
import com.mellero.R
import com.mellero.controller.utility.Common
import com.mellero.model.RunningModel
import com.mellero.view.adapter.RunnAdapter

/**
 * Callback for the running-account response. It fills the model and adapter, then attaches the
 * selection listener.
 */
class LDTradingRunningAccountCallback(val activity: LDTradingActivity) : Function1<String?,Unit>{
    override fun invoke(response: String?) {
        // The response must be non-null, or the !! throws before the spinner is set up.
        activity.runnAuthModel = (Common.getObject(response!!, RunningModel::class.java)) as RunningModel

        var runAuthList = activity.runnAuthModel.RunAcc

        activity.runAdapter = RunnAdapter(activity,runAuthList)
        // The adapter is set before the listener is attached, so the listener can read runAcc by
        // the selected position.
        activity.findViewById<Spinner>(R.id.spnRunAuth).adapter = activity.runAdapter

        // The listener holds this callback, not the activity, and reaches the activity through its
        // activity property.
        activity.findViewById<Spinner>(R.id.spnRunAuth).onItemSelectedListener = LDTradingRunningAccountListener(this)
    }
}
