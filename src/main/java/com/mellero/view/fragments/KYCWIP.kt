/*
 * Loads the current user's applications with FinalStatus "3" from the dashboard endpoint and lists
 * them, or shows a no-data layout when none come back. Control runs from onViewCreated to init,
 * then sendRequest, then apiCall, whose callback parses the reply into AppListModel and binds an
 * AppListAdapter. Tapping a row hands that row's FinalStatus, Equity, RegId, PanNo and
 * ApplicantName to AppStatusManage.intentStatus. The host activity must implement
 * OnFragmentInteractionListener, which onAttach enforces and onDetach relies on.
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
 * [KYCWIP.OnFragmentInteractionListener] interface
 * to handle interaction events.
 */
class KYCWIP : Fragment() {

    /**
     * Set in onAttach, which throws if the context is not a listener, so it is non-null while
     * attached; onDetach dereferences it with !!.
     */
    private var listener: OnFragmentInteractionListener? = null
    /**
     * Created in init and read with !! by sendRequest, so init must run before any request is
     * built.
     */
    private var pref : LoginPref? = null
    /**
     * Bound in init; the response callback uses it with !!, so the lookup must succeed before a
     * reply arrives.
     */
    var recyclerView: RecyclerView? = null

    /**
     * Pending inflates the same layout, which must hold both applicationList and no_dataLayout for
     * the callback to work.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment

        return inflater.inflate(R.layout.fragment_application, container, false)
    }

    /**
     * init runs here rather than in onCreate because it looks up views inside the inflated view.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        init(view)
    }

    /**
     * Header and pref setup share one try with the request, so any failure here, such as a null
     * activity, is logged and no request is sent.
     */
    private fun init(view: View) {
        try {
            setHasOptionsMenu(false)
            Common.fragmentHeader(activity!!, activity!!.getString(R.string.my_app))
            pref = LoginPref(activity!!)

            // The list id comes from the com.mellero.prabhudas R class while the no-data view
            // uses com.mellero.R, so both resource sets must hold these ids.
            recyclerView = view.findViewById(com.mellero.prabhudas.R.id.applicationList)

            sendRequest()

        }catch (e:java.lang.Exception){
            Common.printEr(e)
        }

    }

    /**
     * PageNo 1 with RowsPerPage 5000 asks for a single large page; rows beyond the 5000th are
     * never requested.
     */
    private fun sendRequest() {
        try {
            val param = HashMap<String, String>()
            param["UserId"] = pref!!.userID.toString()
            param["PageNo"] = "1"
            // The status filter is the only difference from Pending's request, which sends "1" to
            // the same endpoint.
            param["FinalStatus"] = "3"
            param["RowsPerPage"] = "5000"

            apiCall(
                RequestCode.KYCWIP_LISTS,
                param,
                "/MobileDashboard/GetAllDashboardUserDetailsByStatus",
                activity!!
            )

        }catch (e:java.lang.Exception){
            Common.printEr(e)
        }
    }

    /**
     * Builds a new ServiceVolley and APIController per call; only KYCWIP_LISTS is handled, so any
     * other code sends nothing.
     */
    private fun apiCall(requestCode: Int, param: HashMap<String, String>, serviceName: String, activity: Activity) {
        try {
            val serviceVolley = ServiceVolley()
            val apiController = APIController(serviceVolley)

            if (requestCode == RequestCode.KYCWIP_LISTS) {
                apiController.post(activity,resources.getInteger(R.integer.token_yes), getString(R.string.loading),requestCode, serviceName, param
                ) { result ->
                    if (this@KYCWIP.view == null) return@post
                    // The guard above drops replies that arrive after the view is gone, so
                    // requireView below cannot throw; result is assumed non-null and castable to
                    // AppListModel.
                    val appListModel = Common.getObject(result!!, AppListModel::class.java) as AppListModel
                    // An empty MobileDashboard list falls to the else branch, which hides the list
                    // and shows no_dataLayout.
                    if (appListModel.MobileDashboard.size > 0) {
                        recyclerView!!.visibility = View.VISIBLE
                        requireView().findViewById<View>(R.id.no_dataLayout).visibility = View.GONE

                        // Layout manager and adapter are replaced on each reply, so a later reply
                        // fully replaces the earlier rows.
                        recyclerView!!.layoutManager = LinearLayoutManager(this@KYCWIP.activity)
                        recyclerView!!.setHasFixedSize(true)
                        val adapter = AppListAdapter(appListModel.MobileDashboard, this@KYCWIP.activity!!)
                        recyclerView!!.adapter = adapter
                        recyclerView!!.adapter!!.notifyDataSetChanged()

                        // The click handler closes over this reply's appListModel, so position
                        // indexes into the same list the adapter shows.
                        recyclerView!!.addOnItemClickListener(object : OnItemClickListener {
                            override fun onItemClicked(position: Int, view: View) {
                                val finalStatus = appListModel.MobileDashboard[position].FinalStatus
                                val equity = appListModel.MobileDashboard[position].Equity
                                val regId = appListModel.MobileDashboard[position].RegId
                                val pan = appListModel.MobileDashboard[position].PanNo
                                val name = appListModel.MobileDashboard[position].ApplicantName

                                // The safe call skips navigation if the fragment has lost its
                                // activity by the time a row is tapped.
                                this@KYCWIP.activity?.let {
                                    AppStatusManage.intentStatus(
                                        it,
                                        finalStatus,
                                        equity,
                                        regId,
                                        pan,
                                        name
                                    )
                                }


                            }
                        })
                    } else {
                        // Empty result: the list is hidden and the no-data layout shown instead.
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
     * Forwards the string to the host; does nothing if no listener is set.
     */
    fun onButtonPressed(uri: String) {
        listener?.onFragmentInteraction(uri)
    }

    /**
     * Throwing here stops the fragment from attaching to any host that does not implement the
     * callback.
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
     * Reports the kycwip string to the host as the fragment leaves it.
     */
    override fun onDetach() {
        super.onDetach()
        listener!!.onFragmentInteraction(activity!!.getString(R.string.kycwip))
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    interface OnFragmentInteractionListener {
        /**
         * Receives a plain string from onButtonPressed or onDetach.
         */
        fun onFragmentInteraction(uri: String)
    }
}
