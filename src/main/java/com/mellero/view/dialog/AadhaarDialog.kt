/*
 * Shows the Aadhaar details held in an AadhaarDataModel in a dialog that cannot be cancelled:
 * name, date of birth, gender, father or spouse name, and an address joined from six fields. The
 * single submit button closes the dialog and calls intentStatus with 6, the activity and
 * Version.getBasic(). Each step catches and logs its own exceptions, so a failure in one step does
 * not crash the screen.
 */
package com.mellero.view.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.TextView
import com.mellero.R
import com.mellero.controller.utility.Common.intentStatus
import com.mellero.controller.utility.Common.printEr
import com.mellero.controller.utility.DataHandle
import com.mellero.controller.utility.DataHandle.Companion.getData
import com.mellero.controller.version.Version
import com.mellero.model.AadhaarDataModel

class AadhaarDialog(val activity: Activity, private val model: AadhaarDataModel) : Dialog(activity), View.OnClickListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setContentView(R.layout.dialog_aadhaar)
            // Without cancel, the submit button is the only way out of this dialog.
            setCancelable(false)
            initView()
        } catch (e: Exception) {
            printEr(e)
        }
    }

    private fun initView() {
        try {
            findViewById<Button>(R.id.aadhaarSubmit).setOnClickListener(this)
            setData()
        } catch (e: Exception) {
            printEr(e)
        }
    }

    private fun setData() {
        try {
            val aName = findViewById<TextView>(R.id.aName)
            DataHandle.setAadhaarData(aName, model.NameAsPerAadhaar)

            val aDOB = findViewById<TextView>(R.id.aDOB)
            // A null DOB throws at the non-null assertion. The catch below then skips the father
            // name and address, leaving those views unset.
            DataHandle.setAadhaarData(aDOB, model.DOB!!)

            val aGender = findViewById<TextView>(R.id.aGender)
            DataHandle.setAadhaarData(aGender, model.Gender)

            val aFatherName = findViewById<TextView>(R.id.aFatherName)
            DataHandle.setAadhaarData(aFatherName, model.FatherSpouseName)

            // Passes each part through getData and joins them with fixed separators, including an
            // empty slot after Address1. If getData returns values unchanged, "X", "Y", "Z", "C",
            // "S", "P" become "X, , Y, Z, C , S , P".
            val add = getData(model.Address1) + ", , " +
                        getData(model.Address2) + ", " +
                        getData(model.Address3) + ", " +
                        getData(model.City) + " , " +
                        getData(model.State) + " , " +
                        getData(model.PinCode)
            val aAdd = findViewById<TextView>(R.id.aAdd)
            DataHandle.setAadhaarData(aAdd, add)

        } catch (e: Exception) {
            printEr(e)
        }
    }

    override fun onClick(v: View) {
        try {
            when (v.id) {
                R.id.aadhaarSubmit -> {
                    callAPI()
                }
            }

        } catch (e: Exception) {
            printEr(e)
        }
    }

    private fun callAPI() {
        try {
            // Closes the dialog before intentStatus runs, so it is not left showing afterwards; an
            // exception from either call is logged, not rethrown.
            dismiss()
            intentStatus(6, activity, Version.getBasic())
        } catch (e: Exception) {
            printEr(e)
        }
    }
}
