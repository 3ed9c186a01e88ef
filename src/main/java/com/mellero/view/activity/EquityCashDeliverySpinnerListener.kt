/*
 * Saves the picked equity delivery brokerage onto BrokerSpinnerHandler's activity. It reads rows
 * from the PLBrokModel given at construction rather than from the activity, so a model assigned to
 * the activity later is not seen here.
 */
package com.mellero.view.activity

import android.view.View
import android.widget.AdapterView
import com.mellero.R
import com.mellero.model.PLBrokModel
import com.toptoche.searchablespinnerlibrary.SearchableSpinner

/**
 * Stores the chosen equity delivery broker code and description on the owning activity; the
 * spinner position indexes tbldata directly, so both must hold rows in the same order.
 */
class EquityCashDeliverySpinnerListener(
    private val owner: BrokerSpinnerHandler,
    private val equityDelModel: PLBrokModel
) :
    AdapterView.OnItemSelectedListener {
    /**
     * For example, position 2 stores the BROKCODE and BRKGDESC of tbldata[2].
     */
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // Codes and descriptions are trimmed before storing, so padded values never reach the
        // activity fields.
        owner.activity.eqDelBrok = equityDelModel.tbldata!![position].BROKCODE.trim()
        owner.activity.eqDelDesc = equityDelModel.tbldata!![position].BRKGDESC.trim()
        owner.activity.findViewById<SearchableSpinner>(R.id.spnEqDelBrok).setSelection(position)
    }

    /**
     * No selection leaves eqDelBrok and eqDelDesc as they were.
     */
    override fun onNothingSelected(parent: AdapterView<*>?) {

    }
}
