/*
 * Parses an IFSC lookup reply into an IFSCModel on BankActivity and fills the bank form from the
 * returned BankList when SuccessCode accepts its ErrorCode and ErrorMessage for the given request.
 * A non-empty list sets pinCode and micrList and loads every MICR code into the micrAuto
 * suggestions, with BankActivityMicrItemClick as the click handler. It also copies the first
 * entry's bank name and branch into the text fields. An empty list shows a no-data alert and
 * clears micrCode, the spnMICR adapter and both text fields.
 */
package com.mellero.view.activity

import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.Spinner
import com.mellero.R
import com.mellero.controller.utility.Alerts
import com.mellero.controller.utility.Common
import com.mellero.controller.utility.SuccessCode
import com.mellero.model.IFSCModel

/**
 * Handles the IFSC lookup reply for BankActivity; request is passed to SuccessCode so the error
 * check is tied to that request.
 */
internal class IfscResponseHandler(private val activity:BankActivity, private val request:Int): (String?) -> Unit {
    override fun invoke(response:String?) {

        // The response is forced non-null and parsed outside the try, so a null or unparsable body
        // throws out of invoke.
        activity.ifscModel = Common.getObject(response!!, IFSCModel::class.java) as IFSCModel

        println("TAG555 $response")
        try {
            // When SuccessCode.isSuccess returns false, this handler changes nothing on the form.
            if (SuccessCode.isSuccess(request, activity.ifscModel.ErrorCode, activity.ifscModel.ErrorMessage,activity)) {
                // The first branch supplies the pin code, bank name and branch; all MICR codes go
                // into the suggestion list.
                if(activity.ifscModel.BankList.size > 0) {
                    // Only the first entry's pin code is kept, whatever the other entries hold.
                    activity.pinCode = activity.ifscModel.BankList[0].PinCode
                    activity.micrList = activity.ifscModel.BankList
                    // micrList was just set from the same bankList, so this check always matches
                    // the one above it.
                    if (activity.micrList.size > 0) {
                        // Example: three entries in BankList give three MICR strings in list
                        // order, so suggestion i matches BankList[i].
                        val micList = ArrayList<String>()
                        val size = activity.ifscModel.BankList.size
                        for (i in 0 until size) {
                            micList.add(activity.ifscModel.BankList[i].MICR)
                        }
                        //adding adapter to MICR field
                        val micSpinner = ArrayAdapter(activity, R.layout.spinner_item_layout, micList)
                        // A new ArrayAdapter is set on every successful reply, which replaces the
                        // suggestions from any earlier lookup.
                        activity.findViewById<AutoCompleteTextView>(R.id.micrAuto).setAdapter(micSpinner)
                        activity.findViewById<AutoCompleteTextView>(R.id.micrAuto).onItemClickListener = BankActivityMicrItemClick(activity)
                        activity.findViewById<EditText>(R.id.bankName).setText(activity.ifscModel.BankList[0].BankName)
                        activity.findViewById<EditText>(R.id.etBranchName).setText(activity.ifscModel.BankList[0].Branch)
                    }
                }
                else
                {
                    // With no branches found, the stored MICR code and the bank fields are cleared
                    // so old values are not kept.
                    Alerts.alert(activity, activity.getString(R.string.noData))
                    activity.micrCode = ""
                    activity.findViewById<Spinner>(R.id.spnMICR).adapter = null // setting null if data not found.
                    activity.findViewById<EditText>(R.id.bankName).setText("")
                    activity.findViewById<EditText>(R.id.etBranchName).setText("")
                }
            }
        } catch (e: Exception) {
        }
    }
}
