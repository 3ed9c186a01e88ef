/*
 * Parses a scheme-list response into the PLDInvitationActivity's schModel, binds a DPSchemeAdapter
 * over DPSch to spnAccScheme, and restores or defaults the selection. Only after that does it
 * install a SchemeItemSelectedListener holding this handler. accSchemeID is read to find the prior
 * choice and written with the chosen id; accSchemeName is set only on the default path.
 */
package com.mellero.view.activity

import android.widget.Spinner
import com.mellero.R
import com.mellero.controller.utility.Common
import com.mellero.model.DPSchModel
import com.mellero.view.adapter.DPSchemeAdapter

/**
 * Implementing Function1 lets an instance be passed wherever a String?-to-Unit response callback
 * is expected.
 */
class PLDSchemeResponseHandler(val activity: PLDInvitationActivity) :
    Function1<String?, Unit> {
    override fun invoke(response: String?) {
        // A null response throws here; the parsed model replaces any earlier one before the
        // adapter is rebuilt.
        activity.schModel = Common.getObject(response!!, DPSchModel::class.java) as DPSchModel
        activity.schemeAdapter = DPSchemeAdapter(
            activity,
            activity.schModel.DPSch
        )
        activity.findViewById<Spinner>(R.id.spnAccScheme).adapter = activity.schemeAdapter
        // A previously chosen scheme id is kept by finding its index; if no entry matches, the
        // spinner keeps its default and the id is left unchanged.
        if (activity.accSchemeID.isNotEmpty()) {
            // Example: if accSchemeID equals the Id at index 2, the spinner moves to 2 and the
            // loop stops. When Ids repeat, the first match wins.
            val cnt = activity.schModel.DPSch.size
            for (i in 0 until cnt) {
                if (activity.schModel.DPSch[i].Id == activity.accSchemeID) {
                    // Passing false skips the selection animation.
                    activity.findViewById<Spinner>(R.id.spnAccScheme).setSelection(i, false)
                    activity.accSchemeID = activity.schModel.DPSch[i].Id
                    break
                }
            }
        } else {
            // With no prior choice the first scheme is taken; an empty DPSch list throws on index
            // zero.
            activity.findViewById<Spinner>(R.id.spnAccScheme).setSelection(0, false)
            activity.accSchemeID = activity.schModel.DPSch[0].Id
            activity.accSchemeName = activity.schModel.DPSch[0].Name
        }
        // The listener is attached last, after the initial selection, so that setting the starting
        // position is not treated as a user choice.
        activity.findViewById<Spinner>(R.id.spnAccScheme).onItemSelectedListener =
                SchemeItemSelectedListener(this)
    }
}
