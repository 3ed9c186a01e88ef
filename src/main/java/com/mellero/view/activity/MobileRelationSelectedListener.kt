/*
 * Records the mobile relation picked on BasicActivity's mobile spinner. It reads the Relation at
 * the same position of the RelationList the spinner's adapter was built from, then reapplies that
 * position as the selection.
 */
package com.mellero.view.activity

import android.view.View
import android.widget.AdapterView
import android.widget.Spinner
import com.mellero.R

class MobileRelationSelectedListener(private val handler: BasicActivityApiHandler) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        handler.activity.mobRelation = handler.activity.relatnModel.RelationList[position].Relation
        handler.activity.findViewById<Spinner>(R.id.spnMobileRel).setSelection(position)
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {}
}
