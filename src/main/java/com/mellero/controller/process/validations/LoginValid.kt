/*
 * Checks login credentials in a fixed order and alerts only for the first empty field, so one call
 * shows at most one alert.
 */
package com.mellero.controller.process.validations

import android.app.Activity
import com.mellero.R
import com.mellero.controller.utility.Alerts
import com.mellero.controller.utility.Common

/**validation login credentials**/
class LoginValid(val context: Activity,
                 private val username: String, private val password: String) {
   fun isValid(): Boolean {
        try {
            when {
                username.isEmpty() -> {
                    Alerts.alert(context, context.getString(R.string.username_valid))
                    return false
                }
                // Reached only when the username is non-empty; isEmpty lets whitespace-only values
                // pass, and any exception also returns false.
                password.isEmpty() -> {
                    Alerts.alert(context, context.getString(R.string.password))
                    return false
                }
            }
        } catch (e: Exception) {
            Common.printEr(e)
            return false
        }
        return true
    }
}
