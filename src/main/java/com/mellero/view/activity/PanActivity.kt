/*
 * Drives PAN verification for a logged-in user. verifyPan checks the typed PAN with PanValid and
 * posts it to the validation endpoint, and the reply decides the next step. A reply coded 300023
 * saves the returned details to PanPref and sets isComm to 1; any other accepted reply keeps its
 * RequestId in reqID. Either way a confirmation alert is shown, and its OK calls onOk. onOk then
 * posts either the add-on commodity update or the PAN insert, and success opens ComFormActivity or
 * EqFormActivity. Every request goes through sendRequest, which builds the parameters, and
 * apiCall, which posts them and parses the reply by request code.
 */
package com.mellero.view.activity

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.EditText

import com.mellero.BuildConfig
import com.mellero.R
import com.mellero.controller.pref.LoginPref
import com.mellero.controller.pref.PanPref
import com.mellero.controller.process.validations.PanValid
import com.mellero.controller.service.APIController
import com.mellero.controller.service.RequestCode
import com.mellero.controller.service.ServiceVolley
import com.mellero.controller.utility.Alerts
import com.mellero.controller.utility.Alerts.alertBox
import com.mellero.controller.utility.Common
import com.mellero.controller.utility.Common.getObject
import com.mellero.controller.utility.OnAlertListener
import com.mellero.controller.utility.SuccessCode
import com.mellero.model.PanModel
import com.mellero.model.SuccessModel
import com.mellero.model.pref_model.PanDetailsModel
import com.mellero.view.appcomp.AppComp
import com.mellero.view.dialog.PANDialog

/**
 * Implements OnAlertListener so that the alertBox dialogs shown after verification can call back
 * into onOk.
 */
class PanActivity : AppComp(), OnAlertListener {
    /**
     * Set only by a verification reply not coded 300023 and read only by the PAN_INSERT request,
     * so that request depends on such a reply having arrived first.
     */
    private lateinit var reqID: String
    /**
     * Holds the PAN details returned by the server. It is created blank in init, persisted to
     * PanPref after a 300023 verification or a successful insert, and read for the commodity
     * request's PanNo and RegId.
     */
    private var panModel: PanDetailsModel? = null
    private var pref: LoginPref? = null
    private var panPref: PanPref? = null
    /**
     * Either 0 or 1, set by the latest verification reply. It is sent as isAddOnCommUsed, and onOk
     * uses it to choose between the commodity update and the PAN insert.
     */
    private var isComm = 0
    override fun getLayoutResourceId(): Int {
        return R.layout.activity_pan
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // In the lfs flavor, a PAN alert with argument 1 is shown as well as the PANDialog that
        // every flavor shows.
        if (BuildConfig.FLAVOR == "lfs") {
            init()
            Alerts.panAlert(this, 1)
        }
        init()
        PANDialog(this).show()
    }

    /**
     * Sets the action bar title and creates the blank details holder and both preference wrappers.
     * Later requests dereference pref, panModel and panPref with !!, so this must run before any
     * of them.
     */
    private fun init() {
        try {

            val title = getString(R.string.pan_ver)
            Common.actionBar(title, this)
            // Twelve empty strings and a trailing 0 give a blank record that the setters fill in
            // later.
            panModel = PanDetailsModel("", "", "", "", "", "", "", "", "", "", "", "", 0)
            pref = LoginPref(this)
            panPref = PanPref(this)
        } catch (e: Exception) {
            Common.printEr(e)
        }
    }

    /**
     * The View argument is unused and the PAN is read from etPanNum. Only a PAN accepted by
     * PanValid causes a request; otherwise nothing is sent.
     */
    fun verifyPan(view: View) {
        try {
            val pan = findViewById<EditText>(R.id.etPanNum)
            val panNo = pan.text.toString()
            val valid = PanValid(this, panNo)
            if (valid.isValid()) sendRequest(RequestCode.PAN_VERIFY)
        } catch (e: Exception) {
            Common.printEr(e)
        }
    }

