/*
 * Covers invitations: they are stored through the app's request path, listed on the status tabs
 * opened from the cards screen, resent and shared from rows, edited on each update screen, and
 * shown on the details screen. Every test starts logged in, because rm() runs before each one.
 * Rows are bound the way the app's adapters bind them, and storedRow takes the MobileDashboard the
 * pending adapter holds, so update and details screens get the same extra a row hands them. settle
 * waits until no progress dialog is showing, and tests call it between a screen's loading and
 * acting on it.
 */
package com.mellero.invite

import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.mellero.R
import com.mellero.StandInTest
import com.mellero.controller.pref.LoginPref
import com.mellero.controller.service.APIController
import com.mellero.controller.service.ServiceVolley
import com.mellero.model.MobileDashboard
import com.mellero.view.activity.IDBIInviteUpdateActivity
import com.mellero.view.activity.InvitationDetailsActivity
import com.mellero.view.activity.InviteCardAcivity
import com.mellero.view.activity.InviteListActivity
import com.mellero.view.activity.InviteUpdateActivity
import com.mellero.view.activity.LDInviteUpdateActivity
import com.mellero.view.activity.PLDInvitationActivity
import com.mellero.view.activity.PLDInviteUpdateActivity
import com.mellero.view.adapter.InviteDetailAdapter
import com.mellero.view.fragments.InviteAllList
import com.mellero.view.fragments.InviteApproved
import com.mellero.view.fragments.InvitePending
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog
import java.net.URL

/** Invitation lists by status and resend, update per flavour, details. */
class InviteListUpdateTest : StandInTest() {

    @Before
    fun rm() = logIn()

    /** Stores an invitation as the invitation screens post it; returns its id. */
    private fun invite(mobile: String, mail: String, delivery: List<String> = listOf("0.3", "", "Percentage"), scheme: String = "S1",
                       extra: Map<String, String> = emptyMap()): String {
        // A bare activity serves only as the context the post needs.
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // delivery holds plan, plan name and type, in that order; `+ extra` adds fields, and any
        // key in extra replaces the default of the same name.
        val p = hashMapOf("id" to "", "Flag" to "1", "UserId" to "RM001", "MobileNo" to mobile, "EmailAddress" to mail,
                "LinkType" to "1", "BranchName1" to "MUM01", "SegmentsPreferred" to "Equity Cash", "EquityCashDeliveryPlan" to delivery[0],
                "EquityCashDeliveryPlanName" to delivery[1], "EquityCashDeliveryType" to delivery[2], "EquityCashIntradayPlan" to "0.03",
                "EquityCashIntradayType" to "Percentage", "Depositoryname" to "CDSL", "DPScheme" to scheme, "RMCode" to "RM001") + extra
        // The answer is ignored; the wait below reads the stub's records instead.
        APIController(ServiceVolley()).post(host, 1, "", 1, "/TradingDetails/InsertinviteRMCodeSL", p) { }
        // Returns the id the stub gave the invitation with this mobile number; null until it is
        // stored keeps waitFor trying.
        return waitFor("the invitation stored") { stub.invitations().find { it["MobileNo"] == mobile }?.get("id") }
    }

    /** The cards screen's "view all" of the pending invitations, opened as it starts it. */
    private fun pendingList(): InviteListActivity {
        val cards = Robolectric.buildActivity(InviteCardAcivity::class.java).setup().get()
        // Waits for the cards screen's loads before tapping "view all", so the click acts on a
        // loaded screen.
        settle()
        cards.findViewById<View>(R.id.pendingViewAll).performClick()
        return Robolectric.buildActivity(InviteListActivity::class.java, nextStarted("the status list")).setup().get()
    }

