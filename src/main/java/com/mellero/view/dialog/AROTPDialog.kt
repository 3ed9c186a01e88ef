/*
 * Shows an OTP entry dialog that cannot be cancelled, posts the entered OTP for a field value to a
 * caller-supplied API path, and reacts to the reply. A two-minute countdown runs from the moment
 * the views are set up, and then gives way to a resend button. Resend clears the OTP box, restarts
 * the countdown and asks the hosting ARBasicActivity for a new OTP. A reply whose ErrorCode equals
 * responseCode marks the field verified through RejectionHandle, triggers the type-specific
 * follow-up request on the activity and closes the dialog. Any other reply shows the server's
 * message and leaves the dialog open for another try.
 */
package com.mellero.view.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import com.mellero.R
import com.mellero.controller.service.APIController
import com.mellero.controller.service.RequestCode
import com.mellero.controller.service.ServiceVolley
import com.mellero.controller.utility.Alerts
import com.mellero.controller.utility.Common.getObject
import com.mellero.controller.utility.Common.printEr
import com.mellero.controller.utility.RejectionHandle
import com.mellero.model.SuccessModel
import com.mellero.view.activity.ARBasicActivity

/**
 * The value in input is sent under the key paramName; btnVerify and spnRelation are only handed to
 * RejectionHandle on success; responseCode is the ErrorCode that counts as success; type 1 and 2
 * pick the email and mobile requests, and any other type skips them.
 */
