/*
 * Feeds PLBrokData entries to a spinner, showing each entry's BRKGDESC with surrounding whitespace
 * trimmed. Closed and drop-down rows come from the same builder.
 */
package com.mellero.view.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.mellero.model.PLBrokData

class PLBrokAdapter(val activity: Activity, private val layoutResource: Int, private val list: ArrayList<PLBrokData>):ArrayAdapter<PLBrokData>(activity, layoutResource, list) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        return createViewFromResource(position, convertView, parent)
    }

    private fun createViewFromResource(position: Int, convertView: View?, parent: ViewGroup): View {
        // A recycled row is reused when one is offered. layoutResource must have a TextView as its
        // root, because both the recycled view and a newly inflated one are cast to TextView.
        var view: TextView?= convertView as TextView?

        if(view == null) {
            val inflater: LayoutInflater = LayoutInflater.from(activity)
            view = inflater.inflate(layoutResource, parent, false) as TextView
        }

        var chr = list[position].BRKGDESC

        // Trimming affects only what is displayed; the stored BRKGDESC keeps its spaces.
        view!!.text = chr.trim()

        return view
    }

    override fun getItem(position: Int): PLBrokData {
        return list[position]
    }

    override fun getCount(): Int {
        return list.size
    }

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // Drop-down rows reuse getView, so they also recycle views and show the trimmed text.
        return getView(position, convertView, parent!!)
    }
}
