/*
 * Listens to BankActivity's payout-mode spinner. On each selection it stores the Id of the
 * matching PaymentList entry in activity.payoutMode.
 */
package com.mellero.view.activity

import android.view.View
import android.widget.AdapterView
import android.widget.Spinner
import com.mellero.R

//Spinner PAYMENT MODE listener
    internal class BankActivityPayModeSelected(private val activity:BankActivity): AdapterView.OnItemSelectedListener {
        override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
            // The position indexes PaymentList directly, so the spinner's items must keep the same
            // order as that list.
            activity.payoutMode = activity.payModeModel.PaymentList[position].Id
            activity.findViewById<Spinner>(R.id.spnPayoutMode).setSelection(position)
        }
        override fun onNothingSelected(parent: AdapterView<*>?) {
        }
    }
