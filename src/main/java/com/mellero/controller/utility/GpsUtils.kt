/*
 * Tests whether GPS or network location is enabled and reports that at once to the caller's
 * listener. When neither is on, it also shows a dialog whose OK button opens the system location
 * settings.
 */
package com.mellero.controller.utility

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.provider.Settings
import com.mellero.R

/**
 * Checks that location is on; when it is off the user is offered the location settings, whose
 * result comes back to the activity's onActivityResult with request code 666.
 */
class GpsUtils(private val activity: Activity) {

    interface onGpsListener {
        fun gpsStatus(isGPSEnable: Boolean)
    }

    fun turnGPSOn(listener: onGpsListener) {
        val manager = activity.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Either provider is enough, so network-only location counts as on.
        if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER) || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            listener.gpsStatus(true)
            return
        }
        // False is reported before the dialog appears, and the listener is not called again when
        // the user comes back from settings.
        listener.gpsStatus(false)
        Alerts.alertBox(activity, activity.getString(R.string.ok), activity.getString(R.string.cancel),
                activity.getString(R.string.gps_msg), object : OnAlertListener {
            override fun onOk() {
                activity.startActivityForResult(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 666)
            }
        }, activity.getString(R.string.gps_title))
    }
}
