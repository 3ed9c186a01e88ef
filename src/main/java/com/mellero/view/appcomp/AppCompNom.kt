/*
 * Base of the nominee form: back starts NomineeActivity through Common.intentHandle and plays the
 * transition. It never calls super.onBackPressed, so the back stack is not used.
 */
package com.mellero.view.appcomp

import com.mellero.controller.utility.Alerts
import com.mellero.controller.utility.Common
import com.mellero.view.activity.NomineeActivity

/**
 * Base of the nominee form: the nominee list is closed when the form opens, so back reopens it.
 */
abstract class AppCompNom : AppComp() {

    override fun onBackPressed() {
        Common.intentHandle(1, this, NomineeActivity::class.java)
        Alerts.animateActivity(this)
    }
}
