/*
 * RecyclerView adapter that binds one charge entry per row: its particulars, its charge, and
 * whether it applies at account opening.
 */
package com.mellero.view.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.mellero.R
import com.mellero.model.ViewDPDataList

/**
 * Charges of one DP scheme, one row per entry; rows use dp_child like DPExpandListAdapter's
 * children, with the header shown above the first row only.
 */
class ViewDPAdapter(private val list: ArrayList<ViewDPDataList>) : RecyclerView.Adapter<ViewDPAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.dp_child, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The header is set on every bind, visible or gone, because a recycled holder can still
        // carry the other state; only position 0 shows it.
        holder.header.visibility = if (position == 0) View.VISIBLE else View.GONE
        holder.particulars.text = list[position].Particulars
        holder.charges.text = list[position].Charges
        // ChargeableForAccOpening is read as a flag: exactly 1 shows YES, and any other value,
        // such as 0 or 2, shows NO.
        holder.accCharges.text = if (list[position].ChargeableForAccOpening == 1) "YES" else "NO"
    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * The four views are looked up once per holder, so binding does no findViewById.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val header: View = view.findViewById(R.id.headerDP)
        val particulars: TextView = view.findViewById(R.id.tvHeadingDPScheme)
        val charges: TextView = view.findViewById(R.id.tvHeadingDPSchemeSub)
        val accCharges: TextView = view.findViewById(R.id.textAcChrgs)
    }
}
