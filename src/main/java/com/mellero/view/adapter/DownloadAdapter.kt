/*
 * Lists rows of an icon beside a label, pairing nameList[i] with images[i]. The row count follows
 * nameList alone, so images needs at least as many entries or getView fails with an index error.
 */
package com.mellero.view.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView

import com.mellero.R

class DownloadAdapter(val context: Context, private val nameList: Array<String>, private val images: IntArray) : BaseAdapter(){

    class Holder {
        lateinit var img: ImageView
        lateinit var text: TextView
    }

    override fun getView(position: Int, view: View?, parent: ViewGroup?): View {
        val holder = Holder()
        val rowView: View
        // A new link_row is inflated each time; the offered view is not reused.
        rowView = View.inflate(context, R.layout.link_row, null)
        holder.img = rowView.findViewById(R.id.link_images) as ImageView
        holder.text = rowView.findViewById(R.id.link_texts) as TextView

        // images holds drawable resource ids, one per name.
        holder.img.setImageResource(images[position])
        holder.text.text = nameList[position]
        return rowView
    }

    override fun getItem(position: Int): Any {
        // Returns the position, not the name or image.
        return position
    }

    override fun getCount(): Int {
        // Only nameList sets the count; a shorter images array breaks the last rows.
        return nameList.size
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }
}
