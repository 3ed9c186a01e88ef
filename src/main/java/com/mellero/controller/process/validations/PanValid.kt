/*
 * Validates a PAN string: emptiness first, then a format pattern, alerting on the first failure
 * and returning false; exceptions are logged and also give false.
 */
package com.mellero.controller.process.validations

import android.app.Activity
import com.mellero.R
import com.mellero.controller.utility.Alerts
import com.mellero.controller.utility.Common
import java.util.regex.Pattern

/**pan validation **/
class PanValid(val context: Activity, private val panNumber: String) {
    fun isValid(): Boolean {
        try {
            when {
                panNumber.isEmpty() -> {
                    Alerts.alert(context, context.getString(R.string.pan_empty))
                    return false
                }
                !validatePan(panNumber) -> {
                    Alerts.alert(context, context.getString(R.string.verify_pan))
                    return false
                }
            }
        } catch (e: Exception) {
            Common.printEr(e)
            return false
        }
        return true
    }

    /**pan pattern checking**/
   private fun validatePan(strPan: String): Boolean {
        // matches() needs the whole string to fit, so exactly ten characters: "ABCPD1234E" passes,
        // while "abcpd1234e" fails because the fourth character must be uppercase P and the last
        // an uppercase letter.
        val expression = ("[A-Za-z]{3}[P]{1}[A-Za-z]{1}[0-9]{4}[A-Z]{1}")
        val inputStr: CharSequence = strPan
        val pattern = Pattern.compile(expression)
        val matcher = pattern.matcher(inputStr)
        return matcher.matches()
    }
}
