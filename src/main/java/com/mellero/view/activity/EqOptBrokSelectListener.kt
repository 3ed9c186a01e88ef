/*
 * On each selection in the equity-options spinner, records the chosen row's trimmed code and
 * description on the handler's activity, then sets that spinner to the same row.
 */
package com.mellero.view.activity

import android.view.View
import android.widget.AdapterView
import com.mellero.R
import com.mellero.model.PLBrokModel
import com.toptoche.searchablespinnerlibrary.SearchableSpinner

internal class EqOptBrokSelectListener(
    private val outer: PLBrokResponseHandler,
    private val equityOptModel: PLBrokModel
) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // The spinner position is used as the tbldata index, so both lists must share one order; a
        // null tbldata or a missing row throws.
        outer.activity.eqOptBrok = equityOptModel.tbldata!![position].BROKCODE.trim()
        outer.activity.eqOptDesc = equityOptModel.tbldata!![position].BRKGDESC.trim()
        outer.activity.findViewById<SearchableSpinner>(R.id.spnEqOptionBrok).setSelection(
            position
        )
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {}
}
