/*
 * Parses a running account response into a RunningModel on IDBITradingActivity, wraps its RunAcc
 * list in a RunnAdapter and attaches it to the spnRunAuth spinner. The selection listener indexes
 * that same stored list, so runnAccAuth holds the Id of the row the user picked last.
 */
package com.mellero.view.activity

import android.view.View
import android.widget.AdapterView
import android.widget.Spinner
import com.mellero.R
import com.mellero.controller.utility.Common
import com.mellero.model.RunningModel
import com.mellero.view.adapter.RunnAdapter

/**
 * Callback that takes a running account response, fills the running authorisation spinner and
 * keeps the chosen ID.
 */
class IDBITradingRunningAccountCallback(private val activity: IDBITradingActivity) : (String) -> Unit {
    /**
     * Each response replaces the stored model, adapter and listener. The listener reads
     * runnAuthModel when a pick happens, so it follows the newest list.
     */
    override fun invoke(requestData: String) {
        activity.runnAuthModel =
            Common.getObject(requestData, RunningModel::class.java) as RunningModel
        val runAcc = activity.runnAuthModel.RunAcc
        activity.runAdapter = RunnAdapter(activity, runAcc)
        activity.findViewById<Spinner>(R.id.spnRunAuth).adapter = activity.runAdapter
        activity.findViewById<Spinner>(R.id.spnRunAuth).onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onNothingSelected(parent: AdapterView<*>?) {}
                override fun onItemSelected(parent: AdapterView<*>?, view: View?, pos: Int, id: Long) {
                    // The position indexes the same list given to the adapter, so the stored ID
                    // matches the row on screen.
                    activity.runnAccAuth = activity.runnAuthModel.RunAcc[pos].Id
                    // Selection is set again to the chosen position, so the row on screen stays
                    // the one the ID came from.
                    activity.findViewById<Spinner>(R.id.spnRunAuth).setSelection(pos)
                }

            }
    }
}
