/*
 * Shows a dashboard of application counts for one user over a date range chosen in two
 * day/month/year field groups. When the view is created, init wires the date fields and the Go
 * button, then sends a first request at once. Each request reads the current field text, adds the
 * stored user id, and posts it through APIController. The reply callback parses a ChartModel and,
 * when SuccessCode accepts it, fills the pie chart and the count labels. pref must be set by init
 * before sendRequest runs, and attaching fails unless the context implements
 * OnFragmentInteractionListener.
 */
package com.mellero.view.fragments

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.Fragment

import com.mellero.R
import com.mellero.controller.pref.LoginPref
import com.mellero.controller.service.APIController
import com.mellero.controller.service.RequestCode
import com.mellero.controller.service.ServiceVolley
import com.mellero.controller.utility.Common
import com.mellero.controller.utility.SuccessCode
import com.mellero.model.ChartModel
import com.github.mikephil.charting.charts.PieChart

class Dashboard : Fragment() {

    /**
     * Created in init from the activity; sendRequest dereferences it with !!, so init must run
     * before any request.
     */
    private var pref: LoginPref? = null

    /**
     * Set in onAttach and cleared in onDetach; nothing else in this class reads it.
     */
    private var listener: OnFragmentInteractionListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_dashboard, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // init runs here rather than in onCreateView because it calls requireView(), which throws
        // until the view returned by onCreateView has been installed.
        init(view)
    }

    @Suppress("NAME_SHADOWING")
    private fun init(view: View) {
        // Any exception during setup, including a null activity, goes to Common.printEr and is
        // swallowed, so the screen stays without data instead of crashing.
        try {
            setHasOptionsMenu(false)
            val activity = getActivity()!!
            Common.fragmentHeader(activity, getString(R.string.dash))
            pref = LoginPref(activity)

            val day = requireView().findViewById<TextView>(R.id.day)
            val month = requireView().findViewById<TextView>(R.id.month)
            val year = requireView().findViewById<TextView>(R.id.year)
            // The from and to groups get their defaults from the same call, so the first automatic
            // request uses whatever range those two defaults form.
            Common.setDefaultDate(day, month, year)

            val toDay = requireView().findViewById<TextView>(R.id.toDay)
            val toMonth = requireView().findViewById<TextView>(R.id.toMonth)
            val toYear = requireView().findViewById<TextView>(R.id.toYear)
            Common.setDefaultDate(toDay, toMonth, toYear)

            // Each tap looks the fields up again and hands all three TextViews to the picker,
            // which receives the activity from this fragment.
            requireView().findViewById<LinearLayout>(R.id.fromDate).setOnClickListener{ _ ->
                val day = requireView().findViewById<TextView>(R.id.day)
                val month = requireView().findViewById<TextView>(R.id.month)
                val year = requireView().findViewById<TextView>(R.id.year)
                Common.dataPicker(view, day, month, year, getActivity()!!)
            }

            requireView().findViewById<LinearLayout>(R.id.toDate).setOnClickListener{ _ ->
                val day = requireView().findViewById<TextView>(R.id.toDay)
                val month = requireView().findViewById<TextView>(R.id.toMonth)
                val year = requireView().findViewById<TextView>(R.id.toYear)
                Common.dataPicker(view, day, month, year, getActivity()!!)
            }

            requireView().findViewById<AppCompatButton>(R.id.go).setOnClickListener{ _ ->
                sendRequest()
            }
            // The first load needs no tap and uses the default dates just set above.
            sendRequest()
        }catch (e : Exception){ Common.printEr(e) }
    }

    private fun sendRequest(){
        try{
            val param = HashMap<String, String>()
            param["RMUserId"] = pref!!.userID

            // Joins the raw field texts as day/month/year with slashes. Fields showing 7, 4 and a
            // year give "7/4/" followed by that year. Common.formatDate then converts this into
            // the value that is sent.
            val from = "${requireView().findViewById<TextView>(R.id.day)!!.text}/${requireView().findViewById<TextView>(R.id.month)!!.text}/${requireView().findViewById<TextView>(R.id.year)!!.text}"
            val to = "${requireView().findViewById<TextView>(R.id.toDay)!!.text}/${requireView().findViewById<TextView>(R.id.toMonth)!!.text}/${requireView().findViewById<TextView>(R.id.toYear)!!.text}"

            param["FromDate"] = Common.formatDate(from)
            param["ToDate"] = Common.formatDate(to)
            val activity = getActivity()!!
            param["APP_Version"] = Common.getAppVersion(activity)

            // The request code selects the only branch in apiCall, so apiCall sends nothing for
            // any other code.
            val request = RequestCode.DASH_ID
            val apiName = "/DashboardDetails/GetRMApplicationStatusByDate"
            apiCall(request, param, apiName, activity)
        }catch (e: Exception){ Common.printEr(e) }
    }
    private fun apiCall(request: Int, param: HashMap<String, String>, apiName: String, activity: Activity) {
        try {
            val service = ServiceVolley()
            val apiController = APIController(service)
            if (request == RequestCode.DASH_ID){
                // The loader flag comes from an integer resource and is passed to
                // APIController.post together with the loading text.
                val showLoader = resources.getInteger(R.integer.token_yes)
                val message = getString(R.string.loading)
                // The callback runs after the network reply, when the fragment may already be
                // detached or its view destroyed. Then the callback returns without touching the
                // activity or the views, since the surrounding try does not cover it.
                apiController.post(activity, showLoader, message, request, apiName, param) { result ->
                    val modelList = Common.getObject(result!!, ChartModel::class.java) as ChartModel
                    // The reply is parsed and its error fields are read before the attached check,
                    // so a reply that is later discarded still goes through parsing.
                    val errorCode = modelList.ErrorCode
                    val errorMessage = modelList.ErrorMessage

                    val activity = getActivity() ?: return@post
                    if (view == null) return@post
                    // Only a reply accepted by SuccessCode.isSuccess updates the screen; otherwise
                    // the values from the previous successful load stay on display.
                    if (SuccessCode.isSuccess(request, errorCode, errorMessage, activity)) {

                        val pie = requireView().findViewById<PieChart>(R.id.pieChart)
                        // The pie receives six counts in this fixed order. Total is not passed to
                        // it and appears only in the totalApp label.
                        Common.initPie(
                            pie, activity,
                            modelList.Approved,
                            modelList.RaisedCases,
                            modelList.Pending,
                            modelList.KYC_WIP,
                            modelList.Rejected,
                            modelList.EsignDone)

                        // Every label shows the model's number as plain text via toString(), with
                        // no formatting applied.
                        requireView().findViewById<TextView>(R.id.totalApp).text = modelList.Total.toString()

                        requireView().findViewById<TextView>(R.id.approved).text = modelList.Approved.toString()
                        requireView().findViewById<TextView>(R.id.raised).text = modelList.RaisedCases.toString()
                        requireView().findViewById<TextView>(R.id.pending).text = modelList.Pending.toString()

                        requireView().findViewById<TextView>(R.id.rejected).text = modelList.Rejected.toString()
                        requireView().findViewById<TextView>(R.id.esignDone).text = modelList.EsignDone.toString()
                        requireView().findViewById<TextView>(R.id.kycWip).text = modelList.KYC_WIP.toString()

                    }
                }
            }
        }catch (e: Exception){ Common.printEr(e) }
    }

    override fun onAttach(context: Context) {
        try {
            super.onAttach(context)
            // A context without the interface triggers a RuntimeException. The surrounding catch
            // rethrows it unchanged, so attaching fails.
            if (context is OnFragmentInteractionListener) {
                listener = context
            } else {
                throw RuntimeException("$context must implement OnFragmentInteractionListener")
            }
        }catch (e : Exception){ throw e }
    }

    override fun onDetach() {
        super.onDetach()
        // Clearing the listener here releases the reference to the context once the fragment is
        // detached.
        listener = null
    }

    /**
     * The hosting context must implement this interface to attach. Its single method takes a Uri,
     * and this class never calls it.
     */
    interface OnFragmentInteractionListener {
        fun onFragmentInteraction(uri: Uri)
    }
}