    /**
     * Builds the form parameters for the given code and passes them, with the endpoint path, to
     * apiCall; any other code does nothing. Verify and insert read the PAN from the text field,
     * but the commodity update takes it from panModel as stored from the reply.
     */
    private fun sendRequest(methodCode: Int) {
        try {
            when (methodCode) {
                RequestCode.PAN_VERIFY -> {
                    val paramsPan = HashMap<String, String>()
                    paramsPan["UserId"] = pref!!.userID
                    val userPan = findViewById<EditText>(R.id.etPanNum)
                    paramsPan["PanNo"] = userPan.text.toString()
                    paramsPan["DeviceType"] = "1"
                    apiCall(methodCode, paramsPan, "/Registration/PANValidation", this)
                }
                RequestCode.PAN_INSERT -> {
                    val paramsPanVer = HashMap<String, String>()
                    paramsPanVer["UserId"] = pref!!.userID
                    val userPanVer = findViewById<EditText>(R.id.etPanNum)
                    paramsPanVer["PanNo"] = userPanVer.text.toString()
                    paramsPanVer["isAddOnCommUsed"] = isComm.toString()
                    paramsPanVer["RequestId"] = reqID
                    apiCall(methodCode, paramsPanVer, "/Registration/InsertRegistrationPanDetails", this)
                }
                RequestCode.COMM_INSERT -> {
                    val paramComm = HashMap<String, String>()
                    paramComm["UserId"] = pref!!.userID
                    paramComm["PanNo"] = panModel!!.getPanNo()
                    // RegId is asserted non-null. If the stored reply had none, this throws and
                    // the catch below only logs it, so no request is sent.
                    paramComm["RegId"] = panModel!!.getRegID()!!
                    apiCall(methodCode, paramComm, "/Registration/UpdateAddonCommodityStatus", this)
                }
            }
        } catch (e: Exception) {
            Common.printEr(e)
        }
    }

