/*
 * Copies the Id of the picked RunAcc entry into the activity's runnAccAuth field and moves
 * spnRunAuth to that position.
 */
package com.mellero.view.activity

import android.view.View
import android.widget.AdapterView
import android.widget.Spinner
import com.mellero.R

class RunAuthSelectedListener(private val activity: ARTradingActivity) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(adapterView: AdapterView<*>?, view: View?, pos: Int, l: Long) {
        // pos indexes RunAcc directly, so the spinner's items must follow that list's order; a pos
        // past its end throws.
        activity.runnAccAuth = activity.runnAuthModel.RunAcc[pos].Id
        activity.findViewById<Spinner>(R.id.spnRunAuth).setSelection(pos)
    }

    override fun onNothingSelected(adapterView: AdapterView<*>?) {
        // Nothing to handle
    }
}
