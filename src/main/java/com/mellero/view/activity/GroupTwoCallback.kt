/*
 * Handles a response for ARInvitationActivity's second spinner. It parses the body into
 * group2Model, fills spnBranch2 through a Group2Adapter, selects the starting row and stores that
 * row's name in activity.branch2. A non-empty branch2 is matched against partnerCode; otherwise
 * the first row is used.
 */
package com.mellero.view.activity

import android.widget.Spinner
import com.mellero.R
import com.mellero.controller.utility.Common
import com.mellero.model.Group2Model
import com.mellero.view.adapter.Group2Adapter

/**
 * Has the same callback shape as GroupOneCallback. It writes group2Model, group2Adapter and
 * branch2 on the activity.
 */
internal class GroupTwoCallback(private val activity: ARInvitationActivity) : (String) -> Unit {

    override fun invoke(response: String) {
        activity.group2Model = Common.getObject(response, Group2Model::class.java) as Group2Model
        activity.group2Model?.run {
            activity.group2Adapter = Group2Adapter(activity, this.dataset)
            activity.findViewById<Spinner>(R.id.spnBranch2).adapter = activity.group2Adapter;

            // Edit mode matches on partnerCode but then stores the name, so branch2 holds a code
            // before matching and a name after.
            if (activity.branch2.isNotEmpty()) { //fix branch
                // The first match wins. With no match, branch2 keeps the code it came in with
                // rather than a name.
                for (i in 0 until this.dataset.size) {

                    if (this.dataset[i].partnerCode== activity.branch2) {    //by default in edit time selected branch highlighted on first & match with save on click
                        activity.findViewById<Spinner>(R.id.spnBranch2).setSelection(i, false)
                        activity.branch2 = this.dataset[i].name
                        break;
                    }
                }
            } else if (this.dataset.isNotEmpty()) {
                // Add mode defaults to the first entry when the dataset has one.
                activity.findViewById<Spinner>(R.id.spnBranch2).setSelection(0, false)  //by default in add time default branch highlighted on first  && match with save on click
                activity.branch2 = this.dataset[0].name   //default branch name
            }
            // Attached after the initial selection so that selection does not pass through this
            // listener.
            activity.findViewById<Spinner>(R.id.spnBranch2).onItemSelectedListener = Group2SelectedListener(activity)  //onselect time listener

        }
    }
}
