/*
 * Lists commodity categories, each row showing a category name beside a spinner of that category's
 * values, and keeps the user's pick for each row. Binding replaces the commValueList field with
 * the row's value list, wraps it in a CatValAdapter and restores any earlier pick from
 * selectedValues. It then installs a listener that writes each new pick into both selectedValues
 * and ComCatActivity.mapValue by adapter position. selectedValues is therefore shared with the
 * caller and needs a slot for every row.
 */
package com.mellero.view.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Spinner
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.mellero.R
import com.mellero.controller.utility.Common
import com.mellero.model.CatValueList
import com.mellero.model.ComCatList
import com.mellero.view.activity.ComCatActivity

class CatListAdapter(val context: Activity, private var commDataList: ArrayList<ComCatList>, private var commValueList: ArrayList<CatValueList>, private var selectedValues: Array<String?>) : RecyclerView.Adapter<CatListAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CatListAdapter.ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.comcat_row, parent, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: CatListAdapter.ViewHolder, position: Int) {
        try {
            val dataList = commDataList[position]
            holder.bindItems(commDataList[position])
            // This field must be set before selectionData runs, because selectionData matches
            // against the field rather than against the row.
            commValueList = commDataList[holder.adapterPosition].CommodityValue
            val cvAdapter = CatValAdapter(context, commValueList)
            holder.spnCatVal.adapter = cvAdapter
            cvAdapter.notifyDataSetChanged()

            // Restoring is skipped for every row when the array is empty or its first entry is
            // null or empty, even if later rows hold picks.
            if(selectedValues.isNotEmpty()){
                if(!selectedValues[0].isNullOrEmpty()){
                    selectionData(position, holder.spnCatVal)
                }
            }

            holder.spnCatVal.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(adapterView: AdapterView<*>?, view: View?, i: Int, l: Long) {
                    // Reads the captured row's list, not commValueList, because by the time the
                    // user picks, that field may hold another row's values.
                    selectedValues[holder.adapterPosition] = dataList.CommodityValue[i].CategoriValueName
                    ComCatActivity.mapValue[holder.adapterPosition] = dataList.CommodityValue[i].CategoriValueName
                }

                override fun onNothingSelected(adapterView: AdapterView<*>) {

                }
            }
        } catch (exp: Exception) {
            Common.printEr(exp)
        }
    }


    private fun selectionData(position: Int, spn: Spinner) {
        val size = commValueList.size
        for (i in 0 until size) {
            // Compares case-insensitively against every value; if several match, the last one ends
            // up selected, and with no match the spinner keeps its default.
            if (selectedValues[position].equals(commValueList[i].CategoriValueName, ignoreCase = true)) {
                spn.setSelection(i)
            }
        }
    }

    class ViewHolder(var dataView: View) : RecyclerView.ViewHolder(dataView) {
        var comCat: TextView = dataView.findViewById<TextView>(R.id.catName)
        var spnCatVal: Spinner = dataView.findViewById<Spinner>(R.id.spnComm)

        fun bindItems(data: ComCatList) {
            comCat.text = data.CategoriName
        }
    }

    override fun getItemCount(): Int {
        return commDataList.size
    }

}
