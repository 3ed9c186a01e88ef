/*
 * Lets the user search countries by name and pick one as the jurisdiction country. Each text
 * change in the toolbar field posts the trimmed query to the country search endpoint. A non-empty
 * response is shown in searchRecycle through CountyListAdapter, which reports a tap back to
 * onContactSelected. That callback writes the name into the shared BasicActivity.objModel, saves
 * it through BasicActivity.objPref and moves on to BasicActivity. Empty input, the close button or
 * being offline clear the list by detaching its adapter.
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
import com.mellero.view.appcomp.AppBasicSearch

import kotlinx.android.synthetic.main.activity_search.*

import java.util.Locale

class CountyJuriActivity : AppBasicSearch(), CountyListAdapter.CountryAdapterListener {

    override fun getLayoutResourceId(): Int {
        return R.layout.activity_search
    }

    /**
     * BasicActivity.objModel and objPref must already be set. A null name or field throws, and the
     * exception goes to Common.printEr, so nothing is saved and there is no navigation.
     * Locale.ENGLISH keeps the upper-casing independent of the device language.
     */
    override fun onContactSelected(country: CountryListModel) {
        try{
            BasicActivity.objModel!!.countryJuri = country.CountryName!!.toUpperCase(Locale.ENGLISH)
            BasicActivity.objPref!!.setBasicDetails(BasicActivity.objModel!!)
            Common.intentHandle(1, this@CountyJuriActivity, BasicActivity::class.java)

        }catch (e: Exception){
            Common.printEr(e)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initV()
    }

    private fun initV(){
        try{
            Common.actionBar(getString(R.string.countryJuri), this);
            Common.recyclerView(searchRecycle, this)
            listener()
        }catch (e: Exception){
            Common.printEr(e)
        }
    }

    private fun listener(){
        try{
            toolbar.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable) {

                }

                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                }

                // Reads the field rather than s, trims it and sends one request per change, so
                // typing "fra" sends queries for "f", "fr" and "fra". Whitespace-only input counts
                // as empty.
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    val searchInput = toolbar.text.toString().trim()

                    if(searchInput != "" && searchInput.length > 0){
                        if(Alerts.isOnline(this@CountyJuriActivity)){
                            sendRequest(RequestCode.COUNTY_SEARCH, searchInput)
                        }else{
                            searchRecycle.adapter = null
                        }
                    }else{
                        searchRecycle.adapter = null
                    }
                }
            })

            // setText("") also fires onTextChanged with empty input, which detaches the adapter as
            // well.
            closeBtn.setOnClickListener {
                toolbar.setText("")
                searchRecycle.adapter = null
            }

        }catch (e: Exception){
            Common.printEr(e)
        }
    }

    /**
     * Only RequestCode.COUNTY_SEARCH is handled, and any other code is ignored. The query travels
     * as the CountryName parameter.
     */
    fun sendRequest(requestCode: Int, input: String){
        try{
            when(requestCode){
                RequestCode.COUNTY_SEARCH ->{
                    val params = HashMap<String, String>()
                    params.put("CountryName", input)
                    apiCall(requestCode, params, "/CityState/CountrySearch")
                }
            }
        }catch (e: Exception){
            Common.printEr(e)
        }
    }

    private fun apiCall(request: Int, params: HashMap<String, String>, path: String){
        try{
            // A fresh ServiceVolley and APIController are built for every request.
            val service = ServiceVolley()
            val svc = APIController(service)
            when(request){
                RequestCode.COUNTY_SEARCH ->{
                    svc.post(this@CountyJuriActivity, resources.getInteger(R.integer.token_no), getString(R.string.loading), request, path, params){response ->
                        val model = Common.getObject(response!!, CountryModel::class.java) as CountryModel
                        // On an empty list the current adapter is left in place, so results from
                        // an earlier query stay on screen.
                        if(model.CountryList.size > 0){
                            searchRecycle.layoutManager = LinearLayoutManager(this@CountyJuriActivity)
                            searchRecycle.setHasFixedSize(true)

                            // India is left out of the results
                            val iterator = model.CountryList.iterator()
                            // Removal goes through the iterator so the list can shrink during
                            // traversal without a ConcurrentModificationException. The match is
                            // exact and case-sensitive.
                            while (iterator.hasNext()) {
                                if (iterator.next().CountryName == "India") {
                                    iterator.remove()
                                }
                            }

                            // The same list instance is passed for all three adapter arguments,
                            // after the exclusion above.
                            val adapter = CountyListAdapter(model.CountryList, model.CountryList, model.CountryList, this@CountyJuriActivity)
                            searchRecycle.adapter = adapter
                            searchRecycle.adapter!!.notifyDataSetChanged()
                        }
                    }
                }
            }
        }catch (e: Exception){
            Common.printEr(e)
        }
    }

}
