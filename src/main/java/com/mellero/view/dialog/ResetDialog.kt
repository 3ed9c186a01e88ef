/*
 * Confirms a reset of the stored PAN registration and, in either case, hands control back to
 * EqFormActivity by having it send its ACTIVE_APP request. initView reads the LoginPref and the
 * saved PanDetailsModel, and the reset button posts the user id, registration id and PAN number
 * through apiCall. When SuccessCode reports success, the host's PAN image list is cleared and its
 * image view shown before callAPI dismisses the dialog. The cancel button skips the request and
 * goes straight to callAPI.
 */
package com.mellero.view.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.mellero.R
import com.mellero.controller.pref.LoginPref
import com.mellero.controller.pref.PanPref
import com.mellero.controller.service.APIController
import com.mellero.controller.service.RequestCode
import com.mellero.controller.service.ServiceVolley
import com.mellero.controller.utility.Common.getObject
import com.mellero.controller.utility.Common.printEr
import com.mellero.controller.utility.SuccessCode
import com.mellero.model.SuccessModel
import com.mellero.model.pref_model.PanDetailsModel
import com.mellero.view.activity.EqFormActivity

/**
 * panImgList and panImg belong to the host screen; the dialog changes them directly after a
 * successful reset.
 */
class ResetDialog(context: Activity, val panImgList: RecyclerView, val panImg: ImageView) : Dialog(context), View.OnClickListener {
    @get:JvmName("getContext_2")
    val hostContext: Activity = context
    private var pref: LoginPref? = null
    private var panPref: PanPref? = null
    private var panModel: PanDetailsModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setContentView(R.layout.dialog_reset)
            setCancelable(false)
            initView()
        } catch (e: Exception) {
            printEr(e)
        }
    }

    private fun initView() {
        try {
            pref = LoginPref(hostContext)
            panPref = PanPref(hostContext)
            panModel = panPref!!.panDetails
            findViewById<Button>(R.id.cancelReset).setOnClickListener(this)
            findViewById<Button>(R.id.reset).setOnClickListener(this)
        } catch (e: Exception) {
            printEr(e)
        }
    }

    override fun onClick(v: View) {
        try {
            when(v.id) {
                com.mellero.prabhudas.R.id.cancelReset -> callAPI()
                com.mellero.prabhudas.R.id.reset -> callReset()
            }
        } catch (e: Exception) {
            printEr(e)
        }
    }

    private fun callReset() {
        try {
            val params = hashMapOf<String, String>()
            params["UserId"] = pref!!.userID
            // regID is forced with !!, so a missing registration id throws here; the error is
            // logged and no request is sent.
            params["RegId"] = panModel!!.regID!!
            params["PanNo"] = panModel!!.panNo
            apiCall(RequestCode.RESET, params, "/ClientSLFinalStatus/ResetUserStatus")
        } catch (e: Exception) {
            printEr(e)
        }
    }

    private fun apiCall(request: Int, params: HashMap<String, String>, path: String) {
        try {
            val apiController = APIController(ServiceVolley())
            // Only RESET is handled; any other request code makes this method do nothing.
            if(request == RequestCode.RESET) {
                apiController.post(hostContext, hostContext.resources.getInteger(R.integer.token_yes), hostContext.getString(R.string.loading), request, path, params) {
                    val model = getObject(it!!, SuccessModel::class.java) as SuccessModel
                    // On a non-success result the dialog stays open and the host's views are left
                    // unchanged.
                    if(SuccessCode.isSuccess(request, model.ErrorCode, model.ErrorMessage, hostContext)) {
                        panImgList.adapter = null
                        panImg.visibility = View.VISIBLE
                        callAPI()
                    }
                }
            }
        } catch (e: Exception) {
            printEr(e)
        }
    }

    private fun callAPI() {
        try {
            // The dialog is dismissed before the host's request starts; if the host is not an
            // EqFormActivity, the cast throws after dismissal and the error is only logged.
            dismiss()
            (hostContext as EqFormActivity).sendRequest(RequestCode.ACTIVE_APP, null, "", null, null)
        } catch (e: Exception) {
            printEr(e)
        }
    }
}
