/*
 * Is one link in BankActivity's request chain. It writes payModeModel and payModeAdapter onto the
 * activity, and later code there reads them. It starts BANK_VIEW itself, so that request is only
 * made after this reply has been parsed.
 */
package com.mellero.view.activity

import android.widget.Spinner
import com.mellero.R
import com.mellero.controller.service.RequestCode
import com.mellero.controller.utility.Common
import com.mellero.model.PayModeModel
import com.mellero.view.adapter.PayModeAdapter

//Set PAYMENT MODE Data and listener set
    internal class PayModeResponseHandler(private val activity:BankActivity): (String?) -> Unit {
        /**
         * Parses the payout modes, fills the spinner, then asks for the saved bank details.
         */
        override fun invoke(response:String?) {

            // A null reply makes response!! throw before any activity field is assigned, and
            // BANK_VIEW is then never sent.
            activity.payModeModel = Common.getObject(response!!, PayModeModel::class.java) as PayModeModel
            activity.payModeAdapter = PayModeAdapter(activity, activity.payModeModel.PaymentList)
            activity.findViewById<Spinner>(R.id.spnPayoutMode).adapter = activity.payModeAdapter
            activity.findViewById<Spinner>(R.id.spnPayoutMode).onItemSelectedListener = BankActivityPayModeSelected(activity)
            // BANK_VIEW is sent only after the pay mode spinner is filled, so the reply can select
            // among loaded modes.
            activity.sendRequest(RequestCode.BANK_VIEW, null, null,null)
        }
    }
