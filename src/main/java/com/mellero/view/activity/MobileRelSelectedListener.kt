/*
 * Spinner selection handler for the mobile relation list; it stores the chosen row's Relation text
 * in the activity's mobile field.
 */
package com.mellero.view.activity

import android.view.View
import android.widget.AdapterView
import android.widget.Spinner
import com.mellero.R

class MobileRelSelectedListener internal constructor( private val callback: MobileRelationCallback) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(adapterView: AdapterView<*>, view: View?, position: Int, id: Long) {
        // position indexes mobileRelModel.RelationList, which MobileRelationCallback set from the
        // same list the adapter shows.
        callback.activity.mobile=callback.activity.mobileRelModel.RelationList[position].Relation
        callback.activity.findViewById<Spinner>(R.id.spnMobileRel).setSelection(position)

    }

    override fun onNothingSelected(adapterView: AdapterView<*>) {
    }
}
