/*
 * On each selection in the equity-delivery spinner, stores the chosen row's trimmed code and
 * description on the handler's activity, then sets that spinner to the same row.
 */
package com.mellero.view.activity

import android.view.View
import android.widget.AdapterView
import com.mellero.R
import com.mellero.model.PLBrokModel
import com.toptoche.searchablespinnerlibrary.SearchableSpinner

internal class EqDelBrokSelectListener(
    private val outer: PLBrokResponseHandler,
    private val equityDelModel: PLBrokModel
) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // Spinner position doubles as the tbldata index, so both must keep one order; a null
        // tbldata or a missing row throws.
        outer.activity.eqDelBrok = equityDelModel.tbldata!![position].BROKCODE.trim()
        outer.activity.eqDelDesc = equityDelModel.tbldata!![position].BRKGDESC.trim()
        outer.activity.findViewById<SearchableSpinner>(R.id.spnEqDelBrok).setSelection(position)
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {}
}
