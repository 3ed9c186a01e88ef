/*
 * Lets the user search countries by name and pick one as the country of birth. Every text change
 * in the toolbar field sends the trimmed query to the country search endpoint, with an empty
 * loading message. A non-empty response fills searchRecycle through CountyListAdapter, which calls
 * onContactSelected on a tap. That callback stores the upper-cased name in
 * BasicActivity.objModel.countryBirth, persists it through BasicActivity.objPref and navigates to
 * BasicActivity. Empty input, the close button or no connection detach the adapter so the list is
 * blank.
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

class CountySearchActivity : AppBasicSearch(), CountyListAdapter.CountryAdapterListener {

    override fun getLayoutResourceId(): Int {
        return R.layout.activity_search
    }

    /**
     * Needs BasicActivity.objModel and objPref to be non-null. Otherwise the exception goes to
     * Common.printEr and neither saving nor navigation happens. Locale.ENGLISH makes the
     * upper-casing independent of the device locale.
     */
    override fun onContactSelected(country: CountryListModel) {
        try{
            BasicActivity.objModel!!.countryBirth = country.CountryName!!.toUpperCase(Locale.ENGLISH)
            BasicActivity.objPref!!.setBasicDetails(BasicActivity.objModel!!)
            Common.intentHandle(1, this@CountySearchActivity, BasicActivity::class.java)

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
            Common.actionBar(getString(R.string.countyBirth), this);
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

                // The field is re-read and trimmed on each change, so typing "ind" sends three
                // requests: "i", "in" and "ind". Input of only spaces is treated as empty.
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    val searchInput = toolbar.text.toString().trim()

                    if(searchInput != "" && searchInput.length > 0){
                        if(Alerts.isOnline(this@CountySearchActivity)){
                            sendRequest(RequestCode.COUNTY_SEARCH, searchInput)
                        }else{
                            searchRecycle.adapter = null
                        }
                    }else{
                        searchRecycle.adapter = null
                    }
                }
            })

            // setText("") also triggers onTextChanged with empty input, which detaches the adapter
            // as well.
            closeBtn.setOnClickListener {
                toolbar.setText("")
                searchRecycle.adapter = null
            }

        }catch (e: Exception){
            Common.printEr(e)
        }
    }

    /**
     * Only RequestCode.COUNTY_SEARCH is acted on, with the query sent as CountryName.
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
            // A new ServiceVolley and APIController are created per request.
            val service = ServiceVolley()
            val svc = APIController(service)
            when(request){
                RequestCode.COUNTY_SEARCH ->{
                    svc.post(this@CountySearchActivity, resources.getInteger(R.integer.token_no), "", request, path, params){response ->
                        val model = Common.getObject(response!!, CountryModel::class.java) as CountryModel
                        // An empty list leaves the previous adapter attached, so earlier results
                        // remain visible.
                        if(model.CountryList.size > 0){
                            searchRecycle.layoutManager = LinearLayoutManager(this@CountySearchActivity)
                            searchRecycle.setHasFixedSize(true)

                            // One list instance is passed for all three adapter arguments.
                            val adapter = CountyListAdapter(model.CountryList, model.CountryList, model.CountryList, this@CountySearchActivity)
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
