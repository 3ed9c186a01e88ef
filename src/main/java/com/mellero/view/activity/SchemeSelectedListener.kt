package com.mellero.view.activity

import android.view.View
import android.widget.AdapterView
import android.widget.Spinner
import com.mellero.R

class SchemeSelectedListener(private val activity: ARInvitationActivity) : AdapterView.OnItemSelectedListener {
    override fun onNothingSelected(parent: AdapterView<*>?) {
    }

    override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {

        // Position indexes dpSch directly, so the adapter must be built from the same list.
        activity.accSchemeID = activity.schModel.dpSch[position].id
        activity.accSchemeName = activity.schModel.dpSch[position].name
        // Reselecting the current position does not fire this listener again, so this does not
        // recurse.
        activity.findViewById<Spinner>(R.id.spnAccScheme).setSelection(position)
    }

}
