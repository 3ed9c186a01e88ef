/*
 * Fills each invitation screen's fields and spinners under Robolectric and taps save. It then
 * reads the invitation stub recorded to check the sent values, or the alert shown when a save is
 * refused. The screens load their lists through requests that show a ProgressDialog, so open and
 * settle wait until none is showing before spinners are picked. Spinner positions select entries
 * of those loaded lists, and the expected strings are what stub answers for them. Every test runs
 * after rm, and most end by checking the return to the card screen.
 */
package com.mellero.invite

import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import com.mellero.R
import com.mellero.StandInTest
import com.mellero.controller.pref.LoginPref
import com.mellero.view.activity.ARInvitationActivity
import com.mellero.view.activity.IDBIInvitationActivity
import com.mellero.view.activity.InvitationActivity2
import com.mellero.view.activity.InviteCardAcivity
import com.mellero.view.activity.LDInvitationActivity
import com.mellero.view.activity.PLDInvitationActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import java.net.URL

/** Send an invitation, each flavour from its screen, against the stand-in. */
class InvitationTest : StandInTest() {

    /**
     * Runs before each test. The PLD flow is expected to send this branch code as BranchName1.
     */
    @Before
    fun rm() {
        logIn()
        LoginPref(app).branchCode = "MUM01"
    }

    /** The invitation screen this build's card screen opens from its add button. */
    private fun fromCards(): PLDInvitationActivity {
        // The add button is expected to open PLDInvitationActivity. The intent it started then
        // builds the screen, so the screen starts as it would from the card screen.
        val cards = Robolectric.buildActivity(InviteCardAcivity::class.java).setup().get()
        cards.findViewById<View>(R.id.fabCard).performClick()
        val started = nextStarted("the invitation screen")
        assertEquals(PLDInvitationActivity::class.java.name, started.component!!.className)
        return open(PLDInvitationActivity::class.java, started)
    }

    /**
     * Calling settle after setup means the screen's first lists have loaded before the caller gets
     * it.
     */
    private fun <T : Activity> open(page: Class<T>, intent: Intent = Intent(app, page)): T =
            Robolectric.buildActivity(page, intent).setup().get().also { settle() }

    /**
     * Waits until no ProgressDialog is showing. Tests call it again after spinner picks, because
     * picks can start new loads.
     */
    private fun settle() = waitFor("the answers") { ShadowDialog.getShownDialogs().none { it is ProgressDialog && it.isShowing } }

    /**
     * Returns null when no alert has been shown or the alert has no message.
     */
    private fun alertText(): String? = ShadowAlertDialog.getLatestAlertDialog()?.let { shadowOf(it).message?.toString() }

    private fun Activity.spinner(id: Int) = findViewById<Spinner>(id)

    private fun Activity.text(id: Int, value: String) = findViewById<EditText>(id).setText(value)

    private fun Activity.invitee(mobile: String, mail: String) {
        text(R.id.inviteeMobileNo, mobile)
        text(R.id.inviteeEmail, mail)
    }

    private fun Activity.click(id: Int) = findViewById<View>(id).performClick()

    /**
     * Returns the values in the order of keys, with null for a missing key, so a wrong field shows
     * at its position in the assertEquals diff.
     */
    private fun Map<String, String>.values(vararg keys: String) = keys.map { this[it] }

    /**
     * Polls the invitations of stub until one has this mobile number, because the save answer
     * arrives later.
     */
    private fun stored(mobile: String) = waitFor("the invitation stored") { stub.invitations().find { it["MobileNo"] == mobile } }

    private fun landedOnCards() = assertEquals(InviteCardAcivity::class.java.name, nextStarted("the card screen").component!!.className)

    /** A client whose application holds this e-mail and mobile, both verified by OTP at the stand-in. */
    private fun existingClient(mail: String, mobile: String) {
        // The application with status 2 owns the PAN that the OTPs are checked against.
        stub.seedApplication("RM001", "ABCPS1234K", 2)
        for ((kind, key, to) in listOf(Triple("Email", "EmailAddress", mail), Triple("Mobile", "PhoneNumber", mobile))) {
            val query = "$key=$to&PanNo=ABCPS1234K"
            URL("${stub.baseUrl()}/OTPManagement/SendOTPTo$kind?$query").readText()
            // The code is read from the latest mail in the outbox, so each send must come right
            // before its validation.
            URL("${stub.baseUrl()}/OTPManagement/Validate${kind}OTP?$query&OTP=${stub.outbox().last()["Code"]}").readText()
        }
    }

