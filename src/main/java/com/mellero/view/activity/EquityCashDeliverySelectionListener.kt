/*
 * Stores the equity delivery brokerage the user picks on the owner's activity: the trimmed code
 * and description at the chosen position, then moves spnEqDelBrok to that row.
 */
package com.mellero.view.activity

import android.view.View
import android.widget.AdapterView
import com.mellero.R
import com.toptoche.searchablespinnerlibrary.SearchableSpinner

class EquityCashDeliverySelectionListener(
    private val owner: PLDInviteUpdateSegmentHandler
) : AdapterView.OnItemSelectedListener {

    override fun onItemSelected(
        parent: AdapterView<*>?,
        view: View?,
        position: Int,
        id: Long
    ) {
        // The model is read from the activity on each call, so a model replaced after construction
        // is the one indexed.
        owner.activity.eqDelBrok =
            owner.activity.equityDelModel.tbldata!![position].BROKCODE.trim()

        owner.activity.eqDelDesc =
            owner.activity.equityDelModel.tbldata!![position].BRKGDESC.trim()

        owner.activity
            .findViewById<SearchableSpinner>(R.id.spnEqDelBrok)
            .setSelection(position)
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {}
}
