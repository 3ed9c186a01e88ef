package com.mellero.controller

import android.net.ConnectivityManager
import android.os.Looper
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import com.mellero.R
import com.mellero.StandInTest
import com.mellero.controller.pref.LoginPref
import com.mellero.controller.process.Brokerage
import com.mellero.controller.process.validations.PanValid
import com.mellero.controller.service.APIController
import com.mellero.controller.service.Auth
import com.mellero.controller.service.RequestCode
import com.mellero.controller.service.ServiceVolley
import com.mellero.controller.utility.Common
import com.mellero.controller.utility.SuccessCode
import com.mellero.model.AuthList
import com.mellero.model.SuccessModel
import com.mellero.view.activity.LoginActivity
import net.cachapa.expandablelayout.ExpandableLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import java.net.ServerSocket

class ControllerTest : StandInTest() {

    private fun activity() = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    /**
     * Posts from a fresh activity with an empty message and waits up to ten seconds for the
     * handler, so a post that never answers fails with a timeout.
     */
    private fun post(token: Int): String? {
        var answer: String? = null
        val activity = activity()
        APIController(ServiceVolley()).post(activity, token, "", RequestCode.EXTERNAL,
                "/NotificationDetails/GetExternalNotification", hashMapOf("UserId" to "RM001")) { answer = it }
        waitFor("the answer", 10) { answer }
        return answer
    }

    /**
     * Throws through the non-null assertion if no answer came; otherwise returns ErrorCode, which
     * the request tests expect to be 0.
     */
    private fun code(answer: String?) = (Common.getObject(answer!!, SuccessModel::class.java) as SuccessModel).ErrorCode

    @Test
    fun postWithTokenReachesHandler() {
        logIn()
        assertEquals(0, code(post(app.resources.getInteger(R.integer.token_yes))))
    }

    @Test
    fun tokenErrorRefreshesTokensAndRepeatsOnce() {
        logIn()
        // An unusable token is put in Auth.authList before the post, and the test passes only if
        // an answer with code 0 still reaches the handler.
        Auth.authList.add(AuthList("not-a-token"))
        assertEquals(0, code(post(1)))
    }

    @Test
    fun sessionEndedClearsPrefsAndLogsOut() {
        logIn()
        var answer: String? = null
        // With token flag 0, the test expects the login screen to start, the stored user ID to
        // become empty and the handler never to run.
        APIController(ServiceVolley()).post(activity(), 0, "", RequestCode.EXTERNAL,
                "/NotificationDetails/GetExternalNotification", hashMapOf("UserId" to "RM001")) { answer = it }
        assertEquals(LoginActivity::class.java.name, nextStarted("the login screen").component!!.className)
        assertEquals("", LoginPref(app).userID)
        assertEquals(null, answer)
    }

    @Test
    fun offlineRequestsSendNothingAndLeaveNoLoaderOpen() {
        logIn()
        val activity = activity()
        // With no active network, neither the post nor the upload may call its handler, and once
        // the main looper is idle no dialog may still be showing.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        var answered = false
        APIController(ServiceVolley()).post(activity, 1, app.getString(R.string.loading), RequestCode.EXTERNAL,
                "/NotificationDetails/GetExternalNotification", hashMapOf("UserId" to "RM001")) { answered = true }
        APIController(ServiceVolley()).upload(activity, png(8, 8), "PAN", "PAN", RequestCode.PAN_UPLOAD, "/MultiPartImageUpload/MediaUpload",
                hashMapOf("UserId" to "RM001")) { answered = true }
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(ShadowDialog.getShownDialogs().none { it.isShowing })
        assertFalse(answered)
    }

    @Test
    fun failedRequestsAreShownAsAnAlert() {
        val activity = activity()
        // Binding port 0 and closing the socket right away gives a local port with nothing
        // listening, so each request fails to connect.
        System.setProperty("mellero.baseUrl", "http://127.0.0.1:${ServerSocket(0).use { it.localPort }}/V3.0.0/api")
        Auth.authList.add(AuthList("token"))
        var answered = false
        // Each wait accepts only a showing alert with the request_failed text and then dismisses
        // it, so the second wait needs a new alert from the upload.
        val shown = { waitFor("the failure shown", 10) { ShadowAlertDialog.getLatestAlertDialog()?.takeIf {
            it.isShowing && shadowOf(it).message?.toString() == app.getString(R.string.request_failed) }?.also { it.dismiss() } } }
        APIController(ServiceVolley()).post(activity, 0, "", RequestCode.EXTERNAL,
                "/NotificationDetails/GetExternalNotification", hashMapOf("UserId" to "RM001")) { answered = true }
        shown()
        APIController(ServiceVolley()).upload(activity, png(8, 8), "PAN", "PAN", RequestCode.PAN_UPLOAD, "/MultiPartImageUpload/MediaUpload",
                hashMapOf("UserId" to "RM001")) { answered = true }
        shown()
        assertFalse(answered)
    }

    @Test
    fun mtfRateIsCheckedAgainstTheBoundsOfItsOwnType() {
        val activity = activity()
        val layout = ExpandableLayout(activity)
        val input = EditText(activity)
        // type 0 is a value, type 1 a percentage; each is mapped when its own bounds are
        assertTrue(Brokerage.checkValidMTFRange(20.0, 10.0, 50.0, 0.0, 0.0, layout, 0, input, activity))
        assertTrue(Brokerage.checkValidMTFRange(0.2, 0.0, 0.0, 0.1, 0.5, layout, 1, input, activity))
        // A rate of 20.0 as type 0 fails against value bounds of 0.0 and 0.0, even though
        // percentage bounds are set, and the alert it shows has the no_brokerage_mapped text.
        assertFalse(Brokerage.checkValidMTFRange(20.0, 0.0, 0.0, 0.1, 0.5, layout, 0, input, activity))
        assertEquals(app.getString(R.string.no_brokerage_mapped), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString())
    }

    @Test
    fun versionComparisonUsesEveryPart() {
        // Per these checks, 10 in the third part outranks 9, a missing trailing part equals 0, and
        // a higher first part wins over the parts after it.
        assertTrue(Common.removeDot("1.0.10") > Common.removeDot("1.0.9"))
        assertEquals(Common.removeDot("1.0"), Common.removeDot("1.0.0"))
        assertTrue(Common.removeDot("2.0") > Common.removeDot("1.9.9"))
    }

    @Test
    fun loginSucceedsOnlyOnItsOwnCode() {
        val activity = activity()
        // For LOGIN_ID, 900000 with an empty message counts as success, while 0, the code the
        // request tests expect, does not.
        assertTrue(SuccessCode.isSuccess(RequestCode.LOGIN_ID, 900000, "", activity))
        assertFalse(SuccessCode.isSuccess(RequestCode.LOGIN_ID, 0, "Invalid", activity))
    }

    @Test
    fun panRuleRefusesAMalformedPan() {
        val activity = activity()
        // A lowercase last letter and a fourth character of X are both refused; the same PAN with
        // P and an uppercase E is accepted.
        assertFalse(PanValid(activity, "ABCPD1234e").isValid())
        assertFalse(PanValid(activity, "ABCXD1234E").isValid())
        assertTrue(PanValid(activity, "ABCPD1234E").isValid())
    }
}