    /**
     * Posts params to urlApi with the token flag and a processing message, using a new
     * APIController each time. The callback chosen by request code parses the response and
     * proceeds only when SuccessCode.isSuccess accepts its error code and message.
     */
    private fun apiCall(
            requestCode: Int, params: HashMap<String, String>,
            urlApi: String, activity: Activity) {
        try {
            val serviceVolley = ServiceVolley()
            val apiController = APIController(serviceVolley)
            when (requestCode) {
                RequestCode.PAN_VERIFY -> {
                    val tokenFlag = resources.getInteger(R.integer.token_yes)
                    val msg = getString(R.string.processing)
                    apiController.post(activity, tokenFlag, msg, requestCode, urlApi, params) { response: String? ->
                        val panModel = getObject(response!!, PanModel::class.java) as PanModel
                        val msg1 = "PANNO " + response.toString()
                        println(msg1)
                        val pode = panModel.ErrorCode
                        val errorMessage = panModel.ErrorMessage!!
                        if (SuccessCode.isSuccess(requestCode, pode, errorMessage, this)) {
                            val errorCode = panModel.ErrorCode
                            // For 100001 an extra dialog is shown, and the 300023 check below is
                            // separate. So the else branch still runs, sets reqID and shows the
                            // confirmation alert as well.
                            if (errorCode == 100001) {
                                showAlertDialog(this, panModel.ErrorMessage!!,
                                        "PAN NAME")
                            }
                            val errorCode1 = panModel.ErrorCode
                            // The details are persisted before the alert because onOk's commodity
                            // request reads PanNo and RegId from panModel, not from the text
                            // field.
                            if (errorCode1 == 300023) {
                                isComm = 1
                                this.panModel!!.setPanName(panModel.PANName)
                                this.panModel!!.setPanNo(panModel.PanNo)
                                this.panModel!!.setFirstName(panModel.FirstName)
                                this.panModel!!.setMiddleName(panModel.MiddleName)
                                this.panModel!!.setLastName(panModel.LastName)
                                this.panModel!!.setRegID(panModel.RegId)
                                panPref!!.setPanDetails(this.panModel!!)
                                alertBox(this, "OK", "CANCEL",
                                        getString(R.string.openCom) + "\n" + panModel.PANName,
                                        this, "PAN NAME")
                            } else {
                                // Resets the flag, so that a second verification after a 300023
                                // reply does not route OK to the commodity update. RequestId is
                                // asserted non-null here.
                                isComm = 0
                                reqID = panModel.RequestId!!
                                alertBox(this, "OK", "CANCEL", panModel.PANName, this, "PAN NAME")
                            }
                        }
                    }
                }
                RequestCode.PAN_INSERT -> {
                    val integer = resources.getInteger(R.integer.token_yes)
                    val processing = getString(R.string.processing)
                    apiController.post(activity, integer, processing, requestCode, urlApi, params) { response: String? ->
                        val panModel = getObject(response!!, PanModel::class.java) as PanModel
                        val errorCode = panModel.ErrorCode
                        val errorMessage = panModel.ErrorMessage!!
                        if (SuccessCode.isSuccess(requestCode, errorCode, errorMessage, this)) {
                            // A successful insert copies and persists the same six fields as the
                            // 300023 branch, then opens EqFormActivity.
                            this.panModel!!.setPanName(panModel.PANName)
                            this.panModel!!.setPanNo(panModel.PanNo)
                            this.panModel!!.setFirstName(panModel.FirstName)
                            this.panModel!!.setMiddleName(panModel.MiddleName)
                            this.panModel!!.setLastName(panModel.LastName)
                            this.panModel!!.setRegID(panModel.RegId)
                            panPref!!.setPanDetails(this.panModel!!)
                            Common.intentHandle(1, this, EqFormActivity::class.java)
                        }
                    }
                }
                RequestCode.COMM_INSERT -> {
                    val tokenFlag1 = resources.getInteger(R.integer.token_yes)
                    val msg2 = getString(R.string.processing)
                    apiController.post(activity, tokenFlag1, msg2, requestCode, urlApi, params) { response: String? ->
                        val successModel = getObject(response!!, SuccessModel::class.java) as SuccessModel
                        if (SuccessCode.isSuccess(requestCode, successModel.ErrorCode,
                                        successModel.ErrorMessage, this)) {
                            Common.intentHandle(1, this, ComFormActivity::class.java)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            Common.printEr(e)
        }
    }

    /**
     * Invoked from the alertBox OK button. The request sent depends on isComm as left by the most
     * recent verification reply.
     */
    override fun onOk() {
        try {
            if (isComm == 1) {
                sendRequest(RequestCode.COMM_INSERT)
            } else {
                sendRequest(RequestCode.PAN_INSERT)
            }
        } catch (e: Exception) {
            Common.printEr(e)
        }
    }

    /**
     * The context argument is used only to colour the title; the builder uses this activity. The
     * dialog cannot be cancelled by touching outside it, and it has only an ok button, which opens
     * a fixed web page through ACTION_VIEW.
     */
    private fun showAlertDialog(context: Context, msg: String, title: String) {
        val builder = AlertDialog.Builder(this)
        builder.setIcon(R.drawable.notification)
        val titler = Common.getColoredText(title, R.color.text_title, context)
        builder.setTitle(titler)
        builder.setMessage(msg)
        builder.setPositiveButton("ok"
        ) { _: DialogInterface?, _: Int ->
            val i = Intent(Intent.ACTION_VIEW)
            i.data = Uri.parse("https://eportal.incometax.gov.in/iec/foservices/#/pre-login/bl-link-aadhaar")
            startActivity(i)
        }
        val alertDialog = builder.create()
        alertDialog.setCanceledOnTouchOutside(false)
        alertDialog.show()
    }
}
