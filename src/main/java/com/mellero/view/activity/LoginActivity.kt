/*
 * Shows the login screen, validates the entered credentials and, once permission is granted, posts
 * them to the login endpoint. A successful response is copied into LoginPref and the user is sent
 * to the dashboard. Exceptions at each stage are passed to Common.printEr rather than rethrown.
 */
package com.mellero.view.activity

import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.TableRow

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatEditText

import com.mellero.R
import com.mellero.controller.pref.LoginPref
import com.mellero.controller.process.validations.LoginValid
import com.mellero.controller.service.APIController
import com.mellero.controller.service.RequestCode
import com.mellero.controller.service.ServiceVolley
import com.mellero.controller.utility.Common
import com.mellero.controller.utility.SuccessCode
import com.mellero.controller.version.Version
import com.mellero.model.LoginModel

@Suppress("SpellCheckingInspection")
class LoginActivity : AppCompatActivity() {

    /**
     * Assigned in init, and stays null if init throws before the assignment. Every later use
     * dereferences it with !!.
     */
    private var pref: LoginPref? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)

        init()
    }

    private fun init() {

        try {
            pref = LoginPref(this)

            val forgetRow = findViewById<TableRow>(R.id.forgetRow)
            Version.manageForget(forgetRow)

        } catch (e: Exception) {
            Common.printEr(e)
        }
    }

    fun checkLogin(view: View) {

        try {
            val userName = findViewById<AppCompatEditText>(R.id.userName).text.toString()
            val pass = findViewById<AppCompatEditText>(R.id.password).text.toString()
            // The validator is built first, but isValid runs only after askPermission returns
            // true, so a request is sent only when both checks pass. The view argument is not
            // used.
            val valid = LoginValid(this, userName, pass)

            if (Common.askPermission(this)) {
                if (valid.isValid()) {
                    sendRequest(userName, pass)
                }
            }
        } catch (e: Exception) {
            Common.printEr(e)
        }
    }

    fun forgotPass(view: View) {
        try {
            Common.intentHandle(1, this, ForgotPassActivity::class.java)
        } catch (e: Exception) {
            Common.printEr(e)
        }
    }

    private fun sendRequest(username: String, password: String) {

        try {
            val cred = HashMap<String, String>()

            cred["UserId"] = username
            // The raw password never goes into the map; only the result of Version.getPass is
            // sent.
            cred["Password"] = Version.getPass(password)
            cred["DeviceType"] = "1"
            cred["IPAddress"] = "IPAddress"
            cred["APPVersion"] = Common.getAppVersion(this)
            cred["OSVersion"] = Build.VERSION.RELEASE
            cred["UserTypeId"] = "SL"
            cred["SessionId"] = "12345"

            apiCall(RequestCode.LOGIN_ID, cred, "/Login/validateSLLogin")
        } catch (e: Exception) {
            Common.printEr(e)
        }
    }

    private fun apiCall(request: Int, params: HashMap<String, String>, path: String) {

        try {
            // A fresh ServiceVolley and APIController are built on each call. Request codes other
            // than LOGIN_ID fall through the when and send nothing.
            val volley = ServiceVolley()
            val controller = APIController(volley)

            when (request) {
                RequestCode.LOGIN_ID -> {

                    controller.post(
                        this, resources.getInteger(R.integer.token_no),
                        getString(R.string.processing), request, path, params
                    ) { response: String? ->

                        val model = Common.getObject(response!!, LoginModel::class.java) as LoginModel

                        // The logged map drops only the Password key; every other field, including
                        // UserId, is printed.
                        println("LOGIN ${params.filterKeys { it != "Password" }}")

                        // Preferences are written only when SuccessCode.isSuccess accepts the
                        // response's error code. Otherwise nothing is stored and there is no
                        // navigation.
                        if (SuccessCode.isSuccess(
                                request, model.ErrorCode, model.ErrorMessage, this
                            )
                        ) {

                            pref!!.firstTime = true

                            pref!!.loginName = model.LoginName
                            pref!!.sessionID = model.SessionId
                            pref!!.userID = model.UserID
                            pref!!.userType = model.UserTypeID

                            // EmpID is copied only when it is non-null, so a previously stored
                            // empId survives a response without one.
                            model.EmpID?.let { pref!!.empId = it }

                            // The password is read again from the field rather than from params,
                            // and it is passed through Version.getPass before being stored.
                            pref!!.password =
                                Version.getPass(findViewById<AppCompatEditText>(R.id.password).text.toString())

                            pref!!.branchCode = model.BranchCode.toString().trim()
                            pref!!.branchName = model.BranchName.toString().trim()

                            Common.intentHandle(1, this, DashboardActivity::class.java)
                        }
                    }
                }
            }
        } catch (e: java.lang.Exception) {
            Common.printEr(e)
        }
    }
}
