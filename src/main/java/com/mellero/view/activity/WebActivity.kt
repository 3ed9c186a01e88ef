/*
 * Loads a page in a WebView and watches each navigation for a return address taken from the page's
 * own query string; reaching it ends the screen through the same back path, so every exit hands
 * back the Transaction extra.
 */
package com.mellero.view.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient

import com.mellero.R
import com.mellero.controller.utility.Common
import com.mellero.view.appcomp.AppComp
import kotlinx.android.synthetic.main.activity_web.*

/**
 * Shows the DigiLocker page given in AADHAAR_URL. When the page reaches its return address, or
 * the user goes back, the screen returns RESULT_OK with the transaction it was given.
 */
class WebActivity : AppComp() {

    override fun getLayoutResourceId(): Int {
        return R.layout.activity_web
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            Common.actionBar(getString(R.string.digilocker), this)
            // A missing extra makes !! throw, which the catch below logs, leaving the screen open
            // with nothing loaded.
            val url = intent.getStringExtra("AADHAAR_URL")!!
            val returnUrl = Uri.parse(url).getQueryParameter("DigiLockeReturnURL")
            webView.settings.javaScriptEnabled = true
            webView.webViewClient = object : WebViewClient() {
                override fun shouldOverrideUrlLoading(view: WebView, address: String): Boolean {
                    // A prefix match still accepts the return address with extra path or query
                    // text added; a missing or empty parameter turns the check off.
                    if (!returnUrl.isNullOrEmpty() && address.startsWith(returnUrl)) {
                        onBackPressed()
                        // Returning true stops the WebView from loading the return page itself.
                        return true
                    }
                    return false
                }
            }
            webView.loadUrl(url)
        } catch (e: Exception) {
            Common.printEr(e)
        }
    }

    override fun onBackPressed() {
        // The result is set before super, which finishes the activity and so must see it already.
        setResult(RESULT_OK, Intent().putExtra("Transaction", intent.getStringExtra("Transaction")))
        super.onBackPressed()
    }
}
