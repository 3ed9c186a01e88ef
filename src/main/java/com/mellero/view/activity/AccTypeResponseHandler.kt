/*
 * Turns the account type response into an AccTypeModel, stores the model and a new AccTypeAdapter
 * on the BankActivity, and binds both to the account type spinner. It then sends the payout mode
 * request, so payout modes are only requested after account types have loaded.
 */
package com.mellero.view.activity

import android.widget.Spinner
import com.mellero.R
import com.mellero.controller.service.RequestCode
import com.mellero.controller.utility.Common
import com.mellero.model.AccTypeModel
import com.mellero.view.adapter.AccTypeAdapter

//Set TYPE of ACCOUNT Data and listener set
    internal class AccTypeResponseHandler(private val activity:BankActivity): (String?) -> Unit {
        /**
         * Parses the account type list and connects the spinner; a null response throws from the
         * forced unwrap.
         */
        override fun invoke(response:String?) {

            // The cast fails with a ClassCastException if Common.getObject returns anything other
            // than an AccTypeModel.
            activity.accTypeModel = Common.getObject(response!!, AccTypeModel::class.java) as AccTypeModel
            activity.accTypeAdapter = AccTypeAdapter(activity, activity.accTypeModel.AccountTypeMasterList)
            activity.findViewById<Spinner>(R.id.spnAccType).adapter = activity.accTypeAdapter
            // The listener is set after the adapter, so positions it receives match
            // accountTypeMasterList.
            activity.findViewById<Spinner>(R.id.spnAccType).onItemSelectedListener = BankActivityAccTypeSelected(activity)
            activity.sendRequest(RequestCode.PAYOUT_MODE, null, null, null)
        }
    }
