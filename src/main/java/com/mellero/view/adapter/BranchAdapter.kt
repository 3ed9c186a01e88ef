/*
 * Supplies spinner rows for a list of BranchListModel entries, each showing its Branchname
 * unchanged. getView inflates spinner_layout anew on every call and never reuses convertView.
 * getDropDownView forwards to getView, so the open list matches the closed spinner.
 */
package com.mellero.view.adapter

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import com.mellero.R
import com.mellero.model.BranchListModel

class BranchAdapter(
    val context: Activity, private val list: ArrayList<BranchListModel>
) : BaseAdapter() {
    /**
     * Holds the title view of a spinner row.
     */
    class ViewHolder {
        lateinit var txtTitle: TextView
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val holder: ViewHolder
        // Passing null as the parent inflates the row without a parent, so the layout's root
        // layout parameters are not applied.
        val row = View.inflate(context, R.layout.spinner_layout, null)
        holder = ViewHolder()
        holder.txtTitle = row.findViewById(R.id.spinner_text) as TextView
        holder.txtTitle.text = list[position].Branchname

        return row
    }

    override fun getItem(position: Int): Any {
        // Hands back the position instead of the BranchListModel. Position 4 returns 4.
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
