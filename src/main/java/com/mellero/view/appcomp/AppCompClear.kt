/*
 * Clears ObjPref in every onResume, including the first, so coming back from any child screen
 * wipes the saved form data.
 */
package com.mellero.view.appcomp

import com.mellero.controller.pref.ObjPref

/**
 * Base of the card hubs: each time the hub shows again the saved form pages are cleared, so the
 * next application or invitation opened from it starts from its own data.
 */
abstract class AppCompClear : AppComp() {

    override fun onResume() {
        super.onResume()
        ObjPref(this).clearPref()
    }
}
