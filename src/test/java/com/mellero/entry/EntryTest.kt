/*
 * Drives the entry screens through Robolectric against `stub`, the server that StandInTest
 * provides, and checks both the screens the app starts and what the stub holds afterwards. Small
 * helpers start an activity through its whole lifecycle, type into and read views, wait for an
 * alert with a given message, and read a fragment's list once it has an adapter. Each test builds
 * its own state: some call logIn() to store a user first, and others type a user in through the
 * login screen with logInOnScreen. Expected screen starts are taken one by one from nextStarted,
 * in the order the code triggers them.
 */
package com.mellero.entry

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.GridView
import android.widget.PopupMenu
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.messaging.RemoteMessage
import com.mellero.R
import com.mellero.StandInTest
import com.mellero.controller.pref.LoginPref
import com.mellero.controller.process.notification.MyFirebaseMessagingService
import com.mellero.controller.service.APIController
import com.mellero.controller.service.Auth
import com.mellero.controller.service.RequestCode
import com.mellero.controller.service.ServiceVolley
import com.mellero.view.activity.AppCardActivity
import com.mellero.view.activity.AppListActivity
import com.mellero.view.activity.ChangePassActivity
import com.mellero.view.activity.DashboardActivity
import com.mellero.view.activity.EqFormActivity
import com.mellero.view.activity.ForceUpdateActivity
import com.mellero.view.activity.ForgotPassActivity
import com.mellero.view.activity.InviteCardAcivity
import com.mellero.view.activity.LoginActivity
import com.mellero.view.activity.NotificationActivity
import com.mellero.view.activity.QuickLinkActivity
import com.mellero.view.activity.SplashActivity
import com.mellero.view.fragments.External
import com.mellero.view.fragments.Internal
import com.github.mikephil.charting.charts.PieChart
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/** Start, log in, passwords, dashboard, notifications, quick links and push messages. */
class EntryTest : StandInTest() {

    /**
     * setup() runs create, start and resume, so onCreate's view and request work has begun before
     * the test touches the screen; a given intent reaches the activity as its own intent.
     */
    private fun <T : Activity> start(cls: Class<T>, intent: Intent? = null): T = Robolectric.buildActivity(cls, intent).setup().get()

    /**
     * Compares full class names, and passes only the simple name to nextStarted as the wait's
     * description; the !! fails the test on an intent with no component, such as an implicit
     * ACTION_VIEW.
     */
    private fun started(cls: Class<*>) = assertEquals(cls.name, nextStarted(cls.simpleName).component!!.className)

    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    /**
     * Returns an empty string for an empty field, so comparisons against counts such as "0" need
     * the screen to have written the value.
     */
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** Waits for an alert showing [message] (a progress dialog is an AlertDialog too). */
    private fun alert(message: String): AlertDialog = waitFor("the alert '$message'") {
        // Looks only at the latest dialog, so a matching alert that another dialog has since
        // replaced no longer counts; null makes waitFor try again.
        ShadowAlertDialog.getLatestAlertDialog()?.takeIf { shadowOf(it).message?.toString() == message }
    }

    /**
     * first throws when no fragment of [cls] is attached, and requireView throws before its view
     * exists; null while the adapter is unset lets a surrounding waitFor retry.
     */
    private fun List<Fragment>.rows(cls: Class<*>) =
            first { cls.isInstance(it) }.requireView().findViewById<RecyclerView>(R.id.applicationList).takeIf { it.adapter != null }

    /** The login screen, with the permissions it asks for granted, after typing RM001 and [password] and tapping login. */
    private fun logInOnScreen(password: String): LoginActivity {
        // Granted before the screen is built, so any check it makes while being created already
        // sees the permissions.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION)
        val login = start(LoginActivity::class.java)
        login.type(R.id.userName, "RM001")
        login.type(R.id.password, password)
        login.findViewById<View>(R.id.btnLogin).performClick()
        return login
    }

    @Test
    fun splashWithoutStoredUserOpensLogin() {
        // No logIn() here, so nothing is stored and splash has no user to restore.
        start(SplashActivity::class.java)
        started(LoginActivity::class.java)
    }

    @Test
    fun splashWithStoredUserOpensDashboard() {
        logIn()
        start(SplashActivity::class.java)
        started(DashboardActivity::class.java)
    }

    @Test
    fun newerServerVersionForcesUpdateThroughTheStore() {
        // The stub reports a server version above the app's own, so splash starts the update
        // screen instead of login.
        stub.setAppVersion("1.0.1")
        start(SplashActivity::class.java)
        val next = nextStarted("the update screen")
        assertEquals(ForceUpdateActivity::class.java.name, next.component!!.className)
        // Built from the started intent so the update screen gets the same extras splash gave it.
        val update = start(ForceUpdateActivity::class.java, next)
        update.findViewById<View>(R.id.btnUpdate).performClick()
        val store = nextStarted("the store page")
        assertEquals(Intent.ACTION_VIEW, store.action)
        // The store link is the store_url resource with the package name appended.
        assertEquals(update.getString(R.string.store_url) + "com.mellero", store.dataString)
    }

