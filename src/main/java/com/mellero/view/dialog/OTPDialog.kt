/*
 * Shows a non-cancelable OTP entry dialog whose submit button posts the entered OTP, together with
 * the value in input and the PAN number, to apiPath. initView wires the close, submit and resend
 * buttons and starts a two-minute countdown that hides the resend button until it finishes. A
 * response whose ErrorCode equals responseCode marks the field verified through RejectionHandle
 * and closes the dialog, while any other code shows the server message. Close restores the input
 * and relation spinner, and resend asks the BasicActivity host for a new e-mail or mobile OTP
 * according to type and then closes this dialog.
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
import com.mellero.controller.utility.Common
import com.mellero.controller.utility.RejectionHandle
import com.mellero.model.SuccessModel
import com.mellero.view.activity.BasicActivity

/**
 * paramName is the form key for the input text, responseCode is the ErrorCode treated as success,
 * and isBack is passed on to the host and to RejectionHandle.
 */
class OTPDialog(private val context: Activity, private val apiPath: String,
                private val panNo: String, private val input: EditText,
                private val spnRelation: Spinner, private val btnVerify: Button,
                private val isBack: Int, private val paramName: String,
                private val responseCode: Int, val type: Int) : Dialog(context), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setContentView(R.layout.dialog_otp)
            setCancelable(false)
            initView()
        } catch (e: Exception) {
            Common.printEr(e)
        }
    }

    private fun initView() {
        try {
            findViewById<ImageView>(R.id.closeBtn).setOnClickListener(this)
            findViewById<Button>(R.id.submitBtn).setOnClickListener(this)
            findViewById<Button>(R.id.resendOTP).setOnClickListener(this)
            timerOTP(findViewById(R.id.timer), findViewById(R.id.resendOTP))
        } catch (e: Exception) {
            Common.printEr(e)
        }
    }

    private fun timerOTP(timer: TextView, btnResendOtp: Button) {
        // The timer counts down 120000 ms in 1000 ms steps, and each call creates and starts a new
        // timer.
        object : CountDownTimer(120000, 1000) {
            override fun onFinish() {
                timer.visibility = View.GONE
                btnResendOtp.visibility = View.VISIBLE
            }

            override fun onTick(millisUntilFinished: Long) {
                timer.visibility = View.VISIBLE
                btnResendOtp.visibility = View.GONE
                // Integer division drops the fraction, so 119400 ms left shows as 119 sec.
                timer.text = "Resend OTP : ${(millisUntilFinished/1000)} sec"
            }

        }.start()
    }

    override fun onClick(v: View) {
        try {
            when (v.id) {
                com.mellero.prabhudas.R.id.closeBtn -> {
                    // Closing without verifying re-enables the input and resets the relation
                    // spinner with 0 before the dialog goes away.
                    RejectionHandle.enableEdit(input)
                    RejectionHandle.handleRelation(spnRelation, context, 0)
                    dismiss()
                }
                com.mellero.prabhudas.R.id.resendOTP -> {
                    // The old OTP is cleared and the countdown restarted before the new OTP is
                    // requested.
                    findViewById<EditText>(R.id.etOTP).text.clear()
                    findViewById<TextView>(R.id.timer).visibility = View.VISIBLE
                    findViewById<Button>(R.id.resendOTP).visibility = View.GONE
                    timerOTP(findViewById(R.id.timer), findViewById(R.id.resendOTP))
                    callOTP()
                }
                com.mellero.prabhudas.R.id.submitBtn -> {
                    // An empty OTP field only raises an alert, and any non-empty text is sent with
                    // no further checks.
                    if (findViewById<EditText>(R.id.etOTP).text.isNotEmpty()) {
                        sendRequest()
                    } else {
                        Alerts.alert(context, context.getString(R.string.otp_enter))
                    }
                }
            }
        } catch (e: Exception) {
            Common.printEr(e)
        }
    }

    // type 1 resends the e-mail OTP, type 2 the mobile OTP
    private fun callOTP(){
        try {
            // The host must be a BasicActivity, and any type other than 1 or 2 sends nothing and
            // leaves the dialog open.
            when(type){
                1 -> {
                    (context as BasicActivity).sendRequest(RequestCode.EMAIL_OTP, null, isBack, "")
                    dismiss()
                }
                2 -> {
                    (context as BasicActivity).sendRequest(RequestCode.MOBILE_OTP, null, isBack, "")
                    dismiss()
                }
            }
        } catch (e: Exception) {
            Common.printEr(e)
        }
    }

    fun sendRequest() {
        try {
            val map = HashMap<String, String>()
            // The input value is keyed by paramName, so the caller chooses which field name the
            // server receives.
            map[paramName] = input.text.toString()
            map["PanNo"] = panNo
            map["OTP"] = findViewById<EditText>(R.id.etOTP).text.toString()
            apiCall(map, apiPath)
        } catch (e: Exception) {
            Common.printEr(e)
        }
    }

    private fun apiCall(params: HashMap<String, String>, apiPath: String) {
        try {
            val volley = ServiceVolley()
            val controller = APIController(volley)
            // This request uses token_no and request code 0, and the response is judged only by
            // comparing ErrorCode with responseCode.
            controller.post(context, context.resources.getInteger(R.integer.token_no),
                    context.getString(R.string.verifying), 0, apiPath, params) {
                val model = Common.getObject(it!!, SuccessModel::class.java) as SuccessModel
                if (model.ErrorCode == responseCode) {
                    // The literal 1 is passed to RejectionHandle.verifyStatus along with the
                    // verify button, input, spinner and isBack.
                    RejectionHandle.verifyStatus(btnVerify, input, 1, context2, spnRelation, isBack)
                    dismiss()
                } else {
                    Alerts.alert(context2, model.ErrorMessage)
                }
            }
        } catch (e: Exception) {
            Common.printEr(e)
        }
    }

    val context2: Activity get() = context
}
