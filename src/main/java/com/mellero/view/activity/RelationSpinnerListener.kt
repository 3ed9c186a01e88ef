package com.mellero.view.activity

import android.view.View
import android.widget.AdapterView
import android.widget.Spinner
import com.mellero.R

/**
 * Handles relation spinner selection changes.
 */
internal class RelationSpinnerListener(private val handler: RelationLoadedHandler) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        // Update relation value and set spinner selection
        handler.activity.relation = handler.activity.relatnModel.RelationList[position].Id
        handler.activity.findViewById<Spinner>(R.id.spnRelation).setSelection(position)
    }

    override fun onNothingSelected(parent: AdapterView<*>) {
        // Do nothing
    }
}
