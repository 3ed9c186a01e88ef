/*
 * Keeps the activity's commodity option brokerage in step with its spinner: each pick copies the
 * slab at that position into commOptBrok.
 */
package com.mellero.view.activity

import android.view.View
import android.widget.AdapterView
import com.mellero.R
import com.mellero.model.SlabList
import com.toptoche.searchablespinnerlibrary.SearchableSpinner

class ComOptionBrokerListener(
    private val activity: ARInvitationActivity,
    private val slabList: ArrayList<SlabList>
) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(
        parent: AdapterView<*>?,
        view: View?,
        pos: Int,
        id: Long
    ) {
        // pos indexes slabList directly, so the list must hold the spinner's items in the same
        // order.
        activity.commOptBrok = slabList[pos].slab

        activity.findViewById<SearchableSpinner>(R.id.spnCommOptionBrok)
            .setSelection(pos)
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
    }

}
