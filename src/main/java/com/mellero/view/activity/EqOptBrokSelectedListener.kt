/*
 * Records the brokerage slab picked on a spinner into the activity's eqOptBrok field and moves the
 * spnEqOptionBrok spinner to the same position.
 */
package com.mellero.view.activity

import android.view.View
import android.widget.AdapterView
import com.mellero.R
import com.mellero.model.SlabList
import com.toptoche.searchablespinnerlibrary.SearchableSpinner

class EqOptBrokSelectedListener(

    private val activity: ARTradingActivity,
    private val slabList: ArrayList<SlabList>
) :

    AdapterView.OnItemSelectedListener {
    /**
     * pos indexes slabList directly, so both must list slabs in the same order; a pos past its end
     * throws.
     */
    override fun onItemSelected(adapterView: AdapterView<*>?, view: View?, pos: Int, l: Long) {
        activity.eqOptBrok = slabList[pos].slab

        activity.findViewById<SearchableSpinner>(R.id.spnEqOptionBrok).setSelection(pos)
    }

    override fun onNothingSelected(adapterView: AdapterView<*>?) {
        // Nothing to handle
    }
}
