/*
 * Loads the current user's applications with FinalStatus "1" from the dashboard endpoint and lists
 * them, or shows a no-data layout when none come back. Header and pref are set in onCreate, before
 * any view exists; onViewCreated then calls init, which binds the list and calls sendRequest and
 * apiCall. The reply is parsed into AppListModel and bound to an AppListAdapter, and a tap passes
 * that row's FinalStatus, Equity, RegId, PanNo and ApplicantName to AppStatusManage.intentStatus.
 * The host must implement OnFragmentInteractionListener, which onAttach enforces and onDetach
 * uses.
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
import com.mellero.controller.service.RequestCode
import com.mellero.controller.service.ServiceVolley
import com.mellero.controller.utility.AppStatusManage
import com.mellero.controller.utility.Common
import com.mellero.controller.utility.OnItemClickListener
import com.mellero.controller.utility.addOnItemClickListener
import com.mellero.model.AppListModel
import com.mellero.view.adapter.AppListAdapter

/**
 * A simple [Fragment] subclass.
 * Activities that contain this fragment must implement the
 * [Pending.OnFragmentInteractionListener] interface
 * to handle interaction events.
 */
class Pending : Fragment() {

    /**
     * Non-null while attached because onAttach throws for any other host; onDetach reads it with
     * !!.
     */
    private var listener: OnFragmentInteractionListener? = null
    /**
     * Set in onCreate; if that fails it stays null and the pref!! in sendRequest throws, which its
     * catch logs, so no request goes out.
     */
    private var pref : LoginPref? = null
    var recyclerView: RecyclerView? = null

    /**
     * Runs before onCreateView, so only activity-level setup is done here and view lookups wait
     * for init.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        try {
            setHasOptionsMenu(false)
            Common.fragmentHeader(requireActivity(), requireActivity().getString(R.string.my_app))
            pref = LoginPref(requireActivity())
        }catch (e:java.lang.Exception){
            Common.printEr(e)
        }

    }


    /**
     * Layout must hold applicationList and no_dataLayout, both of which the response callback
     * uses.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment

        return inflater.inflate(R.layout.fragment_application, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        init(view)
    }

    private fun init(view: View) {
        // Unlike the setup in onCreate, this lookup is outside any try.
        recyclerView = view.findViewById(com.mellero.prabhudas.R.id.applicationList)

        sendRequest()
    }

    /**
     * PageNo 1 with RowsPerPage 5000 fetches one large page; rows past the 5000th are not
     * requested.
     */
    private fun sendRequest() {
        try {
            val param = HashMap<String, String>()
            param["UserId"] = pref!!.userID.toString()
            param["PageNo"] = "1"
            // Status "1" is the only value that differs from the KYCWIP request to the same
            // endpoint.
            param["FinalStatus"] = "1"
            param["RowsPerPage"] = "5000"

            apiCall(RequestCode.PENDING_LISTS, param, "/MobileDashboard/GetAllDashboardUserDetailsByStatus", activity!!)

        }catch (e:java.lang.Exception){
            Common.printEr(e)
        }
    }

    /**
     * A fresh ServiceVolley and APIController per call; request codes other than PENDING_LISTS
     * send nothing.
     */
    private fun apiCall(requestCode: Int, param: HashMap<String, String>, serviceName: String, activity: Activity) {
        try {
            val serviceVolley = ServiceVolley()
            val apiController = APIController(serviceVolley)

            if (requestCode == RequestCode.PENDING_LISTS) {
                apiController.post(activity,resources.getInteger(R.integer.token_yes), getString(R.string.loading),
                requestCode, serviceName, param
                ) { result ->
                    if (view == null) return@post
                    // The view check just above drops replies that arrive after the view is
                    // destroyed, which keeps requireView below from throwing.
                    val appListModel = Common.getObject(result!!, AppListModel::class.java) as AppListModel
                    // Zero rows goes to the else branch, which hides the list and shows
                    // no_dataLayout.
                    if (appListModel.MobileDashboard.size > 0) {
                        recyclerView!!.visibility = View.VISIBLE
                        requireView().findViewById<View>(R.id.no_dataLayout).visibility = View.GONE

                        // Each reply installs a new layout manager and adapter, replacing whatever
                        // rows were shown before.
                        recyclerView!!.layoutManager = LinearLayoutManager(this@Pending.activity)
                        recyclerView!!.setHasFixedSize(true)
                        val adapter = AppListAdapter(appListModel.MobileDashboard, this@Pending.activity!!)
                        recyclerView!!.adapter = adapter
                        recyclerView!!.adapter!!.notifyDataSetChanged()

                        // Captures this reply's appListModel, so a tapped position reads the same
                        // list the adapter displays.
                        recyclerView!!.addOnItemClickListener(object : OnItemClickListener {
                            override fun onItemClicked(position: Int, view: View) {
                                val finalStatus = appListModel.MobileDashboard[position].FinalStatus
                                val equity = appListModel.MobileDashboard[position].Equity
                                val panNo = appListModel.MobileDashboard[position].PanNo
                                val name = appListModel.MobileDashboard[position].ApplicantName
                                val regId = appListModel.MobileDashboard[position].RegId

                                // Navigation is skipped if the activity is gone when the tap
                                // happens.
                                this@Pending.activity?.let {
                                    AppStatusManage.intentStatus(it, finalStatus, equity, regId, panNo, name)
                                }

                            }
                        })
                    } else {
                        // No rows: hide the list and show the no-data layout.
                        recyclerView!!.visibility = View.GONE
                        requireView().findViewById<View>(R.id.no_dataLayout).visibility = View.VISIBLE
                    }


                }
            }
        }catch (e:java.lang.Exception){
            Common.printEr(e)
        }
    }


    /**
     * Passes the string on to the host, or does nothing without a listener.
     */
    fun onButtonPressed(uri: String) {
        listener?.onFragmentInteraction(uri)
    }

    /**
     * Rejects any host that does not implement the callback by throwing.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnFragmentInteractionListener) {
            listener = context
        } else {
            throw RuntimeException(context.toString() + " must implement OnFragmentInteractionListener")
        }
    }

    /**
     * Tells the host the pending string on detach.
     */
    override fun onDetach() {
        super.onDetach()
        listener!!.onFragmentInteraction(activity!!.getString(R.string.pending))
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    interface OnFragmentInteractionListener {
        fun onFragmentInteraction(uri: String)
    }
}
