/*
 * Shows notifications in two tabs, with one page per tab in a ViewPager. onCreate sets the action
 * bar title and then runs init, which builds the tabs, hides the floating button and gives the
 * pager a NotificationAdapter sized by the tab count. Tabs and pages are linked both ways: swiping
 * the pager updates the selected tab, and tapping a tab moves the pager. Any exception during
 * setup is passed to Common.printEr and not rethrown.
 */
package com.mellero.view.activity

import android.os.Bundle
import android.view.View

import androidx.viewpager.widget.ViewPager

import com.mellero.R
import com.mellero.controller.pref.LoginPref
import com.mellero.controller.utility.Common
import com.mellero.view.adapter.NotificationAdapter
import com.mellero.view.appcomp.AppComp
import com.mellero.view.fragments.External
import com.mellero.view.fragments.Internal
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.tabs.TabLayout

class NotificationActivity : AppComp(),
    Internal.OnFragmentInteractionListener, External.OnFragmentInteractionListener {
    override fun getLayoutResourceId(): Int {
        return R.layout.activity_app_list
    }

    private var pref: LoginPref? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Common.actionBar(getString(R.string.notifications), this)
        init()
    }

    private fun init() {
        try {
            pref = LoginPref(this@NotificationActivity)
            findViewById<TabLayout>(R.id.appListTab)
                .addTab(getText(getString(R.string.internal)))
            findViewById<TabLayout>(R.id.appListTab)
                .addTab(getText(getString(R.string.external)))
            findViewById<TabLayout>(R.id.appListTab).tabMode = TabLayout.MODE_FIXED
            findViewById<TabLayout>(R.id.appListTab).tabGravity = TabLayout.GRAVITY_FILL
            findViewById<FloatingActionButton>(R.id.fab).visibility = View.GONE
            // tabCount is read after both addTab calls, so the adapter is built for 2 pages. A tab
            // added after this point would have no matching page.
            val viewAdapter = NotificationAdapter(
                supportFragmentManager,
                findViewById<TabLayout>(R.id.appListTab).tabCount
            )
            findViewById<ViewPager>(R.id.appPager).adapter = viewAdapter
            // With only two pages, a limit of 2 keeps both fragments in memory, so switching tabs
            // does not recreate them.
            findViewById<ViewPager>(R.id.appPager).offscreenPageLimit = 2
            findViewById<ViewPager>(R.id.appPager).addOnPageChangeListener(
                TabLayout.TabLayoutOnPageChangeListener(findViewById(R.id.appListTab))
            )
            findViewById<TabLayout>(R.id.appListTab)
                .addOnTabSelectedListener(object :
                    TabLayout.OnTabSelectedListener {
                    override fun onTabSelected(tab: TabLayout.Tab) {
                        // The tab's position doubles as the page index, so tab order must match
                        // the adapter's page order.
                        findViewById<ViewPager>(R.id.appPager).currentItem = tab.position
                    }

                    override fun onTabReselected(tab: TabLayout.Tab) {
                        //Unused
                    }

                    override fun onTabUnselected(tab: TabLayout.Tab) {
                        //Unused
                    }
                })
        } catch (e: Exception) {
            Common.printEr(e)
        }
    }

    /**
     * The tab is only created and labelled here. The caller must still pass it to addTab for it to
     * appear.
     */
    private fun getText(STATUS: String): TabLayout.Tab {
        return findViewById<TabLayout>(R.id.appListTab).newTab().setText(
            STATUS
        )
    }

    override fun onFragmentInteraction(uri: String) {
        //Unused
    }

}
