package com.mellero.view.activity

import android.view.View
import android.widget.AdapterView
import android.widget.Spinner
import com.mellero.R

internal class SchemeSelectListener(private val handler: SchemeResponseHandler) : AdapterView.OnItemSelectedListener {

    /**
     * The position indexes schModel.DPSch, so that list must match the adapter bound to the
     * spinner.
     */
    override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        handler.activity.accSchemeID = handler.activity.schModel.DPSch[position].Id
        // Id and name are updated together so they always describe the same scheme.
        handler.activity.accSchemeName = handler.activity.schModel.DPSch[position].Name
        handler.activity.findViewById<Spinner>(R.id.spnAccScheme).setSelection(position)
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {

    }
}
