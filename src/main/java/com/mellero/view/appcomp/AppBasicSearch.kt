/*
 * Back from a country search starts BasicActivity through Common.intentHandle and then plays the
 * transition. super.onBackPressed is never called, so the stack is not popped.
 */
package com.mellero.view.appcomp

import com.mellero.controller.utility.Alerts
import com.mellero.controller.utility.Common
import com.mellero.view.activity.BasicActivity

/**
 * Base of the country searches of the basic details page: a pick returns to that page, and so
 * does back.
 */
abstract class AppBasicSearch : AppComp() {

    override fun onBackPressed() {
        Common.intentHandle(1, this, BasicActivity::class.java)
        Alerts.animateActivity(this)
    }
}
