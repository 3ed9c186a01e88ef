/*
 * Feeds SchemeList names, in upper case, to a spinner, using one row layout for both the closed
 * spinner and its drop-down. Each call inflates a fresh spinner_layout row and does not reuse
 * convertView.
 */
package com.mellero.view.adapter

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import com.mellero.R
import com.mellero.model.SchemeList

import java.util.ArrayList

class DPSchemeAdapter(val context: Activity, private val list: ArrayList<SchemeList>) : BaseAdapter(){

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // The holder is local and never attached to the row, so it only holds a typed reference
        // during this call.
        val holder = ViewHolder()
        val rowView: View
        rowView = View.inflate(context, R.layout.spinner_layout, null)
        holder.txtTitle = rowView.findViewById(R.id.spinner_text) as TextView
        // toUpperCase uses the device's default locale.
        holder.txtTitle.text = list[position].Name.toUpperCase()
        return rowView
    }

    override fun getItem(position: Int): Any {
       // Returns the index, not the SchemeList, so a selection must be looked up in list by
       // position.
       return position
    }

    class ViewHolder {
        lateinit var txtTitle: TextView
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // parent is asserted non-null because getView takes a non-null ViewGroup.
        return getView(position, convertView, parent!!)
    }

    override fun getCount(): Int {
       return list.size
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }
}
