/*
 * Handles the mobile relation response for ARBasicActivity. The body is first read as a
 * SuccessModel to check the error code, then read again as a RelationModel whose list feeds the
 * mobile spinner's RelationAdapter.
 */
package com.mellero.view.activity

import android.widget.Spinner
import com.mellero.R
import com.mellero.controller.utility.Common
import com.mellero.model.RelationModel
import com.mellero.model.SuccessModel
import com.mellero.view.adapter.RelationAdapter

class MobileRelationCallback internal constructor(internal val activity: ARBasicActivity) : (String?) -> Unit {
    override fun invoke(s: String?) {
        val successModel = Common.getObject(s!!, SuccessModel::class.java) as SuccessModel

        println("TAG99999 $s")

        // parseInt("000000") gives 0; any other ErrorCode leaves the spinner and mobileRelModel
        // unchanged.
        if (successModel.ErrorCode == Integer.parseInt("000000")) {
            activity.mobileRelModel =  Common.getObject(s, RelationModel::class.java) as RelationModel

            activity.mobileAdapter=  RelationAdapter(activity, activity.mobileRelModel.RelationList)
            activity.findViewById<Spinner>(R.id.spnMobileRel).adapter = activity.mobileAdapter

            // The listener is set after mobileRelModel and the adapter are in place, because it
            // reads that model back through this callback's activity.
            activity.findViewById<Spinner>(R.id.spnMobileRel).onItemSelectedListener = MobileRelSelectedListener(this)


        }
    }
}
