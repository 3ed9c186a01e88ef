/*
 * Shows a grid of quick links and opens the matching URL string resource in a browser when an item
 * is tapped. DownloadAdapter builds the grid from the quickLink string array and linkImages.
 * Positions 0 to 3 each map to one URL resource; taps at any other position do nothing.
 */
package com.mellero.view.activity

import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.GridView

import com.mellero.R
import com.mellero.controller.utility.Common.actionBar
import com.mellero.controller.utility.Common.intentBrowser
import com.mellero.controller.utility.Common.printEr
import com.mellero.view.adapter.DownloadAdapter
import com.mellero.view.appcomp.AppComp

class QuickLinkActivity : AppComp() {
    /**
     * One image per link position, and all four use the same drawable. The adapter pairs this
     * array with the quickLink strings by position.
     */
    var linkImages = intArrayOf(R.drawable.aadhaar, R.drawable.aadhaar, R.drawable.aadhaar,
            R.drawable.aadhaar)

    override fun getLayoutResourceId(): Int = R.layout.activity_download

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
    }

    /**
     * INITIALIZE
     */
    private fun init() {
        try {
            val title = getString(R.string.quick)
            actionBar(title, this)
            val adapter = DownloadAdapter(this,
                    resources.getStringArray(R.array.quickLink), linkImages)
            val gridView = findViewById<GridView>(R.id.griData)
            gridView.adapter = adapter
            // Looks up the same GridView a second time. Taps are handled by position alone;
            // adapterView, view and id are unused.
            findViewById<GridView>(R.id.griData).onItemClickListener = AdapterView.OnItemClickListener { adapterView: AdapterView<*>?, view: View?, position: Int, id: Long ->
                when (position) {
                    0 -> {
                        val rblURl = getString(R.string.vid_url)
                        intentBrowser(rblURl, this)
                    }
                    1 -> {
                        val emailUrl = getString(R.string.email_verify_url)
                        intentBrowser(emailUrl, this)
                    }
                    2 -> {
                        val biometricUrl = getString(R.string.biometric_url)
                        intentBrowser(biometricUrl, this)
                    }
                    3 -> {
                        val aadhaarAuth = getString(R.string.aadhaar_auth_url)
                        intentBrowser(aadhaarAuth, this)
                    }
                }
            }
        } catch (e: Exception) {
            printEr(e)
        }
    }
}
