package com.mellero.view.activity

import android.view.View
import android.widget.AdapterView
import android.widget.Spinner
import com.mellero.R

/**
 * Selecting an entry stores its id as runnAccAuth; position indexes runnAuthModel.RunAcc.
 */
class RunAuthSpinnerListener(var handler: RunAuthResponseHandler) : AdapterView.OnItemSelectedListener {


    override fun onNothingSelected(parent: AdapterView<*>?) {

    }

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {

        // This only holds while the spinner's adapter was built from runnAuthModel.RunAcc.
        handler.activity.runnAccAuth = handler.activity.runnAuthModel.RunAcc[position].Id

        handler.activity.findViewById<Spinner>(R.id.spnRunAuth).setSelection(position)
    }
}
