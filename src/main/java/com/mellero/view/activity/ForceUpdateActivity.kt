/*
 * Opens this app's page in the store: the store_url string with the package name appended goes to
 * Common.intentBrowser, and any exception is only logged through Common.printEr.
 */
package com.mellero.view.activity

import android.view.View

import com.mellero.R
import com.mellero.controller.utility.Common
import com.mellero.view.appcomp.AppComp

/**
 * Shown when the server reports a newer app version: the only way on is the store page.
 */
class ForceUpdateActivity : AppComp() {

    override fun getLayoutResourceId(): Int {
        return R.layout.activity_force_update
    }

    /**
     * Click handler for the update button.
     */
    fun update(view: View) {
        try {
            Common.intentBrowser(getString(R.string.store_url) + packageName, this)
        } catch (e: Exception) {
            Common.printEr(e)
        }
    }
}
