/*
 * Lists the applications the server returns for FinalStatus "4" and lets the user open one. The
 * fragment lifecycle sets the order: onCreate sets the header and creates LoginPref, then
 * onViewCreated finds the RecyclerView and calls sendRequest. sendRequest builds the POST
 * parameters from the stored user id and hands them to apiCall. apiCall posts through
 * APIController over ServiceVolley, parses the reply into AppListModel, and shows either the list
 * or no_dataLayout. The host must implement OnFragmentInteractionListener, which onAttach checks,
 * and onDetach reports the approved string to it.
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
import java.util.HashMap

class Approved : Fragment(){

    /**
     * Set in onAttach, which throws unless the context implements the interface, so it is non-null
     * once attached.
     */
    private var listener: OnFragmentInteractionListener? = null

    /**
     * Created in onCreate; if that step fails and is caught, it stays null and sendRequest's !!
     * throws inside its own try.
     */
    private var pref : LoginPref? = null
    private var recyclerView: RecyclerView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try{
            setHasOptionsMenu(false)
            Common.fragmentHeader(requireActivity(),requireActivity().getString(R.string.my_app))
            pref = LoginPref(requireActivity())
        }catch (e: Exception){
            Common.printEr(e)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_application, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init(view)
    }

    private fun init(view: View) {
        recyclerView = view.findViewById(com.mellero.prabhudas.R.id.applicationList)
        sendRequest()
    }

    private fun sendRequest() {
        try {

            val params = HashMap<String, String>()
            // A null pref or userID throws here, is caught below, and no request is sent, so the
            // layout stays as inflated.
            params["UserId"] = pref!!.userID!!
            params["PageNo"] = "1"
            params["FinalStatus"] = "4"
            // Only page 1 is asked for, with room for 5000 rows, so the list shows whatever that
            // single page returns.
            params["RowsPerPage"] = "5000"
            val serviceCode = RequestCode.APPROVED_LISTS
            val webAPI = "/MobileDashboard/GetAllDashboardUserDetailsByStatus"

            apiCall(serviceCode, params, webAPI, requireActivity())
        }catch (e: Exception){
            Common.printEr(e)
        }
    }

    private fun apiCall(request : Int, params: HashMap<String, String>, path : String, activity: Activity){

        try{
            val volleyService = ServiceVolley()

            val controller = APIController(volleyService)
            // Only APPROVED_LISTS is handled; any other request code makes apiCall do nothing.
            if (request == RequestCode.APPROVED_LISTS) {
                // The token_yes integer is passed unchanged as controller.post's tokenAuth
                // argument.
                val tokenAuth = resources.getInteger(R.integer.token_yes)

                val loading = getString(R.string.loading)
                controller.post(activity, tokenAuth, loading, request, path, params){ result ->
                    if (view == null || !isAdded) return@post
                    val model = Common.getObject(result!!, AppListModel::class.java) as AppListModel
                    println("EQUITY000 "+params)
                    println("EQUITY123 "+result)
                    // An empty MobileDashboard list takes the else branch, which hides the list
                    // and shows no_dataLayout.
                    if (model.MobileDashboard.size > 0) {
                        recyclerView!!.visibility = View.VISIBLE
                        // view is the fragment's root, which is null once the view is destroyed,
                        // so a late reply returns early above.
                        view!!.findViewById<View>(R.id.no_dataLayout).visibility = View.GONE
                        // The layout manager and adapter are rebuilt on each reply, so the adapter
                        // holds this reply's list rather than an earlier one.
                        recyclerView!!.layoutManager = LinearLayoutManager(this.activity)
                        val recyclerViewAdapter = AppListAdapter(model.MobileDashboard, requireActivity())
                        recyclerView!!.adapter = recyclerViewAdapter
                        recyclerView!!.adapter!!.notifyDataSetChanged()
                        recyclerView!!.addOnItemClickListener(object : OnItemClickListener {
                            override fun onItemClicked( position: Int, view: View) {
                                // position indexes the same model.MobileDashboard list the adapter
                                // was built from.
                                val selectedItem = model.MobileDashboard[position]
                                // The fragment's activity is null if it detached before the click,
                                // and then let skips the navigation.
                                this@Approved.activity?.let {
                                    // The row's FinalStatus, Equity, RegId, PanNo and
                                    // ApplicantName are all passed on, so AppStatusManage can
                                    // choose the next screen without another request.
                                    AppStatusManage.intentStatus(it, selectedItem.FinalStatus, selectedItem.Equity, selectedItem.RegId, selectedItem.PanNo, selectedItem.ApplicantName)
                                }
                            }
                        })
                    } else {
                        recyclerView!!.visibility = View.GONE
                        view!!.findViewById<View>(R.id.no_dataLayout).visibility = View.VISIBLE
                    }
                }
            }
        }catch (e: Exception){
            Common.printEr(e)
        }

    }

    /**
     * Forwards the string to the host; before onAttach, while listener is still null, the safe
     * call makes this a no-op.
     */
    fun onButtonPressed(uri: String) {
        listener?.onFragmentInteraction(uri)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnFragmentInteractionListener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement OnFragmentInteractionListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Tells the host that this fragment is leaving by sending it the approved string resource.
        listener!!.onFragmentInteraction(requireActivity().getString(R.string.approved))
    }

    /**
     * The host activity implements this to receive strings from the fragment, as in
     * onButtonPressed and onDetach.
     */
    interface OnFragmentInteractionListener {

        fun onFragmentInteraction(uri : String)
    }
}
