/*
 * Spinner listener that copies the chosen row's trimmed BROKCODE and BRKGDESC from the model's
 * tbldata into the activity's eqDelBrok and eqDelDesc, then sets spnEqDelBrok to that position.
 */
package com.mellero.view.activity

import android.view.View
import android.widget.AdapterView
import com.mellero.R
import com.mellero.model.PLBrokData
import com.mellero.model.PLBrokModel
import com.toptoche.searchablespinnerlibrary.SearchableSpinner

class EqDelBrokListener(private var handler: PLBrokResponseHandler, private var model: PLBrokModel) :  AdapterView.OnItemSelectedListener{

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {

        // The position indexes model.tbldata directly, so the spinner's rows must be in tbldata
        // order, and a null tbldata throws here.
        handler.activity.eqDelBrok = (model.tbldata!![position] as PLBrokData).BROKCODE.trim()
        handler.activity.eqDelDesc = (model.tbldata!![position] as PLBrokData).BRKGDESC.trim()

        handler.activity.findViewById<SearchableSpinner>(R.id.spnEqDelBrok).setSelection(position)
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
    }

}
