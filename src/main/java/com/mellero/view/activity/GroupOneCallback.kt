/*
 * Handles a response for ARInvitationActivity's first branch spinner. It parses the body into the
 * activity's groupModel, fills spnBranch1 through a new GroupAdapter and chooses the starting row.
 * A stored branch id is matched row by row, and a match sends the GROUP2 request for that branch
 * at once. With no stored id, the last row is taken. The callback writes the activity's branch and
 * adapter fields directly.
 */
package com.mellero.view.activity

import android.widget.Spinner
import com.mellero.R
import com.mellero.controller.service.RequestCode
import com.mellero.controller.utility.Common
import com.mellero.model.GroupModel
import com.mellero.view.adapter.GroupAdapter

/**
 * Written as a function object taking the response body, so it can be passed wherever a (String)
 * -> Unit callback is expected. It keeps the activity in order to read and write its fields.
 */
internal class GroupOneCallback(private val activity: ARInvitationActivity): (String) -> Unit {
    override fun invoke(response: String) {
        // Each response replaces the previous model, so the adapter built below always reflects
        // the latest list.
        activity.groupModel = Common.getObject(response, GroupModel::class.java) as GroupModel

        // Only runs when parsing gave a non-null model.
        activity.groupModel?.run {

            activity.groupAdapter = GroupAdapter(activity, this.resultData)

            activity.findViewById<Spinner>(R.id.spnBranch1).adapter = activity.groupAdapter; //set to view

            // An empty resultData gives -1 here, so the else branch only runs for a non-empty list.
            val lastPosition: Int = this.resultData.size - 1

            // In edit mode, a matched branch clears the second spinner and requests its GROUP2
            // list; with no match, nothing is requested.
            if (activity.branch.isNotEmpty()) //fix branch
            {
                // The loop stops at the first match. If ids repeat, only the first such row is
                // selected and requested.
                for (i in 0 until this.resultData.size) {

                    if (this.resultData[i].hierarchyNodeID== activity.branch) {    //by default in edit time selected branch highlighted on first & match with save on click
                        activity.findViewById<Spinner>(R.id.spnBranch1).setSelection(i, false)
                        activity.branch = this.resultData[i].hierarchyNodeID
                        // Dropping spnBranch2's adapter removes the previous second-level list
                        // before the GROUP2 response refills it.
                        activity.findViewById<Spinner>(R.id.spnBranch2).adapter = null;
                        // Only the branch id is meaningful in this request. The remaining
                        // arguments are null or empty.
                        activity.sendRequest(RequestCode.GROUP2, null, null, activity.branch, null, null, "")
                        break;
                    }
                }
            } else if (this.resultData.isNotEmpty()) {
                // The highlighted row is the last item, and the stored branch comes from the same
                // item.
                activity.findViewById<Spinner>(R.id.spnBranch1).setSelection(lastPosition)
                // Example: with three rows, lastPosition is 2, so row 2 is highlighted and its
                // hierarchyNodeID becomes the branch.
                activity.branch = this.resultData[lastPosition].hierarchyNodeID;
            }

            // Set last so the initial setSelection calls above do not trigger a second GROUP2
            // request through it.
            activity.findViewById<Spinner>(R.id.spnBranch1).onItemSelectedListener = GroupSelectedListener(activity)  //onselect time listener


        }
    }

}// for branch
