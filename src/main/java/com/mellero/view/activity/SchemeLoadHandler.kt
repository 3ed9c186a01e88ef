/*
 * Parses the scheme list response onto the activity, binds it to the account-scheme spinner and
 * picks the starting row: the saved scheme id if it matches, else the first entry, and the
 * invite's scheme may then override that row.
 */
package com.mellero.view.activity

import android.app.Activity
import android.widget.Spinner
import com.mellero.R
import com.mellero.controller.utility.Common
import com.mellero.model.DPSchModel
import com.mellero.view.adapter.DPSchemeAdapter

// ── Scheme load handler ───────────────────────────────────────────────────────
class SchemeLoadHandler(
    val activity: PLDInviteUpdateActivity,
    private val imgType: String
) : (String?) -> Unit {

    override fun invoke(response: String?) {
        // A null response throws here, before any activity state is changed.
        activity.schModel = Common.getObject(response!!, DPSchModel::class.java) as DPSchModel
        activity.schemeAdapter = DPSchemeAdapter(activity as Activity, activity.schModel.DPSch)
        activity.findViewById<Spinner>(R.id.spnAccScheme).adapter = activity.schemeAdapter

        // If the saved id matches no Id in the list, the spinner stays on its default row and the
        // saved id is left unchanged.
        if (activity.accSchemeID.isNotEmpty()) {
            for (i in activity.schModel.DPSch.indices) {
                if (activity.schModel.DPSch[i].Id == activity.accSchemeID) {
                    activity.findViewById<Spinner>(R.id.spnAccScheme).setSelection(i, false)
                    activity.accSchemeID = activity.schModel.DPSch[i].Id
                    break
                }
            }
        } else {
            activity.findViewById<Spinner>(R.id.spnAccScheme).setSelection(0, false)
            // An empty DPSch list throws at index 0.
            activity.accSchemeID   = activity.schModel.DPSch[0].Id
            activity.accSchemeName = activity.schModel.DPSch[0].Name
        }

        // This compares against the literal text "null", not a null reference; every matching Id
        // is selected in turn, so the last match wins.
        if (imgType.equals("null")) {
            for (i in activity.schModel.DPSch.indices) {
                if (activity.schModel.DPSch[i].Id.equals(activity.inviteList.DPScheme)) {
                    activity.findViewById<Spinner>(R.id.spnAccScheme).setSelection(i)
                }
            }
        }

        // Set selected listener after data is loaded
        activity.findViewById<Spinner>(R.id.spnAccScheme).onItemSelectedListener =
            SchemeSelectedListener(this)
    }
}
