/*
 * Spinner selection handler for the email relation list; it stores the chosen row's Relation text
 * in the activity's email field.
 */
package com.mellero.view.activity

import android.view.View
import android.widget.AdapterView
import android.widget.Spinner
import com.mellero.R

class EmailRelSelectedListener internal constructor( private val callback: EmailRelationCallback) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(adapterView: AdapterView<*>, view: View?, position: Int, id: Long) {
        // position indexes emailRelModel.RelationList, which EmailRelationCallback set from the
        // same list the spinner adapter shows.
        callback.activity.email=callback.activity.emailRelModel.RelationList[position].Relation
        callback.activity.findViewById<Spinner>(R.id.spnEmailRel).setSelection(position)

    }

    override fun onNothingSelected(adapterView: AdapterView<*>) {}
}
