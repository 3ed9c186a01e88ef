/*
 * Shows a dialog that cannot be cancelled and lists the details of one DP scheme, fetched by its
 * code and name. The call chain runs onCreate, then initView, then sendRequest, then apiCall.
 * apiCall posts the request through APIController and, in the response callback, binds the first
 * returned scheme's ViewDP list to a RecyclerView with ViewDPAdapter. Apart from the constructor
 * values, no state is kept between calls.
 */
package com.mellero.view.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.mellero.R
import com.mellero.controller.service.APIController
import com.mellero.controller.service.ServiceVolley
import com.mellero.controller.utility.Common
import com.mellero.model.ViewDPSchModel
import com.mellero.view.adapter.ViewDPAdapter

/**
 * scheme and dpCode are sent as DPSchemeName and DPSchemeCode, and isDpSchemeEx is sent as its
 * decimal string, so 1 becomes "1".
 */
class DPViewDialog(context: Activity,private val scheme: String,
                   private val dpCode: String, private val isDpSchemeEx: Int, private val userID: String) :Dialog(context),
    View.OnClickListener {
    val context_2: Activity = context
    

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {

            // This has to come before setContentView, or Android throws.
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setContentView(R.layout.dialog_viewdp)

            // With cancelling disabled, only the closeVDP label can dismiss the dialog.
            setCancelable(false)

            initView()

        } catch (e: Exception) {
            Common.printEr(e)
        }

    }

    private fun initView() {
        try {
            //close
            findViewById<TextView>(R.id.closeVDP).setOnClickListener(this)

            //scheme name
            findViewById<TextView>(R.id.closeVDP).setText(scheme)

            sendRequest()



        } catch (e: Exception) {
            Common.printEr(e)
        }
    }

    override fun onClick(v: View) {
        try {
            when (v.id) {
                com.mellero.prabhudas.R.id.closeVDP -> {
                    dismiss()
                }
            }

        } catch (e: Exception) {
            Common.printEr(e)
        }

    }

    fun sendRequest() {
        try {
            val params = HashMap<String, String>()
            // "false" together with a code and a name narrows the lookup to one scheme, in
            // contrast to the full list that DPViewAllDialog requests.
            params.put("ALL", "false")
            params.put("IsSchemeExternal", isDpSchemeEx.toString())
            params.put("DPSchemeCode", dpCode)
            params.put("DPSchemeName", scheme)
            params.put("UserId", userID)
            params.put("SessionId", "SessionId")

            apiCall(params, "/DPScheme/ViewDPScheme")

        } catch (e: Exception) {
            Common.printEr(e)
        }
    }

    private fun apiCall(params: HashMap<String, String>, apiPath: String) {
        try {

            val serviceVolley = ServiceVolley()
            val apiController = APIController(serviceVolley)

            // The same token flag and loading text as DPViewAllDialog are passed to
            // APIController.post.
            val token: Int = context_2.resources.getInteger(R.integer.token_yes)
            val message: String = context_2.getString(R.string.loading)

            apiController.post(
                context_2, token, message, 0,
                apiPath,
                params
            ) {
                    response ->

                val model = Common.getObject(response!!, ViewDPSchModel::class.java) as ViewDPSchModel

                // This check is what makes the [0] index below safe; without it, an empty response
                // would throw IndexOutOfBoundsException.
                if (model.ViewNameDP.isNotEmpty()) {
                    // A RecyclerView lays out nothing without a LayoutManager, so it is set before
                    // the adapter.
                    findViewById<RecyclerView>(R.id.listDPScheme)!!.layoutManager = LinearLayoutManager(context_2)
                    // This tells the RecyclerView that its own size does not change with the
                    // adapter's contents.
                    findViewById<RecyclerView>(R.id.listDPScheme)!!.setHasFixedSize(true)
                    // Only the first entry's ViewDP rows are shown, and any further entries in
                    // ViewNameDP are ignored.
                    val viewDPAdapter = ViewDPAdapter(model.ViewNameDP[0].ViewDP)
                    findViewById<RecyclerView>(R.id.listDPScheme)!!.adapter = viewDPAdapter
                    findViewById<RecyclerView>(R.id.listDPScheme)!!.adapter!!.notifyDataSetChanged()

                }
            }
        } catch (e: Exception) {
            Common.printEr(e)
        }
    }

   

    
}