    @Test
    fun loginStoresTheUserAndOpensDashboard() {
        val login = logInOnScreen("Pass@123")
        started(DashboardActivity::class.java)
        val pref = LoginPref(app)
        assertEquals("RM001", pref.userID)
        // Only the user id was typed, so the branch code must come from the server's login answer.
        assertEquals("MUM01", pref.branchCode)
        // the stored user, password, session and user type get tokens for the next requests
        assertTrue(Auth.callToken(login).isNotEmpty())
    }

    @Test
    fun loginRefusesAWrongPasswordAndAnEmptyField() {
        val login = logInOnScreen("Wrong@123")
        alert("Invalid User ID or Password")
        // With the password emptied, the screen refuses locally and shows the password string
        // resource as its alert.
        login.type(R.id.password, "")
        login.findViewById<View>(R.id.btnLogin).performClick()
        alert(login.getString(R.string.password))
        // Neither refused attempt started a screen, and no user was stored, so userID reads as an
        // empty string.
        assertNull(shadowOf(app).nextStartedActivity)
        assertEquals("", LoginPref(app).userID)
    }

    @Test
    fun forgotPasswordMailsANewOneAndReturnsToLogin() {
        val forgot = start(ForgotPassActivity::class.java)
        // An unknown user id alone gets the server's refusal; no e-mail has been typed yet.
        forgot.type(R.id.forgotUserId, "RM009")
        forgot.findViewById<View>(R.id.btnForgot).performClick()
        alert("User not found")
        forgot.type(R.id.forgotUserId, "RM001")
        forgot.type(R.id.forgotEmail, "asha.kulkarni@mellero.example")
        forgot.findViewById<View>(R.id.btnForgot).performClick()
        alert("A new password has been sent to your registered e-mail address")
                .getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        started(LoginActivity::class.java)
        // single() also proves the refused request sent no mail.
        val mail = stub.outbox().single()
        assertEquals("asha.kulkarni@mellero.example", mail["To"])
        // The mailed code now works as RM001's password.
        assertTrue(stub.login("RM001", mail["Code"]!!) != null)
    }

    @Test
    fun changePasswordChecksTheFieldsThenLogsOut() {
        logIn()
        val change = start(ChangePassActivity::class.java)
        // The confirmation differs by its last digit, and the mismatch alert appears while the old
        // password field is still empty.
        change.type(R.id.newPass, "New@12345")
        change.type(R.id.confirmPass, "New@12346")
        change.findViewById<View>(R.id.btnChangePass).performClick()
        alert(change.getString(R.string.passMatch))
        change.type(R.id.confirmPass, "New@12345")
        change.type(R.id.oldPass, "Wrong@123")
        change.findViewById<View>(R.id.btnChangePass).performClick()
        // A wrong old password is refused by the server; the positive button closes that alert
        // before the next attempt.
        alert("Old password is incorrect").getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        change.type(R.id.oldPass, "Pass@123")
        change.findViewById<View>(R.id.btnChangePass).performClick()
        // Confirming the success alert logs the user out: login starts and the stored user id is
        // cleared.
        alert(change.getString(R.string.pass_change)).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        started(LoginActivity::class.java)
        assertEquals("", LoginPref(app).userID)
        assertTrue(stub.login("RM001", "New@12345") != null)
    }

    @Test
    fun dashboardCountsTheApplicationsOfTheDateRange() {
        logIn()
        // Four applications with codes 1, 4, 4 and 6; the expected counts below mean both code 4
        // entries count as approved, code 1 as pending and code 6 as rejected, with none raised,
        // giving a total of 4.
        listOf("ABCPS1234K" to 1, "BNZPN5678L" to 4, "CQRPK4321M" to 4, "DHKPR8765N" to 6)
                .forEach { stub.seedApplication("RM001", it.first, it.second) }
        val dash = start(DashboardActivity::class.java)
        waitFor("today's counts") { dash.text(R.id.totalApp) == "4" }
        assertEquals(listOf("2", "1", "1", "0"), listOf(R.id.approved, R.id.pending, R.id.rejected, R.id.raised).map { dash.text(it) })
        // The first pie slice carries the approved count, 2.
        assertEquals(2f, dash.findViewById<PieChart>(R.id.pieChart).data!!.dataSet.entries[0].value)
        // Both year fields are moved to a range with no seeded applications, so after Go the total
        // falls to 0.
        dash.findViewById<TextView>(R.id.year).text = "2020"
        dash.findViewById<TextView>(R.id.toYear).text = "2020"
        dash.findViewById<View>(R.id.go).performClick()
        waitFor("the counts of 2020") { dash.text(R.id.totalApp) == "0" }
    }

