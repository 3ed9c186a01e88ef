/*
 * Feeds a spinner the CategoriValueName of each CatValueList entry, inflating a fresh
 * spinner_layout row on every getView call and reusing that for the dropdown.
 */
package com.mellero.view.adapter

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import com.mellero.R
import com.mellero.model.CatValueList

class CatValAdapter(val context: Activity, private var list: ArrayList<CatValueList>) : BaseAdapter() {
    override fun getCount(): Int {
        return list.size
    }

    override fun getItem(i: Int): Any {
        // Returns the index itself rather than the entry, so callers must look values up in their
        // own list by position.
        return i
    }

    override fun getItemId(i: Int): Long {
        return i.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val holder : CatHolder = CatHolder()
        val rowView = View.inflate(context, R.layout.spinner_layout, null)
        holder.txtTitle = rowView.findViewById(R.id.spinner_text)
        holder.txtTitle.text = list[position].CategoriValueName

        return rowView
    }

    class CatHolder {
        lateinit var txtTitle: TextView
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // Dropdown rows look the same as the closed spinner; the null assertion throws if no
        // parent is passed.
        return getView(position, convertView, parent!!)
    }

}
