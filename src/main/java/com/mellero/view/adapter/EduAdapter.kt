/*
 * Supplies EduList names in upper case to a spinner, drawing the closed spinner and drop-down rows
 * with the same spinner_layout. Every call inflates a new row rather than reusing convertView.
 */
package com.mellero.view.adapter

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import com.mellero.R
import com.mellero.model.EduList

import java.util.ArrayList

class EduAdapter(val context: Activity, private val list: ArrayList<EduList>) : BaseAdapter(){

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // The holder lives only for this call and is not tagged onto the row.
        val holder = ViewHolder()
        val rowView: View
        rowView = View.inflate(context, R.layout.spinner_layout, null)
        holder.txtTitle = rowView.findViewById(R.id.spinner_text) as TextView
        // toUpperCase depends on the device's default locale.
        holder.txtTitle.text = list[position].Name.toUpperCase()
        return rowView
    }

    override fun getItem(position: Int): Any {
       // Returns the index instead of the EduList, so callers find the selection in list by
       // position.
       return position
    }

    class ViewHolder {
        lateinit var txtTitle: TextView
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // parent is forced non-null to fit getView's signature.
        return getView(position, convertView, parent!!)
    }

    override fun getCount(): Int {
       return list.size
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }
}
