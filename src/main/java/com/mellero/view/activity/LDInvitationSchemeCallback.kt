/*
 * Turns a scheme list payload into the activity's schModel, shows it in spnAccScheme through a
 * DPSchemeAdapter, and picks a starting row from the activity's accSchemeID. The activity holds
 * all shared state: schModel, schemeAdapter, accSchemeID and accSchemeName are written here and
 * later overwritten by LDInvitationSchemeListener. The order is adapter, then selection, then
 * listener.
 */
package com.mellero.view.activity

import android.widget.Spinner
import com.mellero.controller.utility.Common
import com.mellero.model.DPSchModel
import com.mellero.view.adapter.DPSchemeAdapter

/**
 * Callback that receives the scheme list payload as a string, binds it to the scheme spinner and
 * restores the prior selection before any selection listener is attached.
 */
class LDInvitationSchemeCallback(val activity: LDInvitationActivity) :
    Function1<String, Unit> {

    override fun invoke(value: String) {

        // Common.getObject parses the string, and the cast throws ClassCastException if the result
        // is not a DPSchModel.
        activity.schModel = Common.getObject(value, DPSchModel::class.java) as DPSchModel
        println("TAGLDINVITE7 $value")
        // The adapter wraps the same DPSch list that the listener later indexes by position, which
        // keeps spinner rows and list entries aligned.
        activity.schemeAdapter = DPSchemeAdapter(activity, activity.schModel.DPSch)
        activity.findViewById<Spinner>(com.mellero.R.id.spnAccScheme).adapter = activity.schemeAdapter

        // Reselect the previously chosen scheme, otherwise default to the first one
        if (activity.accSchemeID != "") {
            // If the saved ID is not in the new list, the spinner keeps its default position and
            // the saved ID stays unchanged.
            for (i in 0 until activity.schModel.DPSch.size) {
                if (activity.schModel.DPSch[i].Id == activity.accSchemeID) {
                    activity.findViewById<Spinner>(com.mellero.R.id.spnAccScheme)
                        .setSelection(i, false)
                    activity.accSchemeID =
                        activity.schModel.DPSch[i].Id
                    // Stopping at the first match means duplicate IDs resolve to the lowest
                    // position, and accSchemeName is not set on this path.
                    break
                }
            }
        } else if (activity.schModel.DPSch.isNotEmpty()) {
            activity.findViewById<Spinner>(com.mellero.R.id.spnAccScheme)
                .setSelection(0, false)
            // With no saved choice, the first scheme becomes the default; an empty scheme list
            // leaves the selection unset.
            activity.accSchemeID = activity.schModel.DPSch[0].Id
            activity.accSchemeName = activity.schModel.DPSch[0].Name
        }

        // Attached only after the programmatic selection above.
        activity.findViewById<Spinner>(com.mellero.R.id.spnAccScheme).onItemSelectedListener =
            LDInvitationSchemeListener(this)
    }
}
