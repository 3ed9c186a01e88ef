/*
 * Binds a list of relations to a spinner, and each row, closed or drop-down, shows the entry's
 * Relation text.
 */
package com.mellero.view.adapter

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import com.mellero.R
import com.mellero.model.RelationList

/**
 * Spinner adapter for relation names; positions match the list, which the selection listeners
 * index directly.
 */
class RelationAdapter(val context: Activity, private val list: ArrayList<RelationList>) : BaseAdapter() {
    override fun getCount(): Int {
        return list.size
    }

    /**
     * Unlike PmlaReasAdapter and RunnAdapter, this returns the entry's Relation string rather than
     * the position.
     */
    override fun getItem(i: Int): Any {
        return list[i].Relation
    }

    override fun getItemId(i: Int): Long {
        return i.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // convertView is ignored, so each call inflates a new spinner_layout row.
        val rowView: View = View.inflate(context, R.layout.spinner_layout, null)
        rowView.findViewById<TextView>(R.id.spinner_text).text = list[position].Relation
        return rowView
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup?): View {
        return getView(position, convertView, parent)
    }
}
