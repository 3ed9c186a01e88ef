/*
 * Shows the user's invite entries from the mobile dashboard in a list. onCreate sets the header
 * and creates the LoginPref. After the view is created, init sends the user id, a token from
 * Auth.callToken and FinalStatus "0" to the invite-status endpoint. The callback parses an
 * InviteStatusModel and fills the applicationList RecyclerView only when ErrorMessage is "Success"
 * and entries exist. As in the other fragments, the host must implement
 * OnFragmentInteractionListener.
 */
package com.mellero.view.fragments

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.util.Log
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
import com.mellero.controller.utility.Common.fragmentHeader
import com.mellero.controller.utility.Common.getObject
import com.mellero.controller.utility.Common.printEr
import com.mellero.model.InviteStatusModel
import com.mellero.view.adapter.InviteAllDetailAdapter

class InviteAllList : Fragment() {
    private var listener: OnFragmentInteractionListener? = null
    private var pref: LoginPref? = null
    /**
     * Passed into apiCall and compared there against itself to choose the branch that posts the
     * request.
     */
    private var requestCode = 13456
    /**
     * Replaced by a new adapter on each successful, non-empty response.
     */
    var inviteAdapter: InviteAllDetailAdapter? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            this.setHasOptionsMenu(false)
            fragmentHeader(this.activity!!, this.activity!!.getString(R.string.my_app))
            pref = LoginPref(this.activity!!)
        } catch (e: Exception) {
            printEr(e)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_invite_all_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init(view)
    }

    private fun init(view: View) {

        val params = HashMap<String, String>()
        params["UserId"] = pref!!.userID
        // The cast assumes the attached context is an Activity; otherwise init throws before any
        // request is made.
        params["TokenId"] = Auth.callToken(this.context as Activity)
        params["FinalStatus"] = "0"
        apiCall(requestCode, params, null, "", "", "/MobileDashboard/GetAllDashboardUserDetailsByStatusInvite")
    }

    private fun apiCall(
        requestCode: Int,
        params: HashMap<String, String>,
        img: ByteArray?,
        imgName: String,
        imgType: String,
        path: String
    ) {
        try {
            val service = ServiceVolley()
            val apiService = APIController(service)
            // Any other request code sends nothing.
            if (requestCode == this.requestCode) {
                val token = resources.getInteger(R.integer.token_yes)
                // Sends the request with the token flag from resources and the processing text as
                // its message.
                apiService.post(
                    context as Activity,
                    token,
                    getString(R.string.processing),
                    requestCode,
                    path,
                    params
                ) { response ->
                    Log.d("mobileDashboard", response.toString())
                    val model = getObject(response!!, InviteStatusModel::class.java) as InviteStatusModel
                    // Any other ErrorMessage drops the response and leaves the screen as it was.
                    if (model.ErrorMessage == "Success") {
                        // A null or empty list returns without touching the view, so whatever the
                        // list already showed stays.
                        if (model.MobileDashboard == null || model.MobileDashboard!!.size <= 0) {
                            return@post
                        } else {
                            // The response can arrive after the fragment has detached or its view
                            // has been destroyed; without this check, the context cast or
                            // requireView below would throw.
                            if (context == null || view == null) return@post
                            inviteAdapter = InviteAllDetailAdapter(context as Activity, model.MobileDashboard)
                            // findViewById returns null if the layout has no applicationList, and
                            // the safe calls then skip the assignment.
                            requireView().findViewById<RecyclerView>(R.id.applicationList)?.layoutManager = LinearLayoutManager(context)
                            requireView().findViewById<RecyclerView>(R.id.applicationList)?.adapter = inviteAdapter
                        }

                    }
                }
            }
        } catch (e: Exception) {
        }

    }

    /**
     * Attaching to a context that does not implement the interface throws, so the fragment cannot
     * be attached there.
     */
    @Throws(RuntimeException::class)
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnFragmentInteractionListener) {
            listener = context
        } else {
            throw RuntimeException(
                context.toString() + " must implement OnFragmentInteractionListener"
            )
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Tells the host the inviteapproved string each time this fragment detaches.
        listener!!.onFragmentInteraction(activity!!.getString(R.string.inviteapproved))
    }

    interface OnFragmentInteractionListener {
        fun onFragmentInteraction(uri: String)
    }

}