    @Test
    fun pldInvitationSendsBranchPlansPerSegmentAndScheme() {
        val pld = fromCards()
        pld.invitee("9876500011", "new.client@mail.example")
        pld.spinner(R.id.spnEqDelBrokPlan).setSelection(1)
        pld.spinner(R.id.spnEqIntraBrokPlan).setSelection(1)
        // Picking plan type 1 for both segments loads their plan lists. The screen's eqDelBrok and
        // eqIntraBrok fields both take PL001 first.
        waitFor("the plans listed") { pld.eqDelBrok == "PL001" && pld.eqIntraBrok == "PL001" }
        // Delivery then switches to the entry at position 2, which is sent as PL010 with its name,
        // while intraday keeps PL001.
        pld.spinner(R.id.spnEqDelBrok).setSelection(2)
        pld.spinner(R.id.spnAccScheme).setSelection(1)
        pld.spinner(R.id.spnDPName).setSelection(2)
        settle()
        pld.click(R.id.savePLTrade)
        assertEquals(listOf("new.client@mail.example", "MUM01", "Equity Cash", "PL010", "Fort Premium 0.10%", "PL001",
                "Standard 0.30% delivery", "S2", "NSDL"),
                stored("9876500011").values("EmailAddress", "BranchName1", "SegmentsPreferred", "EquityCashDeliveryPlan",
                        "EquityCashDeliveryPlanName", "EquityCashIntradayPlan", "EquityCashIntradayPlanName", "DPScheme", "Depositoryname"))
        landedOnCards()
    }

    @Test
    fun pldInvitationRefusesASegmentWithoutPlanThenAnEmailThenAMobileThatAlreadyExist() {
        existingClient("taken@mail.example", "9876500099")
        val pld = fromCards()
        pld.invitee("9876500011", "taken@mail.example")
        // With no intraday plan chosen, save is refused at once with equityIntraEr. No wait is
        // needed because the alert is already showing.
        pld.click(R.id.savePLTrade)
        assertEquals(app.getString(R.string.equityIntraEr), alertText())
        pld.spinner(R.id.spnEqIntraBrokPlan).setSelection(1)
        waitFor("the plans listed") { pld.eqIntraBrok.isNotEmpty() }
        pld.spinner(R.id.spnDPName).setSelection(1)
        settle()
        pld.click(R.id.savePLTrade)
        // The existing client's e-mail is refused by the server, so the test waits for the alert.
        // The next try uses a fresh e-mail but that client's mobile.
        waitFor("the e-mail refused") { alertText()?.contains("Email ID is already exist") }
        pld.invitee("9876500099", "free@mail.example")
        pld.click(R.id.savePLTrade)
        waitFor("the mobile refused") { alertText()?.contains("Mobile No is already exist") }
        // None of the refused saves may have stored an invitation.
        assertTrue(stub.invitations().isEmpty())
    }

    @Test
    fun regularInvitationRefusesATypedRateOutOfRangeThenSendsTheTypedRates() {
        val regular = open(InvitationActivity2::class.java)
        regular.invitee("9876500012", "regular@mail.example")
        regular.spinner(R.id.spnBranch1).setSelection(1)
        regular.spinner(R.id.spnEqDelBrokType).setSelection(2)
        regular.spinner(R.id.spnEqIntraBrokType).setSelection(2)
        // 0.9 lies outside 0.1 to 0.5, so the first save must show the range alert. 0.3 then
        // passes and is sent as typed, as is the intraday 0.03.
        regular.text(R.id.brokEqDeliveryCash, "0.9")
        regular.text(R.id.brokEqIntra, "0.03")
        regular.spinner(R.id.spnAccScheme).setSelection(1)
        regular.spinner(R.id.spnNewDPName).setSelection(1)
        settle()
        regular.click(R.id.saveTrade)
        assertEquals("Please Enter the Value Between the range of 0.1 to 0.5", alertText())
        regular.text(R.id.brokEqDeliveryCash, "0.3")
        regular.click(R.id.saveTrade)
        assertEquals(listOf("PUN01", "0.3", "Percentage", "0.03", "Percentage", "S2", "CDSL"),
                stored("9876500012").values("BranchName1", "EquityCashDeliveryPlan", "EquityCashDeliveryType", "EquityCashIntradayPlan",
                        "EquityCashIntradayType", "DPScheme", "Depositoryname"))
        landedOnCards()
    }

