/*
 * Supplies spinner rows for a list of AnnIncList entries, each displaying its Name in capitals.
 * Every getView call inflates a fresh spinner_layout row without reusing convertView.
 * getDropDownView calls getView, so the drop-down list shows the same rows.
 */
package com.mellero.view.adapter

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import com.mellero.R
import com.mellero.model.AnnIncList

class AnnIncAdapter(val context: Activity,
    private val list: ArrayList<AnnIncList>
) : BaseAdapter() {
    /**
     * Holds the title view of a spinner row.
     */
    class ViewHolder {
        lateinit var txtTitle: TextView
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val holder: ViewHolder
        val row = View.inflate(context, R.layout.spinner_layout, null)
        holder = ViewHolder()
        holder.txtTitle = row.findViewById<TextView>(R.id.spinner_text)
        // The capitalisation follows the device's default locale, because toUpperCase() is called
        // without an argument.
        holder.txtTitle.text = list[position].Name.toUpperCase()

        return row
    }

    override fun getItem(position: Int): Any {
        // The selected position comes back as a plain Int rather than an AnnIncList. Position 0
        // returns 0.
        return position
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup?): View? {
        return getView(position, convertView, parent!!)
    }

    override fun getCount(): Int {
        return list.size
    }
}
