/*
 * Backs a spinner with a list of GroupListModel, showing each entry's treeFullPath in the
 * spinner_layout text view. Both the closed view and the dropdown go through getView, which
 * inflates a new view on every call and never reuses convertView.
 */
package com.mellero.view.adapter

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.mellero.R
import com.mellero.model.GroupListModel

class GroupAdapter(val context: Activity, private val list: ArrayList<GroupListModel>) : BaseAdapter() {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        lateinit var holder: ViewHolder
        // A new view is inflated on every call, so the ViewHolder is never stored in a tag and
        // only holds the text view briefly.
        val view: View = View.inflate(context, R.layout.spinner_layout, null)
        holder = ViewHolder()
        holder.txtTitle = view.findViewById(R.id.spinner_text) as TextView
        holder.txtTitle.text = list[position].treeFullPath
        return view
    }

    /**
     * Returns the index rather than the model, so callers must look up list[position] themselves.
     */
    override fun getItem(position: Int): Any {
        return position
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // The dropdown rows use the same layout and text as the selected view.
        return getView(position, convertView, parent!!)
    }

    override fun getCount(): Int {
        return list.size
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }


    class ViewHolder {
        lateinit var txtTitle: TextView
    }
}
