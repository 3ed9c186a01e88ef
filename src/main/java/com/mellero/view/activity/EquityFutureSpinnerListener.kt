/*
 * Saves the picked equity futures brokerage onto BrokerSpinnerHandler's activity. It reads rows
 * from the PLBrokModel given at construction rather than from the activity.
 */
package com.mellero.view.activity

import android.view.View
import android.widget.AdapterView
import com.mellero.R
import com.mellero.model.PLBrokModel
import com.toptoche.searchablespinnerlibrary.SearchableSpinner

/**
 * Stores the chosen equity futures broker code and description on the activity; spinner position
 * and tbldata index must line up one-to-one.
 */
class EquityFutureSpinnerListener(
    private val owner: BrokerSpinnerHandler,
    private val equityFutModel: PLBrokModel
) :
    AdapterView.OnItemSelectedListener {
    /**
     * For example, position 1 stores the trimmed BROKCODE and BRKGDESC of tbldata[1]; a null
     * tbldata throws at the !!.
     */
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // A position past the end of tbldata throws here, so the spinner adapter must be built
        // from this same list.
        owner.activity.eqFutBrok = equityFutModel.tbldata!![position].BROKCODE.trim()
        owner.activity.eqFutDesc = equityFutModel.tbldata!![position].BRKGDESC.trim()
        owner.activity.findViewById<SearchableSpinner>(R.id.spnEqFutureBrok).setSelection(position)
    }

    /**
     * No selection leaves eqFutBrok and eqFutDesc as they were.
     */
    override fun onNothingSelected(parent: AdapterView<*>?) {

    }
}
