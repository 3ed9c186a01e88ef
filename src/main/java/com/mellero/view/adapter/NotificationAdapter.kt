/*
 * Supplies the two notification tab fragments to a pager, with only the visible one resumed.
 */
package com.mellero.view.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.mellero.view.fragments.External
import com.mellero.view.fragments.Internal

class NotificationAdapter(fm: FragmentManager, private val numTab: Int) :
    FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    override fun getItem(position: Int): Fragment {
        var fragment: Fragment? = null


        // Only positions 0 and 1 yield a fragment; any other position leaves it null and the !!
        // throws, so numTab above 2 fails.
        when (position) {
            0 -> fragment = Internal()
            1 -> fragment = External()
        }
        return fragment!!
    }

    override fun getCount(): Int {
        return numTab
    }


}
