/*
 * Parses a scheme JSON response into the activity's schModel, binds a DPSchemeAdapter over DPSch
 * to spnAccScheme, and preselects an entry before attaching SchemeSelectListener.
 */
package com.mellero.view.activity

import android.widget.Spinner
import com.mellero.R
import com.mellero.controller.utility.Common
import com.mellero.model.DPSchModel
import com.mellero.view.adapter.DPSchemeAdapter

internal class SchemeResponseHandler(val activity: InviteUpdateActivity) : (String) -> Unit {

    override fun invoke(response: String) {
        activity.schModel = Common.getObject(response, DPSchModel::class.java) as DPSchModel
        val data = activity.schModel.DPSch
        activity.schemeAdapter = DPSchemeAdapter(activity, data)
        activity.findViewById<Spinner>(R.id.spnAccScheme).adapter = activity.schemeAdapter

        // A stored accSchemeID selects the first scheme with that Id; with no match the spinner
        // and accSchemeID stay as they were. An empty ID selects entry 0, which needs at least one
        // scheme in DPSch.
        if (activity.accSchemeID.isNotEmpty()) {
            for (i in 0 until activity.schModel.DPSch.size) {
                if (activity.schModel.DPSch[i].Id
                        == activity.accSchemeID
                ) {
                    activity.findViewById<Spinner>(R.id.spnAccScheme).setSelection(i, false)
                    activity.accSchemeID = activity.schModel.DPSch[i].Id
                    break
                }
            }
        } else {
            activity.findViewById<Spinner>(R.id.spnAccScheme).setSelection(0, false)
            activity.accSchemeID = activity.schModel.DPSch[0].Id
        }
        // The listener gets this handler to reach the activity and schModel.
        activity.findViewById<Spinner>(R.id.spnAccScheme).onItemSelectedListener = SchemeSelectListener(this)
    }

}
