/*
 * Handles a row chosen in an equity options brokerage list. It takes that row's ID from the
 * LDBrokModel fixed at construction, passes it through Common.checkNull and stores it in the
 * activity's eqOptBrok.
 */
package com.mellero.view.activity

import android.view.View
import android.widget.AdapterView
import com.mellero.R
import com.mellero.controller.utility.Common
import com.mellero.model.LDBrokModel
import com.toptoche.searchablespinnerlibrary.SearchableSpinner

/**
 * Equity options counterpart: stores the selected ID in eqOptBrok and mirrors pos onto
 * spnEqOptionBrok.
 */
class LDInviteUpdateEqOptRateListener(private val rateList: LDInviteUpdateRateListCallback, private val equityOptModel: LDBrokModel) : AdapterView.OnItemSelectedListener {
    /**
     * For example, choosing row 2 stores BrokerageName[2].ID and moves spnEqOptionBrok to row 2. A
     * null BrokerageName throws NullPointerException.
     */
    override fun onItemSelected(parent: AdapterView<*>?, v: View?, pos: Int, id: Long) {
        // pos must be within equityOptModel.brokerageName, otherwise indexing throws before the
        // mirror selection runs.
        rateList.activity.eqOptBrok = Common.checkNull(equityOptModel.BrokerageName!![pos].ID)
        rateList.activity.findViewById<SearchableSpinner>(R.id.spnEqOptionBrok).setSelection(pos)
    }

    /**
     * Empty, so eqOptBrok keeps its last value.
     */
    override fun onNothingSelected(parent: AdapterView<*>?) {

    }
}
