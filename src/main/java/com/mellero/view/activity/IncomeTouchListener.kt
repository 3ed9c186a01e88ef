/*
 * Switches the income document controls when a finger lifts. With stored income images it disables
 * the document spinner and arms rdYesPDF with an IncomeClickListener; otherwise it re-enables the
 * spinner.
 */
package com.mellero.view.activity

import android.view.MotionEvent
import android.view.View
import android.widget.RadioButton
import android.widget.Spinner

import com.mellero.R
import com.mellero.controller.utility.DataHandle

class IncomeTouchListener(
    val owner: LFSTradingActivity
) : View.OnTouchListener {

    override fun onTouch(v: View, event: MotionEvent?): Boolean {

        if (event!!.action == MotionEvent.ACTION_UP) {

            if (owner.incomeImgList.isNotEmpty()) {

                owner.findViewById<Spinner>(R.id.spnIncomeDoc).isEnabled = false
                DataHandle.radioGroupHandle(1, owner.findViewById(R.id.pdfRG))
                owner.findViewById<RadioButton>(R.id.rdYesPDF)
                    .setOnClickListener(IncomeClickListener(this))
            } else {

                owner.findViewById<Spinner>(R.id.spnIncomeDoc).isEnabled = true
                DataHandle.radioGroupHandle(0, owner.findViewById(R.id.pdfRG))
            }
        }

        // Returning false leaves the event unconsumed, so the touched view still handles it
        // normally, including any click.
        return false
    }
}
