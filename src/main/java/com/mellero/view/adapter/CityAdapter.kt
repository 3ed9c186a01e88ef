/*
 * Feeds a spinner the City name of each CountryList entry, building a new spinner_layout row on
 * every call and ignoring convertView.
 */
package com.mellero.view.adapter

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import com.mellero.R
import com.mellero.model.CountryList

class CityAdapter(val context: Activity, private val list: ArrayList<CountryList>) : BaseAdapter() {
    override fun getCount(): Int {
        return list.size
    }

    override fun getItem(i: Int): Any {
        // Returns the index as the item, so selections must be resolved against list by position.
        return i
    }

    override fun getItemId(i: Int): Long {
        return i.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val holder: ViewHolder = ViewHolder()
        val rowView: View = View.inflate(context, R.layout.spinner_layout, null)
        holder.txtTitle = rowView.findViewById(R.id.spinner_text)
        holder.txtTitle.text = list[position].City

        return rowView
    }

    class ViewHolder {
        lateinit var txtTitle: TextView
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // getView takes a non-null parent, hence the assertion; a null parent throws here.
        return getView(position, convertView, parent!!)
    }
}
