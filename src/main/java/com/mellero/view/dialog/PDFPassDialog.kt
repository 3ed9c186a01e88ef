/*
 * Asks for the password of a PDF held as bytes, then hands the bytes and the typed password to the
 * hosting activity for upload. onCreate inflates the layout and wires the close and save buttons
 * through initView. On save, onClick first checks the field with isPassValid, then routes on
 * activePage. For "BANK" the host is cast to BankActivity; for "TRADING" the host's runtime type
 * picks the sendRequest overload, with TradingActivity as the fallback. The dialog dismisses
 * itself only after handing off a request, and every exception goes to printEr and is swallowed.
 */
package com.mellero.view.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText

import com.mellero.R
import com.mellero.controller.service.RequestCode
import com.mellero.controller.utility.Alerts
import com.mellero.controller.utility.Common.printEr
import com.mellero.view.activity.ARInvitationActivity
import com.mellero.view.activity.ARTradingActivity
import com.mellero.view.activity.BankActivity
import com.mellero.view.activity.IDBITradingActivity
import com.mellero.view.activity.LDTradingActivity
import com.mellero.view.activity.LFSTradingActivity
import com.mellero.view.activity.PLTradingActivity
import com.mellero.view.activity.TradingActivity

/**
 * dataBytes may be null and is passed to the host as it is; activePage is compared
 * case-sensitively against "BANK" and "TRADING" only.
 */
class PDFPassDialog(context: Activity, private val dataBytes: ByteArray?, private val activePage: String) : Dialog(context), View.OnClickListener {
    /**
     * Java callers reach this getter as getContext_2(), distinct from Dialog's own getContext();
     * the field keeps the Activity type so it can be cast to the specific screens.
     */
    @get:JvmName("getContext_2")
    val hostContext: Activity = context

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        try {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setContentView(R.layout.pdf_pass)
            // Because the dialog is not cancelable, back press and outside taps do not close it;
            // only the close button or a completed hand-off does.
            setCancelable(false)
            initView()
        } catch (e: Exception) {
            printEr(e)
        }
    }

    private fun initView() {
        try {
            findViewById<ImageView>(R.id.close).setOnClickListener(this)
            findViewById<TextView>(R.id.savePDF).setOnClickListener(this)
        } catch (e: Exception) {
            printEr(e)
        }
    }

    override fun onClick(v: View) {
        try {
            when(v.id) {
                com.mellero.prabhudas.R.id.close -> dismiss()
                // The ids here come from com.mellero.prabhudas.R while the layout is inflated
                // from com.mellero.R; the branches match only when both resolve to the same
                // values.
                com.mellero.prabhudas.R.id.savePDF -> if(isPassValid()) {
                    // Any other page value leaves the dialog open after validation, with no
                    // feedback.
                    when(activePage) {
                        "BANK" -> {
                            (hostContext as BankActivity).sendRequest(RequestCode.BANK_PDF_UPLOAD, dataBytes, findViewById<AppCompatEditText>(R.id.pdfPass).text.toString(), "PDF")
                            dismiss()
                        }
                        "TRADING" -> {
                            // The hosting screen decides which sendRequest form is called
                            if(hostContext is LDTradingActivity) {
                                (hostContext as LDTradingActivity).sendRequest(RequestCode.INCOM_PDF_UPLOAD, dataBytes, null, null, findViewById<AppCompatEditText>(R.id.pdfPass).text.toString(), "PDF")
                                dismiss()
                            } else if(hostContext is PLTradingActivity) {
                                (hostContext as PLTradingActivity).sendRequest(RequestCode.INCOM_PDF_UPLOAD, dataBytes, null, null, findViewById<AppCompatEditText>(R.id.pdfPass).text.toString(), "PDF")
                                dismiss()
                            } else if(hostContext is ARTradingActivity) {
                                (hostContext as ARTradingActivity).sendRequest(RequestCode.INCOM_PDF_UPLOAD, dataBytes, null, null, findViewById<AppCompatEditText>(R.id.pdfPass).text.toString(), "PDF", "")
                                dismiss()
                            } else if(hostContext is ARInvitationActivity) {
                                (hostContext as ARInvitationActivity).sendRequest(RequestCode.INCOM_PDF_UPLOAD, dataBytes, null, null, findViewById<AppCompatEditText>(R.id.pdfPass).text.toString(), "PDF", "")
                                dismiss()
                            } else if(hostContext is IDBITradingActivity) {
                                (hostContext as IDBITradingActivity).sendRequest(RequestCode.INCOM_PDF_UPLOAD, dataBytes, null, null, findViewById<AppCompatEditText>(R.id.pdfPass).text.toString(), "PDF")
                                dismiss()
                            } else if(hostContext is LFSTradingActivity) {
                                (hostContext as LFSTradingActivity).sendRequest(RequestCode.INCOM_PDF_UPLOAD, dataBytes, findViewById<AppCompatEditText>(R.id.pdfPass).text.toString(), "PDF")
                                dismiss()
                            } else {
                                (hostContext as TradingActivity).sendRequest(RequestCode.INCOM_PDF_UPLOAD, dataBytes, findViewById<AppCompatEditText>(R.id.pdfPass).text.toString(), "PDF")
                                dismiss()
                            }

                        }
                    }
                }
            }
        } catch (e: Exception) {
            printEr(e)
        }
    }

    /**
     * Only emptiness is checked, so any non-empty text, including spaces, counts as valid; on
     * empty input an alert appears over the host and nothing is sent.
     */
    private fun isPassValid(): Boolean {
        if(findViewById<AppCompatEditText>(R.id.pdfPass).text.toString().isEmpty()) {
            Alerts.alert(hostContext, hostContext.getString(R.string.enterPDFPass))
            return false
        }
        return true
    }
}