    /**
     * Same lookup as the fragment list in the entry tests, but retried through waitFor until the
     * tab's list has an adapter.
     */
    private fun InviteListActivity.rows(tab: Class<*>): RecyclerView = waitFor("the ${tab.simpleName} tab") {
        supportFragmentManager.fragments.first { tab.isInstance(it) }.requireView()
                .findViewById<RecyclerView>(R.id.applicationList).takeIf { it.adapter != null }
    }

    /**
     * Binds position i into a new holder of view type 0; every call makes a fresh row view.
     */
    private fun RecyclerView.row(i: Int): View =
            adapter!!.createViewHolder(this, 0).also { adapter!!.bindViewHolder(it, i) }.itemView

    /**
     * The mobile number of every row, in adapter order.
     */
    private fun RecyclerView.mobiles() = (0 until adapter!!.itemCount).map { row(it).findViewById<TextView>(R.id.txtMobile).text.toString() }

    /** The row the app read from the stand-in's answer, as a row's action hands it on. */
    private fun storedRow(mobile: String): MobileDashboard =
            (pendingList().rows(InvitePending::class.java).adapter as InviteDetailAdapter).inviteList!!.first { it.MobileNo == mobile }

    /**
     * Used as the sign that a screen's requests have all answered.
     */
    private fun settle() = waitFor("the answers") { ShadowDialog.getShownDialogs().none { it is ProgressDialog && it.isShowing } }

    @Test
    fun pendingListShowsExactlyItsInvitationsAndResendMarksOneSent() {
        val first = invite("9876500021", "one@mail.example")
        invite("9876500022", "two@mail.example")
        // This third invitation is opened below: its number passes OTP validation with a PAN whose
        // application is then decided.
        invite("9876500023", "opened@mail.example")
        val regId = stub.seedApplication("RM001", "ABCPS1234K", 2)
        val query = "PhoneNumber=9876500023&PanNo=ABCPS1234K"
        URL("${stub.baseUrl()}/OTPManagement/SendOTPToMobile?$query").readText()
        // The OTP is the Code of the last mail, the one the send request just produced.
        URL("${stub.baseUrl()}/OTPManagement/ValidateMobileOTP?$query&OTP=${stub.outbox().last()["Code"]}").readText()
        // Code 4 moves the opened invitation to the approved tab, leaving two pending.
        stub.decide(regId, 4, null, null)
        val list = pendingList()
        val pending = list.rows(InvitePending::class.java)
        assertEquals(setOf("9876500021", "9876500022"), pending.mobiles().toSet())
        assertEquals(listOf("9876500023"), list.rows(InviteApproved::class.java).mobiles())
        val all = list.rows(InviteAllList::class.java)
        assertEquals(setOf("9876500021", "9876500022", "9876500023"), all.mobiles().toSet())
        val opened = all.row(all.mobiles().indexOf("9876500023"))
        // An opened invitation offers only sharing: resend is hidden.
        assertEquals(listOf(View.GONE, View.VISIBLE), listOf(R.id.resendLink, R.id.shareUrl).map { opened.findViewById<View>(it).visibility })
        opened.findViewById<View>(R.id.shareUrl).performClick()
        // The share sheet is a chooser, so the text sits in the wrapped intent's EXTRA_TEXT.
        val shared = nextStarted("the share sheet").getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        // The shared text is the failure message, and it must contain the link the stub stored for
        // that invitation.
        assertTrue(shared, shared.contains(stub.invitations().single { it["MobileNo"] == "9876500023" }["URL"]!!))
        pending.row(pending.mobiles().indexOf("9876500021")).findViewById<View>(R.id.resendLink).performClick()
        // One resend raises ResendCount from nothing to "1".
        waitFor("the link resent") { stub.invitations().find { it["id"] == first }?.get("ResendCount") == "1" }
        assertEquals(InviteCardAcivity::class.java.name, nextStarted("the card screen").component!!.className)
        assertEquals("9876500021", stub.outbox().last()["To"])
    }

