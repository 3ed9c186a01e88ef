/*
 * Parses the scheme response into activity.schModel and shows its DPSch list in spnAccScheme
 * through a new DPSchemeAdapter. It then selects a scheme and attaches
 * LDInviteUpdateSchemeListener. The listener is built with this callback and reads the activity
 * and schModel through it, so schModel must be set before the listener exists.
 */
package com.mellero.view.activity

import android.widget.Spinner
import com.mellero.R
import com.mellero.controller.utility.Common
import com.mellero.model.DPSchModel
import com.mellero.view.adapter.DPSchemeAdapter

/**
 * Used as a callback taking the raw response string.
 */
class LDInviteUpdateSchemeCallback(val activity: LDInviteUpdateActivity) : Function1<String, Unit> {

    override fun invoke(result: String) {
        // A response that is not a DPSchModel throws on the cast before the spinner or the stored
        // scheme is touched.
        activity.schModel = Common.getObject(result, DPSchModel::class.java) as DPSchModel
        // fill the scheme spinner with the received schemes
        activity.schemeAdapter = DPSchemeAdapter(activity, activity.schModel.DPSch)
        val spnAccScheme = activity.findViewById<Spinner>(R.id.spnAccScheme)
        spnAccScheme.adapter = activity.schemeAdapter
        // if accSchemeID is set, select the matching scheme; otherwise default to the first one
        if (activity.accSchemeID.isNotEmpty()) {
            // Setting Account Scheme
            for (i in 0 until activity.schModel.DPSch.size) {
                // Id is compared with ==, so the match is exact and case-sensitive. For example,
                // stored "a1" does not match "A1".
                if (activity.schModel.DPSch[i].Id == activity.accSchemeID) {
                    // Passing false selects without animation.
                    spnAccScheme.setSelection(i, false)
                    // This reassigns the same id it just matched; accSchemeName is not set in this
                    // branch, so it keeps whatever value it had.
                    activity.accSchemeID = activity.schModel.DPSch[i].Id
                    // break stops at the first match, so duplicate Ids select the earliest row.
                    break
                }
            }
        } else if (activity.schModel.DPSch.isNotEmpty()) {
            // If dpSch is empty, this branch is skipped; the first branch instead leaves the spinner
            // on its default when no id matches.
            spnAccScheme.setSelection(0, false)
            activity.accSchemeID = activity.schModel.DPSch[0].Id
            activity.accSchemeName = activity.schModel.DPSch[0].Name
        }
        // update the selected scheme when the spinner selection changes
        spnAccScheme.onItemSelectedListener = LDInviteUpdateSchemeListener(this)

    }
}
