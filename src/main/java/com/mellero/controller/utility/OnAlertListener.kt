/*
 * GpsUtils passes one whose onOk opens the location settings.
 */
package com.mellero.controller.utility

// Told when the positive button of Alerts.alertBox is pressed.
interface OnAlertListener {
    fun onOk()
}
