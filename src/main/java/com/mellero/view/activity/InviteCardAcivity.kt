/*
 * Shows the invitation dashboard. Each time the screen resumes, it posts the user id and token to
 * the dashboard endpoint and parses the reply into a TopFourModel. It then writes the seven status
 * counts into the section titles and fills a ViewPager for each status section that has entries.
 * The parsed model is kept in a field, which the "view all" handlers read when they open
 * InviteListActivity with a status code and every count. The flow is onCreate, then onResume, then
 * sendRequest, then apiCall, then the response callback; redirect depends on that callback having
 * already run.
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
import com.mellero.controller.service.Auth
import com.mellero.controller.service.RequestCode
import com.mellero.controller.service.ServiceVolley
import com.mellero.controller.utility.Common
import com.mellero.controller.version.Version
import com.mellero.model.ResponseModel
import com.mellero.model.TopFourModel
import com.mellero.view.adapter.InviteCartAdapter
import com.mellero.view.appcomp.AppCompClear
import com.google.android.material.tabs.TabLayout

class InviteCardAcivity  : AppCompClear() {
    /**
     * Set in init from onCreate. The lifecycle runs onCreate before onResume, so the non-null
     * assertion in sendRequest finds it already set.
     */
    private var pref:LoginPref? = null
    /**
     * Assigned only inside the response callback. If intentAction reads it before the first
     * response, Kotlin throws UninitializedPropertyAccessException, which the catch there passes
     * to Common.printEr.
     */
    private lateinit var model:TopFourModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
    }

    private fun init(){
        pref= LoginPref(this)
        Common.actionBar(getString(R.string.invite),this)
    }

    override fun getLayoutResourceId(): Int=R.layout.activity_invite_card_acivity


    /**
     * Maps the clicked view's id to a status code string for intentAction. The codes do not follow
     * screen order: pending is "1", KYC WIP "3", approved "4", raised "5", rejected "6", e-sign
     * done "7" and all "0". The fab button uses Common.intentHandle instead, and any other id does
     * nothing.
     */
    fun redirect(view: View) {
        try {
            when(view.id){
                R.id.allViewViewAll->{
                    intentAction("0")
                }
                R.id.pendingViewAll->{
                    intentAction("1") }
                R.id.approvedViewAll->{
                    intentAction("4") }
                R.id.rejectedViewAll->{
                    intentAction("6") }
                R.id.raisedViewAll->{
                    intentAction("5") }
                R.id.kycWIPViewAll->{
                    intentAction("3") }
                R.id.esignDoneViewAll->{
                    intentAction("7") }
                R.id.fabCard->{
                    Common.intentHandle(0, this, Version.getInvitation())
                }

            }
        } catch (e: Exception) {
            Common.printEr(e)
        }
    }

    override fun onResume() {
        super.onResume()
        // Requesting here rather than in onCreate refreshes the counts and cards every time the
        // user comes back to this screen.
        sendRequest()
    }
    private fun sendRequest() {
        try {

            // The request sends only two keys, UserId from the saved login and TokenId from
            // Auth.callToken.
            val params = HashMap<String, String>()
            params["UserId"] = pref!!.userID
            params["TokenId"] = Auth.callToken(this)
            apiCall(
                RequestCode.APPLICATION_CARD,
                params, "/MobileDashboard/GetDashboardUserDetailsByStatusInvite", this
            )
        } catch (e: Exception) {
            Common.printEr(e)
        }
    }

    /**
     * Builds a new ServiceVolley and APIController on every call. Only
     * RequestCode.APPLICATION_CARD has a branch, so any other request code sends nothing.
     */
    private fun apiCall(
        request: Int, params: HashMap<String, String>,
        path: String, activity: Activity
    ) {
        val volley = ServiceVolley()
        val cont = APIController(volley)

        try {

            when (request) {
                RequestCode.APPLICATION_CARD -> {
                    // The lambda receives the response body and runs only after it arrives, so all
                    // view updates below happen later than sendRequest returns.
                    cont.post(
                        activity,
                        resources.getInteger(R.integer.token_yes),
                        getString(R.string.loading),
                        request,
                        path,
                        params
                     ) { callback ->
                        println("TAG-INVITE ${params.keys}")
                        println("TAG-INVITE $callback")

                        // Parses the body into TopFourModel and stores it for intentAction.
                        model = Common.getObject(callback!!, TopFourModel::class.java) as TopFourModel
                        // Each title becomes its label followed by the count in brackets. For
                        // example, an AllCount of 12 gives the all label followed by "(12)".
                        findViewById<TextView>(R.id.allTitle).text = getString(R.string.all)+"("+model.AllCount+")"
                        findViewById<TextView>(R.id.approvedTitle).text = getString(R.string.approved)+"("+model.ApprovedCount+")"
                        findViewById<TextView>(R.id.raisedTitle).text = getString(R.string.raised_cases)+"("+model.RaisedCaseCount+")"
                        findViewById<TextView>(R.id.pendingTitle).text = getString(R.string.pending)+"("+model.PendingCount+")"
                        findViewById<TextView>(R.id.rejectedTitle).text = getString(R.string.rejected)+"("+model.RejectedCount+")"
                        findViewById<TextView>(R.id.kycWIPTitle).text = getString(R.string.kycwip)+"("+model.KYCWIPCount+")"
                        findViewById<TextView>(R.id.esignDoneTitle).text = getString(R.string.esignDone)+"("+model.EssignDoneCount+")"

                        val mAllResponse = model.AllResponse

                        // The same pattern is repeated for each of the seven sections. isData
                        // shows or hides the section's layout, and only a non-empty list gets a
                        // fresh InviteCartAdapter and a TabLayout linked to its pager.
                        if (isData(mAllResponse, findViewById(R.id.layoutAll))){
                            val adapter = InviteCartAdapter(this,mAllResponse)
                            val viewPagerAll = findViewById<ViewPager>(R.id.viewPagerAll)
                            viewPagerAll.adapter = adapter
                            val tabAl = findViewById<TabLayout>(R.id.tabAll) as TabLayout
                            // Passing true as autoRefresh makes the TabLayout rebuild its tabs
                            // whenever the pager's adapter changes, such as on a later resume.
                            tabAl.setupWithViewPager(findViewById(R.id.viewPagerAll), true)
                        }

                        val approvedResponse= model.ApprovedResponse
                        if (isData(approvedResponse, findViewById(R.id.layoutApproved))){
                            val adapter = InviteCartAdapter(this,approvedResponse)
                            val viewPagerApproved = findViewById<ViewPager>(R.id.viewPagerApproved)
                            viewPagerApproved.adapter = adapter
                            val tabAp = findViewById<TabLayout>(R.id.tabApproved) as TabLayout
                            tabAp.setupWithViewPager(findViewById(R.id.viewPagerApproved), true)
                        }

                        val raisedCaseResponse= model.RaisedCaseResponse
                        if (isData(raisedCaseResponse, findViewById(R.id.layoutRaised))) {
                            val adapter = InviteCartAdapter(this, raisedCaseResponse)
                            val viewPagerRaised = findViewById<ViewPager>(R.id.viewPagerRaised)
                            viewPagerRaised.adapter = adapter
                            val tabRa = findViewById<TabLayout>(R.id.tabRaised) as TabLayout
                            tabRa.setupWithViewPager(findViewById(R.id.viewPagerRaised), true)
                        }

                        val pendingResponse= model.PendingResponse
                        if (isData(pendingResponse, findViewById(R.id.layoutPending))) {
                            val adapter = InviteCartAdapter(this, pendingResponse)
                            val viewPagerPending = findViewById<ViewPager>(R.id.viewPagerPending)
                            viewPagerPending.adapter = adapter
                            val tabPen = findViewById<TabLayout>(R.id.tabPending) as TabLayout
                            tabPen.setupWithViewPager(findViewById(R.id.viewPagerPending), true)
                        }

                        val rejectedResponse= model.RejectedResponse
                        if (isData(rejectedResponse, findViewById(R.id.layoutRejected))) {
                            val adapter = InviteCartAdapter(this, rejectedResponse)
                            val viewPagerRejected = findViewById<ViewPager>(R.id.viewPagerRejected)
                            viewPagerRejected.adapter = adapter
                            val tabRe = findViewById<TabLayout>(R.id.tabRejected) as TabLayout
                            tabRe.setupWithViewPager(findViewById(R.id.viewPagerRejected), true)
                        }

                        val kycwipResponse= model.KYCWIPResponse
                        if (isData(kycwipResponse, findViewById(R.id.layoutKycWIP))) {
                            val adapter = InviteCartAdapter(this, kycwipResponse)
                            val viewPagerKycWIP = findViewById<ViewPager>(R.id.viewPagerKycWIP)
                            viewPagerKycWIP.adapter = adapter
                            val tabKy = findViewById<TabLayout>(R.id.tabKycWip) as TabLayout
                            tabKy.setupWithViewPager(findViewById(R.id.viewPagerKycWIP), true)
                        }

                        val essignDoneResponse= model.EssignDoneResponse
                        if (isData(essignDoneResponse, findViewById(R.id.layoutEsignDone))) {
                            val adapter = InviteCartAdapter(this, essignDoneResponse)
                            val viewPagerEsignDone = findViewById<ViewPager>(R.id.viewPagerEsignDone)
                            viewPagerEsignDone.adapter = adapter
                            val tabEs = findViewById<TabLayout>(R.id.tabEsignDone) as TabLayout
                            tabEs.setupWithViewPager(findViewById(R.id.viewPagerEsignDone), true)
                        }

                    }
                }
            }

        } catch (e: Exception) {
            Common.printEr(e)
        }
    }



    // Shows the section only when it has entries; returns whether it has any.
    private fun isData(mResponse:List<ResponseModel>,visibleLayout:LinearLayout):Boolean{
        // Starts true and is cleared only in the empty branch. A list of three entries leaves the
        // layout visible and returns true; an empty list sets it GONE and returns false. A section
        // hidden on one resume is shown again on a later resume if entries arrive.
        var isData=true
        if (!mResponse.isEmpty()){
            visibleLayout.visibility=View.VISIBLE
        }else{
            visibleLayout.visibility=View.GONE
            isData=false
        }

        return isData
    }

    /**
     * Opens InviteListActivity. The extra under key "1" carries the status code from redirect, and
     * the other extras carry all seven counts from the last parsed model, whatever status was
     * chosen.
     */
    private fun intentAction(page:String){
        try {
            val i = Intent(this, InviteListActivity::class.java)
            i.putExtra("1", page)
            i.putExtra("All", model.AllCount)
            i.putExtra("ApprovedCount", model.ApprovedCount)
            i.putExtra("RaisedCount", model.RaisedCaseCount)
            i.putExtra("RejectedCount", model.RejectedCount)
            i.putExtra("PendingCount", model.PendingCount)
            i.putExtra("KycWIPCount", model.KYCWIPCount)
            i.putExtra("EsignDoneCount", model.EssignDoneCount)
            startActivity(i)
        }catch (e:Exception){
            Common.printEr(e)
        }
    }
}
