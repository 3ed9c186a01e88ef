/*
 * Stores the equity intraday brokerage the user picks on the owner's activity: the trimmed code
 * and description from the model row at the chosen position, then moves spnEqIntraBrok to that
 * row.
 */
package com.mellero.view.activity

import android.view.View
import android.widget.AdapterView
import com.mellero.R
import com.mellero.model.PLBrokModel
import com.toptoche.searchablespinnerlibrary.SearchableSpinner

class EquityCashIntradaySelectionListener(
    private val owner: PLDInviteUpdateSegmentHandler,
    private val equityIntModel: PLBrokModel
) : AdapterView.OnItemSelectedListener {

    override fun onItemSelected(
        parent: AdapterView<*>?,
        view: View?,
        position: Int,
        id: Long
    ) {
        // The position indexes tbldata directly, so tbldata must be non-null and have an entry for
        // every spinner row.
        owner.activity.eqIntraBrok =
            equityIntModel.tbldata!![position].BROKCODE.trim()

        owner.activity.eqIntraDesc =
            equityIntModel.tbldata!![position].BRKGDESC.trim()

        owner.activity
            .findViewById<SearchableSpinner>(R.id.spnEqIntraBrok)
            .setSelection(position)
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {}
}
