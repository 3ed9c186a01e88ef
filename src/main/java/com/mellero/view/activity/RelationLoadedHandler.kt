package com.mellero.view.activity

import android.widget.Spinner
import com.mellero.R
import com.mellero.controller.utility.Common
import com.mellero.model.RelationModel
import com.mellero.view.adapter.RelatnAdapter

/**
 * Handles loading the relation data and setting up the spinner.
 */
internal class RelationLoadedHandler(
    val activity: NomDetailActivity,
    private val params: HashMap<*, *>
) : (String?) -> Unit {

    override fun invoke(result: String?) {
        // result must be non-null or the !! throws, and the parsed object must be a RelationModel
        // or the cast throws, so a failed load crashes here instead of leaving an empty spinner.
        activity.relatnModel = Common.getObject(result!!, RelationModel::class.java) as RelationModel
        println("TAG99999999 $result")

        // Log the request parameters
        println("TAG99999999 $params")

        // Set up the adapter for the spinner
        activity.relatnAdapter = RelatnAdapter(activity, activity.relatnModel.RelationList)
        // The adapter and relatnModel are built from the same list, so spinner positions index
        // straight into RelationList.
        activity.findViewById<Spinner>(R.id.spnRelation).adapter = activity.relatnAdapter

        // Set up the listener for handling selection changes
        activity.findViewById<Spinner>(R.id.spnRelation).onItemSelectedListener = RelationSpinnerListener(this)
    }
}
