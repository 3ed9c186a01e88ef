/*
 * Turns a token-service error code into a yes or no: only "000000" is accepted, and two codes also
 * trigger side effects before returning false.
 */
package com.mellero.controller.service

import android.app.Activity
import com.mellero.controller.utility.Alerts

object ResponseHandling {

    fun auth(input: String, activity: Activity): Boolean {
        return when (input) {
            "000000" -> {
                true
            }
            "999992" -> {
                // Requests a token; the value is discarded.
                Auth.callToken(activity)
                false
            }
            "999993" -> {
                //Session Id is Expired.
                Alerts.forceLogout(activity, "Session Expired!")
                false
            }

            else -> {
                false
            }

        }
    }
}
