/*
 * Backs a spinner of LFSBrokData entries, showing each item's trimmed BRKGDESC in a TextView
 * inflated from the supplied layout. The closed spinner and its drop-down share one rendering path
 * through createViewFromResource. Items and counts are read straight from the list passed in, so
 * changes to that list show on the next redraw.
 */
package com.mellero.view.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

import com.mellero.model.LFSBrokData

class LFSBrokAdapter(
    private val context: Activity,
    private val layoutResource: Int,
    private val list: ArrayList<LFSBrokData>
) : ArrayAdapter<LFSBrokData>(context, layoutResource, list) {
    override fun getItem(position: Int): LFSBrokData {
        return list[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        return getView(position, convertView, parent)
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        return createViewFromResource(position, convertView, parent)
    }

    /**
     * Reuses convertView when the spinner offers one, else inflates layoutResource, whose root
     * must be a TextView for the casts to succeed; a null BRKGDESC throws.
     */
    private fun createViewFromResource(
        position: Int,
        convertView: View?,
        parent: ViewGroup
    ): View {
        var view: TextView? = convertView as TextView?
        if (view == null) {
            view = LayoutInflater.from(context).inflate(layoutResource, parent, false) as TextView
        }
        view.setText(list[position].BRKGDESC!!.trim().toString())
        return view
    }

    override fun getCount(): Int {
        return list.size
    }

    /**
     * Read-only access to the activity the adapter was built with.
     */
    val context_2: Activity
        get() =  context


}
