/*
 * Callback that receives the DP scheme response text, parses it into a DPSchModel on the activity,
 * and binds a DPSchemeAdapter over its DPSch list to spnAccScheme. It then picks the initial
 * selection: the scheme whose Id equals the saved accSchemeID in edit mode, or index 0 in add
 * mode. Only after that does it attach ARSchemeSelectedListener. The callback writes to the
 * activity's schModel, schemeAdapter and accSchemeID.
 */
package com.mellero.view.activity

import android.widget.Spinner
import com.mellero.R
import com.mellero.controller.utility.Common
import com.mellero.model.DPSchModel
import com.mellero.view.adapter.DPSchemeAdapter

/**
 * Implements (String) -> Unit, so an instance can be passed wherever a plain string callback is
 * expected.
 */
internal class DPSchemeCallback(private val activity: ARInvitationActivity) : (String) -> Unit {

    override fun invoke(response: String) {
        // The cast throws if getObject returns anything other than a DPSchModel, and it also
        // throws on a null result, because the target type is non-null.
        activity.schModel = Common.getObject(response, DPSchModel::class.java) as DPSchModel
        // The adapter wraps the same DPSch list that the code below indexes, so spinner positions
        // equal list indices.
        activity.schemeAdapter = DPSchemeAdapter(activity, activity.schModel.DPSch)
        activity.findViewById<Spinner>(R.id.spnAccScheme).adapter = activity.schemeAdapter;

        // A non-empty saved ID means edit mode; if no scheme matches it, the spinner keeps its
        // default selection and the ID stays unchanged.
        if (activity.accSchemeID.isNotEmpty()) { //saved scheme
            for (i in 0 until activity.schModel.DPSch.size) {

                if (activity.schModel.DPSch[i].Id== activity.accSchemeID) {    //by default in edit time selected scheme highlighted on first & match with save on click
                    // For example, with DPSch ids X, Y, Z and a saved accSchemeID equal to Y, the
                    // loop stops at i = 1 and selects position 1. Passing false turns off the
                    // selection animation.
                    activity.findViewById<Spinner>(R.id.spnAccScheme).setSelection(i, false)
                    // accSchemeID already equals this Id here, so the assignment leaves its value
                    // unchanged.
                    activity.accSchemeID = activity.schModel.DPSch[i].Id
                    // The loop stops at the first match, so if Ids are duplicated the lowest index
                    // wins.
                    break;
                }
            }
        } else {
            // Add mode picks the first scheme, so an empty DPSch list throws here.
            activity.findViewById<Spinner>(R.id.spnAccScheme).setSelection(0, false)  //by default in add time default scheme highlighted on first  && match with save on click
            // This is set together with the index-0 selection, so the stored ID matches the scheme
            // the spinner shows.
            activity.accSchemeID = activity.schModel.DPSch[0].Id   //default scheme id
        }
        // The listener is attached after the initial selection so that selection does not pass
        // through it.
        activity.findViewById<Spinner>(R.id.spnAccScheme).onItemSelectedListener = ARSchemeSelectedListener(activity)  //onselect time listener

    }

}
