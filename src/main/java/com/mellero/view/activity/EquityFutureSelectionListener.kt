/*
 * Stores the equity futures brokerage the user picks on the owner's activity: the trimmed code and
 * description from the model row at the chosen position, then moves spnEqFutureBrok to that row.
 */
package com.mellero.view.activity

import android.view.View
import android.widget.AdapterView
import com.mellero.R
import com.mellero.model.PLBrokModel
import com.toptoche.searchablespinnerlibrary.SearchableSpinner

class EquityFutureSelectionListener(
    private val owner: PLDInviteUpdateSegmentHandler,
    private val equityFutModel: PLBrokModel
) : AdapterView.OnItemSelectedListener {

    override fun onItemSelected(
        parent: AdapterView<*>?,
        view: View?,
        position: Int,
        id: Long
    ) {
        // The position indexes tbldata directly, so tbldata must be non-null and have an entry for
        // every spinner row.
        owner.activity.eqFutBrok =
            equityFutModel.tbldata!![position].BROKCODE.trim()

        owner.activity.eqFutDesc =
            equityFutModel.tbldata!![position].BRKGDESC.trim()

        owner.activity
            .findViewById<SearchableSpinner>(R.id.spnEqFutureBrok)
            .setSelection(position)
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {}
}
