/*
 * Shows a brokerage slab lookup in a non-cancelable dialog that fetches its data as soon as it is
 * created. initView builds the LoginPref, wires the close label and calls sendRequest. sendRequest
 * builds the request map from the stored user id and the two constructor codes, then posts it
 * through apiCall. The callback parses the response into PLBrokerageSlabModel and fills the labels
 * from the first row; when the table is empty, it swaps the data layout for a no-data message.
 * Failures are logged through printEr.
 */
package com.mellero.view.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.LinearLayout
import android.widget.TextView

import com.mellero.R
import com.mellero.controller.pref.LoginPref
import com.mellero.controller.service.APIController
import com.mellero.controller.service.ServiceVolley
import com.mellero.controller.utility.Common.getObject
import com.mellero.controller.utility.Common.printEr
import com.mellero.model.PLBrokerageSlabModel

class PLBrokSlabDialog(context: Activity, private val brokerageCode: String, private val brokCode: String) : Dialog(context), View.OnClickListener {
    @get:JvmName("getContext_2")
    val hostContext: Activity = context
    /**
     * Set in initView; sendRequest dereferences it with !!, so a call before onCreate throws and
     * is only logged.
     */
    private var pref: LoginPref? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setContentView(R.layout.dialog_plbrok_slab)
            setCancelable(false)
            initView()
        } catch (e: Exception) {
            printEr(e)
        }
    }

    private fun initView() {
        try {
            pref = LoginPref(hostContext)
            findViewById<TextView>(R.id.txtClose).setOnClickListener(this)
            sendRequest()
        } catch (e: Exception) {
            printEr(e)
        }
    }

    override fun onClick(v: View) {
        try {
            if(v.id == com.mellero.prabhudas.R.id.txtClose) {
                dismiss()
            }
        } catch (e: Exception) {
            printEr(e)
        }
    }

    /**
     * This method is public, so it can be called again to refresh the shown slab; each call posts
     * a new request.
     */
    fun sendRequest() {
        try {
            val params = hashMapOf<String, String>()
            params["UserId"] = pref!!.userID
            params["BranchCode"] = pref!!.userID
            params["BrokCode"] = brokCode
            params["BrokerageCode"] = brokerageCode
            apiCall(params, "/Backoffice/getPLBrokerageSlab")
        } catch (e: Exception) {
            printEr(e)
        }
    }

    private fun apiCall(params: HashMap<String, String>, apiPath: String) {
        try {
            val apiController = APIController(ServiceVolley())
            apiController.post(hostContext, hostContext.resources.getInteger(R.integer.token_yes), hostContext.getString(R.string.loading), 0, apiPath, params) {
                val model = getObject(it!!, PLBrokerageSlabModel::class.java) as PLBrokerageSlabModel
                println("PLAN000 $params")
                println("PLAN001 $it")
                // Only the first row is displayed even if tbldata holds several; a null tbldata
                // throws through the !!.
                if(model.tbldata!!.isNotEmpty()) {
                    findViewById<TextView>(R.id.brokcode).text = model.tbldata[0].BROKCODE
                    findViewById<TextView>(R.id.ope).text = model.tbldata[0].OPE
                    findViewById<TextView>(R.id.sdsq).text = model.tbldata[0].SDSQ
                    findViewById<TextView>(R.id.ndsq).text = model.tbldata[0].NDSQ
                    findViewById<TextView>(R.id.min).text = model.tbldata[0].MIN
                    // The two views are toggled together, so exactly one of the data block and the
                    // no-data label is visible.
                    findViewById<LinearLayout>(R.id.dataLayout).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.no_data).visibility = View.GONE
                } else {
                    findViewById<LinearLayout>(R.id.dataLayout).visibility = View.GONE
                    findViewById<TextView>(R.id.no_data).visibility = View.VISIBLE
                }
            }
        } catch (e: Exception) {
            printEr(e)
        }
    }
}
