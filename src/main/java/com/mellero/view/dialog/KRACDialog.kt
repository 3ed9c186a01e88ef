/*
 * Shows the KRA terms, takes a date of birth and, once the checkbox is ticked with a date entered,
 * asks the hosting EqFormActivity to send a FETCH_KRA request with that date. The dialog is its
 * own click, checked-change and date-set listener. Common.editTextDate links the DOB field to it,
 * and onDateSet writes the picked date back through Common.setDate. The Activity passed in must be
 * an EqFormActivity, because onCheckedChanged casts it; any other Activity throws
 * ClassCastException there, which is caught and logged. The radio button passed in belongs to the
 * caller, and this dialog only ever unchecks it.
 */
package com.mellero.view.dialog

import android.app.Activity
import android.app.DatePickerDialog
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.DatePicker
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView

import com.mellero.R
import com.mellero.controller.service.RequestCode
import com.mellero.controller.utility.Alerts
import com.mellero.controller.utility.Common
import com.mellero.controller.utility.DataHandle
import com.mellero.view.activity.EqFormActivity

class KRACDialog(context: Activity, private val kraRD: RadioButton) : Dialog(context),View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, DatePickerDialog.OnDateSetListener {
    val context_2: Activity = context


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {

            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setContentView(R.layout.kra_dialog_tnc)

            setCancelable(false)

            initView()

        } catch (e: Exception) {
            Common.printEr(e)
        }

    }

    private fun initView() {
        try {

         //tnc
            val tnc: TextView = findViewById(R.id.tnc)
            // The terms text is put into the tnc view by DataHandle.kraTnc.
            DataHandle.kraTnc(tnc,context_2)

         //dob
            val kDOB:EditText = findViewById(R.id.etKDOB)
            // This dialog is passed as the date listener, so a picked date returns through
            // onDateSet.
            Common.editTextDate(kDOB,context_2, this)

            //close
            findViewById<TextView>(R.id.closeKRATC).setOnClickListener(this)

         //checkbox
            findViewById<CheckBox>(R.id.checkBox).setOnCheckedChangeListener(this)

        } catch (e: Exception) {
            Common.printEr(e)
        }
    }

    override fun onClick(v: View) {
        try {
            when (v.id) {
                com.mellero.prabhudas.R.id.closeKRATC -> {
                    // Closing with the label unchecks the caller's radio button before dismissing,
                    // so that selection does not stay on.
                    kraRD.isChecked = false
                    dismiss()
                }
            }

        } catch (e: Exception) {
            Common.printEr(e)
        }

    }

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        try {
            when(buttonView.id){
                com.mellero.prabhudas.R.id.checkBox ->{
                    if(isChecked){
                     //dob
                        val kDOB:EditText = findViewById(R.id.etKDOB)
                        val kDob = kDOB.text
                        // With an empty DOB, the user is alerted and the box is unticked.
                        // Unticking fires this listener again with isChecked false, which takes
                        // the else branch and dismisses the dialog.
                        if(kDob.isNotEmpty()){
                            this.dismiss()

                            (context_2 as EqFormActivity).sendRequest(
                                RequestCode.FETCH_KRA,
                                null,
                                "",
                                findViewById<EditText>(R.id.etKDOB).text.toString(),
                                null
                            )
                        }else{
                            val msg: String = context_2.getString(R.string.dob_err)
                            Alerts.alert(context_2,msg)
                            findViewById<CheckBox>(R.id.checkBox).isChecked = false
                        }

                    }else{
                        // Unticking with a date present closes the dialog without touching kraRD,
                        // unlike the close label.
                        this.dismiss()
                    }
                }
            }
        } catch (e: Exception) {
            Common.printEr(e)
        }
    }

    override fun onDateSet(view: DatePicker, year: Int, month: Int, dayOfMonth: Int) {
        try {
         //date
            val kDOB:EditText = findViewById(R.id.etKDOB)
            // DatePicker months are zero-based, so one is added. For example, March arrives as 2
            // and is passed on as 3.
            Common.setDate(year, month + 1, dayOfMonth,kDOB,context_2)

        } catch (e: Exception) {
            Common.printEr(e)
        }

    }
}
