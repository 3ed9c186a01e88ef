/*
 * Handles a scheme spinner choice by storing that scheme's Id and Name on the handler's activity
 * and selecting the same position on spnAccScheme.
 */
package com.mellero.view.activity

import android.view.View
import android.widget.AdapterView
import android.widget.Spinner
import com.mellero.R

class SchemeItemSelectedListener(private val handler: PLDSchemeResponseHandler) :
    AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        // The position indexes DPSch directly, so DPSch must match the spinner's item order.
        handler.activity.accSchemeID = handler.activity.schModel.DPSch[position].Id
        handler.activity.accSchemeName = handler.activity.schModel.DPSch[position].Name
        handler.activity.findViewById<Spinner>(R.id.spnAccScheme).setSelection(position)
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
    }
}
