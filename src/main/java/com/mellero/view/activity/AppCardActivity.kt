/*
 * Shows a dashboard of application status cards for the logged-in user. Each time the screen
 * resumes, sendRequest posts the stored user id to the dashboard endpoint through APIController.
 * The callback stores the parsed TopFourModel, writes six status titles with their counts, and
 * fills a swipeable card pager with tab indicators for each non-empty status list. Tapping a
 * section's view-all control opens AppListActivity with a page code and all six counts from the
 * last response, so that navigation depends on a response having arrived.
 */
package com.mellero.view.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import com.mellero.R
import com.mellero.controller.pref.LoginPref
import com.mellero.controller.service.APIController
import com.mellero.controller.service.RequestCode
import com.mellero.controller.service.ServiceVolley
import com.mellero.controller.utility.Common
import com.mellero.model.ResponseModel
import com.mellero.model.TopFourModel
import com.mellero.view.adapter.CardAdapter
import com.mellero.view.appcomp.AppCompClear
import com.google.android.material.tabs.TabLayout

class AppCardActivity : AppCompClear() {

    /**
     * Created in init, which onCreate calls, so sendRequest from onResume finds it set.
     */
    private var pref : LoginPref? = null
    /**
     * Assigned only in the dashboard callback; until the first response arrives, reading it in
     * intentAction throws, and that exception is caught and logged there.
     */
    private lateinit var model : TopFourModel

    override fun getLayoutResourceId(): Int {
        return R.layout.activity_app_card
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
    }

    private fun init(){
        pref = LoginPref(this)
        Common.actionBar(getString(R.string.app), this)
    }

    /**
     * Click handler routed by view id: the floating button opens PanActivity, and each view-all id
     * maps to its own page code string; any other id falls through and does nothing.
     */
    fun redirect(view: View){
        try {
            when (view.id) {
                R.id.fabCard -> Common.intentHandle(0, this, PanActivity::class.java)
                R.id.approvedViewAll -> intentAction("4")
                R.id.pendingViewAll -> intentAction("1")
                R.id.rejectedViewAll -> intentAction("6")
                R.id.kycWIPViewAll -> intentAction("3")
                R.id.esignDoneViewAll -> intentAction("7")
                R.id.raisedViewAll -> intentAction("5")

            }
        } catch (e: Exception) {
            Common.printEr(e)
        }
    }

    /**
     * Puts the page code under the key "1" alongside the six counts from model, so AppListActivity
     * receives the page code and every total from the latest response.
     */
    private fun intentAction(page : String){
        try {
            val intent = Intent(this, AppListActivity::class.java)
            intent.putExtra("1", page)
            intent.putExtra("ApprovedCount", model.ApprovedCount)
            intent.putExtra("RaisedCount", model.RaisedCaseCount)
            intent.putExtra("RejectedCount", model.RejectedCount)
            intent.putExtra("PendingCount", model.PendingCount)
            intent.putExtra("KycWIPCount", model.KYCWIPCount)
            intent.putExtra("EsignDoneCount", model.EssignDoneCount)
            startActivity(intent)
        } catch (e: Exception) {
            Common.printEr(e)
        }
    }

    /**
     * Builds the single UserId parameter from LoginPref and hands off to apiCall; an exception
     * here, such as pref still being null, is logged rather than crashing.
     */
    private fun sendRequest(){
        try{
            val param = HashMap<String, String>()
            param["UserId"] = pref!!.getUserID()
            apiCall(RequestCode.APPLICATION_CARD, param, "/MobileDashboard/GetDashboardUserDetailsByStatus", this)
        } catch (e : Exception) {
            Common.printEr(e)
        }
    }

