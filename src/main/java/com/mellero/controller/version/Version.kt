/*
 * Picks, from fixed build flags and a client key, which activity classes the app opens for the
 * invitation, invitation-update, trading and basic screens, and how password features behave. Each
 * selector checks the LD flag first, then compares the client constant, and falls back to a
 * default activity, so editing the values at the top reroutes the whole app at once. The one
 * isBuildBack flag drives three things: hiding the forgot-password row, blocking password change,
 * and whether getPass returns its input unchanged or digested. Because they share the flag, those
 * three always agree.
 */
package com.mellero.controller.version

import android.app.Activity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TableRow

import com.mellero.R
import com.mellero.controller.utility.Alerts
import com.mellero.controller.utility.Common
import com.mellero.view.activity.ARInvitationActivity
import com.mellero.view.activity.ARTradingActivity
import com.mellero.view.activity.BasicActivity
import com.mellero.view.activity.ChangePassActivity
import com.mellero.view.activity.IDBIInvitationActivity
import com.mellero.view.activity.IDBIInviteUpdateActivity
import com.mellero.view.activity.IDBITradingActivity
import com.mellero.view.activity.InvitationActivity2
import com.mellero.view.activity.InviteUpdateActivity
import com.mellero.view.activity.LDInvitationActivity
import com.mellero.view.activity.LDInviteUpdateActivity
import com.mellero.view.activity.LDTradingActivity
import com.mellero.view.activity.LFSTradingActivity
import com.mellero.view.activity.PLDInvitationActivity
import com.mellero.view.activity.PLDInviteUpdateActivity
import com.mellero.view.activity.PLTradingActivity
import com.mellero.view.activity.TradingActivity

import java.nio.charset.Charset
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

object Version {

    /**
     * These getter-backed flags and the constant client key are the only inputs. With the current
     * values the LD branches never match, so the "prabhudas" branches win in every selector.
     */
    private val isLD: Boolean get() = false
    private val isInviteLD: Boolean get() = true
    private const val client: String = "prabhudas"
    private val isBuildBack: Boolean get() = true

    fun getInvitation(): Class<*> {
        return when {

            // isLD is tested before any client comparison, so when it is true it overrides every
            // client-specific activity.
            isLD -> LDInvitationActivity::class.java

            client == "prabhudas" -> PLDInvitationActivity::class.java

            client == "anandrathi" -> ARInvitationActivity::class.java

            client == "idbi" -> IDBIInvitationActivity::class.java

            else -> InvitationActivity2::class.java

        }
    }

    /**
     * There is no "anandrathi" branch here, so that client gets the default update activity even
     * though getInvitation gives it its own screen.
     */
    fun getInvitationUpdate(): Class<*> {
        return when {

            isLD -> LDInviteUpdateActivity::class.java

            client == "prabhudas" -> PLDInviteUpdateActivity::class.java

            client == "idbi" -> IDBIInviteUpdateActivity::class.java

            else -> InviteUpdateActivity::class.java

        }
    }

    fun getMenus(nav_Menu: Menu): MenuItem {

        // Makes the invitation item visible and returns that same item, so callers can make
        // further changes to it.
        val menuItem = nav_Menu.findItem(R.id.invitation).setVisible(true)

        return menuItem

    }

    fun isInvitationLD(): Boolean {
        return isInviteLD
    }

    fun isTradeLD(): Boolean {
        return isLD
    }


    /**
     * Follows the same order as getInvitation, with an extra "lfs" case; with the current values
     * it returns PLTradingActivity.
     */
    fun getTrade(): Class<*> {

        return when {
            isLD -> LDTradingActivity::class.java

            client == "prabhudas" -> PLTradingActivity::class.java

            client == "anandrathi" -> ARTradingActivity::class.java

            client == "idbi" -> IDBITradingActivity::class.java

            client == "lfs" -> LFSTradingActivity::class.java


            else -> TradingActivity::class.java

        }
    }

    /**
     * The when has only an else branch, so BasicActivity is always returned.
     */
    fun getBasic(): Class<*> {

        return when {
            else -> BasicActivity::class.java

        }
    }


    /**
     * Hides the forgot-password row when isBuildBack is true and shows it otherwise; the current
     * value hides it.
     */
    fun manageForget(row: TableRow) {


        if (isBuildBack) {
            row.visibility = View.GONE
        } else {
            row.visibility = View.VISIBLE
        }


    }

    /**
     * When isBuildBack is set, the user only sees an alert. Otherwise ChangePassActivity is
     * started through Common.intentHandle, with 0 as its first argument.
     */
    fun manageResetPass(activity: Activity) {

        if (isBuildBack) {

            Alerts.alert(activity, activity.getString(R.string.changePassNotAva))
        } else {
            Common.intentHandle(0, activity, ChangePassActivity::class.java)
        }

    }


    /**
     * Returns input unchanged when isBuildBack is true. Otherwise the result is the 16 digest
     * bytes of input's default-charset encoding, read back as text, so its length and characters
     * depend on the platform charset.
     */
    fun getPass(input: String): String {
        var vfinal: String = ""

        vfinal =
            if (isBuildBack) {
                input

            } else {
                // Create MD5 Hash
                var secret: ByteArray? = null
                try {
                    // getInstance throws NoSuchAlgorithmException, rather than returning null,
                    // when the algorithm is unavailable; the catch then leaves secret null.
                    val digest: MessageDigest? = MessageDigest.getInstance("MD5")

                    digest?.update(input.toByteArray())

                    secret = digest?.digest()
                } catch (ex: NoSuchAlgorithmException) {
                    ex.printStackTrace()
                }

                // Decode the raw digest bytes with the default charset
                String(secret!!, Charset.defaultCharset())

            }

        return vfinal

    }

    /**
     * This is the root for API calls. getTNC points at the same host but without the port or
     * version path.
     */
    fun getBaseURL(): String {
        return "http://kyc.broker.example:81/V3.0.0/api"
    }

    fun getTNC(): String {

        return "http://kyc.broker.example/Customization/TermsAndConditions.html"

    }

}
