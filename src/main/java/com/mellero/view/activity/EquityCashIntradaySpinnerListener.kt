/*
 * Saves the picked equity intraday brokerage onto BrokerSpinnerHandler's activity. It reads rows
 * from the PLBrokModel given at construction rather than from the activity.
 */
package com.mellero.view.activity

import android.view.View
import android.widget.AdapterView
import com.mellero.R
import com.mellero.model.PLBrokModel
import com.toptoche.searchablespinnerlibrary.SearchableSpinner

/**
 * Stores the chosen equity intraday broker code and description on the activity; spinner position
 * and tbldata index must line up one-to-one.
 */
class EquityCashIntradaySpinnerListener(
    private val owner: BrokerSpinnerHandler,
    private val equityIntModel: PLBrokModel
) :
    AdapterView.OnItemSelectedListener {
    /**
     * For example, position 0 stores the trimmed BROKCODE and BRKGDESC of the first tbldata row.
     */
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // Both fields are trimmed, so surrounding whitespace in the model data never reaches the
        // activity.
        owner.activity.eqIntraBrok = equityIntModel.tbldata!![position].BROKCODE.trim()
        owner.activity.eqIntraDesc = equityIntModel.tbldata!![position].BRKGDESC.trim()
        // Selecting the same position again keeps spnEqIntraBrok on the row just stored.
        owner.activity.findViewById<SearchableSpinner>(R.id.spnEqIntraBrok).setSelection(position)
    }

    /**
     * No selection leaves eqIntraBrok and eqIntraDesc as they were.
     */
    override fun onNothingSelected(parent: AdapterView<*>?) {

    }
}
