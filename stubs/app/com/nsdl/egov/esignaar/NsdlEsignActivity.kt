/*
 * Stand-in for the signing screen of NSDL's eSign SDK (com.nsdl.egov.esignaar), which is not
 * published in a public repository. It is not the SDK: it shows the request it was given ("msg",
 * the eSign request XML; "env"; "returnUrl") with Sign and Cancel. Sign returns RESULT_OK with
 * "signedResponse", an eSign response XML built from the request (its txn and document hash carried
 * back, status 1); no Aadhaar OTP or biometric check and no real signature. Cancel returns
 * RESULT_CANCELED.
 */
package com.nsdl.egov.esignaar

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class NsdlEsignActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val msg = intent.getStringExtra("msg") ?: ""
        val layout = LinearLayout(this)
        layout.orientation = LinearLayout.VERTICAL
        layout.addView(TextView(this).apply {
            text = "eSign (" + intent.getStringExtra("env") + ")\n" + attr(msg, "docInfo") + "\ntxn " + attr(msg, "txn")
        })
        layout.addView(Button(this).apply {
            text = "Sign"
            setOnClickListener {
                setResult(RESULT_OK, Intent().putExtra("signedResponse", response(msg)))
                finish()
            }
        })
        layout.addView(Button(this).apply {
            text = "Cancel"
            setOnClickListener {
                setResult(RESULT_CANCELED)
                finish()
            }
        })
        setContentView(layout)
    }

    private fun attr(xml: String, name: String): String =
        Regex("$name=\"([^\"]*)\"").find(xml)?.groupValues?.get(1) ?: ""

    private fun response(xml: String): String {
        val hash = Regex("<InputHash[^>]*>([^<]*)</InputHash>").find(xml)?.groupValues?.get(1) ?: ""
        val ts = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(Date())
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><EsignResp ver=\"2.1\" status=\"1\" ts=\"" + ts +
                "\" txn=\"" + attr(xml, "txn") + "\" resCode=\"" + attr(xml, "txn") + "\" errCode=\"NA\" errMsg=\"NA\">" +
                "<Signatures><DocSignature id=\"1\" sigHashAlgorithm=\"SHA256\">" + hash + "</DocSignature></Signatures></EsignResp>"
    }
}
