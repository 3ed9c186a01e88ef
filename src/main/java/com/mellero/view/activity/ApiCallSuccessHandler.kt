/*
 * Parses a successful response into a RunningModel stored on the ARTradingActivity, then wraps its
 * RunAcc list in a RunnAdapter and attaches it, with a RunAuthSelectedListener, to the spnRunAuth
 * spinner.
 */
package com.mellero.view.activity

import android.widget.Spinner

import com.mellero.R
import com.mellero.controller.utility.Common
import com.mellero.model.RunningModel
import com.mellero.view.adapter.RunnAdapter

class ApiCallSuccessHandler(private val activity: ARTradingActivity) : (String?) -> Unit {

    override fun invoke(response: String?) {
        // A null response throws here.
        activity.runnAuthModel = Common.getObject(response!!, RunningModel::class.java) as RunningModel
        activity.runAdapter = RunnAdapter(activity, activity.runnAuthModel.RunAcc)
        var spinner = activity.findViewById<Spinner>(R.id.spnRunAuth)
        spinner!!.adapter = activity.runAdapter
        spinner = activity.findViewById(R.id.spnRunAuth)
        spinner!!.onItemSelectedListener = RunAuthSelectedListener(activity)
    }
}