    @Test
    fun dashboardMenuOpensTheOtherScreensAndLogsOutThenLoggingInAgainKeepsTheNewSession() {
        logIn()
        val dash = start(DashboardActivity::class.java)
        // A PopupMenu supplies an empty Menu that the dashboard fills through its own
        // onCreateOptionsMenu, so item visibility can be read without an action bar.
        val menu = PopupMenu(dash, dash.window.decorView).menu.also { dash.onCreateOptionsMenu(it) }
        assertTrue(menu.findItem(R.id.invitation).isVisible)
        // Each click must start its screen before the next item is clicked, since started() takes
        // starts in order.
        mapOf(R.id.application to AppCardActivity::class.java, R.id.invitation to InviteCardAcivity::class.java,
                R.id.notification to NotificationActivity::class.java, R.id.quickLink to QuickLinkActivity::class.java)
                .forEach { (item, screen) -> shadowOf(dash).clickMenuItem(item); started(screen) }
        shadowOf(dash).clickMenuItem(R.id.changePass)
        alert(dash.getString(R.string.changePassNotAva))
        shadowOf(dash).clickMenuItem(R.id.logout)
        started(LoginActivity::class.java)
        assertEquals("", LoginPref(app).userID)

        // the earlier session's unused tokens are replaced, not taken for a session end
        stub.seedApplication("RM001", "ABCPS1234K", 1)
        logInOnScreen("Pass@123")
        started(DashboardActivity::class.java)
        // A fresh dashboard loads with the new session's tokens; a total of 1 and no further start
        // (such as a return to login) show the requests were accepted.
        val again = start(DashboardActivity::class.java)
        waitFor("today's counts") { again.text(R.id.totalApp) == "1" }
        assertNull(shadowOf(app).nextStartedActivity)
        assertEquals("RM001", LoginPref(app).userID)
    }

    @Test
    fun notificationsListInternalAndExternalMessages() {
        logIn()
        // seedApplication returns the registration id later passed to decide.
        val regId = stub.seedApplication("RM001", "ABCPS1234K", 1)
        var saved: String? = null
        // Posts through the app's own request path from a bare activity; the callback's answer
        // ends the wait, and the save produces the internal notification.
        APIController(ServiceVolley()).post(start(AppCompatActivity::class.java), 1, "", RequestCode.OTHER_SUBMIT,
                "/OtherDetails/InsertUpdateOtherDetails", hashMapOf("RegId" to regId)) { saved = it }
        waitFor("a page saved") { saved }
        // Code 6 with a reason yields the external message "now Rejected: PAN unreadable".
        stub.decide(regId, 6, null, "PAN unreadable")
        val fragments = start(NotificationActivity::class.java).supportFragmentManager.fragments
        for ((tab, text) in listOf(Internal::class.java to "other details saved for ABCPS1234K",
                External::class.java to "Application of ABCPS1234K is now Rejected: PAN unreadable")) {
            val list = waitFor("the ${tab.simpleName} list") { fragments.rows(tab) }
            val rows = list.adapter!!
            assertEquals(1, rows.itemCount)
            // The first row is created and bound by hand, so its text can be read without laying
            // the list out.
            val row = rows.createViewHolder(list, 0).also { rows.bindViewHolder(it, 0) }.itemView
            assertEquals(text, row.findViewById<TextView>(R.id.notifMsg).text.toString())
        }
    }

    @Test
    fun quickLinkOpensItsPage() {
        val links = start(QuickLinkActivity::class.java)
        val grid = links.findViewById<GridView>(R.id.griData)
        // The grid lists four links; position 1 opens the email_verify_url resource.
        assertEquals(4, grid.adapter.count)
        grid.performItemClick(grid.adapter.getView(1, null, grid), 1, 1)
        assertEquals(links.getString(R.string.email_verify_url), nextStarted("the link").dataString)
    }

    @Test
    fun pushMessageIsShownAsANotificationOpeningItsScreen() {
        // Both messages carry only data entries; the type chooses the screen the notification
        // opens.
        val service = Robolectric.setupService(MyFirebaseMessagingService::class.java)
        service.onMessageReceived(RemoteMessage.Builder("backend").addData("NotificationType", "KYC APPROVED")
                .addData("Title", "KYC approved").addData("Body", "ABCPS1234K is approved").build())
        service.onMessageReceived(RemoteMessage.Builder("backend").addData("NotificationType", "KYC REJECTED")
                .addData("Title", "KYC rejected").addData("PanNo", "BNZPN5678L").addData("RegId", "R7").build())
        // Keyed by title, so two notifications sharing a title would collapse into one entry.
        val shown = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
                .associateBy { it.extras.getCharSequence(Notification.EXTRA_TITLE).toString() }
        assertEquals(setOf("KYC approved", "KYC rejected"), shown.keys)
        assertEquals(AppListActivity::class.java.name, shadowOf(shown["KYC approved"]!!.contentIntent).savedIntent.component!!.className)
        val rejected = shadowOf(shown["KYC rejected"]!!.contentIntent).savedIntent
        assertEquals(EqFormActivity::class.java.name, rejected.component!!.className)
        // The rejected notification carries the message's RegId as an extra on the form screen's
        // intent.
        assertEquals("R7", rejected.getStringExtra("RegId"))
    }
}
