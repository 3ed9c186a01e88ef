/*
 * Handles a row chosen in the equity delivery brokerage list. It takes that row's ID from the
 * LDBrokModel fixed at construction, passes it through Common.checkNull and stores it in the
 * activity's eqDelBrok.
 */
package com.mellero.view.activity

import android.view.View
import android.widget.AdapterView
import com.mellero.R
import com.mellero.controller.utility.Common
import com.mellero.model.LDBrokModel
import com.toptoche.searchablespinnerlibrary.SearchableSpinner

/**
 * Links the delivery plan spinner to spnEqDelBrok: selecting row pos stores that row's ID and
 * mirrors pos onto the second spinner.
 */
class LDInviteUpdateEqDelRateListener(private val rateList: LDInviteUpdateRateListCallback, private val equityDelModel: LDBrokModel) : AdapterView.OnItemSelectedListener {
    /**
     * For example, choosing row 2 stores BrokerageName[2].ID, then sets spnEqDelBrok to row 2. A
     * null BrokerageName throws NullPointerException first.
     */
    override fun onItemSelected(parent: AdapterView<*>?, v: View?, pos: Int, id: Long) {
        // pos must index equityDelModel.brokerageName; a shorter list throws
        // IndexOutOfBoundsException.
        rateList.activity.eqDelBrok = Common.checkNull(equityDelModel.BrokerageName!![pos].ID)
        rateList.activity.findViewById<SearchableSpinner>(R.id.spnEqDelBrok).setSelection(pos)
    }

    /**
     * Empty, so eqDelBrok keeps its last value.
     */
    override fun onNothingSelected(parent: AdapterView<*>?) {

    }
}
