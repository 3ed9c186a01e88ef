/*
 * Shows a non-cancelable terms dialog that loads BaseURL.tncURL into a WebView through
 * Common.webViewHandling and closes when the user changes the checkbox or taps the dialogHead1
 * text. Checking the box just dismisses it, while unchecking first shows the termNCon alert on the
 * activity and then dismisses.
 */
package com.mellero.view.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.Window
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView
import com.mellero.R
import com.mellero.controller.service.BaseURL
import com.mellero.controller.utility.Alerts
import com.mellero.controller.utility.Common

class PANDialog(val activity: Activity) : Dialog(activity), CompoundButton.OnCheckedChangeListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setContentView(R.layout.dialog_pan)
            setCancelable(false)
            initView()
        } catch (e: Exception) {
            Common.printEr(e)
        }
    }

    private fun initView() {
        try {
            findViewById<CheckBox>(R.id.panCheckBox).setOnCheckedChangeListener(this)
            Common.webViewHandling(findViewById<WebView>(R.id.panWeb), BaseURL.tncURL, activity)
            // The header text serves as a close control because back and outside taps cannot
            // dismiss this dialog.
            findViewById<TextView>(R.id.dialogHead1).setOnClickListener {
                dismiss()
            }
        } catch (e: Exception) {
            Common.printEr(e)
        }
    }

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        try {
            // Both branches dismiss, so any change to the checkbox closes the dialog; an unchecked
            // result also shows the alert.
            when (buttonView?.id) {
                com.mellero.prabhudas.R.id.panCheckBox -> {
                    if (isChecked)
                        dismiss()
                    else {
                        Alerts.alert(activity, activity.getString(R.string.termNCon))
                        dismiss()
                    }
                }
            }
        } catch (e: Exception) {
            Common.printEr(e)
        }
    }
}
