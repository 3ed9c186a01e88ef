// Stand-in for the SearchableSpinner library (com.toptoche.searchablespinner, not served): the app
// uses it only as a Spinner that layouts can name, so it is a plain Spinner, picked from its
// drop-down list without the library's search box.
package com.toptoche.searchablespinnerlibrary

import android.content.Context
import android.util.AttributeSet
import android.widget.Spinner

class SearchableSpinner @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                                  defStyleAttr: Int = android.R.attr.spinnerStyle) :
    Spinner(context, attrs, defStyleAttr)
