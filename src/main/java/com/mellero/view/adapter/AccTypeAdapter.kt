/*
 * Supplies spinner rows for a list of AccountTypeList entries, each showing the entry's Name in
 * upper case. getView inflates spinner_layout on every call and ignores convertView.
 * getDropDownView delegates to getView, so open and closed rows look the same.
 */
package com.mellero.view.adapter

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import com.mellero.R
import com.mellero.model.AccountTypeList

class AccTypeAdapter(
    val context: Activity,private val list: ArrayList<AccountTypeList>): BaseAdapter() {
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
        // toUpperCase() converts using the default locale, so the shown text can differ between
        // device languages.
        holder.txtTitle.text = list[position].Name.toUpperCase()

        return row
    }

    override fun getItem(position: Int): Any {
        // Returns the index, not the AccountTypeList element. For example, position 2 yields the
        // Int 2.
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
