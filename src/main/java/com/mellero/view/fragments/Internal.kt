/*
 * Shows the signed-in user's internal notifications in a list, newest first. onCreate sets the
 * screen header and creates the LoginPref. Once the view exists, init finds the RecyclerView and
 * sendRequest posts the stored user id with paging values to the internal-notification endpoint.
 * The response callback parses a NotificationModel and either fills the list or shows the
 * empty-state layout instead. The hosting activity must implement OnFragmentInteractionListener,
 * which onAttach checks and onDetach calls.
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
import com.mellero.controller.utility.Common.fragmentHeader
import com.mellero.controller.utility.Common.getObject
import com.mellero.controller.utility.Common.printEr
import com.mellero.model.NotificationModel
import com.mellero.view.adapter.NotifListAdapter
import java.text.SimpleDateFormat
import java.util.Locale

class Internal : Fragment() {
    /**
     * Assigned in onAttach and read in onDetach, so it is set whenever this fragment is attached.
     */
    private var listener: OnFragmentInteractionListener? = null
    /**
     * Created in onCreate and read in sendRequest to supply the user id.
     */
    private var pref: LoginPref? = null
    /**
     * Found in init before the request is sent, so the response callback can show or hide it.
     */
    private var recyclerView: RecyclerView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A failure here is only logged, which leaves pref null; the pref!! in sendRequest then
        // throws inside its own try and is logged there too.
        try {
            this.setHasOptionsMenu(false)
            fragmentHeader(this.activity!!, this.activity!!.getString(R.string.notifications))
            pref = LoginPref(this.activity!!)
        } catch (e: Exception) {
            printEr(e)
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The response callback looks up no_dataLayout through requireView, so this layout must
        // contain that view as well as the list.
        return inflater.inflate(R.layout.fragment_application, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs here rather than in onCreateView so the inflated hierarchy is already in place for
        // findViewById.
        init(view)
    }

    private fun init(view: View) {
        recyclerView = view.findViewById(com.mellero.prabhudas.R.id.applicationList)
        // Sent after the RecyclerView lookup because the callback uses recyclerView!!.
        sendRequest()
    }

    private fun sendRequest() {
        try {
            val params = HashMap<String, String>()
            params["UserId"] = pref!!.userID
            // Only page 1 is requested, with up to 5000 rows, and no later pages are ever fetched.
            params["PageNo"] = "1"
            params["RowsPerPage"] = "5000"
            // apiCall compares this code to decide which response handling to register.
            val requestCode = RequestCode.INTERNAL
            apiCall(requestCode, params, "/NotificationDetails/GetInternalNotification", this.activity!!)
        } catch (e: Exception) {
            printEr(e)
        }

    }

    private fun apiCall(
        requestCode: Int,
        params: HashMap<String, String>,
        path: String,
        activity: Activity
    ) {
        try {
            val service = ServiceVolley()
            val apiService = APIController(service)
            // Only the INTERNAL code is handled; any other code sends nothing.
            if (requestCode == RequestCode.INTERNAL) {

                // The token flag from resources and the loading text are handed to post along with
                // the request code, path and parameters.
                val token = resources.getInteger(R.integer.token_yes)
                apiService.post(
                    activity,
                    token,
                    getString(R.string.loading),
                    requestCode,
                    path,
                    params
                ) { response ->
                    // A response that arrives after the view is destroyed is ignored, so the
                    // requireView() lookups below only run while the view exists.
                    if (view == null) return@post
                    val model = getObject(response!!, NotificationModel::class.java) as NotificationModel
                    // A non-empty list shows the RecyclerView and hides the empty-state layout; an
                    // empty one does the reverse.
                    if (model.NotificationList.size > 0) {
                        recyclerView!!.visibility = View.VISIBLE
                        requireView().findViewById<View>(R.id.no_dataLayout).visibility = View.GONE
                        recyclerView!!.layoutManager = LinearLayoutManager(this@Internal.activity)
                        val list = model.NotificationList
                        // Sorting is skipped for zero or one entry, where the order cannot change.
                        if (list.size > 1)
                            list.sortByDescending {
                                try {
                                    // Uses a 12-hour clock with an AM/PM marker in the US locale.
                                    // A CreatedDatetime that fails to parse becomes null, and
                                    // nulls compare lowest, so those entries sort to the end when
                                    // ordering descending.
                                    SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.US).parse(it.CreatedDatetime)
                                } catch (e: Exception) {
                                    null
                                }
                            }
                        // sortByDescending sorted model.NotificationList in place, so the adapter
                        // receives the sorted entries.
                        val listAdapter = NotifListAdapter(
                            model.NotificationList,
                            this@Internal.activity!!
                        )
                        recyclerView!!.adapter = listAdapter
                        // Called right after a new adapter is set, so the list redraws with the
                        // new data.
                        recyclerView!!.adapter!!.notifyDataSetChanged()
                    } else {
                        recyclerView!!.visibility = View.GONE
                        requireView().findViewById<View>(R.id.no_dataLayout).visibility = View.VISIBLE
                    }
                }
            }
        } catch (e: Exception) {
            printEr(e)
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
        // Tells the host the approved string each time this fragment detaches.
        listener!!.onFragmentInteraction(activity!!.getString(R.string.approved))
    }

    interface OnFragmentInteractionListener {
        fun onFragmentInteraction(uri: String)
    }

}
