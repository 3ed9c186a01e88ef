/*
 * Shows a dialog that cannot be cancelled, holding the terms and conditions, and records whether
 * the user ticked the agreement box. onCreate sets up the window and layout, then initView
 * registers this dialog as the checkbox listener and passes the tncWeb view and BaseURL.tncURL to
 * Common.webViewHandling. Each tick or untick writes panPref.terms, restyles the
 * EqFormActivity.TNC view and closes the dialog. Tapping the heading closes it without changing
 * the preference.
 */
package com.mellero.view.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.Window
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView
import com.mellero.R
import com.mellero.controller.pref.PanPref
import com.mellero.controller.service.BaseURL
import com.mellero.controller.utility.Alerts
import com.mellero.controller.utility.Common
import com.mellero.view.activity.EqFormActivity

class TNCDialog(val activity: Activity,private val panPref: PanPref)
    : Dialog(activity), CompoundButton.OnCheckedChangeListener{


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try{
            // requestWindowFeature must come before setContentView, since Android rejects it once
            // content is set.
            this.requestWindowFeature(Window.FEATURE_NO_TITLE)
            setContentView(R.layout.dialog_tnc)
            setCancelable(false)
            initView()
        }catch (e: Exception){
            Common.printEr(e)
        }
    }

    private fun initView(){
        try{
            val termsCheckBox = findViewById<CheckBox>(R.id.termsCheckBox)
            termsCheckBox.setOnCheckedChangeListener(this)
            Common.webViewHandling(findViewById(R.id.tncWeb),BaseURL.tncURL,activity)
            findViewById<TextView>(R.id.dialogHead).setOnClickListener {
                dismiss()
            }
        }catch (e: Exception){
            Common.printEr(e)
        }
    }

    /**
     * Both branches dismiss, so any change of the box closes the dialog; unticking also shows the
     * termNCon alert over the activity.
     */
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        try{
            when(buttonView.id){
                com.mellero.prabhudas.R.id.termsCheckBox ->{

                    if(isChecked){
                        panPref.terms = true
                        EqFormActivity.TNC.background = context.getDrawable(R.drawable.rounded_green_rec_box)
                        dismiss()
                    }else{
                        panPref.terms = false
                        Alerts.alert(activity,
                                activity.getString(R.string.termNCon))
                        EqFormActivity.TNC.background = context.getDrawable(R.drawable.rounded_white_rec_box)
                        dismiss()
                    }
                }
            }
        }catch (e: Exception){
            Common.printEr(e)
        }
    }
}
