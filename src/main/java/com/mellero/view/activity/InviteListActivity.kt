/*
 * Shows invitation lists in seven tabs paired with a ViewPager, each tab labelled with a count
 * from the launching intent's extras. onCreate sets the action bar title and then calls init().
 * init() builds the tabs, binds an InviteFragmentAdapter sized to them, links tabs and pager, and
 * opens the tab mapped from the string extra "1". Exceptions in init and in the fab click handler
 * are logged through Common.printEr and not rethrown.
 */
package com.mellero.view.activity

import android.os.Bundle
import android.view.View
import com.mellero.R
import com.mellero.controller.pref.LoginPref
import com.mellero.controller.utility.Common
import com.mellero.controller.version.Version
import com.mellero.view.adapter.InviteFragmentAdapter
import com.mellero.view.appcomp.AppComp
import com.mellero.view.fragments.InviteAllList
import com.mellero.view.fragments.InviteApproved
import com.mellero.view.fragments.InviteEsignDone
import com.mellero.view.fragments.InviteKYCWIP
import com.mellero.view.fragments.InvitePending
import com.mellero.view.fragments.InviteRaised
import com.mellero.view.fragments.InviteRejected
import com.google.android.material.tabs.TabLayout
import kotlinx.android.synthetic.main.activity_invite_list.*

class InviteListActivity : AppComp(),
    InviteAllList.OnFragmentInteractionListener,
    InviteApproved.OnFragmentInteractionListener,
    InvitePending.OnFragmentInteractionListener,
    InviteRaised.OnFragmentInteractionListener,
    InviteKYCWIP.OnFragmentInteractionListener,
    InviteRejected.OnFragmentInteractionListener,
    InviteEsignDone.OnFragmentInteractionListener{

    private var pref: LoginPref? = null
    override fun getLayoutResourceId(): Int = R.layout.activity_invite_list

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Setting Tool Bar for activity
        val title = getString(R.string.my_app)
        Common.actionBar(title, this)
        // init() works with appListTab, appPager and the intent, so it runs only after
        // super.onCreate and the action bar setup.
        init()
    }

    fun redirectInvitationSend(view : View){
        try {
            // Only the view whose id is fab in the com.mellero.prabhudas R class triggers
            // Common.intentHandle; other views do nothing.
            if (view.id == com.mellero.prabhudas.R.id.fab)
                Common.intentHandle(0, this, Version.getInvitation())
        } catch (ex: Exception) {
            Common.printEr(ex)
        }

    }

    private fun init() {
        try {
            pref = LoginPref(this)

            // A missing count extra falls back to 0, so its tab then reads, for example,
            // "Approved(0)"; the first key is "All", not "AllCount".
            val allCount = intent.getIntExtra("All", 0)
            val approvedCount = intent.getIntExtra("ApprovedCount", 0)
            val raisedCount = intent.getIntExtra("RaisedCount", 0)
            val rejectedCount = intent.getIntExtra("RejectedCount", 0)
            val pendingCount = intent.getIntExtra("PendingCount", 0)
            val kycWipCount = intent.getIntExtra("KycWIPCount", 0)
            val esignDoneCount = intent.getIntExtra("EsignDoneCount", 0)

            // Tab order fixes the positions used below: 0 all, 1 approved, 2 raised_cases, 3
            // pending, 4 kycwip, 5 esignDone, 6 rejected.
            appListTab.addTab(getText(getString(R.string.all), allCount.toString()));
            appListTab.addTab(getText(getString(R.string.approved), approvedCount.toString()));
            appListTab.addTab(getText(getString(R.string.raised_cases), raisedCount.toString()));
            appListTab.addTab(getText(getString(R.string.pending), pendingCount.toString()));
            appListTab.addTab(getText(getString(R.string.kycwip), kycWipCount.toString()));
            appListTab.addTab(getText(getString(R.string.esignDone), esignDoneCount.toString()));
            appListTab.addTab(getText(getString(R.string.rejected), rejectedCount.toString()));

            appListTab.tabGravity = TabLayout.GRAVITY_FILL
            // tabCount is 7 here, so the pager has one page per tab.
            val adapter = InviteFragmentAdapter(supportFragmentManager, appListTab.tabCount)
            appPager.adapter = adapter

            // With seven pages, a limit of 6 keeps every other page alive from any current page.
            appPager.offscreenPageLimit = 6
            // Swipes move the tab indicator here, and tab taps move the pager in the listener
            // below.
            appPager.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(appListTab))
            appListTab.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab) {
                    appPager.currentItem = tab.position
                }

                override fun onTabUnselected(tab: TabLayout.Tab) {

                }

                override fun onTabReselected(tab: TabLayout.Tab) {

                }
            })
            // Maps the requested status code to its tab position
            val position : String? = intent.getStringExtra("1")
            // "1" opens tab 3, "3" tab 4, "4" tab 1, "5" tab 2, "6" tab 6, "7" tab 5, and each
            // return ends init early; "2", any other code or a missing extra reaches the fallback
            // to tab 0.
            position?.let {
                when (it) {
                    "0" -> {
                        appPager.currentItem = 0
                        return
                    }
                    "1" -> {
                        appPager.currentItem = 3
                        return
                    }
                    "2" -> {
                    }
                    "3" -> {
                        appPager.currentItem = 4
                        return
                    }
                    "4" -> {
                        appPager.currentItem = 1
                        return
                    }
                    "5" -> {
                        appPager.currentItem = 2
                        return
                    }
                    "6" -> {
                        appPager.currentItem = 6
                        return
                    }
                    "7" -> {
                        appPager.currentItem = 5
                        return
                    }
                }
            }
            appPager.currentItem = 0

        } catch (ex: Exception) {
            Common.printEr(ex)
        }

    }

    // Every caller here passes count.toString(), so labels take the status(count) form, e.g.
    // "Pending(3)".
    private fun getText(status: String, count: String?): TabLayout.Tab {
        return if (count != null)
            appListTab.newTab().setText("$status($count)")
        else
            appListTab.newTab().setText(status)
    }

    override fun onFragmentInteraction(uri: String) {}
}
