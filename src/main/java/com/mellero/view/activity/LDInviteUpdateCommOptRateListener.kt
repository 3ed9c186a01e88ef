/*
 * Handles a row chosen in a commodity options brokerage list. It takes that row's ID from the
 * LDBrokModel fixed at construction, passes it through Common.checkNull and stores it in the
 * activity's commOptBrok.
 */
package com.mellero.view.activity

import android.view.View
import android.widget.AdapterView
import com.mellero.R
import com.mellero.controller.utility.Common
import com.mellero.model.LDBrokModel
import com.toptoche.searchablespinnerlibrary.SearchableSpinner

/**
 * Commodity options counterpart: stores the selected ID in commOptBrok and mirrors pos onto
 * spnCommOptionBrok.
 */
class LDInviteUpdateCommOptRateListener(private val rateList: LDInviteUpdateRateListCallback, private val comOptModel: LDBrokModel) : AdapterView.OnItemSelectedListener {
    /**
     * For example, choosing row 3 stores BrokerageName[3].ID and moves spnCommOptionBrok to row 3.
     * A null BrokerageName throws NullPointerException.
     */
    override fun onItemSelected(parent: AdapterView<*>?, v: View?, pos: Int, id: Long) {
        // pos must be within comOptModel.brokerageName, otherwise indexing throws before the
        // mirror selection runs.
        rateList.activity.commOptBrok = Common.checkNull(comOptModel.BrokerageName!![pos].ID)
        rateList.activity.findViewById<SearchableSpinner>(R.id.spnCommOptionBrok).setSelection(pos)
    }

    /**
     * Empty, so commOptBrok keeps its last value.
     */
    override fun onNothingSelected(parent: AdapterView<*>?) {

    }
}
