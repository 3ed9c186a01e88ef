/*
 * Lets a logged-in user change their password. checkPass validates the new and confirm fields with
 * ResetValid, sendRequest builds the form from the stored user ID and the typed passwords, and
 * apiCall posts it to the password reset path. A successful reply ends in Alerts.resetLogout with
 * the changed-password message, while a failed one is left to SuccessCode.isSuccess. Any exception
 * in these steps is caught and passed to Common.printEr.
 */
package com.mellero.view.activity

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.EditText
import com.mellero.R
import com.mellero.controller.pref.LoginPref
import com.mellero.controller.process.validations.ResetValid
import com.mellero.controller.service.APIController
import com.mellero.controller.service.RequestCode
import com.mellero.controller.service.ServiceVolley
import com.mellero.controller.utility.Alerts
import com.mellero.controller.utility.Common
import com.mellero.controller.utility.SuccessCode
import com.mellero.controller.version.Version
import com.mellero.model.SuccessModel
import com.mellero.view.appcomp.AppComp

class ChangePassActivity : AppComp() {
    /**
     * Set in init during onCreate; sendRequest dereferences it with !!, so it must not run before
     * onCreate.
     */
    private var pref: LoginPref? = null

    override fun getLayoutResourceId(): Int {
        return R.layout.activity_change_pass
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
    }

    private fun init() {
        pref = LoginPref(this)
        Common.actionBar(getString(R.string.change), this)
    }

    /**
     * Takes a View so it can serve as a click handler. Only a valid new/confirm pair triggers the
     * request; otherwise nothing is sent.
     */
    fun checkPass(view: View) {
        try {
            if (ResetValid(this, findViewById(R.id.newPass), findViewById(R.id.confirmPass)).isValid()) {
                sendRequest()
            }
        } catch (e: Exception) {
            Common.printEr(e)
        }
    }

    private fun sendRequest() {
        try {
            val params = HashMap<String, String>()
            // EmailAddress is sent blank, so the user is identified by UserId alone.
            params["EmailAddress"] = ""
            // UserId comes from the stored login; the old password is typed, as the server checks it.
            params["UserId"] = pref!!.userID
            params["UserType"] = "SL"
            params["OldPassword"] = Version.getPass(findViewById<EditText>(R.id.oldPass).text.toString())
            val passEdt = findViewById<EditText>(R.id.newPass)
            // Both passwords go through Version.getPass before sending, as the login's does.
            params["NewPassword"] = Version.getPass(passEdt.text.toString())
            apiCall(RequestCode.RESET_PASS, params, "/Password/ResetPassword", this)
        } catch (e: Exception) {
            Common.printEr(e)
        }
    }

    /**
     * Only RESET_PASS is handled, and any other request code sends nothing. The reply is parsed as
     * a SuccessModel, and a null response throws at the !! before the success check.
     */
    private fun apiCall(request: Int, params: HashMap<String, String>, path: String, activity: Activity) {
        val volley = ServiceVolley()
        val controller = APIController(volley)
        try {
            if (request == RequestCode.RESET_PASS) {
                controller.post(
                    activity,
                    resources.getInteger(R.integer.token_no),
                    getString(R.string.processing),
                    request,
                    path,
                    params
                ) { response ->
                    val model = Common.getObject(response!!, SuccessModel::class.java) as SuccessModel
                    if (SuccessCode.isSuccess(request, model.ErrorCode, model.ErrorMessage, this@ChangePassActivity)) {
                        Alerts.resetLogout(this@ChangePassActivity, getString(R.string.pass_change))
                    }
                }
            }
        } catch (e: Exception) {
            Common.printEr(e)
        }
    }
}
