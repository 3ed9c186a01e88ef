/*
 * Shows a list of SlabList entries in a spinner or list, one TextView per row holding the entry's
 * slab text. Both getView and getDropDownView go through createViewFromResource. That method
 * reuses the row it is given or inflates layoutResource, so the layout's root must be a TextView.
 */
package com.mellero.view.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

import com.mellero.model.SlabList

class ARBrokAdapter(
    val context: Activity, private val layoutResource: Int,
    private val list: ArrayList<SlabList>
) : ArrayAdapter<SlabList>(context, layoutResource, list) {

    override fun getView(position: Int,  view: View?, parent: ViewGroup): View {
        return createViewFromResource(position, view, parent)
    }

    private fun createViewFromResource(position: Int, convertView: View?, parent: ViewGroup): View {
        // A recycled row that is not a TextView makes this cast throw ClassCastException. A null
        // row instead falls through to inflation.
        var view: TextView? = convertView as TextView?
        if (view == null) view = LayoutInflater.from(context).inflate(layoutResource, parent, false) as TextView
        view!!.text = list[position].slab
        return view
    }

    override fun getItem(position: Int): SlabList {
        return list[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup?): View? {
        // Drop-down rows use the same layout and text as the closed view. A null parent throws
        // here because of the !! assertion.
        return getView(position, convertView, parent!!)
    }

    override fun getCount(): Int {
        return list.size
    }
}
