/*
 * Handles a row chosen in a commodity futures brokerage list. It takes that row's ID from the
 * LDBrokModel fixed at construction, passes it through Common.checkNull and stores it in the
 * activity's commFutBrok.
 */
package com.mellero.view.activity

import android.view.View
import android.widget.AdapterView
import com.mellero.R
import com.mellero.controller.utility.Common
import com.mellero.model.LDBrokModel
import com.toptoche.searchablespinnerlibrary.SearchableSpinner

/**
 * Commodity futures counterpart: stores the selected ID in commFutBrok and mirrors pos onto
 * spnCommFutureBrok.
 */
class LDInviteUpdateCommFutRateListener(private val rateList: LDInviteUpdateRateListCallback, private val comFutModel:LDBrokModel) : AdapterView.OnItemSelectedListener {
    /**
     * For example, choosing row 2 stores BrokerageName[2].ID and moves spnCommFutureBrok to row 2.
     * A null BrokerageName throws NullPointerException.
     */
    override fun onItemSelected(parent: AdapterView<*>?, v: View?, pos: Int, id: Long) {
        // pos must be within comFutModel.brokerageName, otherwise indexing throws before the
        // mirror selection runs.
        rateList.activity.commFutBrok = Common.checkNull(comFutModel.BrokerageName!![pos].ID)
        rateList.activity.findViewById<SearchableSpinner>(R.id.spnCommFutureBrok).setSelection(pos)
    }

    /**
     * Empty, so commFutBrok keeps its last value.
     */
    override fun onNothingSelected(parent: AdapterView<*>?) {

    }
}
