/*
 * Parses a response into a Group2Model, stores it on the activity and binds its dataset to
 * spnBranch2 through a Group2Adapter. It then restores the selection: a saved branch2 is matched
 * by partnerCode, otherwise the first row is selected and its code saved.
 * Group2BranchSelectedListener is attached only after this, so the selection made here happens
 * before the listener is set.
 */
package com.mellero.view.activity

import android.widget.Spinner
import com.mellero.R
import com.mellero.controller.utility.Common
import com.mellero.model.Group2ListModel
import com.mellero.model.Group2Model
import com.mellero.view.adapter.Group2Adapter

class Group2ResponseHandler(internal val activity: ARTradingActivity, private val params: HashMap<*, *>) :
    (String?) -> Unit {
    override fun invoke(response: String?) {
        // A null response throws here, and so does the cast if parsing yields null.
        activity.group2Model = Common.getObject(response!!, Group2Model::class.java) as Group2Model
        // Here params is used only in these log lines.
        println("TAG GR2 $response")
        println("TAG GR2 $params")

        if (activity.group2Model != null) {
            val dataset: ArrayList<Group2ListModel> = activity.group2Model!!.dataset
            activity.group2Adapter = Group2Adapter(activity, dataset)
            val spnBranch2 = activity.findViewById<Spinner>(R.id.spnBranch2)
            spnBranch2.adapter = activity.group2Adapter

            if (activity.branch2.isNotEmpty()) {
                // If no partnerCode matches, the spinner keeps its default selection and branch2
                // keeps the unmatched value.
                for (i in 0 until activity.group2Model!!.dataset.size) {
                    if (activity.group2Model!!.dataset[i].partnerCode == activity.branch2) {
                        activity.findViewById<Spinner>(R.id.spnBranch2).setSelection(i, false)
                        activity.branch2 = activity.group2Model!!.dataset[i].partnerCode
                        break
                    }
                }
            } else {
                activity.findViewById<Spinner>(R.id.spnBranch2).setSelection(0, false)
                // Throws when the dataset is empty.
                activity.branch2 = activity.group2Model!!.dataset[0].partnerCode
            }
            val grpBranchAdapter = Group2BranchSelectedListener(this)
            activity.findViewById<Spinner>(R.id.spnBranch2).onItemSelectedListener = grpBranchAdapter
        }
    }
}
