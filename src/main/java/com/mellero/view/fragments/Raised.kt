/*
 * Lists the logged-in user's applications whose FinalStatus is "5". After the view is created,
 * init sets the header, loads the user id from LoginPref and sends one POST through APIController.
 * The response callback parses the result into AppListModel and either fills the RecyclerView or
 * shows the no-data layout. Tapping a row passes that row's fields to
 * AppStatusManage.intentStatus. The host activity must implement OnFragmentInteractionListener:
 * this is enforced on attach, and the host is called with the raised-cases string on detach.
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

class Raised : Fragment()
{
    /**
     * Set in init; sendRequest dereferences it with !!, so init must assign it before any request
     * is built.
     */
    private var pref: LoginPref? = null

    private var listener: OnFragmentInteractionListener? = null

    /**
     * Bound in init from the inflated layout; the response callback assumes it is non-null.
     */
    var recyclerView: RecyclerView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
    {
        return inflater.inflate(R.layout.fragment_application, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?)
    {
        super.onViewCreated(view, savedInstanceState)

        // Runs after inflation so findViewById can see the layout, and each new view sends a fresh
        // request.
        init(view)
    }

    private fun init(view: View)
    {
        try
        {
            setHasOptionsMenu(false)

            Common.fragmentHeader(requireActivity(), requireActivity().getString(R.string.my_app))

            pref = LoginPref(requireActivity())

            recyclerView = view.findViewById(com.mellero.prabhudas.R.id.applicationList)

            // Exceptions from the header setup, the preference load, the lookup or the request
            // setup are caught below and passed to Common.printEr instead of propagating.
            sendRequest()
        }
        catch (e: Exception)
        {
            Common.printEr(e)
        }
    }

    private fun sendRequest()
    {
        try
        {
            val map: HashMap<String, String> = HashMap()

            // Page 1 with 5000 rows per page asks for a single large page; this fragment never
            // requests a later page.
            map["UserId"] = pref!!.userID
            map["PageNo"] = "1"
            map["FinalStatus"] = "5"
            map["RowsPerPage"] = "5000"

            apiCall(RequestCode.RAISED_LIST, map, "/MobileDashboard/GetAllDashboardUserDetailsByStatus", requireActivity())
        }
        catch (e: Exception)
        {
            Common.printEr(e)
        }

    }

    private fun apiCall(request: Int, params: HashMap<String, String>, path: String, activity: Activity)
    {
        try
        {
            val interfaceService = ServiceVolley()

            val apiController = APIController(interfaceService)

            // Only RAISED_LIST is handled; any other code builds the controller and sends nothing.
            when (request)
            {
                RequestCode.RAISED_LIST ->
                {
                    val type = resources.getInteger(R.integer.token_yes)

                    val strLoading = this.getString(R.string.loading)

                    // The lambda receives the server response; it first checks the fragment's
                    // view, which is null while no view exists, so a response that arrives after
                    // the view is gone is dropped.
                    apiController.post(activity, type, strLoading, request, path, params) { response ->
                        if (view == null) return@post

                        // A null response fails the !! here, and the result is cast straight to
                        // AppListModel.
                        val model = Common.getObject(response!!, AppListModel::class.java) as AppListModel

                        if (model.MobileDashboard.size > 0)
                        {
                            recyclerView!!.visibility = View.VISIBLE

                            // The callback returns early once the view is destroyed, so
                            // requireView here always finds a live layout.
                            requireView().findViewById<View>(R.id.no_dataLayout).visibility = View.GONE

                            recyclerView!!.layoutManager = LinearLayoutManager(this@Raised.activity)

                            recyclerView!!.setHasFixedSize(true)

                            // The adapter and the click handler below both read
                            // model.MobileDashboard from this same response, so a clicked position
                            // indexes exactly the list on screen.
                            val adapter = AppListAdapter(model.MobileDashboard, requireActivity())

                            recyclerView!!.adapter = adapter
                            recyclerView!!.adapter!!.notifyDataSetChanged()

                            recyclerView!!.addOnItemClickListener(object : OnItemClickListener
                            {
                                override fun onItemClicked(position: Int, view: View)
                                {
                                    val dashboardModel = model.MobileDashboard[position]

                                    // activity is null once the fragment is detached, so a late
                                    // click does nothing.
                                    this@Raised.activity?.let {
                                        AppStatusManage.intentStatus(it,
                                                dashboardModel.FinalStatus,
                                                dashboardModel.Equity,
                                                dashboardModel.RegId,
                                                dashboardModel.PanNo,
                                                dashboardModel.ApplicantName)
                                    }

                                }
                            })

                        }
                        else
                        {
                            // With an empty list, the RecyclerView is hidden and the no-data
                            // layout takes its place.
                            recyclerView!!.visibility = View.GONE

                            requireView().findViewById<View>(R.id.no_dataLayout).visibility = View.VISIBLE
                        }

                    }
                }
            }
        }
        catch (e: Exception)
        {
            Common.printEr(e)
        }

    }

    /**
     * Forwards uri to the host only while a listener is attached.
     */
    fun onButtonPressed(uri: String)
    {
        if (listener != null)
        {
            listener!!.onFragmentInteraction(uri)
        }
    }

    override fun onAttach(context: Context)
    {
        super.onAttach(context)
        // Throwing here means listener is always set for the attached lifetime, which onDetach
        // relies on with !!.
        if (context is OnFragmentInteractionListener)
        {
            listener = context
        }
        else
        {
            throw RuntimeException(context.toString() + " must implement OnFragmentInteractionListener")
        }
    }

    override fun onDetach()
    {
        super.onDetach()

        // Notifies the host as the fragment leaves, passing the raised-cases string resource.
        listener!!.onFragmentInteraction(requireActivity().getString(R.string.raised_cases))
    }

    interface OnFragmentInteractionListener
    {
        fun onFragmentInteraction(uri: String)
    }
}
