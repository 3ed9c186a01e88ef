/*
 * Keeps its one helper in a companion object, so callers use InputValid.requestFocus without
 * creating an instance.
 */
package com.mellero.controller.utility

import android.widget.EditText

class InputValid {
    companion object {
        // Marks the field that failed a check and puts the cursor in it.
        fun requestFocus(editText: EditText, msg: String) {
            editText.error = msg
            editText.requestFocus()
        }
    }
}
