/*
 * Lets the user find and pick a country of jurisdiction by typing into the search field of the
 * search layout. Each text change sends the trimmed text as a country search through sendRequest
 * and apiCall, but only while the device is online. The parsed CountryModel list, minus India, is
 * shown through CountyListAdapter. Empty text, no connection or the close button clear the list by
 * removing its adapter. Picking a row calls onContactSelected, which writes the uppercased name
 * into ARBasicActivity's shared model, stores that model in its preferences and then leaves
 * through Common.intentHandle.
 */
package com.mellero.view.activity

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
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
import java.util.Locale

/**
 * @Class Name  ARCountyJuriActivity
 * @Description this class is to select country of jurisdiction
 * **/
class ARCountyJuriActivity : ARAppBasicSearch(),CountyListAdapter.CountryAdapterListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initV()
    }


    /**
     * Supplies the search layout in which searchRecycle, toolbar and closeBtn are looked up below.
     */
    override fun getLayoutResourceId(): Int {
        return R.layout.activity_search
    }

    /**
     *@Method   initV() - this method  not contain any param
     * @Description   initv() for actionbar intialisation
     */

    private fun initV() {
        try {

            val headerTitle = getString(R.string.countryJuri)
            Common.actionBar(headerTitle, this)
            val recyclerView = findViewById<RecyclerView>(R.id.searchRecycle)
            Common.recyclerView(recyclerView, this)
            // Listeners are attached last, so no search can start before the title and list are
            // set up.
            listener()
        } catch (e: Exception) {
            Common.printEr(e)
        }

    }
    /**
     *@Method   listener() - this method  not contain any param
     * @Description   listener() for listener intialisation
     */
    private fun listener() {
        try {
            findViewById<EditText>(R.id.toolbar).addTextChangedListener(object : TextWatcher {
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

                    // Reads the field again rather than using s, and trims every char up to ' '
                    // from both ends, so input of only spaces counts as empty.
                    var text = findViewById<EditText>(R.id.toolbar).text.toString().trim { it <= ' ' }
                    if (text != "" && text.isNotEmpty()) {
                        // A new request goes out on each change; for example, typing "Fra" sends
                        // three searches: "F", "Fr" and "Fra".
                        if (Alerts.isOnline(this@ARCountyJuriActivity)) {


                            sendRequest(RequestCode.COUNTY_SEARCH, text)
                        } else {
                            // When offline, the list is emptied instead of keeping results from an
                            // older query.
                            findViewById<RecyclerView>(R.id.searchRecycle).adapter = null
                        }
                    } else {
                        findViewById<RecyclerView>(R.id.searchRecycle).adapter = null
                    }


                }

                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                }

                override fun afterTextChanged(s: Editable) {}
            })
            // Setting the text to empty also fires onTextChanged, which takes the empty branch;
            // the list is then cleared here as well.
            findViewById<ImageView>(R.id.closeBtn).setOnClickListener{
                findViewById<EditText>(R.id.toolbar).setText("")
                findViewById<RecyclerView>(R.id.searchRecycle).adapter = null
            }

        } catch (e: Exception) {
            Common.printEr(e)
        }
    }
    /**
     *@Param  requestCode - use for request code for api call
     *@Param  input -search query string  to send in api
     * @Description   this method use for calling api method
     */

    fun sendRequest(requestCode: Int, input: String) {
        try {
            // Only COUNTY_SEARCH is handled; any other code does nothing.
            when(requestCode){
            RequestCode.COUNTY_SEARCH->{

                val loginUserValues = HashMap<String, String>()
                // The query is sent as the single CountryName field to the CountrySearch path.
                loginUserValues["CountryName"] = input
                apiCall(requestCode, loginUserValues, "/CityState/CountrySearch")
            }

        }
        } catch (e: Exception) {
            Common.printEr(e)
        }

    }
    /**
     *@Param  RequestCode - use for request  code for api call
     * @Param  params -values to send api
     *  @Param  api -path
     * @Description   this method use for calling api method
     */
    private fun apiCall(requestcode: Int, params: HashMap<String, String>, api: String) {
        try {
            // A new ServiceVolley and APIController are built for every call.
            val serviceVolley = ServiceVolley()
            val apiController = APIController(serviceVolley)
            when (requestcode) {
                 // The lambda gets the response body; s!! requires it to be non-null before it is
                 // parsed as CountryModel.
                 RequestCode.COUNTY_SEARCH->apiController.post(this,
                    resources.getInteger(R.integer.token_no), getString(R.string.loading), requestcode, api, params
                ){ s ->
                    val successModel = Common.getObject(s!!, CountryModel::class.java) as CountryModel
                    // An empty result leaves the current adapter in place, so rows from the
                    // previous query stay shown.
                    if(successModel.CountryList.size>0) {
                        findViewById<RecyclerView>(R.id.searchRecycle).layoutManager = LinearLayoutManager(
                            this
                        )
                        findViewById<RecyclerView>(R.id.searchRecycle).setHasFixedSize(true)
                        val iterator =
                            successModel.CountryList.iterator()
                        // India is not offered as a country of jurisdiction
                        while (iterator.hasNext()) {
                            val r = iterator.next()
                            if (r.CountryName=="India") {
                                iterator.remove()
                            }
                        }
                        // The filtered list is passed for all three adapter arguments, so if India
                        // was the only match the list shows empty.
                        val adapter = CountyListAdapter(
                            successModel.CountryList,
                            successModel.CountryList,  successModel.CountryList, this
                        )
                        findViewById<RecyclerView>(R.id.searchRecycle).adapter = adapter
                        findViewById<RecyclerView>(R.id.searchRecycle).adapter!!.notifyDataSetChanged()
                    }

                }



            }
        } catch (e: Exception) {
            Common.printEr(e)
        }
    }
    /**
     * Called by CountyListAdapter when a row is picked. ARBasicActivity.objModel and objPref must
     * already be set; otherwise !! throws, the exception goes to Common.printEr, and no navigation
     * happens.
     */
    override fun onContactSelected(country: CountryListModel) {

        try {
            // Locale.ENGLISH makes the result the same on every device locale, for example
            // "France" becomes "FRANCE".
            ARBasicActivity.objModel!!.countryJuri= country.CountryName.uppercase(Locale.ENGLISH)
            ARBasicActivity.objPref!!.basicDetails=ARBasicActivity.objModel!!
            // The model is stored in preferences before navigating, so ARBasicActivity can read
            // the new value.
            Common.intentHandle(1, this, ARBasicActivity::class.java)
        } catch (e: Exception) {
            Common.printEr(e)
        }    }
}
