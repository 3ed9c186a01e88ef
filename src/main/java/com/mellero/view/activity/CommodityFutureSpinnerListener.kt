/*
 * Listener used by a BrokerSpinnerHandler. For the selected position it writes the trimmed
 * BROKCODE and BRKGDESC of that tbldata row to commFutBrok and commFutDesc on the owner's
 * activity, and then sets spnCommFutureBrok to that position.
 */
package com.mellero.view.activity

import android.view.View
import android.widget.AdapterView
import com.mellero.R
import com.mellero.model.PLBrokModel
import com.toptoche.searchablespinnerlibrary.SearchableSpinner

/**
 * Stores the chosen commodity futures broker code and description on the activity; spinner
 * position and tbldata index must line up one-to-one.
 */
class CommodityFutureSpinnerListener(
    private val owner: BrokerSpinnerHandler,
    private val comFutModel: PLBrokModel
) :
    AdapterView.OnItemSelectedListener {
    /**
     * view is declared nullable and is never read, so a null row view has no effect. A null
     * tbldata fails at the !! with NullPointerException.
     */
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // A position past the end of tbldata throws here, so the spinner adapter must be built
        // from this same list.
        owner.activity.commFutBrok = comFutModel.tbldata!![position].BROKCODE.trim()
        // This reads the same row as the line above, so once that line has succeeded this one
        // cannot go out of range.
        owner.activity.commFutDesc = comFutModel.tbldata!![position].BRKGDESC.trim()
        owner.activity.findViewById<SearchableSpinner>(R.id.spnCommFutureBrok)
            .setSelection(position)
    }

    /**
     * Empty, so the last stored code and description stay in place.
     */
    override fun onNothingSelected(parent: AdapterView<*>?) {

    }
}
