/*
 * Requests the invite entries with final status "3" and lists them in applicationList when the
 * reply succeeds. The lifecycle order matters: onAttach stores the listener, onCreate builds pref,
 * and onViewCreated triggers init, which sends the user id, token and status to the dashboard
 * endpoint via APIController. The reply is parsed into InviteStatusModel; the adapter is built
 * only for a non-empty list while the fragment still has a context and view, and onDetach signals
 * the host.
 */
package com.mellero.view.fragments

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mellero.R
import com.mellero.controller.pref.LoginPref
import com.mellero.controller.service.APIController
import com.mellero.controller.service.Auth
import com.mellero.controller.service.ServiceVolley
import com.mellero.controller.utility.Common
import com.mellero.model.InviteStatusModel
import com.mellero.view.adapter.InviteDetailAdapter

class InviteKYCWIP : Fragment() {
    private var listener: OnFragmentInteractionListener? = null
    /**
     * init hands this value to apiCall, whose equality check is the only gate before posting.
     */
    private var requestCode = 13456
    private var pref: LoginPref? = null
    var inviteAdapter: InviteDetailAdapter? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            setHasOptionsMenu(false)
            Common.fragmentHeader(activity!!, activity!!.getString(R.string.my_app))
            // pref is set only if nothing earlier in this try throws, and init needs it non-null.
            pref = LoginPref(activity!!)
        } catch (e: Exception) {
            Common.printEr(e)
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_invite_k_y_c_w_i_p, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init(view)
    }

    private fun init(view: View) {
        val params = HashMap<String, String>()
        params.put("UserId", pref!!.userID)
        params.put("TokenId", Auth.callToken(context as Activity))
        // This is the status filter for this screen, sent as the string "3" to the shared
        // endpoint.
        params.put("FinalStatus", "3")
        apiCall(
                requestCode,
                params, null, "", "", "/MobileDashboard/GetAllDashboardUserDetailsByStatusInvite"
        )
    }

    private fun apiCall(
            request: Int,
            params: HashMap<String, String>, img: ByteArray?, imgName: String, imgType: String, path: String
    ) {

        try {
            val service = ServiceVolley()
            val controller = APIController(service)
            if (request == requestCode) {
                controller.post(
                        context as Activity,
                        resources.getInteger(R.integer.token_yes),
                        getString(R.string.processing),
                        request,
                        path,
                        params
                ) { response ->
                    val detail = Common.getObject(
                            response!!,
                            InviteStatusModel::class.java
                    ) as InviteStatusModel
                    // The match is case-sensitive because ignoreCase is false; on any other
                    // message the callback ends without touching the view.
                    if (detail.ErrorMessage.equals("Success", false)) {
                        // The size test runs first, so a null list (treated as 0) or an empty list
                        // exits before context or view are read.
                        if (detail.MobileDashboard?.size ?: 0 > 0) {
                            // return@post leaves only this callback lambda, not apiCall, so a
                            // reply with no context or view simply drops the rows.
                            val ctx = context ?: return@post
                            val root = view ?: return@post
                            inviteAdapter = InviteDetailAdapter(ctx as Activity, detail.MobileDashboard)
                            // The response arrives later, so the fragment's view and context may
                            // already be gone at that point.
                            val recyclerView = root.findViewById<RecyclerView>(R.id.applicationList)
                            // The layout manager goes on first, then the adapter goes on the same
                            // widget found again by id.
                            recyclerView?.layoutManager = LinearLayoutManager(ctx)
                            root.findViewById<RecyclerView>(R.id.applicationList)?.adapter = inviteAdapter
                        }
                    }
                }
            }
        } catch (e: Exception) {

        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnFragmentInteractionListener) {
            listener = context
        } else {
            // Attaching to a host without the listener interface fails immediately.
            throw RuntimeException("$context must implement OnFragmentInteractionListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Reports the inviteapproved string resource to the host through the listener from
        // onAttach.
        listener!!.onFragmentInteraction(activity!!.getString(R.string.inviteapproved))
    }

    interface OnFragmentInteractionListener {
        fun onFragmentInteraction(uri: String)
    }
}
