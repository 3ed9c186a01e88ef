/*
 * Keeps the activity's accSchemeID and accSchemeName in step with the row picked in spnAccScheme,
 * reading the scheme list through the callback that created it.
 */
package com.mellero.view.activity

import android.view.View
import android.widget.AdapterView
import android.widget.Spinner
import com.mellero.R

class LDInviteUpdateSchemeListener(private val schemeList: LDInviteUpdateSchemeCallback) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>, v: View?, pos: Int, id: Long) {
        // pos indexes DPSch directly, so the spinner rows must be in the same order as
        // schModel.DPSch.
        schemeList.activity.accSchemeID = schemeList.activity.schModel.DPSch.get(pos).Id
        schemeList.activity.accSchemeName = schemeList.activity.schModel.DPSch.get(pos).Name
        // The ID and name are stored before the selection is applied to spnAccScheme.
        schemeList.activity.findViewById<Spinner>(R.id.spnAccScheme).setSelection(pos)
    }

    /**
     * When nothing is selected, the stored scheme ID and name stay unchanged.
     */
    override fun onNothingSelected(parent: AdapterView<*>?) {

    }
}
