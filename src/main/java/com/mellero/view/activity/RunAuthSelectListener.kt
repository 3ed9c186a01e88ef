/*
 * On each selection in the spnRunAuth spinner, stores the matching RunAcc entry's Id on the
 * callback's activity, then sets that spinner to the same row.
 */
package com.mellero.view.activity

import android.view.View
import android.widget.AdapterView
import android.widget.Spinner
import com.mellero.R

internal class RunAuthSelectListener(private val outer: PLTradingRunningAccountCallback) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // Position indexes RunAcc directly, so the spinner's rows must follow RunAcc's order; only
        // Id is kept.
        outer.activity.runnAccAuth = outer.activity.runnAuthModel.RunAcc[position].Id
        outer.activity.findViewById<Spinner>(R.id.spnRunAuth).setSelection(position)
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {}
}
