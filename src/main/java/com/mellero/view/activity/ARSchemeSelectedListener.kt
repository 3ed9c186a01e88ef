/*
 * Copies the chosen account scheme's id and name from the activity's DPSch list into the
 * activity's fields whenever the spinner's selection changes.
 */
package com.mellero.view.activity

import android.view.View
import android.widget.AdapterView
import android.widget.Spinner
import com.mellero.R

class ARSchemeSelectedListener(private val activity: ARInvitationActivity) : AdapterView.OnItemSelectedListener {
    /**
     * Leaves the previously chosen id and name in place.
     */
    override fun onNothingSelected(parent: AdapterView<*>?) {
    }

    override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {

        // Position indexes DPSch directly, so the adapter must be built from the same list.
        activity.accSchemeID = activity.schModel.DPSch[position].Id
        activity.accSchemeName = activity.schModel.DPSch[position].Name
        // Reselecting the current position does not fire this listener again, so this does not
        // recurse.
        activity.findViewById<Spinner>(R.id.spnAccScheme).setSelection(position)
    }

}
