/*
 * Spinner adapter that shows each IDBIBrokData's PLAN_NAME in a TextView built from the layout
 * resource passed in. getView and getDropDownView both go through createViewFromResource, which
 * reuses convertView when one is given. getItem returns the model itself, and getContext_2 exposes
 * the context typed as an Activity.
 */
package com.mellero.view.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.mellero.model.IDBIBrokData

class IDBIBrokAdapter(private val context: Activity, private val layoutResource: Int,
                      private val list: ArrayList<IDBIBrokData>) :
        ArrayAdapter<IDBIBrokData>(context, layoutResource, list) {

    fun getContext_2(): Activity {
        return context
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        return createViewFromResource(position, convertView, parent)
    }

    private fun createViewFromResource(position: Int, convertView: View?,
                                       parent: ViewGroup): View {
        // convertView and the inflated layout are cast to TextView, so the root of layoutResource
        // has to be a TextView.
        var v = convertView as TextView?
        if (v == null) {
            val vi: LayoutInflater = LayoutInflater.from(context)
            // parent is passed with attachToRoot false so that the root's layout params apply
            // without adding the view twice.
            v = vi.inflate(layoutResource, parent, false) as TextView
        }
        val binding: IDBIBrokData = list[position]
        v.text = binding.PLAN_NAME
        return v
    }

    /**
     * Returns the element from the constructor list, indexed by position.
     */
    override fun getItem(position: Int): IDBIBrokData {
        return list[position]
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // parent is forced non-null because getView requires a non-null ViewGroup.
        return getView(position, convertView, parent!!)
    }

    override fun getCount(): Int {
        return list.size
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }
}
