/*
 * Sends a forgotten-password request and returns to login afterwards. sendForgot reads the user id
 * and email fields into a parameter map, and apiCall posts that map through an APIController built
 * on ServiceVolley. The response lambda parses a SuccessModel and lets SuccessCode.isSuccess judge
 * its error code and message. Only on success is the server message handed to Alerts.resetLogout.
 * Every step catches exceptions and only logs them.
 */
package com.mellero.view.activity

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.EditText

import com.mellero.R
import com.mellero.controller.service.APIController
import com.mellero.controller.service.APIs
import com.mellero.controller.service.RequestCode
import com.mellero.controller.service.ServiceVolley
import com.mellero.controller.utility.Alerts
import com.mellero.controller.utility.Common
import com.mellero.controller.utility.SuccessCode
import com.mellero.model.SuccessModel
import com.mellero.view.appcomp.AppComp

/**
 * Asks the server to reset a forgotten password. Login is closed when this screen opens, so both a
 * success and back return to it.
 */
class ForgotPassActivity : AppComp() {

    override fun getLayoutResourceId(): Int {
        return R.layout.activity_forgot_pass
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Common.actionBar(getString(R.string.forgot_pass), this)
    }

    /**
     * Click handler for the submit button.
     */
    fun sendForgot(view: View) {
        try {
            val params = HashMap<String, String>()
            params["UserId"] = findViewById<EditText>(R.id.forgotUserId).text.toString()
            params["EmailAddress"] = findViewById<EditText>(R.id.forgotEmail).text.toString()
            // UserType is fixed to SL. Both text fields are sent exactly as typed, even when
            // empty, because nothing on this screen checks them first.
            params["UserType"] = "SL"
            apiCall(RequestCode.FORGOT_PASS, params, APIs.API_FORGOT, this)
        } catch (e: Exception) {
            Common.printEr(e)
        }
    }

    /**
     * Only FORGOT_PASS is handled. Any other request code builds a controller and posts nothing.
     */
    private fun apiCall(request: Int, params: HashMap<String, String>, path: String, activity: Activity) {
        try {
            val controller = APIController(ServiceVolley())
            if (request == RequestCode.FORGOT_PASS) {
                // Posts with the token_no integer resource as the token argument and the
                // processing text as the progress message. The lambda receives the response body.
                controller.post(
                    activity, resources.getInteger(R.integer.token_no),
                    getString(R.string.processing), request, path, params
                ) { response ->
                    val model = Common.getObject(response, SuccessModel::class.java) as SuccessModel
                    // The server message reaches resetLogout only when isSuccess accepts the error
                    // code. Otherwise nothing more happens here.
                    if (SuccessCode.isSuccess(request, model.ErrorCode, model.ErrorMessage, this)) {
                        Alerts.resetLogout(this, model.ErrorMessage)
                    }
                }
            }
        } catch (e: Exception) {
            Common.printEr(e)
        }
    }

    /**
     * super is not called here. LoginActivity is started through intentHandle with 1 as its first
     * argument, followed by the transition from animateActivity.
     */
    override fun onBackPressed() {
        Common.intentHandle(1, this, LoginActivity::class.java)
        Alerts.animateActivity(this)
    }
}
