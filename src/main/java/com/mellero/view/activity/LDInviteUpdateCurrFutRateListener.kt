/*
 * Handles a row chosen in a currency futures brokerage list. It takes that row's ID from the
 * LDBrokModel fixed at construction, passes it through Common.checkNull and stores it in the
 * activity's currFutBrok.
 */
package com.mellero.view.activity

import android.view.View
import android.widget.AdapterView
import com.mellero.R
import com.mellero.controller.utility.Common
import com.mellero.model.LDBrokModel
import com.toptoche.searchablespinnerlibrary.SearchableSpinner

/**
 * Currency futures counterpart: stores the selected ID in currFutBrok and mirrors pos onto
 * spnCurrFutBrok.
 */
class LDInviteUpdateCurrFutRateListener(private val rateList: LDInviteUpdateRateListCallback, private val currFutModel: LDBrokModel) : AdapterView.OnItemSelectedListener {
    /**
     * For example, choosing row 1 stores BrokerageName[1].ID and moves spnCurrFutBrok to row 1. A
     * null BrokerageName throws NullPointerException.
     */
    override fun onItemSelected(parent: AdapterView<*>?, v: View?, pos: Int, id: Long) {
        // pos must be within currFutModel.brokerageName, otherwise indexing throws before the
        // mirror selection runs.
        rateList.activity.currFutBrok = Common.checkNull(currFutModel.BrokerageName!![pos].ID)
        rateList.activity.findViewById<SearchableSpinner>(R.id.spnCurrFutBrok).setSelection(pos)
    }

    /**
     * Empty, so currFutBrok keeps its last value.
     */
    override fun onNothingSelected(parent: AdapterView<*>?) {

    }
}
