/*
 * Shows a terms dialog, titled ESIGN, that cannot be cancelled; DataHandle.asTnc fills its text
 * with the company name. Ticking the checkbox counts as acceptance: the dialog closes and asks the
 * hosting EsignActivity to send a REQ_XML request with the segment and authMode given at
 * construction. The close text and an untick both just close the dialog without sending anything.
 */
package com.mellero.view.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView
import com.mellero.R
import com.mellero.controller.service.RequestCode
import com.mellero.controller.utility.Common.printEr
import com.mellero.controller.utility.DataHandle
import com.mellero.view.activity.EsignActivity

class ASDialog(private val activity: Activity, private val companyName: String, private val segment: String,
               private val authMode:String) :
        Dialog(activity), View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setContentView(R.layout.as_dialog_tnc)
            window!!.setTitle("ESIGN")
            // With cancel disabled, the close text and the checkbox are the only ways to dismiss
            // the dialog.
            setCancelable(false)
            initView()
        } catch (e: Exception) {
            printEr(e)
        }
    }

    private fun initView() {
        try {
            val asTNC = findViewById<TextView>(R.id.asTNC)
            // The terms text is built from companyName before any listener is attached, so it is
            // in place when the user can first act.
            DataHandle.asTnc(asTNC, companyName, activity)
            findViewById<TextView>(R.id.closeAS).setOnClickListener(this)
            findViewById<CheckBox>(R.id.asCheckBox).setOnCheckedChangeListener(this)
        } catch (e: Exception) {
            printEr(e)
        }
    }

    override fun onClick(v: View) {
        try {
            when (v.id) {
                R.id.closeAS -> {
                    dismiss()
                }
                else -> {
                    //Nothing To Do
                }
            }
        } catch (e: Exception) {
            printEr(e)
        }
    }

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        try {
            when (buttonView.id) {
                R.id.asCheckBox -> {
                    // Dismisses first and then sends the request, so the dialog is gone while the
                    // activity handles REQ_XML. A host that is not an EsignActivity fails the
                    // cast, and the exception is logged.
                    if (isChecked) {
                        dismiss()
                        (activity as EsignActivity).sendRequest(RequestCode.REQ_XML, segment, null, authMode)
                    } else {
                        // Unticking sends nothing and only closes the dialog.
                        dismiss()
                    }
                }
                else -> {
                    //Nothing To Do
                }
            }
        } catch (e: Exception) {
            printEr(e)
        }
    }
}
