/*
 * Builds a six-tab screen of application lists. Each tab's label carries a count read from an
 * intent extra, and a ViewPager is kept in step with the TabLayout in both directions. onCreate
 * sets the action bar title and then runs init, which does all the setup. Tabs are added in the
 * order approved, raised, pending, KYC WIP, e-sign done, rejected, so tab positions 0 to 5 only
 * line up with the pager pages if the adapter orders its fragments the same way. One empty
 * onFragmentInteraction serves all six fragment listener interfaces.
 */
package com.mellero.view.activity

import android.os.Bundle
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.mellero.R
import com.mellero.controller.pref.LoginPref
import com.mellero.controller.utility.Common
import com.mellero.view.adapter.ApplicationAdapter
import com.mellero.view.appcomp.AppPrefClear
import com.mellero.view.fragments.Approved
import com.mellero.view.fragments.EsignDone
import com.mellero.view.fragments.KYCWIP
import com.mellero.view.fragments.Pending
import com.mellero.view.fragments.Raised
import com.mellero.view.fragments.Rejected
import com.google.android.material.tabs.TabLayout

class AppListActivity : AppPrefClear(), Approved.OnFragmentInteractionListener, Pending.OnFragmentInteractionListener, Raised.OnFragmentInteractionListener, KYCWIP.OnFragmentInteractionListener,
    Rejected.OnFragmentInteractionListener,EsignDone.OnFragmentInteractionListener{

    /**
     * Overrides the base class's layout hook with this screen's layout.
     */
    override fun getLayoutResourceId() = R.layout.activity_app_list

    private var pref: LoginPref? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Common.actionBar(getString(R.string.my_app), this)
        init()
    }

    /**
     * Reads the counts, adds the tabs, wires up the pager, then picks the start page from the "1"
     * extra: "1"→2, "3"→3, "4"→0, "5"→1, "6"→5, "7"→4. A missing extra or any other value opens
     * page 0.
     */
    private fun init() {
        try {


            pref = LoginPref(this)

            // A missing extra gives 0, so a tab still shows "(0)" rather than a bare label.
            val ApprovedCount = intent.getIntExtra("ApprovedCount",0)
            val RaisedCount = intent.getIntExtra("RaisedCount",0)
            val RejectedCount = intent.getIntExtra("RejectedCount",0)
            val PendingCount = intent.getIntExtra("PendingCount",0)
            val KycWIPCount = intent.getIntExtra("KycWIPCount",0)
            val EsignDoneCount = intent.getIntExtra("EsignDoneCount",0)

            // Each label comes from getText; a status "X" with count 3 becomes "X(3)".
            findViewById<TabLayout>(R.id.appListTab).addTab(getText(getString(R.string.approved),ApprovedCount.toString()))
            findViewById<TabLayout>(R.id.appListTab).addTab(getText(getString(R.string.raised_cases),RaisedCount.toString()))
            findViewById<TabLayout>(R.id.appListTab).addTab(getText(getString(R.string.pending),PendingCount.toString()))
            findViewById<TabLayout>(R.id.appListTab).addTab(getText(getString(R.string.kycwip),KycWIPCount.toString()))
            findViewById<TabLayout>(R.id.appListTab).addTab(getText(getString(R.string.esignDone),EsignDoneCount.toString()))
            findViewById<TabLayout>(R.id.appListTab).addTab(getText(getString(R.string.rejected),RejectedCount.toString()))

            findViewById<TabLayout>(R.id.appListTab).tabGravity = TabLayout.GRAVITY_FILL
            // The adapter is sized from tabCount, which is 6 at this point, so the number of pages
            // follows the number of tabs added above.
            val adapter = ApplicationAdapter(supportFragmentManager, findViewById<TabLayout>(R.id.appListTab).tabCount)
            findViewById<ViewPager>(R.id.appPager).adapter = adapter
            // With six pages, a limit of 6 covers all five pages off screen, so every fragment is
            // kept alive instead of being destroyed when swiped away.
            findViewById<ViewPager>(R.id.appPager).offscreenPageLimit = 6
            // Pager swipes move the tab indicator; the tab listener below does the reverse for
            // taps.
            findViewById<ViewPager>(R.id.appPager).addOnPageChangeListener(
                TabLayout.TabLayoutOnPageChangeListener(
                    findViewById<TabLayout>(R.id.appListTab)
                )
            )
            findViewById<TabLayout>(R.id.appListTab).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabReselected(tab: TabLayout.Tab?) {
                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {
                }

                override fun onTabSelected(tab: TabLayout.Tab) {
                    findViewById<ViewPager>(R.id.appPager)?.currentItem = tab.position
                }
            })

            // Selects the starting page from the "1" extra
            when (intent.getStringExtra("1")) {
                "1" -> {
                    //1 Pending Page
                    (findViewById<ViewPager>(R.id.appPager)).currentItem = 2
                }
                "3" -> {
                    //3 KYC WIP Page
                    (findViewById<ViewPager>(R.id.appPager)).currentItem = 3
                }
                "4" -> {
                    (findViewById<ViewPager>(R.id.appPager)).currentItem = 0
                }
                "5" -> {
                    //5 Raised Page
                    (findViewById<ViewPager>(R.id.appPager)).currentItem = 1
                }
                "6" -> {
                    (findViewById<ViewPager>(R.id.appPager)).currentItem = 5
                }
                "7" -> {
                    (findViewById<ViewPager>(R.id.appPager)).currentItem = 4
                }
                else -> {
                    (findViewById<ViewPager>(R.id.appPager)).currentItem = 0
                }
            }

        } catch (e: Exception) {
            // Any exception is handed to Common.printEr and the remaining setup steps are skipped,
            // so the screen may be left partly built.
            Common.printEr(e)
        }
    }

    /**
     * A single override satisfies all six listener interfaces because they share this signature;
     * interactions are ignored.
     */
    override fun onFragmentInteraction(uri: String) {
    }

    fun redirectInvitationSend(view: View) {
    }


    /**
     * The View parameter lets this be used as a layout click handler.
     */
    fun redirectPanList(view: View) {
        Common.intentHandle(0, this, PanActivity::class.java)
    }

    /**
     * A null count leaves the label as the bare status. init always passes a string here, so the
     * count branch is the one it uses.
     */
    private fun getText(status:String , count:String?):TabLayout.Tab{
        if(count != null) {
            return findViewById<TabLayout>(R.id.appListTab).newTab().setText(status + "(" + count + ")")
        }
        else {
            return findViewById<TabLayout>(R.id.appListTab).newTab().setText(status)
        }
    }
}
