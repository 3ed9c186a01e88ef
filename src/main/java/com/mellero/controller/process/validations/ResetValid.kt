/*
 * Validates a password reset from two fields: empty fields get focus and a message, the policy and
 * matching failures get an alert, and the first failing check ends the call.
 */
package com.mellero.controller.process.validations

import android.app.Activity
import android.widget.EditText
import com.mellero.R
import com.mellero.controller.utility.Alerts
import com.mellero.controller.utility.Common
import com.mellero.controller.utility.InputValid

/**validate reset feature**/
class ResetValid(val context: Activity, private val newPass: EditText, private val confirmPass: EditText) {

    /**
     * Both texts are read once, at construction, so edits made after creating the instance are not
     * seen; build a new ResetValid for each check.
     */
    private val newPassword = newPass.text.toString()
    private val confirmPassword = confirmPass.text.toString()
    fun isValid(): Boolean {
        try {

            when {
                newPassword.isEmpty() -> {
                    InputValid.requestFocus(newPass, context.getString(R.string.pass_valid))
                    return false
                }
                confirmPassword.isEmpty() -> {
                    InputValid.requestFocus(confirmPass, context.getString(R.string.pass_valid))
                    return false
                }
                // The policy regex comes from a string resource and is applied only to the new
                // password; the confirmation is then checked by plain equality.
                !newPassword.matches(context.getString(R.string.pass_regex).toRegex()) -> {
                    Alerts.alert(context, context.getString(R.string.pass_policy))
                    return false
                }
                // A mismatch is reported only once the new password already meets the policy.
                newPassword != confirmPassword -> {
                    Alerts.alert(context, context.getString(R.string.passMatch))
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
