/*
 * Stores the commodity-futures brokerage the user picks on the owner's activity: the trimmed code
 * and description from the model row at the chosen position, then moves spnCommFutureBrok to that
 * row.
 */
package com.mellero.view.activity

import android.view.View
import android.widget.AdapterView
import com.mellero.R
import com.mellero.model.PLBrokModel
import com.toptoche.searchablespinnerlibrary.SearchableSpinner

class CommodityFutureSelectionListener(
    private val owner: PLDInviteUpdateSegmentHandler,
    private val comFutModel: PLBrokModel
) : AdapterView.OnItemSelectedListener {

    override fun onItemSelected(
        parent: AdapterView<*>?,
        view: View?,
        position: Int,
        id: Long
    ) {
        // The position indexes tbldata directly, so tbldata must be non-null and have an entry for
        // every spinner row.
        owner.activity.commFutBrok =
            comFutModel.tbldata!![position].BROKCODE.trim()

        owner.activity.commFutDesc =
            comFutModel.tbldata!![position].BRKGDESC.trim()

        owner.activity
            .findViewById<SearchableSpinner>(R.id.spnCommFutureBrok)
            .setSelection(position)
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {}
}
