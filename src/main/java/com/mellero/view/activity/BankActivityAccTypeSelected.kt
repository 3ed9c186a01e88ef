/*
 * Listens to BankActivity's account-type spinner. On each selection it stores the Id of the
 * matching AccountTypeMasterList entry in activity.accType.
 */
package com.mellero.view.activity

import android.view.View
import android.widget.AdapterView
import android.widget.Spinner
import com.mellero.R

internal class BankActivityAccTypeSelected(private val activity:BankActivity): AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // The position indexes the list directly, so the spinner's items must be in the same order
        // as AccountTypeMasterList.
        activity.accType = activity.accTypeModel.AccountTypeMasterList[position].Id
        activity.findViewById<Spinner>(R.id.spnAccType).setSelection(position)
    }
    override fun onNothingSelected(parent: AdapterView<*>?) {
    }
}
