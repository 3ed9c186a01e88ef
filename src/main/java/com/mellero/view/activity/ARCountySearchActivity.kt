/*
 * Lets the user search countries as they type and pick one as the country of birth. Each text
 * change in the toolbar field sends a search request when the device is online, and clears the
 * list otherwise. A response with at least one country fills searchRecycle with a
 * CountyListAdapter, which calls back into this activity. Choosing a row stores the upper-cased
 * name in ARBasicActivity.objModel, saves it through objPref and moves to ARBasicActivity, so both
 * statics must be set before a row is picked.
 */
package com.mellero.view.activity

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import androidx.recyclerview.widget.LinearLayoutManager
import com.mellero.R
import com.mellero.controller.service.APIController
import com.mellero.controller.service.RequestCode
import com.mellero.controller.service.ServiceVolley
import com.mellero.controller.utility.Alerts
import com.mellero.controller.utility.Common
import com.mellero.model.CountryListModel
import com.mellero.model.CountryModel
import com.mellero.view.adapter.CountyListAdapter
import com.mellero.view.appcomp.ARAppBasicSearch
import kotlinx.android.synthetic.main.activity_search.*
import java.util.HashMap
import java.util.Locale

class ARCountySearchActivity : ARAppBasicSearch(), CountyListAdapter.CountryAdapterListener {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        initV()

    }

    /**
     * Initialise components
     */
    private fun initV() {
        try {


            val ttle = getString(R.string.countyBirth)
            Common.actionBar(ttle, this)
            Common.recyclerView(searchRecycle, this)

            listener()
        } catch (ex: Exception) {
            Common.printEr(ex)
        }
    }


    /**
     * Listener
     */
    private fun listener() {
        try {
            toolbar.addTextChangedListener(object : TextWatcher {

                override fun onTextChanged(text: CharSequence, arg1: Int, arg2: Int, arg3: Int) {
                    // The text is read from toolbar rather than from the callback's argument, and
                    // trimming drops every char up to space, so "  ind " becomes "ind".
                    val input = toolbar.text.toString().trim { it <= ' ' }

                    // Blank input has nothing to search, so the list is cleared instead of sending
                    // a request; being offline also clears it, so old results are not left
                    // showing.
                    if (input != "" && input.length > 0) {
                        if(Alerts.isOnline(this@ARCountySearchActivity))
                            sendRequest(RequestCode.COUNTY_SEARCH, input)
                        else
                            searchRecycle.adapter = null

                    }
                    else {
                        //Setting recycle adapter
                        searchRecycle.adapter = null
                    }
                }

                override fun beforeTextChanged(arg0: CharSequence, arg1: Int, arg2: Int, arg3: Int) {}

                override fun afterTextChanged(arg0: Editable) {}

            })


            closeBtn.setOnClickListener {
                // Setting empty text also fires onTextChanged with blank input, which nulls the
                // adapter there as well.
                toolbar.setText("")
                //Setting recycle adapter
                searchRecycle.adapter = null
            }
        } catch (ex: Exception) {
            Common.printEr(ex)
        }


    }


    /**
     * API Calls
     * @param requestCode Int
     * @param input String
     */
    fun sendRequest(requestCode: Int, input: String) {
        try {
            // Only COUNTY_SEARCH builds a request, sending the trimmed text as CountryName; any
            // other code does nothing.
            if (requestCode == RequestCode.COUNTY_SEARCH) {
                val params = HashMap<String, String>()
                params["CountryName"] = input
                apiCall(requestCode, params, "/CityState/CountrySearch")
            }

        } catch (ex: Exception) {
            Common.printEr(ex)
        }
    }

    /**
     * Api call
     */
    private fun apiCall(request: Int, params: HashMap<String, String>, path: String) {

        try {
            val service = ServiceVolley()
            val apiController = APIController(service)

            if (request == RequestCode.COUNTY_SEARCH) {
                apiController.post(this, this.resources.getInteger(R.integer.token_no), "", request, path, params) { resp ->

                    val cmpModel = Common.getObject(resp!!, CountryModel::class.java) as CountryModel

                    // An empty CountryList leaves whatever adapter was already showing in place.
                    if (cmpModel.CountryList.size > 0) {

                        //Setting layout manager
                        searchRecycle.layoutManager = LinearLayoutManager(this)
                        searchRecycle.setHasFixedSize(true)
                        // The same list is passed for all three list arguments.
                        val mAdapter = CountyListAdapter(cmpModel.CountryList, cmpModel.CountryList, cmpModel.CountryList, this)

                        //Setting recycle adapter
                        searchRecycle.adapter = mAdapter
                        searchRecycle.adapter!!.notifyDataSetChanged()
                    }

                }
            }

        } catch (ex: Exception) {
            Common.printEr(ex)
        }


    }


    /**
     * Country selection
     * @param country CountryListModel
     */
    override fun onContactSelected(country: CountryListModel) {

        try {
            // Locale.ENGLISH keeps upper-casing the same on every device, so "india" becomes
            // "INDIA" even under a Turkish locale.
            ARBasicActivity.objModel!!.countryBirth = country.CountryName.uppercase(Locale.ENGLISH)
            ARBasicActivity.objPref!!.setBasicDetails(ARBasicActivity.objModel!!)

            Common.intentHandle(1, this, ARBasicActivity::class.java)
        } catch (ex: java.lang.Exception) {
            Common.printEr(ex)
        }

    }

    /**
     * This layout provides toolbar, closeBtn and searchRecycle, which are used through the
     * synthetic import.
     */
    override fun getLayoutResourceId(): Int = R.layout.activity_search

}
