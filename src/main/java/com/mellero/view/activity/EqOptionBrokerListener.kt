/*
 * Stores the slab of the chosen options brokerage row on ARInvitationActivity and keeps
 * spnEqOptionBrok on that row.
 */
package com.mellero.view.activity

import android.view.View
import android.widget.AdapterView
import com.mellero.R
import com.mellero.model.SlabList
import com.toptoche.searchablespinnerlibrary.SearchableSpinner

/**
 * Keeps the list reference it was given, so it reads whatever that list holds when a selection
 * fires.
 */
class EqOptionBrokerListener(private val activity: ARInvitationActivity, private val slabList: ArrayList<SlabList>) : AdapterView.OnItemSelectedListener {
    /**
     * An emptied selection leaves the last stored eqOptBrok unchanged.
     */
    override fun onNothingSelected(parent: AdapterView<*>?) {
    }

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // Position must index the same slabList the spinner adapter was built from, or the stored
        // slab is for a different row.
        activity.eqOptBrok = slabList[position].slab
        activity.findViewById<SearchableSpinner>(R.id.spnEqOptionBrok).setSelection(position)
    }

}
