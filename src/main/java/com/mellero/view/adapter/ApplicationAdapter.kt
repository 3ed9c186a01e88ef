/*
 * Supplies the pages of a six-tab pager, building a new fragment for a position whenever getItem
 * is called. BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT keeps only the visible page in the resumed
 * state.
 */
package com.mellero.view.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.mellero.view.fragments.Approved
import com.mellero.view.fragments.EsignDone
import com.mellero.view.fragments.KYCWIP
import com.mellero.view.fragments.Pending
import com.mellero.view.fragments.Raised
import com.mellero.view.fragments.Rejected

class ApplicationAdapter(
    fm: FragmentManager,
    private val numTab: Int
) : FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    /**
     * numTab must be at most 6, since getItem throws for any position from 6 upward.
     */
    override fun getCount(): Int {
        return numTab
    }

    override fun getItem(position: Int): Fragment {
        // Position fixes tab order, from 0 (Approved) to 5 (Rejected). For example, position 3
        // yields KYCWIP.
        return when (position) {
            0 -> Approved()
            1 -> Raised()
            2 -> Pending()
            3 -> KYCWIP()
            4 -> EsignDone()
            5 -> Rejected()
            else -> throw  NullPointerException()
        }
    }

}
