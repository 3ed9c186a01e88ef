/*
 * Handles a row chosen in an equity intraday brokerage list. It takes that row's ID from the
 * LDBrokModel fixed at construction, passes it through Common.checkNull and stores it in the
 * activity's eqIntraBrok.
 */
package com.mellero.view.activity

import android.view.View
import android.widget.AdapterView
import com.mellero.R
import com.mellero.controller.utility.Common
import com.mellero.model.LDBrokModel
import com.toptoche.searchablespinnerlibrary.SearchableSpinner

/**
 * Intraday counterpart: stores the selected row's ID in eqIntraBrok and mirrors pos onto
 * spnEqIntraBrok.
 */
class LDInviteUpdateEqIntraRateListener(private val rateList: LDInviteUpdateRateListCallback, private val equityIntModel: LDBrokModel) : AdapterView.OnItemSelectedListener {
    /**
     * For example, choosing row 1 stores BrokerageName[1].ID and moves spnEqIntraBrok to row 1. A
     * null BrokerageName throws NullPointerException.
     */
    override fun onItemSelected(parent: AdapterView<*>?, v: View?, pos: Int, id: Long) {
        // pos must be within equityIntModel.brokerageName, otherwise indexing throws before the
        // mirror selection runs.
        rateList.activity.eqIntraBrok = Common.checkNull(equityIntModel.BrokerageName!![pos].ID)
        rateList.activity.findViewById<SearchableSpinner>(R.id.spnEqIntraBrok).setSelection(pos)
    }

    /**
     * Empty, so eqIntraBrok keeps its last value.
     */
    override fun onNothingSelected(parent: AdapterView<*>?) {

    }
}