    @Test
    fun ldInvitationSendsThePlanAndItsRatePickedPerSegment() {
        val ld = open(LDInvitationActivity::class.java)
        ld.invitee("9876500013", "ld@mail.example")
        ld.spinner(R.id.spnBranch1).setSelection(1)
        ld.spinner(R.id.spnEqDelBrokPlan).setSelection(1)
        // Choosing only the delivery plan fills both rates, 1021 for delivery and 1012 for
        // intraday, and intraday is sent with a plan name of its own.
        waitFor("the plans' rates") { ld.eqDelBrok == "1021" && ld.eqIntraBrok == "1012" }
        ld.spinner(R.id.spnDPName).setSelection(1)
        ld.click(R.id.saveLDTrade)
        assertEquals(listOf("Pune Camp", "Active Trader Plan", "1021", "Retail Plan", "1012", "S1", "CDSL"),
                stored("9876500013").values("BranchName1", "EquityCashDeliveryPlanName", "EquityCashDeliveryPlan",
                        "EquityCashIntradayPlanName", "EquityCashIntradayPlan", "DPScheme", "Depositoryname"))
        landedOnCards()
    }

    @Test
    fun ldAndPldInvitationsSendOnlyTheTickedSegments() {
        val ld = open(LDInvitationActivity::class.java)
        ld.invitee("9876500016", "mf.ld@mail.example")
        ld.spinner(R.id.spnBranch1).setSelection(1)
        // Each click toggles a checkbox. The test expects this pair to leave only Mutual Fund
        // ticked, so SegmentsPreferred names only that segment.
        ld.click(R.id.equityCheckbox)
        ld.click(R.id.mfCheckbox)
        ld.spinner(R.id.spnDPName).setSelection(1)
        ld.click(R.id.saveLDTrade)
        assertEquals("Mutual Fund", stored("9876500016")["SegmentsPreferred"])
        landedOnCards()
        val pld = fromCards()
        pld.invitee("9876500017", "mf.pld@mail.example")
        pld.click(R.id.equityCheckbox)
        pld.click(R.id.mfCheckbox)
        pld.spinner(R.id.spnDPName).setSelection(1)
        settle()
        pld.click(R.id.savePLTrade)
        assertEquals("Mutual Fund", stored("9876500017")["SegmentsPreferred"])
    }

    @Test
    fun arInvitationSendsBothGroupsAndTheSlabPickedPerSegment() {
        val ar = open(ARInvitationActivity::class.java)
        ar.invitee("9876500014", "ar@mail.example")
        ar.spinner(R.id.spnBranch1).setSelection(0)
        // The second group list loads after the first pick, so the test waits for its two entries
        // before picking position 1.
        waitFor("the second group listed") { ar.spinner(R.id.spnBranch2).adapter?.count == 2 }
        ar.spinner(R.id.spnBranch2).setSelection(1)
        ar.spinner(R.id.spnEqDelBrok).setSelection(2)
        ar.spinner(R.id.spnDPName).setSelection(2)
        settle()
        ar.click(R.id.saveLDTrade)
        // Intraday is never picked, yet a rate is still sent for it, along with both groups.
        assertEquals(listOf("G10", "Andheri Partners", "0.20%", "0.05%", "S1", "NSDL"),
                stored("9876500014").values("BranchName1", "BranchName2", "EquityCashDeliveryPlan", "EquityCashIntradayPlan",
                        "DPScheme", "Depositoryname"))
        landedOnCards()
    }

    @Test
    fun idbiInvitationSendsThePlansRatesAndTheBranch() {
        val idbi = open(IDBIInvitationActivity::class.java)
        idbi.invitee("9876500015", "idbi@mail.example")
        idbi.spinner(R.id.spnBranch1).setSelection(2)
        idbi.spinner(R.id.spnEqDelBrokType).setSelection(2)
        idbi.spinner(R.id.spnEqDelBrokPlan).setSelection(1)
        // The chosen plan fills the intraday rate field with 0.025. The test waits for that value
        // before saving, and it is then sent unchanged.
        waitFor("the plan's rates") { idbi.findViewById<EditText>(R.id.brokEqIntra).text.toString() == "0.025" }
        idbi.spinner(R.id.spnDPName).setSelection(1)
        idbi.click(R.id.saveTrade)
        assertEquals(listOf("CHN01", "IDBI Saver", "0.25", "Percentage", "0.025", "S1", "CDSL"),
                stored("9876500015").values("BranchName1", "EquityCashDeliveryPlanName", "EquityCashDeliveryPlan",
                        "EquityCashDeliveryType", "EquityCashIntradayPlan", "DPScheme", "Depositoryname"))
        landedOnCards()
    }
}
