/*
 * Activity that sets its action bar title and then loads the URL from the DDPI_URL intent extra
 * into the activity_web layout's WebView, with JavaScript enabled.
 */
package com.mellero.view.activity

import android.os.Bundle
import android.webkit.WebViewClient

import com.mellero.R
import com.mellero.controller.utility.Common
import com.mellero.view.appcomp.AppComp
import kotlinx.android.synthetic.main.activity_web.*

/**
 * Shows the DDPI eSign page given in DDPI_URL; back closes it.
 */
class DDPIWebView : AppComp() {

    override fun getLayoutResourceId(): Int {
        return R.layout.activity_web
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            // The title is set first, so it stays in place even if loading the page below fails.
            Common.actionBar(getString(R.string.ddpi_title), this)
            webView.settings.javaScriptEnabled = true
            // A plain WebViewClient keeps link navigation inside this WebView instead of handing
            // it to an external browser.
            webView.webViewClient = WebViewClient()
            // If the extra is missing, !! throws. The catch below only logs the error through
            // Common.printEr, so the activity stays open with no page loaded.
            webView.loadUrl(intent.getStringExtra("DDPI_URL")!!)
        } catch (e: Exception) {
            Common.printEr(e)
        }
    }
}