    /** Saves an invitation's update screen with [mail]: the same invitation holds it (flag 2), its link sent again. */
    private fun update(intent: Intent, save: Int, mail: String = "new@mail.example", ready: (Activity) -> Boolean = { true }): Activity {
        // The cast fails unless the extra is a MobileDashboard, which storedRow and the row
        // actions provide.
        val mobile = intent.getSerializableExtra("invitationDetails").let { (it as MobileDashboard).MobileNo }
        @Suppress("UNCHECKED_CAST")
        val screen = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
        // The form counts as filled once the old e-mail shows and the flavour's own check passes,
        // such as its plan list being loaded.
        waitFor("the form filled") { screen.findViewById<EditText>(R.id.inviteeEmail).text.toString() == "old@mail.example" && ready(screen) }
        settle()
        // The mobile number is shown but not editable.
        assertEquals(listOf(mobile, false), screen.findViewById<EditText>(R.id.inviteeMobileNo).let { listOf(it.text.toString(), it.isEnabled) })
        screen.findViewById<EditText>(R.id.inviteeEmail).setText(mail)
        screen.findViewById<View>(save).performClick()
        // Exactly two INVITE mails: one from storing the invitation and one from the update
        // resending its link.
        waitFor("the update stored") { stub.outbox().count { it["Kind"] == "INVITE" } == 2 }
        // single() proves the update changed the stored invitation instead of adding one.
        assertEquals(listOf(mobile, mail), stub.invitations().single().let { listOf(it["MobileNo"], it["EmailAddress"]) })
        return screen
    }

    private fun flavour(page: Class<*>, save: Int) {
        invite("9876500031", "old@mail.example")
        update(Intent(app, page).putExtra("invitationDetails", storedRow("9876500031")), save)
    }

    /** A PLD invitation sent from its screen with Equity Cash only (its Equity Derivative fields go as blanks). */
    private fun sendPLD(mobile: String) {
        // The PLD screen reads the branch from the stored preferences.
        LoginPref(app).branchCode = "MUM01"
        val pld = Robolectric.buildActivity(PLDInvitationActivity::class.java).setup().get()
        settle()
        pld.findViewById<EditText>(R.id.inviteeMobileNo).setText(mobile)
        pld.findViewById<EditText>(R.id.inviteeEmail).setText("old@mail.example")
        // Position 1 in each spinner picks the first real option; the derivative fields stay
        // unset.
        listOf(R.id.spnEqDelBrokPlan, R.id.spnEqIntraBrokPlan, R.id.spnDPName).forEach { pld.findViewById<Spinner>(it).setSelection(1) }
        // The plan lists are filled by requests, so saving waits for both of them.
        waitFor("the plans listed") { pld.eqDelBrok.isNotEmpty() && pld.eqIntraBrok.isNotEmpty() }
        settle()
        pld.findViewById<View>(R.id.savePLTrade).performClick()
        waitFor("the invitation stored") { stub.invitations().any { it["MobileNo"] == mobile } }
    }

    @Test
    fun rowActionOpensThisBuildsUpdateScreenWhichKeepsTheUnsentSegmentOff() {
        sendPLD("9876500031")
        val pending = pendingList().rows(InvitePending::class.java)
        // The action on the only pending row starts the update screen that belongs to the
        // invitation's flavour.
        pending.row(0).findViewById<View>(R.id.action).performClick()
        val started = nextStarted("the update screen")
        assertEquals(PLDInviteUpdateActivity::class.java.name, started.component!!.className)
        // The e-mail is kept, so the saved update differs only in what the screen sends back.
        val screen = update(started, R.id.savePLTrade, "old@mail.example")
        assertFalse(screen.findViewById<CheckBox>(R.id.equityDerCheckbox).isChecked)
        assertFalse(stub.invitations().single()["SegmentsPreferred"]!!.contains("Equity Derivative"))
    }

