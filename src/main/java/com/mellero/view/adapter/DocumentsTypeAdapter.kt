/*
 * Shows DocumentsTypeList names in upper case in a spinner, with the same spinner_layout row for
 * the closed view and the drop-down. Rows are inflated anew on every call instead of reusing
 * convertView.
 */
package com.mellero.view.adapter

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import com.mellero.R
import com.mellero.model.DocumentsTypeList

import java.util.ArrayList

class DocumentsTypeAdapter(val context: Activity, private val list: ArrayList<DocumentsTypeList>) : BaseAdapter(){

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // This holder is never stored on the row, so it gives no reuse between calls.
        val holder = ViewHolder()
        val rowView: View
        rowView = View.inflate(context, R.layout.spinner_layout, null)
        holder.txtTitle = rowView.findViewById(R.id.spinner_text) as TextView
        // toUpperCase follows the default locale of the device.
        holder.txtTitle.text = list[position].Name.toUpperCase()
        return rowView
    }

    override fun getItem(position: Int): Any {
       // Gives back the position itself, so the chosen DocumentsTypeList has to be read from list
       // at that index.
       return position
    }

    class ViewHolder {
        lateinit var txtTitle: TextView
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // Asserts parent non-null to match getView's non-null parameter.
        return getView(position, convertView, parent!!)
    }

    override fun getCount(): Int {
       return list.size
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }
}
