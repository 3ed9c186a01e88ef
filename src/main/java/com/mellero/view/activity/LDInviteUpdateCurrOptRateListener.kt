/*
 * Handles a row chosen in a currency options brokerage list. It takes that row's ID from the
 * LDBrokModel fixed at construction, passes it through Common.checkNull and stores it in the
 * activity's currOptBrok.
 */
package com.mellero.view.activity

import android.view.View
import android.widget.AdapterView
import com.mellero.R
import com.mellero.controller.utility.Common
import com.mellero.model.LDBrokModel
import com.toptoche.searchablespinnerlibrary.SearchableSpinner

/**
 * Currency options counterpart: stores the selected ID in currOptBrok and mirrors pos onto
 * spnCurrOptionBrok.
 */
class LDInviteUpdateCurrOptRateListener(private val rateList: LDInviteUpdateRateListCallback, private val currOptModel: LDBrokModel) : AdapterView.OnItemSelectedListener {
    /**
     * For example, choosing row 0 stores BrokerageName[0].ID and moves spnCurrOptionBrok to row 0.
     * A null BrokerageName throws NullPointerException.
     */
    override fun onItemSelected(parent: AdapterView<*>?, v: View?, pos: Int, id: Long) {
        // pos must be within currOptModel.brokerageName, otherwise indexing throws before the
        // mirror selection runs.
        rateList.activity.currOptBrok = Common.checkNull(currOptModel.BrokerageName!![pos].ID)
        rateList.activity.findViewById<SearchableSpinner>(R.id.spnCurrOptionBrok).setSelection(pos)
    }

    /**
     * Empty, so currOptBrok keeps its last value.
     */
    override fun onNothingSelected(parent: AdapterView<*>?) {

    }
}
