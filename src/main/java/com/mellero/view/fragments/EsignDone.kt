/*
 * Fragment that, once its view exists, posts one request for the user's dashboard applications and
 * shows them in a RecyclerView, or shows the empty layout instead. init sets the header and
 * LoginPref, sendRequest builds the parameters from the stored user id, and apiCall posts them and
 * builds the list in the response callback. Tapping a row passes that entry's FinalStatus, Equity,
 * RegId, PanNo and ApplicantName to AppStatusManage.intentStatus. On detach the host listener
 * receives the esignDone string.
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
 * Lists the dashboard applications whose eSign is done (final status 7). Activities that contain
 * this fragment must implement the [EsignDone.OnFragmentInteractionListener] interface.
 */
class EsignDone : Fragment() {

    /**
     * Set in onAttach and never cleared; onDetach forces it non-null.
     */
    private var listener: OnFragmentInteractionListener? = null
    /**
     * Set in init; sendRequest forces it non-null, so if init fails before this line the request
     * fails too and is only logged.
     */
    private var pref : LoginPref? = null
    /**
     * Filled from the inflated layout in init and used by the response callback.
     */
    var recyclerView: RecyclerView? = null

    /**
     * The layout is shared with External and must contain both applicationList and no_dataLayout.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment

        return inflater.inflate(R.layout.fragment_application, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // onViewCreated runs after onCreateView returns, so the view passed in already holds
        // applicationList.
        init(view)
    }

    /**
     * Any failure here, including a null activity or pref, is logged and swallowed, leaving the
     * screen without a list.
     */
    private fun init(view: View) {
        try {
            setHasOptionsMenu(false)
            Common.fragmentHeader(activity!!, activity!!.getString(R.string.my_app))
            pref = LoginPref(activity!!)

            recyclerView = view.findViewById(R.id.applicationList)

            // The request goes out every time the view is created, so returning to this fragment
            // fetches the list again.
            sendRequest()

        }catch (e:java.lang.Exception){
            Common.printEr(e)
        }

    }

    private fun sendRequest() {
        try {
            val param = HashMap<String, String>()
            param["UserId"] = pref!!.userID.toString()
            param["PageNo"] = "1"
            param["FinalStatus"] = "7"
            // Only page 1 is ever requested, so at most 5000 applications can appear.
            param["RowsPerPage"] = "5000"

            apiCall(
                RequestCode.ESIGN_DONE_LIST,
                param,
                "/MobileDashboard/GetAllDashboardUserDetailsByStatus",
                activity!!
            )

        }catch (e:java.lang.Exception){
            Common.printEr(e)
        }
    }

    private fun apiCall(requestCode: Int, param: HashMap<String, String>, serviceName: String, activity: Activity) {
        try {
            // A new ServiceVolley and APIController are built for each call, and nothing is kept
            // between requests.
            val serviceVolley = ServiceVolley()
            val apiController = APIController(serviceVolley)

            // Only ESIGN_DONE_LIST is handled; any other code sends nothing.
            if (requestCode == RequestCode.ESIGN_DONE_LIST) {
                apiController.post(activity,resources.getInteger(R.integer.token_yes), getString(R.string.loading),requestCode, serviceName, param
                ) { result ->
                    if (view == null) return@post
                    // The view check above is needed because requireView below throws once the
                    // fragment's view is gone. The result is then forced non-null and parsed into
                    // AppListModel.
                    val appListModel = Common.getObject(result!!, AppListModel::class.java) as AppListModel
                    // An empty list shows the no_dataLayout view in place of the RecyclerView; the
                    // two are always toggled together.
                    if (appListModel.MobileDashboard.size > 0) {
                        recyclerView!!.visibility = View.VISIBLE
                        requireView().findViewById<View>(R.id.no_dataLayout).visibility = View.GONE

                        // The layout manager, adapter and click listener are all set up again on
                        // each successful response.
                        recyclerView!!.layoutManager = LinearLayoutManager(this@EsignDone.activity)
                        // Fixed size tells RecyclerView that changes to the items do not change
                        // its own size.
                        recyclerView!!.setHasFixedSize(true)
                        // The adapter receives the response's list itself, the same list the click
                        // listener indexes.
                        val adapter = AppListAdapter(appListModel.MobileDashboard, this@EsignDone.activity!!)
                        recyclerView!!.adapter = adapter
                        recyclerView!!.adapter!!.notifyDataSetChanged()

                        // Each successful response adds another click listener to the same
                        // RecyclerView. A repeated request would fire intentStatus once per
                        // listener on a single tap.
                        recyclerView!!.addOnItemClickListener(object : OnItemClickListener {
                            override fun onItemClicked(position: Int, view: View) {
                                // The position is read against the list captured in this response,
                                // so it stays correct only while the adapter shows that same list.
                                val finalStatus = appListModel.MobileDashboard[position].FinalStatus
                                val equity = appListModel.MobileDashboard[position].Equity
                                val regId = appListModel.MobileDashboard[position].RegId
                                val pan = appListModel.MobileDashboard[position].PanNo
                                val name = appListModel.MobileDashboard[position].ApplicantName

                                // The activity can be null if the fragment was detached before the
                                // tap, in which case the tap is ignored.
                                this@EsignDone.activity?.let {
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
     * Forwards the string to the host; nothing happens only if onAttach has not yet run.
     */
    fun onButtonPressed(uri: String) {
        listener?.onFragmentInteraction(uri)
    }

    /**
     * Attaching to a host that does not implement the listener fails fast here, not later when a
     * callback would be missing.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnFragmentInteractionListener) {
            listener = context
        } else {
            throw RuntimeException(context.toString() + " must implement OnFragmentInteractionListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Each detach tells the host, through the listener set in onAttach, the esignDone string.
        listener!!.onFragmentInteraction(activity!!.getString(R.string.esignDone))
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
