/*
 * Supplies the fragments of a view pager of invite lists, creating a new instance of one fragment
 * class for each position from 0 to 6, while the page count comes from the caller.
 */
package com.mellero.view.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.mellero.view.fragments.InviteAllList
import com.mellero.view.fragments.InviteApproved
import com.mellero.view.fragments.InviteEsignDone
import com.mellero.view.fragments.InviteKYCWIP
import com.mellero.view.fragments.InvitePending
import com.mellero.view.fragments.InviteRaised
import com.mellero.view.fragments.InviteRejected

/**
 * With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the shown page is resumed, and as a state pager
 * adapter it may destroy off-screen fragments and later rebuild them through getItem.
 */
class InviteFragmentAdapter(
    fm: FragmentManager,
    private val numTab: Int

) : FragmentStatePagerAdapter(fm,FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    override fun getItem(position: Int): Fragment {
        return when(position){

            0->{
                InviteAllList()
            }
            1 -> {
                InviteApproved()
            }
            2 -> {
                InviteRaised()
            }
            3 -> {
                InvitePending()
            }
            4 -> {
                InviteKYCWIP()
            }
            5 -> {
                InviteEsignDone()
            }
            6 -> {
                InviteRejected()
            }
            else -> throw NullPointerException()
        }
    }

    /**
     * numTab must be at most 7, since getItem throws for any position above 6.
     */
    override fun getCount(): Int {
        return numTab
    }


}
