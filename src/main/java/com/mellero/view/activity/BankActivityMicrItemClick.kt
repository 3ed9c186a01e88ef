/*
 * Handles a pick from BankActivity's MICR auto-complete field. It copies the field's current text
 * into activity.micrCode and then checks that text against every entry in ifscModel.BankList.
 */
package com.mellero.view.activity

import android.view.View
import android.widget.AdapterView
import android.widget.AutoCompleteTextView
import com.mellero.R

//MICR auto-complete item listener
    internal class BankActivityMicrItemClick(private val activity:BankActivity): AdapterView.OnItemClickListener {
        override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
            activity.findViewById<AutoCompleteTextView>(R.id.micrAuto).apply {
                // The value is taken from the field's text, not from the adapter item at the
                // position.
                activity.micrCode = text.toString()
                // The loop does not break, so every bank entry is compared.
                for (i in 0 until activity.ifscModel.BankList.size) {
                    if(activity.ifscModel.BankList[i].MICR == activity.micrCode) {
                        activity.micrCode = activity.ifscModel.BankList[i].MICR
                    }
                }
            }
        }
    }
