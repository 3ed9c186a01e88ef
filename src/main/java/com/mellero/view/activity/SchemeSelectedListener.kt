package com.mellero.view.activity

import android.view.View
import android.widget.AdapterView
import android.widget.Spinner
import com.mellero.R

/**
 * Keeps accSchemeID and accSchemeName in step with the spinner. The position indexes
 * schModel.DPSch, the list the adapter was built from.
 */
class SchemeSelectedListener(
    private val handler: SchemeLoadHandler
) : AdapterView.OnItemSelectedListener {

    override fun onItemSelected(
        parent: AdapterView<*>,
        view: View?,
        position: Int,
        id: Long
    ) {
        // Access activity through the handler
        handler.activity.accSchemeID   = handler.activity.schModel.DPSch[position].Id
        handler.activity.accSchemeName = handler.activity.schModel.DPSch[position].Name
        handler.activity.findViewById<Spinner>(R.id.spnAccScheme).setSelection(position)
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {}
}
