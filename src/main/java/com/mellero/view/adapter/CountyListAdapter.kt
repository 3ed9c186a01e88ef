/*
 * Shows a searchable country list and reports the tapped country to a CountryAdapterListener. The
 * Filter narrows countryList by a case-insensitive substring match on CountryName. publishResults
 * then points both appList and countryListFiltered at the result before redrawing. countryList is
 * the unfiltered source and is not modified here, so an empty query brings back the full list.
 */
package com.mellero.view.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.mellero.R
import com.mellero.controller.utility.Common
import com.mellero.model.CountryListModel

import java.util.Locale

/**
 * Rows are drawn from appList, and publishing filter results sets both appList and countryListFiltered; clicks read
 * countryListFiltered at the same position, so both lists must stay index-aligned.
 */
class CountyListAdapter(private var appList: ArrayList<CountryListModel>, val countryList: ArrayList<CountryListModel>, var countryListFiltered: ArrayList<CountryListModel>, val listener: CountryAdapterListener) : RecyclerView.Adapter<CountyListAdapter.CountyViewHolder>(), Filterable {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CountyViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.user_row_item, parent, false)
        return CountyViewHolder(v)
    }

    override fun onBindViewHolder(holder: CountyViewHolder, position: Int) {
        val data = appList[position]
        holder.bindItems(data)
        // The position is captured at bind time; it stays current because every filter change
        // redraws all rows through notifyDataSetChanged.
        holder.itemView.setOnClickListener {
            listener.onContactSelected(countryListFiltered[position])
        }

    }

    override fun getItemCount(): Int {
        return appList.size
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            /**
             * Android runs this on a worker thread; it assigns countryListFiltered directly as
             * well as returning it in the results.
             */
            override fun performFiltering(charSequence: CharSequence): FilterResults {
                var filterResults: FilterResults? = null
                try {

                    val charString = charSequence.toString()
                    if (charString.isEmpty()) {
                        // An empty query shares the countryList reference instead of copying it.
                        countryListFiltered = countryList
                    } else {
                        val filteredList: MutableList<CountryListModel> = ArrayList()
                        for (countries in countryList) {
                            // Both sides are lowercased with the default locale, so a query of
                            // "IND" keeps India and Indonesia.
                            if (countries.CountryName.lowercase(Locale.getDefault()).contains(charString.lowercase(Locale.getDefault()))) {
                                // Every matching country is kept, in countryList order.
                                filteredList.add(countries)
                            }
                        }
                        // The cast holds because filteredList was created as an ArrayList.
                        countryListFiltered = filteredList as ArrayList<CountryListModel>
                    }

                    filterResults = FilterResults()
                    filterResults.values = countryListFiltered

                } catch (exp: Exception) {
                    Common.printEr(exp)
                }

                return filterResults!!
            }

            override fun publishResults(charSequence: CharSequence, filterResults: FilterResults) {
              try {
                  // Runs on the main thread; giving appList the same reference is what makes the
                  // drawn rows and the click lookups use one list.
                  countryListFiltered = filterResults.values as ArrayList<CountryListModel>
                  appList = countryListFiltered
                  notifyDataSetChanged()
              } catch (exp: Exception) {
                  Common.printEr(exp)
              }
            }
        }
    }

    class CountyViewHolder(private val dataView: View) : RecyclerView.ViewHolder(dataView) {

        fun bindItems(data: CountryListModel) {
            // The TextView is looked up on every bind rather than cached in the holder.
            val userName: TextView = dataView.findViewById<TextView>(R.id.name)
            userName.text = data.CountryName

        }
    }

    interface CountryAdapterListener {
        fun onContactSelected(country: CountryListModel)
    }
}
