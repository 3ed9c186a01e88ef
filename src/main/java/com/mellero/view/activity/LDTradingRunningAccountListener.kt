/*
 * Copies the RunAcc Id at the selected position into the activity's runnAccAuth. It reads the
 * model that LDTradingRunningAccountCallback stored before attaching this listener.
 */
package com.mellero.view.activity

import android.view.View
import android.widget.AdapterView
import android.widget.Spinner
import com.mellero.R

/**
 * Listener on spnRunAuth that stores the chosen running-account id.
 */
class LDTradingRunningAccountListener( val runningAccounts : LDTradingRunningAccountCallback):AdapterView.OnItemSelectedListener{
    /**
     * Positions match RunAcc indexes because the spinner's adapter was built over that same list.
     */
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // Unlike the brokerage listeners, the id is stored without Common.checkNull.
        runningAccounts.activity.runnAccAuth = runningAccounts.activity.runnAuthModel.RunAcc.get(position).Id
        // This sets the selection on the same spinner that raised the event.
        runningAccounts.activity.findViewById<Spinner>(R.id.spnRunAuth).setSelection(position)
    }

    /**
     * With nothing selected, runnAccAuth keeps its previous value.
     */
    override fun onNothingSelected(parent: AdapterView<*>?) {

    }
}