class AROTPDialog(val activity: Activity, private val apiPath: String, private val panNo: String, private val input: EditText,
                   private val spnRelation: Spinner, private val btnVerify: Button, private val paramName: String, private val responseCode: Int,
                   val type: Int) : Dialog(activity), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setContentView(R.layout.dialog_otp)
            // Back press and outside taps do nothing, so the dialog closes only through the close
            // button, resend, or a successful verification.
            setCancelable(false)
            initView()
        } catch (e: Exception) {
            printEr(e)
        }

    }

    private fun initView() {
        try {
            findViewById<ImageView>(R.id.closeBtn).setOnClickListener(this)
            findViewById<Button>(R.id.submitBtn).setOnClickListener(this)
            findViewById<Button>(R.id.resendOTP).setOnClickListener(this)

            val timer = findViewById<TextView>(R.id.timer)
            val btnResendOtp = findViewById<Button>(R.id.resendOTP)
            // The countdown starts as soon as the views are wired, so the resend button is hidden
            // from the first tick until two minutes pass.
            timerOTP(timer, btnResendOtp)

        } catch (e: Exception) {
            printEr(e)
        }
    }

    override fun onClick(v: View) {
        try {
            when (v.id) {
                R.id.closeBtn -> {
                    // Makes the input editable again before closing, so the user can change the
                    // value after leaving verification.
                    RejectionHandle.enableEdit(input)
                    dismiss()
                }
                R.id.submitBtn -> {
                    val otp = findViewById<EditText>(R.id.etOTP)
                    // Only emptiness is checked here; the length and format of the OTP are left to
                    // the server.
                    if (otp.text.isNotEmpty()) {
                        sendRequest()
                    } else {
                        Alerts.alert(activity, activity.getString(R.string.otp_enter))
                    }
                }

                R.id.resendOTP -> {
                    val otp = findViewById<EditText>(R.id.etOTP)
                    // Clears the previous OTP so an old code is not submitted against the new one.
                    otp.text.clear()
                    val timer = findViewById<TextView>(R.id.timer)
                    timer.visibility = View.VISIBLE
                    val btnResendOtp = findViewById<Button>(R.id.resendOTP)
                    btnResendOtp.visibility = View.GONE
                    val timerCount = findViewById<TextView>(R.id.timer)
                    val btnResendOTP = findViewById<Button>(R.id.resendOTP)
                    // Starts a fresh 120-second countdown, which hides the resend button again
                    // until it finishes.
                    timerOTP(timerCount, btnResendOTP)
                    // For type 1 or 2, callOTP also dismisses this dialog after requesting the new
                    // OTP.
                    callOTP()
                }
            }
        } catch (e: Exception) {
            printEr(e)
        }
    }

    /**
     * Counts down 120000 ms in 1000 ms steps; onTick uses integer division, so 119999 ms left
     * shows "Resend OTP : 119 sec". onFinish hides the timer and shows the resend button.
     */
    private fun timerOTP(timer: TextView, btnResendOtp: Button) {
        object : CountDownTimer(120000, 1000) {
            override fun onFinish() {
                timer.visibility = View.GONE
                btnResendOtp.visibility = View.VISIBLE

            }

            override fun onTick(millisUntilFinished: Long) {
                timer.visibility = View.VISIBLE
                btnResendOtp.visibility = View.GONE
                timer.text = "Resend OTP : " + millisUntilFinished / 1000 + " sec"
            }
        }.start()
    }

    /**
     * Type 1 requests EMAIL_OTP and type 2 requests MOBILE_OTP, each followed by dismiss; any
     * other type does nothing and the dialog stays open. A host that is not an ARBasicActivity
     * fails the cast, and the exception is logged.
     */
    private fun callOTP() {
        try{
            when(type){
                1 -> {
                    (activity as ARBasicActivity).sendRequest(RequestCode.EMAIL_OTP, null, "")
                    dismiss()
                }

                2->{
                    (activity as ARBasicActivity).sendRequest(RequestCode.MOBILE_OTP, null, "")
                    dismiss()
                }
            }
        }catch (e : Exception){ printEr(e)}
    }

    /**
     * Builds three entries: paramName mapped to the input text, "PanNo" mapped to panNo, and "OTP"
     * mapped to the typed code. If paramName is "PanNo" or "OTP", the later put overwrites it.
     */
    fun sendRequest() {
        try {
            val paramsMap = HashMap<String, String>()
            paramsMap[paramName] = input.text.toString()
            paramsMap["PanNo"] = panNo
            val otp = findViewById<EditText>(R.id.etOTP)
            paramsMap["OTP"] = otp.text.toString()
            apiCall(paramsMap, apiPath)
        } catch (e: Exception) {
            printEr(e)
        }
    }

    /**
     * Creates a new ServiceVolley and APIController on every call, reads the token number and the
     * "verifying" loader text from resources, and posts the map to apiPath.
     */
    private fun apiCall(paramsMap: HashMap<String, String>, apiPath: String) {
        try {
            val volleyService = ServiceVolley()
            val apiController = APIController(volleyService)
            val tokenNo = activity.resources.getInteger(R.integer.token_no)
            val loaderMessage = activity.getString(R.string.verifying)
            val urlPath = apiPath

            apiController.post(activity, tokenNo, loaderMessage, 0, urlPath,paramsMap) { responseValue ->
                run {
                    // A null response fails at the non-null assertion before any check runs.
                    val successResponse = getObject(responseValue!!, SuccessModel::class.java) as SuccessModel
                    // Success is whatever code the caller passed in, not a fixed value, so each
                    // caller defines its own success ErrorCode.
                    if (successResponse.ErrorCode == responseCode) {
                        RejectionHandle.verifyARStatus(btnVerify, input, 1, activity, spnRelation, 0)
                        when(type){
                            1 -> {
                                (activity as ARBasicActivity).sendRequest(RequestCode.EMAIL_BACK, null, "")
                                dismiss()
                            }

                            2->{
                                (activity as ARBasicActivity).sendRequest(RequestCode.MOBILE_BACK, null, "")
                                dismiss()
                            }
                        }
                        // Closes the dialog even for types other than 1 and 2; calling dismiss
                        // again after the branch above has already closed it has no further
                        // effect.
                        dismiss()
                    } else {
                        // On failure the dialog stays open with the entered OTP kept, so the user
                        // can correct it and submit again.
                        Alerts.alert(activity, successResponse.ErrorMessage)
                    }
                }
            }
        } catch (e: Exception) {
            printEr(e)
        }
    }
}
