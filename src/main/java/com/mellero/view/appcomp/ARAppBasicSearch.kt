/*
 * Back from an AR country search starts ARBasicActivity through Common.intentHandle and plays the
 * transition. super.onBackPressed is never called, so the system back is replaced.
 */
package com.mellero.view.appcomp

import com.mellero.controller.utility.Alerts
import com.mellero.controller.utility.Common
import com.mellero.view.activity.ARBasicActivity

/**
 * Base of the country searches of the AR basic details page: a pick returns to that page, and so
 * does back.
 */
abstract class ARAppBasicSearch : AppComp() {

    override fun onBackPressed() {
        Common.intentHandle(1, this, ARBasicActivity::class.java)
        Alerts.animateActivity(this)
    }
}