    @Test
    fun regularUpdateKeepsTheInvitationsScheme() {
        invite("9876500031", "old@mail.example", scheme = "S2")
        val screen = update(Intent(app, InviteUpdateActivity::class.java).putExtra("invitationDetails", storedRow("9876500031")), R.id.saveTrade)
        // The stored scheme S2 is preselected at position 1 and saved back unchanged.
        assertEquals(1, screen.findViewById<Spinner>(R.id.spnAccScheme).selectedItemPosition)
        assertEquals("S2", stub.invitations().single()["DPScheme"])
    }

    @Test
    fun ldUpdateKeepsTheInvitationsBrokerage() {
        // A delivery plan with a name and no type; the form is ready once the delivery spinner
        // holds two entries.
        invite("9876500031", "old@mail.example", listOf("1029", "Active Trader Plan", ""))
        val screen = update(Intent(app, LDInviteUpdateActivity::class.java).putExtra("invitationDetails", storedRow("9876500031")), R.id.saveLDTrade) {
            it.findViewById<Spinner>(R.id.spnEqDelBrok).adapter?.count == 2
        }
        // The stored plan 1029 is preselected at position 1 and saved unchanged.
        assertEquals(1, screen.findViewById<Spinner>(R.id.spnEqDelBrok).selectedItemPosition)
        assertEquals("1029", stub.invitations().single()["EquityCashDeliveryPlan"])
    }

    @Test
    fun idbiUpdateStoresTheUpdate() = flavour(IDBIInviteUpdateActivity::class.java, R.id.saveTrade)

    @Test
    fun detailsShowTheInvitationsValuesAndOnlyItsSegments() {
        invite("9876500041", "details@mail.example", listOf("PL010", "Fort Premium 0.10%", ""))
        val details = Robolectric.buildActivity(InvitationDetailsActivity::class.java,
                Intent(app, InvitationDetailsActivity::class.java).putExtra("invitationDetails", storedRow("9876500041"))).setup().get()
        fun text(id: Int) = details.findViewById<TextView>(id).text.toString()
        assertEquals(listOf("9876500041", "details@mail.example", "MUM01", "PL010", "Fort Premium 0.10%", "0.03", "Percentage"),
                listOf(R.id.txtInviteeMobileNo, R.id.txtEmailAdd, R.id.txtBranchName1, R.id.txtEquityCashDeliveryPlan,
                        R.id.txtEquityCashDeliveryPlanname, R.id.txtEquityCashIntradayPlan, R.id.txtEquityCashIntradayType).map(::text))
        // Only Equity Cash was sent, so its block shows and the other segment's block is hidden.
        assertEquals(listOf(View.VISIBLE, View.GONE), listOf(R.id.linear2, R.id.linear5).map { details.findViewById<View>(it).visibility })
    }

    @Test
    fun detailsShowThePlanNamesOfOptionsAndCommodityFutures() {
        invite("9876500042", "plans@mail.example", extra = mapOf("EquityFNOFuturePlan" to "PL020", "EquityFNOFutureType" to "Percentage",
                "EquityFNOOptionPlan" to "PL030", "EquityFNOOptionPlanName" to "Options Flat 20", "CommodityFuturePlan" to "PL040",
                "CommodityFuturePlanName" to "Commodity Lite"))
        val details = Robolectric.buildActivity(InvitationDetailsActivity::class.java,
                Intent(app, InvitationDetailsActivity::class.java).putExtra("invitationDetails", storedRow("9876500042"))).setup().get()
        assertEquals(listOf("Options Flat 20", "Commodity Lite"), listOf(R.id.txtEquityFNOOptionPlanName, R.id.txtCommodityFuturePlanName)
                .map { details.findViewById<TextView>(it).text.toString() })
        // The option and commodity future type rows stay hidden even though a future type was
        // given.
        assertEquals(listOf(View.GONE, View.GONE), listOf(R.id.ll_future_option_type, R.id.ll_commodity_future_type)
                .map { details.findViewById<View>(it).visibility })
    }
}
