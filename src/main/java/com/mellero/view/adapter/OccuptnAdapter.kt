/*
 * Supplies spinner rows for a list of OccList entries, showing each entry's Name in uppercase
 * inside the spinner_text view of spinner_layout. The closed spinner and its drop-down list use
 * the same row builder.
 */
package com.mellero.view.adapter

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.mellero.R
import com.mellero.model.OccList
import java.util.Locale

class OccuptnAdapter (val context: Activity, private val list: ArrayList<OccList>): BaseAdapter() {

    //Count
    override fun getCount(): Int = list.size

    // Get item
    override fun getItem(position: Int): Any = position

    //Get Id
    override fun getItemId(position: Int): Long = position.toLong()

    //Get view
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val viewHolder: ViewHolder
        // A fresh row is inflated from spinner_layout on every call, so convertView is never
        // consulted and each row gets its own holder.
        val rowView = View.inflate(context, R.layout.spinner_layout, null)
        viewHolder = ViewHolder()
        viewHolder.txtTitle = rowView.findViewById(R.id.spinner_text)
        // Uppercasing uses the device's default locale, so the same Name can show different
        // letters under locales with special case rules.
        viewHolder.txtTitle.text =  list[position].Name.uppercase(Locale.getDefault())

        return rowView
    }

    class ViewHolder {
        lateinit var txtTitle: TextView
    }

    /**
     * Delegates to getView so the open list shows exactly the same uppercase rows as the closed
     * spinner.
     */
    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup?): View {
        return getView(position, convertView, parent!!)
    }

}
