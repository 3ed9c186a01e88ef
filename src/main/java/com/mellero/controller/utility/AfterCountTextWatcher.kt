/*
 * Reacts after every edit of the date field by parsing the whole text. Only a complete date moves
 * the layouts: through DataHandle.checkVisibilty for a minor, or through checkVisibilty2 when an
 * adult date replaces a minor's.
 */
package com.mellero.controller.utility

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import com.google.android.material.textfield.TextInputLayout

/**
 * Once a nominee's date of birth is typed, shows the guardian's fields for a minor, and the
 * nominee's proof fields again when a minor's date becomes an adult's (for an adult the document
 * type's spinner has already chosen them: with or without an image).
 */
class AfterCountTextWatcher(
    private val etDOB: EditText, private val panInputLayout: TextInputLayout, private val nomInputLayout: TextInputLayout,
    private val nomImgLayout: LinearLayout, private val nomLayout: LinearLayout, private val layoutGuard: LinearLayout,
    private val guardImgLayout: LinearLayout
) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        // While the text does not parse as "dd/MM/yyyy", nothing changes.
        val date = Common.dateFormat(etDOB.text.toString()) ?: return
        if (DataHandle.calculateAge(date) < 18) {
            DataHandle.checkVisibilty(date, panInputLayout, nomInputLayout, nomImgLayout, nomLayout, layoutGuard, guardImgLayout)
        } else if (layoutGuard.visibility == View.VISIBLE) {
            DataHandle.checkVisibilty2(date, panInputLayout, nomInputLayout, nomImgLayout, nomLayout, layoutGuard, guardImgLayout)
        }
    }
}
