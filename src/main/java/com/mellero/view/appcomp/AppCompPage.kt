/*
 * Base of the form pages: back starts EqFormActivity through Common.intentHandle and plays the
 * transition. It skips super.onBackPressed, so the back stack is bypassed.
 */
package com.mellero.view.appcomp

import com.mellero.controller.utility.Alerts
import com.mellero.controller.utility.Common
import com.mellero.view.activity.EqFormActivity

/**
 * Base of the application's form pages: pages replace one another, so back returns to the
 * application hub.
 */
abstract class AppCompPage : AppComp() {

    override fun onBackPressed() {
        Common.intentHandle(1, this, EqFormActivity::class.java)
        Alerts.animateActivity(this)
    }
}
