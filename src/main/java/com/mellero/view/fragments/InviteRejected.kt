/*
 * Lists the invites the server returns for FinalStatus "6". The request is built from LoginPref
 * and an auth token once the view exists, then posted to the invite dashboard endpoint. On a
 * "Success" reply with entries, the list is bound to the applicationList RecyclerView through
 * InviteDetailAdapter. Unlike its two siblings, the callback captures activity and view into
 * locals and returns early if either is missing, then uses the captured activity for both the
 * adapter and the layout manager. The host must implement OnFragmentInteractionListener, which is
 * checked on attach and called on detach.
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
import com.mellero.controller.service.ServiceInterface
import com.mellero.controller.service.ServiceVolley
import com.mellero.controller.utility.Common
import com.mellero.model.InviteStatusModel
import com.mellero.view.adapter.InviteDetailAdapter

class InviteRejected : Fragment() {
    /**
     * Assigned only in onAttach, which rejects a host that does not implement the interface.
     */
    private var listener: OnFragmentInteractionListener? = null
    /**
     * Compared in apiCall; init passes it, so the request is always sent.
     */
    private var requestCode = 13456
    /**
     * Read with !! in init, so it needs onCreate to have succeeded.
     */
    private var pref: LoginPref? = null

    /**
     * Overwritten whenever a reply carries entries.
     */
    var inviteAdapter: InviteDetailAdapter?=null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            setHasOptionsMenu(false)
            // Exceptions from the header setup or LoginPref are printed and swallowed.
            Common.fragmentHeader(getActivity()!!, activity!!.getString(R.string.my_app))
            pref = LoginPref(activity!!)
        } catch (e: Exception) {
            Common.printEr(e)
        }

    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false; the fragment manager attaches the view.
        return inflater.inflate(R.layout.fragment_invite_rejected, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init(view)
    }

    private fun init(view: View) {

        val params = HashMap<String, String>()
        params.put("UserId", pref!!.userID)
        params.put("TokenId", Auth.callToken(context as Activity))
        // Only FinalStatus differs from the pending and raised fragments ("1" and "5").
        params.put("FinalStatus", "6")
        apiCall(requestCode, params, null, "", "", "/MobileDashboard/GetAllDashboardUserDetailsByStatusInvite")

    }

    /**
     * Creates a new controller per call; exceptions while preparing or sending the request are
     * discarded.
     */
    private fun apiCall(request: Int, params: HashMap<String, String>, img: ByteArray?, imgName: String, imgType: String, path: String) {
        try {
            val volley = ServiceVolley()
            val controller = APIController(volley as ServiceInterface)
            if (request == requestCode) {
                // Forwards the activity, the token_yes setting, the processing text, the code, the
                // path and the params; the lambda parses the reply into InviteStatusModel.
                controller.post(
                    context as Activity,
                    resources.getInteger(R.integer.token_yes),
                    getString(R.string.processing),
                    request,
                    path,
                    params
                ) { data ->
                    val model = Common.getObject(data!!, InviteStatusModel::class.java) as InviteStatusModel
                    // Any ErrorMessage other than "Success" leaves the list untouched.
                    if (model.ErrorMessage.equals("Success")) {
                        // Null or zero entries skip the update entirely.
                        if(model.MobileDashboard!=null && model.MobileDashboard!!.size>0) {
                            // Reading activity and view once into locals gives non-null values for
                            // the rest of the block, avoiding repeated !! lookups.
                            val act = activity ?: return@post
                            val root = view ?: return@post
                            inviteAdapter= InviteDetailAdapter(act, model.MobileDashboard)
                            // The callback reads view again, so a response that arrives after the
                            // view is destroyed is dropped here.
                            root.findViewById<RecyclerView>(R.id.applicationList)?.also {
                                // Set before the adapter so that the rows can be laid out.
                                it.layoutManager = LinearLayoutManager(act)
                            }
                            root.findViewById<RecyclerView>(R.id.applicationList)?.also{
                                it.adapter=inviteAdapter                                }
                        }
                    }
                }
            }
        } catch (e: Exception) {

        }
    }
    override fun onAttach(context: Context) {
        try {
            super.onAttach(context)
            // Requires the host activity to implement the listener; otherwise a RuntimeException
            // naming the context is thrown.
            if (context is OnFragmentInteractionListener) {
                listener = context
            } else {
                throw RuntimeException(context.toString() + " must implement OnFragmentInteractionListener")
            }
        } catch (e: Exception) {
            // Rethrown as is; the catch adds nothing.
            throw e
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Notifies the host with the inviteapproved string each time the fragment detaches.
        listener!!.onFragmentInteraction(activity!!.getString(R.string.inviteapproved))

    }

    interface OnFragmentInteractionListener {
        fun onFragmentInteraction(uri: String)
    }

}
