/*
 * Parses a DP scheme response into a DPSchModel on InvitationActivity2 and attaches a
 * DPSchemeAdapter over its DPSch list to spnAccScheme. Before any listener is attached, it picks
 * the starting row. That is the row whose Id equals accSchemeID when an ID is already held, and
 * otherwise the first row. accSchemeName is written only inside the listener, so choosing the
 * starting row sets the ID alone.
 */
package com.mellero.view.activity

import android.view.View
import android.widget.AdapterView
import android.widget.Spinner
import com.mellero.R
import com.mellero.controller.utility.Common
import com.mellero.model.DPSchModel
import com.mellero.view.adapter.DPSchemeAdapter
import kotlin.jvm.internal.Lambda

/**
 * Callback that fills the DP scheme spinner, restores any scheme ID already held, and then tracks
 * later picks.
 */
class InvitationSchemeCallback(private val activity: InvitationActivity2) : Lambda<Unit>(1),
    Function1<String, Unit> {
    override fun invoke(requestData: String) {
        activity.schModel =
            Common.getObject(requestData, DPSchModel::class.java) as DPSchModel
        val DPSch = activity.schModel.DPSch
        activity.schemeAdapter =
            DPSchemeAdapter(activity, DPSch)
        activity.findViewById<Spinner>(R.id.spnAccScheme).adapter =
            activity.schemeAdapter

        // A known scheme ID is selected again if it is in the new list; if it is not, the spinner
        // and ID are left as they were.
        if (activity.accSchemeID.isNotEmpty()) {
            // Example: with accSchemeID "12" and rows whose Ids are "7", "12" and "30", the loop
            // selects index 1 and stops.
            for (i in 0 until activity.schModel.DPSch.size) {
                if (activity.schModel.DPSch[i].Id == activity.accSchemeID) {
                    // Passing false sets the row without animation.
                    activity.findViewById<Spinner>(R.id.spnAccScheme).setSelection(i, false)
                    // The ID written here equals the one already held, since the match required
                    // equality.
                    activity.accSchemeID = activity.schModel.DPSch[i].Id
                    break
                }
            }
        } else if (activity.schModel.DPSch.isNotEmpty()) {
            // With no ID held, the first scheme is the default; an empty list leaves the ID unset.
            activity.findViewById<Spinner>(R.id.spnAccScheme).setSelection(0, false)
            activity.accSchemeID = activity.schModel.DPSch[0].Id
        }
        // The listener is attached after the first selection is set, so the scheme name is filled
        // only through this listener.
        activity.findViewById<Spinner>(R.id.spnAccScheme).onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onNothingSelected(parent: AdapterView<*>?) {}
                override fun onItemSelected(parent: AdapterView<*>, view: View?, pos: Int, id: Long) {
                    // The ID and the name come from the same row index, so they always describe
                    // one scheme.
                    activity.accSchemeID = activity.schModel.DPSch[pos].Id
                    activity.accSchemeName = activity.schModel.DPSch[pos].Name
                    activity.findViewById<Spinner>(R.id.spnAccScheme).setSelection(pos)
                }

            }
    }
}
