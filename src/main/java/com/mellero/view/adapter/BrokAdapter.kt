/*
 * Shows LDBrokData entries in a spinner or list, one TextView per row containing the entry's Name.
 * getView and getDropDownView both use createViewFromResource. That method keeps a passed-in row
 * or inflates layoutResource, so that layout must have a TextView as its root.
 */
package com.mellero.view.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

import com.mellero.model.LDBrokData

class BrokAdapter(
    val context: Activity, private val layoutResource: Int, private val list: ArrayList<LDBrokData>
) : ArrayAdapter<LDBrokData>(context, layoutResource, list) {

    override fun getView(position: Int, view: View?, parent: ViewGroup): View {
        return createViewFromResource(position, view, parent)
    }

    private fun createViewFromResource(position: Int, convertView: View?, parent: ViewGroup): View {
        // A non-null convertView that is not a TextView throws ClassCastException here. A null one
        // leads to inflation.
        var view: TextView? = convertView as TextView?
        if (view == null) view = LayoutInflater.from(context).inflate(layoutResource, parent, false) as TextView
        view!!.text = list[position].Name
        return view
    }

    override fun getItem(position: Int): LDBrokData {
        return list[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup?): View? {
        // The drop-down reuses the closed-view row builder. The !! makes a null parent throw
        // NullPointerException.
        return getView(position, convertView, parent!!)
    }

    override fun getCount(): Int {
        return list.size
    }
}
