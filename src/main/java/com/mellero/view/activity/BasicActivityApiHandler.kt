/*
 * Handles the relation-list response for BasicActivity. It parses the reply into a RelationModel
 * kept on the activity. On success it fills the mobile and email relation spinners, each with its
 * own RelatnAdapter over the same RelationList and a listener that reaches the activity through
 * this handler.
 */
package com.mellero.view.activity

import android.widget.Spinner
import com.mellero.R
import com.mellero.controller.utility.Common
import com.mellero.controller.utility.SuccessCode
import com.mellero.model.RelationModel
import com.mellero.view.adapter.RelatnAdapter

class BasicActivityApiHandler(
    val activity: BasicActivity,
    private val params: HashMap<String, String>,
    private val request: Int
) : (String?) -> Unit {

    override fun invoke(response: String?) {
        activity.relatnModel = Common.getObject(response!!, RelationModel::class.java) as RelationModel
        println("TAG6666 $response")
        println("TAG6666 $params")
        if (SuccessCode.isSuccess(request, activity.relatnModel.ErrorCode, activity.relatnModel.ErrorMessage, activity)) {
            val list = activity.relatnModel.RelationList
            activity.mRelatnAdapter = RelatnAdapter(activity, list)
            activity.findViewById<Spinner>(R.id.spnMobileRel).adapter = activity.mRelatnAdapter
            activity.findViewById<Spinner>(R.id.spnMobileRel).onItemSelectedListener = MobileRelationSelectedListener(this)
            activity.eRelatnAdapter = RelatnAdapter(activity, activity.relatnModel.RelationList)
            activity.findViewById<Spinner>(R.id.spnEmailRel).adapter = activity.eRelatnAdapter
            activity.findViewById<Spinner>(R.id.spnEmailRel).onItemSelectedListener = EmailRelationSelectedListener(this)
        }
        // Runs whether or not the response succeeded, so setData is called even when the spinners
        // were not set up.
        activity.getBasic().setData()
    }
}
