/*
 * Stores the currency-options brokerage the user picks on the owner's activity: the trimmed code
 * and description from the model row at the chosen position, then moves spnCurrOptionBrok to that
 * row.
 */
package com.mellero.view.activity

import android.view.View
import android.widget.AdapterView
import com.mellero.R
import com.mellero.model.PLBrokModel
import com.toptoche.searchablespinnerlibrary.SearchableSpinner

class CurrencyOptionSelectionListener(
    private val owner: PLDInviteUpdateSegmentHandler,
    private val currOptModel: PLBrokModel
) : AdapterView.OnItemSelectedListener {

    override fun onItemSelected(
        parent: AdapterView<*>?,
        view: View?,
        position: Int,
        id: Long
    ) {
        // The position indexes tbldata directly, so tbldata must be non-null and have an entry for
        // every spinner row.
        owner.activity.currOptBrok =
            currOptModel.tbldata!![position].BROKCODE.trim()

        owner.activity.currOptDesc =
            currOptModel.tbldata!![position].BRKGDESC.trim()

        owner.activity
            .findViewById<SearchableSpinner>(R.id.spnCurrOptionBrok)
            .setSelection(position)
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {}
}
