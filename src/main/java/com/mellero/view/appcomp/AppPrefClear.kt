/*
 * Clears both PanPref and ObjPref on every onResume, including the first, so any child screen that
 * returns here finds no applicant or form state.
 */
package com.mellero.view.appcomp

import com.mellero.controller.pref.ObjPref
import com.mellero.controller.pref.PanPref

/**
 * Base of the application list: each time it shows again the applicant being edited and the saved
 * form pages are cleared; opening a row stores the chosen applicant again.
 */
abstract class AppPrefClear : AppComp() {

    override fun onResume() {
        super.onResume()
        PanPref(this).clearPref()
        ObjPref(this).clearPref()
    }
}
