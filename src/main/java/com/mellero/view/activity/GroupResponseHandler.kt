/*
 * Parses a response into a GroupModel, stores it on the activity and binds resultData to
 * spnBranch1. A saved branch is matched by hierarchyNodeID; on a match, spnBranch2 is emptied and
 * a GROUP2 request is sent for that branch. With no saved branch, the last row is selected and no
 * GROUP2 request is made. GroupBranchSelectedListener is attached last.
 */
package com.mellero.view.activity

import android.widget.Spinner
import com.mellero.R
import com.mellero.controller.service.RequestCode
import com.mellero.controller.utility.Common
import com.mellero.model.GroupListModel
import com.mellero.model.GroupModel
import com.mellero.view.adapter.GroupAdapter

class GroupResponseHandler(internal val activity: ARTradingActivity, private val params: HashMap<*, *>) :
    (String?) -> Unit {
    override fun invoke(response: String?) {
        // A null response throws here, and so does the cast if parsing yields null.
        activity.groupModel = Common.getObject(response!!, GroupModel::class.java) as GroupModel
        println("TAG GR1 $response")
        println("TAG GR1 $params")

        if (activity.groupModel != null) {
            val resultData: ArrayList<GroupListModel> = activity.groupModel!!.resultData
            activity.groupAdapter = GroupAdapter(activity, resultData)
            val spnBranch1 = activity.findViewById<Spinner>(R.id.spnBranch1)
            spnBranch1.adapter = activity.groupAdapter

            // This is the last index, not the count: for three rows it is 2.
            val size = activity.groupModel!!.resultData.size - 1
            // Reselect the previously chosen branch and reload its second-level groups
            if (activity.branch.isNotEmpty()) {
                // If no hierarchyNodeID matches, branch keeps its saved value and no GROUP2
                // request is sent.
                for (i in 0 until activity.groupModel!!.resultData.size) {
                    if (activity.groupModel!!.resultData[i].hierarchyNodeID == activity.branch) {
                        activity.findViewById<Spinner>(R.id.spnBranch1).setSelection(i, false)
                        activity.branch = activity.groupModel!!.resultData[i].hierarchyNodeID
                        // Clearing the adapter first means the previous second-level rows stop
                        // showing while the GROUP2 reply is pending.
                        activity.findViewById<Spinner>(R.id.spnBranch2).adapter = null
                        activity.sendRequest(RequestCode.GROUP2, null, null, activity.branch, null, null, "")
                        break
                    }
                }
            } else {
                // With no saved branch the spinner shows the last entry, and branch is set from
                // that same entry below; an empty resultData throws on the next line.
                activity.findViewById<Spinner>(R.id.spnBranch1).setSelection(size)
                activity.branch = activity.groupModel!!.resultData[size].hierarchyNodeID
            }
            val grpBranchAdapter = GroupBranchSelectedListener(this)
            activity.findViewById<Spinner>(R.id.spnBranch1).onItemSelectedListener = grpBranchAdapter
        }
    }
}