    /**
     * Creates a fresh ServiceVolley and APIController on every call. Only APPLICATION_CARD has a
     * branch, so any other request code does nothing.
     */
    private fun apiCall(requestCode : Int, param: HashMap<String, String>, url : String, activity : Activity) {
        val volley = ServiceVolley()
        val controller = APIController(volley)

        try {
            when (requestCode) {
                RequestCode.APPLICATION_CARD -> {
                    // The trailing lambda receives the raw response text; a null response makes
                    // the response!! parse throw, and model is replaced by the new TopFourModel
                    // before any view is updated.
                    controller.post(
                        activity,
                        resources.getInteger(R.integer.token_yes), getString(R.string.loading), requestCode, url, param
                    ) { response ->
                        model = Common.getObject(response!!, TopFourModel::class.java) as TopFourModel
                        println("SEGMENT123 $response")
                        var textView = findViewById<TextView>(R.id.approvedTitle)
                        // Each title is its string resource followed by the count in parentheses,
                        // so an ApprovedCount of 3 shows the approved label with "(3)" appended.
                        textView.text = getString(R.string.approved) + "(" + model.ApprovedCount + ")"
                        textView = findViewById(R.id.raisedTitle)
                        textView.text = getString(R.string.raised_cases) + "(" + model.RaisedCaseCount + ")"
                        textView = findViewById(R.id.pendingTitle)
                        textView.text = getString(R.string.pending) + "(" + model.PendingCount + ")"
                        textView = findViewById(R.id.rejectedTitle)
                        textView.text = getString(R.string.rejected) + "(" + model.RejectedCount + ")"
                        textView = findViewById(R.id.kycWIPTitle)
                        textView.text = getString(R.string.kycwip) + "(" + model.KYCWIPCount + ")"
                        textView = findViewById(R.id.esignDoneTitle)
                        textView.text = getString(R.string.esignDone) + "(" + model.EssignDoneCount + ")"

                        // The six blocks below repeat one pattern: pick a status list and its
                        // section layout, let isData show or hide the section, and only for a
                        // non-empty list bind a new CardAdapter to that section's ViewPager and
                        // link its TabLayout so the tabs track pages.
                        var viewPager: ViewPager
                        var adapter: CardAdapter
                        var tabLayout : TabLayout
                        var layout : LinearLayout
                        var data = model.ApprovedResponse
                        layout = findViewById(R.id.layoutApproved)
                        if(isData(data, layout)) {
                            adapter = CardAdapter(this, data)
                            viewPager = findViewById(R.id.viewPagerApproved)
                            viewPager.adapter = adapter
                            tabLayout = findViewById(R.id.tabApproved)
                            // The true argument makes the tabs refresh whenever the pager's
                            // adapter changes; findViewById returns the same pager assigned just
                            // above.
                            tabLayout.setupWithViewPager(findViewById(R.id.viewPagerApproved), true)
                        }

                        data = model.RaisedCaseResponse
                        layout = findViewById(R.id.layoutRaised)
                        if(isData(data, layout)) {
                            adapter = CardAdapter(this, data)
                            viewPager = findViewById(R.id.viewPagerRaised)
                            viewPager.adapter = adapter
                            tabLayout = findViewById(R.id.tabRaised)
                            tabLayout.setupWithViewPager(findViewById(R.id.viewPagerRaised), true)
                        }

                        data = model.PendingResponse
                        layout = findViewById(R.id.layoutPending)
                        if(isData(data, layout)) {
                            adapter = CardAdapter(this, data)
                            viewPager = findViewById(R.id.viewPagerPending)
                            viewPager.adapter = adapter
                            tabLayout = findViewById(R.id.tabPending)
                            tabLayout.setupWithViewPager(findViewById(R.id.viewPagerPending), true)
                        }

                        data = model.RejectedResponse
                        layout = findViewById(R.id.layoutRejected)
                        if(isData(data, layout)) {
                            adapter = CardAdapter(this, data)
                            viewPager = findViewById(R.id.viewPagerRejected)
                            viewPager.adapter = adapter
                            tabLayout = findViewById(R.id.tabRejected)
                            tabLayout.setupWithViewPager(findViewById(R.id.viewPagerRejected), true)
                        }

                        data = model.KYCWIPResponse
                        layout = findViewById(R.id.layoutKycWIP)
                        if(isData(data, layout)) {
                            adapter = CardAdapter(this, data)
                            viewPager = findViewById(R.id.viewPagerKycWIP)
                            viewPager.adapter = adapter
                            tabLayout = findViewById(R.id.tabKycWip)
                            tabLayout.setupWithViewPager(findViewById(R.id.viewPagerKycWIP), true)
                        }

                        data = model.EssignDoneResponse
                        layout = findViewById(R.id.layoutEsignDone)
                        if(isData(data, layout)) {
                            adapter = CardAdapter(this, data)
                            viewPager = findViewById(R.id.viewPagerEsignDone)
                            viewPager.adapter = adapter
                            tabLayout = findViewById(R.id.tabEsignDone)
                            tabLayout.setupWithViewPager(findViewById(R.id.viewPagerEsignDone), true)
                        }

                    }

                }

            }
        } catch (e : Exception){
            Common.printEr(e)
        }

    }

    /**
     * Sets the section visible when data has at least one item and GONE otherwise, so an empty
     * status takes up no space; the return value tells the caller whether to build that section's
     * pager.
     */
    private fun isData(data : ArrayList<ResponseModel>, layout : LinearLayout) : Boolean{
        return if(data.size > 0)
        {
            layout.visibility = View.VISIBLE
            true
        } else {
            layout.visibility = View.GONE
            false
        }
    }

    /**
     * Sends the request on every resume, including the first after onCreate, so counts and cards
     * reload whenever the user comes back to this screen, for example from AppListActivity.
     */
    override fun onResume() {
        super.onResume()
        sendRequest()
    }
}
