/*
 * Lists the logged-in user's applications whose FinalStatus is "6". It uses the same flow as its
 * sibling screen: onViewCreated calls init, init reads LoginPref and calls sendRequest, and
 * sendRequest posts through APIController with REJECTED_LIST. The callback turns the response into
 * AppListModel and shows either the list or the no-data layout. A row tap opens the status screen
 * through AppStatusManage. A host that lacks OnFragmentInteractionListener is rejected on attach,
 * and on detach the host receives the rejected string.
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

class Rejected : Fragment()
{
    /**
     * Assigned in init; it must be set before sendRequest, which uses !! on it.
     */
    private var pref: LoginPref? = null

    private var listener: Rejected.OnFragmentInteractionListener? = null

    /**
     * Assigned from the inflated layout in init and treated as non-null by the response callback.
     */
    var recyclerView: RecyclerView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
    {
        return inflater.inflate(R.layout.fragment_application, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?)
    {
        super.onViewCreated(view, savedInstanceState)

        init(view)
    }

    private fun init(view: View)
    {
        try
        {
            setHasOptionsMenu(false)

            Common.fragmentHeader(requireActivity(), requireActivity().getString(R.string.my_app))

            pref = LoginPref(requireActivity())

            // The RecyclerView id comes from the com.mellero.prabhudas R class while the layout
            // comes from com.mellero.R; the inflated layout must still contain this id.
            recyclerView = view.findViewById(com.mellero.prabhudas.R.id.applicationList)

            // The request starts only after the view and preferences are ready, so it runs once
            // per created view.
            sendRequest()
        }
        catch (e: Exception)
        {
            // Failures anywhere in setup are logged through Common.printEr and not rethrown.
            Common.printEr(e)
        }
    }

    private fun sendRequest()
    {
        try
        {
            val map: HashMap<String, String> = HashMap()

            // Sends UserId, page 1 and 5000 rows per page in one request; no later page is
            // fetched.
            map["UserId"] = pref!!.userID
            map["PageNo"] = "1"
            map["FinalStatus"] = "6"
            map["RowsPerPage"] = "5000"

            apiCall(RequestCode.REJECTED_LIST, map, "/MobileDashboard/GetAllDashboardUserDetailsByStatus", requireActivity())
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

            // REJECTED_LIST is the only handled code; other values create the controller but post
            // nothing.
            when (request)
            {
                RequestCode.REJECTED_LIST ->
                {
                    val type = resources.getInteger(R.integer.token_yes)

                    val strLoading = this.getString(R.string.loading)

                    // The callback checks the fragment's view first, because it is null when no
                    // view exists; a response arriving after the view has gone is then ignored
                    // instead of touching a dead layout.
                    apiController.post(activity, type, strLoading, request, path, params) { response ->
                        if (view == null) return@post

                        // !! throws on a null response, and the parsed object is cast directly to
                        // AppListModel.
                        val model = Common.getObject(response!!, AppListModel::class.java) as AppListModel

                        if (model.MobileDashboard.size > 0)
                        {
                            recyclerView!!.visibility = View.VISIBLE

                            requireView().findViewById<View>(R.id.no_dataLayout).visibility = View.GONE

                            recyclerView!!.layoutManager = LinearLayoutManager(this@Rejected.activity)

                            recyclerView!!.setHasFixedSize(true)

                            // The adapter and the click listener capture the same MobileDashboard
                            // list, so the tapped position maps to the row shown.
                            val adapter = AppListAdapter(model.MobileDashboard, requireActivity())

                            recyclerView!!.adapter = adapter
                            recyclerView!!.adapter!!.notifyDataSetChanged()

                            recyclerView!!.addOnItemClickListener(object : OnItemClickListener
                            {
                                override fun onItemClicked(position: Int, view: View)
                                {
                                    val dashboardModel = model.MobileDashboard[position]

                                    // Skips the navigation when the fragment no longer has an
                                    // activity.
                                    this@Rejected.activity?.let {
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
                            // An empty result hides the list and reveals no_dataLayout.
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
     * Passes uri to the host only if a listener is attached.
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
        // Failing fast guarantees listener is non-null until detach, where it is used with !!.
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

        // Tells the host the fragment is leaving, sending the rejected string resource.
        listener!!.onFragmentInteraction(requireActivity().getString(R.string.rejected))
    }

    interface OnFragmentInteractionListener
    {
        fun onFragmentInteraction(uri: String)
    }
}
