/*
 * Base activity whose onCreate sets the layout id that each subclass supplies. Both the toolbar
 * home arrow and the system back end with Alerts' transition animation.
 */
package com.mellero.view.appcomp

import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import com.mellero.controller.utility.Alerts

/**
 * Base of the app's screens: sets the layout the screen names and takes the action bar's back
 * arrow as a back press.
 */
abstract class AppComp : AppCompatActivity() {

    abstract fun getLayoutResourceId(): Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The content view is set here, so subclasses can only find their views after calling
        // super.onCreate.
        setContentView(getLayoutResourceId())
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // Sending home through onBackPressed means subclasses that override back, like the
            // form pages, get the same navigation from the arrow.
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        Alerts.animateActivity(this)
    }
}
