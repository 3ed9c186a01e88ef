/*
 * Reacts to a pick in the option brokerage spinner by storing the chosen entry's ID in
 * activity.commOptBrok.
 */
package com.mellero.view.activity

import android.view.View
import android.widget.AdapterView
import android.widget.Spinner
import com.mellero.R
import com.mellero.controller.utility.Common
import com.mellero.model.LDBrokModel

internal class OptBrokSelectedListener(private val outer: SegmentBrokLoadHandler, private val comOptModel: LDBrokModel?) :
    AdapterView.OnItemSelectedListener {
    private val activity: ComFormActivity
        get() = outer.activity

    override fun onItemSelected(
        parent: AdapterView<*>?,
        view: View?,
        position: Int,
        id: Long
    ) {

        // position indexes comOptModel, the list SegmentBrokLoadHandler bound to this spinner, so
        // the ID matches the row shown; a null model or list throws.
        activity.commOptBrok = Common.checkNull(comOptModel!!.BrokerageName!![position].ID)
        // Reselects the same position on the same spinner.
        activity.findViewById<Spinner>(R.id.spnCommOptionBrok).setSelection(position)
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {}
}
