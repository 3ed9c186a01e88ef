/*
 * Handles a row chosen in an equity futures brokerage list. It takes that row's ID from the
 * LDBrokModel fixed at construction, passes it through Common.checkNull and stores it in the
 * activity's eqFutBrok.
 */
package com.mellero.view.activity

import android.view.View
import android.widget.AdapterView
import com.mellero.R
import com.mellero.controller.utility.Common
import com.mellero.model.LDBrokModel
import com.toptoche.searchablespinnerlibrary.SearchableSpinner

/**
 * Equity futures counterpart: stores the selected ID in eqFutBrok and mirrors pos onto
 * spnEqFutureBrok.
 */
class LDInviteUpdateEqFutRateListener(private val rateList: LDInviteUpdateRateListCallback, private val equityFutModel: LDBrokModel) : AdapterView.OnItemSelectedListener {
    /**
     * For example, choosing row 4 stores BrokerageName[4].ID and moves spnEqFutureBrok to row 4. A
     * null BrokerageName throws NullPointerException.
     */
    override fun onItemSelected(parent: AdapterView<*>?, v: View?, pos: Int, id: Long) {
        // pos must be within equityFutModel.brokerageName, otherwise indexing throws before the
        // mirror selection runs.
        rateList.activity.eqFutBrok = Common.checkNull(equityFutModel.BrokerageName!![pos].ID)
        rateList.activity.findViewById<SearchableSpinner>(R.id.spnEqFutureBrok).setSelection(pos)
    }

    /**
     * Empty, so eqFutBrok keeps its last value.
     */
    override fun onNothingSelected(parent: AdapterView<*>?) {

    }
}
