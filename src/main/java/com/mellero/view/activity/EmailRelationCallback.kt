/*
 * Handles the email relation response for ARBasicActivity. On success it parses the relations,
 * builds a RelationAdapter for the email spinner and attaches EmailRelSelectedListener, which
 * reaches the activity through this callback.
 */
package com.mellero.view.activity

import android.widget.Spinner
import com.mellero.R
import com.mellero.controller.utility.Common
import com.mellero.model.RelationModel
import com.mellero.view.adapter.RelationAdapter

class EmailRelationCallback internal constructor (internal val activity: ARBasicActivity) : (String?) -> Unit {
    override fun invoke(s: String?) {
        val successModel = Common.getObject(s!!, RelationModel::class.java) as RelationModel?

        if (successModel!!.ErrorCode == Integer.parseInt("000000")) {
            activity.emailRelModel =  Common.getObject(s, RelationModel::class.java) as RelationModel

            activity.emailAdapter=  RelationAdapter(activity, activity.emailRelModel.RelationList)
            activity.findViewById<Spinner>(R.id.spnEmailRel).adapter = activity.emailAdapter
            activity.findViewById<Spinner>(R.id.spnEmailRel).onItemSelectedListener = EmailRelSelectedListener(this)


        }
    }


}
