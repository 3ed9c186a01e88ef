/*
 * Asks Alerts.askDelete to delete all income documents for the owner's user, PAN and registration,
 * passing the PDF views or the image views depending on rdYesPDF. IncomeTouchListener attaches it
 * to rdYesPDF only while incomeImgList has entries.
 */
package com.mellero.view.activity

import android.view.View
import android.widget.RadioButton

import com.mellero.R
import com.mellero.controller.service.RequestCode
import com.mellero.controller.utility.Alerts

class IncomeClickListener(
    private val touch: IncomeTouchListener
) : View.OnClickListener {

    override fun onClick(v: View?) {

        val activity = touch.owner

        // Both branches pass the same arguments except two views: checked gives inPDFList and
        // incomePDF, otherwise inImgList and incomeImg. A null pref, panModel or regID throws at
        // the !! calls.
        if (activity.findViewById<RadioButton>(R.id.rdYesPDF).isChecked) {
            Alerts.askDelete(
                activity, RequestCode.DELETE_ALL, activity.pref!!.userID,
                activity.panModel!!.panNo, activity.panModel!!.regID!!, activity.getString(R.string.derivative_caption),
                activity.incomeImgList, activity.findViewById(R.id.inPDFList), activity.findViewById(R.id.incomePDF),
                activity.findViewById(R.id.spnIncomeDoc), activity.findViewById(R.id.pdfRG)
            )
        } else Alerts.askDelete(
            activity, RequestCode.DELETE_ALL, activity.pref!!.userID,
            activity.panModel!!.panNo, activity.panModel!!.regID!!, activity.getString(R.string.derivative_caption),
            activity.incomeImgList, activity.findViewById(R.id.inImgList), activity.findViewById(R.id.incomeImg),
            activity.findViewById(R.id.spnIncomeDoc), activity.findViewById(R.id.pdfRG)
        )
    }
}
