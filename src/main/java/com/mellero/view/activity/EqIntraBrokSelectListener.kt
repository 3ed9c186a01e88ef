/*
 * On each selection in the equity-intraday spinner, stores the chosen row's trimmed code and
 * description on the handler's activity, then moves that spinner to the same row.
 */
package com.mellero.view.activity

import android.view.View
import android.widget.AdapterView
import com.mellero.R
import com.mellero.model.PLBrokModel
import com.toptoche.searchablespinnerlibrary.SearchableSpinner

internal class EqIntraBrokSelectListener(
    private val outer: PLBrokResponseHandler,
    private val equityIntModel: PLBrokModel
) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // Position indexes tbldata directly, so the spinner's rows must keep tbldata's order; a
        // null tbldata or a position beyond its size throws.
        outer.activity.eqIntraBrok = equityIntModel.tbldata!![position].BROKCODE.trim()
        outer.activity.eqIntraDesc = equityIntModel.tbldata!![position].BRKGDESC.trim()
        outer.activity.findViewById<SearchableSpinner>(R.id.spnEqIntraBrok).setSelection(
            position
        )
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {}
}
