/*
 * Backs a spinner of MICRList entries, showing each entry's MICR value in the spinner_text view of
 * spinner_layout for both the closed spinner and its drop-down.
 */
package com.mellero.view.adapter

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import com.mellero.R
import com.mellero.model.MICRList

class MICRAdapter(val context: Activity, private val list: ArrayList<MICRList>) : BaseAdapter() {
    class ViewHolder {
        lateinit var txtTitle: TextView
    }

    /**
     * Returns the position itself, so callers get an Int index rather than a MICRList.
     */
    override fun getItem(position: Int): Any {
        return position
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        return getView(position, convertView, parent)
    }

    /**
     * Inflates a fresh row on every call and ignores convertView; the holder is local to the call
     * and is not stored on the row.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val holder: ViewHolder
        val rowView: View
        holder = ViewHolder()
        rowView = View.inflate(context, R.layout.spinner_layout, null)
        holder.txtTitle = rowView.findViewById(R.id.spinner_text)
        holder.txtTitle.text = list[position].MICR
        return rowView
    }

    override fun getCount(): Int {
        return list.size
    }

}
