/*
 * Converts a selection on the commodity-options brokerage spinner into the activity's commOptBrok
 * id, taking the entry at the reported position from the LDBrokModel this listener was built with.
 */
package com.mellero.view.activity

import android.view.View
import android.widget.AdapterView
import com.mellero.R
import com.mellero.controller.utility.Common
import com.mellero.model.LDBrokModel
import com.toptoche.searchablespinnerlibrary.SearchableSpinner

/**
 * Listener that records the chosen commodity-options brokerage id and mirrors the position onto
 * spnCommOptionBrok.
 */
class LDTradingCommOptRateListener( val rateList : LDTradingRateListCallback,
                                  val comOptModel : LDBrokModel):AdapterView.OnItemSelectedListener{
    /**
     * get(position) throws if position is past the end of BrokerageName; the callback passes that
     * same list to the spinner's BrokAdapter.
     */
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // position indexes comOptModel.brokerageName, so the adapter must be built from that same
        // list.
        rateList.activity.commOptBrok = Common.checkNull(comOptModel.BrokerageName!!.get(position).ID)
        // The same position is applied to spnCommOptionBrok, which assumes its items line up with
        // this list.
        rateList.activity.findViewById<SearchableSpinner>(R.id.spnCommOptionBrok).setSelection(position)
    }

    /**
     * commOptBrok keeps its previous id.
     */
    override fun onNothingSelected(parent: AdapterView<*>?) {

    }
}
