/*
 * Turns a response into a RunningModel, fills spnRunAuth with its RunAcc entries and attaches a
 * listener that copies the chosen entry's Id to the activity.
 */
package com.mellero.view.activity

import android.widget.Spinner
import com.mellero.R
import com.mellero.controller.utility.Common
import com.mellero.model.RunningModel
import com.mellero.view.adapter.RunnAdapter

class RunAuthResponseHandler(var activity : LFSTradingActivity) : (String?) -> Unit {

    override fun invoke(response: String?) {

        // A null response throws here; the model is assigned first because the attached listener
        // indexes runnAuthModel.RunAcc.
        activity.runnAuthModel = Common.getObject(response!!,RunningModel::class.java) as RunningModel

        activity.runAdapter = RunnAdapter(activity,activity.runnAuthModel.RunAcc)

        activity.findViewById<Spinner>(R.id.spnRunAuth).adapter = activity.runAdapter

        activity.findViewById<Spinner>(R.id.spnRunAuth).onItemSelectedListener = RunAuthSpinnerListener(this)

    }

}
