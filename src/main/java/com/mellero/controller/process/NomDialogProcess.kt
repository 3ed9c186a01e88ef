/*
 * Checks nominee share percentages in a dialog, reading one field fewer than the nominee count.
 * With two nominees per1 must equal 100, and with three nominees per1 plus per2 must equal 100;
 * per3 is never read. Any other count passes. An empty field shows its own alert. Text that toInt
 * cannot parse throws, is logged, and returns false with no alert.
 */
package com.mellero.controller.process

import android.app.Activity
import android.widget.EditText

import com.mellero.R
import com.mellero.controller.utility.Alerts
import com.mellero.controller.utility.Common
import com.mellero.model.NomList

import java.util.ArrayList

class NomDialogProcess(
    val context: Activity,
    private val per1: EditText,
    private val per2: EditText,
    private val per3: EditText,
    private val nomList: ArrayList<NomList>
) {

    fun isValid(): Boolean {
        try {
            // For example, with three nominees, 70 and 30 pass, while 70 and 20 show totalShare.
            when (nomList.size) {
                2 -> {
                    if (per1.text.toString().isEmpty()) {
                        Alerts.alert(context, context.getString(R.string.nom1Per))
                        return false
                    } else if ((per1.text.toString().toInt()) != 100) {
                        Alerts.alert(context, context.getString(R.string.totalShare))
                        return false
                    }
                }
                3 -> {
                    if (per1.text.toString().isEmpty()) {
                        Alerts.alert(context, context.getString(R.string.nom1Per))
                        return false
                    } else if (per2.text.toString().isEmpty()) {
                        Alerts.alert(context, context.getString(R.string.nom2Per))
                        return false
                    } else if ((per1.text.toString().toInt() + per2.text.toString().toInt()) != 100) {
                        Alerts.alert(context, context.getString(R.string.totalShare))
                        return false
                    }
                }
            }
            return true
        } catch (e: Exception) {
            Common.printEr(e)
        }
        return false
    }
}
