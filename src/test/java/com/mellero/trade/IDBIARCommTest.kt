/*
 * Tests the two trading detail screens, IDBITradingActivity and ARTradingActivity, and the
 * commodity add-on form, checking both their refusal alerts and the values the stub stores for
 * each section. open() reaches a trading screen through the hub's trading row. The hub is built on
 * the first call and kept in the hub field, so a second open() in the same test reuses it. The row
 * starts whichever class Version.getTrade() returns, so open() retargets that Intent to the
 * requested class, which lets a single build run both screens. values() reads one saved section's
 * field map from the single seeded application.
 */
package com.mellero.trade

import android.app.Activity
import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.mellero.R
import com.mellero.StandInTest
import com.mellero.controller.pref.LoginPref
import com.mellero.controller.service.RequestCode
import com.mellero.controller.utility.AppStatusManage
import com.mellero.controller.version.Version
import com.mellero.view.activity.ARTradingActivity
import com.mellero.view.activity.ComFormActivity
import com.mellero.view.activity.DPActivity
import com.mellero.view.activity.EqFormActivity
import com.mellero.view.activity.EsignActivity
import com.mellero.view.activity.IDBITradingActivity
import com.mellero.view.activity.PanActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO

/** Trading details of the IDBI and AR flavours, and the commodity add-on form. */
class IDBIARCommTest : StandInTest() {

    /**
     * Null until the first open() of a test; JUnit runs each test on a new instance, so every test
     * builds its own hub.
     */
    private var hub: EqFormActivity? = null

    /** Opens the hub's trading row for a seeded application, as the flavour Version would pick. */
    private fun <T : Activity> open(page: Class<T>): T {
        if (hub == null) {
            logIn()
            // The branch code is set before the hub opens; the IDBI test expects it back as
            // BranchName1.
            LoginPref(app).branchCode = "MUM01"
            val regId = stub.seedApplication("RM001", "ABCPS1234K", 5)
            val list = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
            AppStatusManage.intentStatus(list, 5, 1, regId, "ABCPS1234K", "")
            hub = Robolectric.buildActivity(EqFormActivity::class.java, nextStarted("the hub")).setup().get()
            settle()
        }
        hub!!.findViewById<View>(R.id.tradingLayout).performClick()
        val started = nextStarted("the trading page")
        // Asserts that the row started the class Version.getTrade() picks, before the Intent is
        // retargeted.
        assertEquals(Version.getTrade().name, started.component!!.className)
        // Intent(started) copies the extras, and setClass changes only the target screen.
        val screen = Robolectric.buildActivity(page, Intent(started).setClass(app, page)).setup().get()
        settle()
        return screen
    }

    private fun settle() = waitFor("the answers") { ShadowDialog.getShownDialogs().none { it is ProgressDialog && it.isShowing } }

    private fun alertText(): String? = ShadowAlertDialog.getLatestAlertDialog()?.let { shadowOf(it).message?.toString() }

    /**
     * The casts fail if the section has not been saved yet, so call this only after a successful
     * save.
     */
    private fun values(section: String) = ((stub.applications().single()["sections"] as Map<*, *>)[section] as Map<*, *>)["values"] as Map<*, *>

    private fun Activity.click(id: Int) = findViewById<View>(id).performClick()

    private fun Activity.spinner(id: Int) = findViewById<Spinner>(id)

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** Equity cash, running account, contract note and trading type, as both flavours ask. */
    private fun Activity.commonFields() {
        // The equity checkbox is set directly rather than clicked, which leaves equity as the only
        // segment ticked.
        findViewById<CheckBox>(R.id.equityCheckbox).isChecked = true
        spinner(R.id.spnRunAuth).setSelection(1)
        click(R.id.rdECN)
        click(R.id.onlineType)
    }

    private fun saved(page: Activity) {
        // A save counts as accepted only when the DP page is the next screen started.
        page.click(R.id.saveTrade)
        assertEquals(DPActivity::class.java.name, nextStarted("the DP page").component!!.className)
    }

    @Test
    fun idbiPlanRatesFillTheFormAndAreSavedPerSegment() {
        val idbi = open(IDBITradingActivity::class.java)
        // The plans load after start; the first plan's delivery rate shows that the form has been
        // filled.
        waitFor("the first plan's rates") { idbi.text(R.id.rateEqDel) == "0.40" }
        idbi.commonFields()
        idbi.click(R.id.rdNoPOA)
        idbi.click(R.id.saveTrade)
        // Without years of experience, the save is refused with the no_of_years alert.
        assertEquals(app.getString(R.string.no_of_years), alertText())

        // Choosing the second plan refills every rate field from that plan.
        idbi.spinner(R.id.spnEqDelBrokPlan).setSelection(1)
        waitFor("the second plan's rates") { idbi.text(R.id.rateEqDel) == "0.25" }
        assertEquals(listOf("0.025", "0.025", "50", "0.02", "20"),
                listOf(R.id.rateEqIntra, R.id.rateEqFut, R.id.rateEqOpt, R.id.rateCurrFut, R.id.rateCurrOpt).map { idbi.text(it) })
        idbi.findViewById<EditText>(R.id.etExperience).setText("4")
        // Spinner position 1 from commonFields is taken as running account code "2".
        waitFor("the running account picked") { idbi.runnAccAuth == "2" }
        saved(idbi)
        // Only the equity cash segment is ticked, so currency futures are stored empty even though
        // the form shows a rate for them.
        assertEquals(listOf("MUM01", "2", "IDBI Saver", "IDBI Saver", "0.25", "IDBI Saver", "0.025", ""),
                listOf("BranchName1", "RunningAccountAuthorization", "BrokeragePlanEquityName", "EquityCashDeliveryPlanName",
                        "EquityCashDeliveryPlan", "EquityCashIntradayPlanName", "EquityCashIntradayPlan", "CurrencyFuturePlan").map { values("trading")[it] })
    }

    @Test
    fun arGroupsAndSlabsAreSavedAndTheSavedSlabSelectedAgain() {
        var ar = open(ARTradingActivity::class.java)
        // The currency option slab is treated as the signal that all eight slab lists have loaded.
        waitFor("the eight slab lists") { ar.currOptBrok == "Rs 50 per lot" }
        // The adapters hold 2 or 3 entries per list, as the groups and slabs answered.
        assertEquals(listOf(2, 3, 3, 3, 2, 2, 2, 2), listOf(R.id.spnBranch1, R.id.spnEqIntraBrok, R.id.spnEqDelBrok, R.id.spnEqFutureBrok,
                R.id.spnCommFutureBrok, R.id.spnCommOptionBrok, R.id.spnCurrFutBrok, R.id.spnCurrOptionBrok).map { ar.spinner(it).adapter.count })
        ar.spinner(R.id.spnBranch1).setSelection(0)
        // Choosing the first group, "G10", loads the second group list with two entries.
        waitFor("the second group of the first") { ar.branch == "G10" && ar.spinner(R.id.spnBranch2).adapter?.count == 2 }
        ar.spinner(R.id.spnBranch2).setSelection(1)
        ar.spinner(R.id.spnEqDelBrok).setSelection(1)
        ar.commonFields()
        ar.findViewById<EditText>(R.id.etExperience).setText("6")
        // The picks reach the screen through the spinner listeners, so they are waited for before
        // saving.
        waitFor("the picks") { ar.branch2 == "P102" && ar.eqDelBrok == "0.30%" && ar.runnAccAuth == "2" }
        ar.click(R.id.rdYesPOA)
        ar.click(R.id.saveTrade)
        // Choosing POA without a POA image draws the poaImgEr alert.
        assertEquals(app.getString(R.string.poaImgEr), alertText())

        ar.click(R.id.rdNoPOA)
        saved(ar)
        // The segment not chosen, commodity futures, is stored empty.
        assertEquals(listOf("Equity Cash", "G10", "P102", "0.30%", "0.05%", ""),
                listOf("SegmentsPreferred", "BranchName1", "BranchName2", "EquityCashDeliveryPlan", "EquityCashIntradayPlan", "CommodityFuturePlan")
                        .map { values("trading")[it] })

        // Reopening through the same cached hub must reselect the saved slab and second group.
        ar = open(ARTradingActivity::class.java)
        waitFor("the saved slab and groups selected") {
            ar.spinner(R.id.spnEqDelBrok).selectedItemPosition == 1 && ar.spinner(R.id.spnBranch2).selectedItemPosition == 1 }
        assertEquals(listOf("0.30%", "G10", "P102"), listOf(ar.eqDelBrok, ar.branch, ar.branch2))
    }

    @Test
    fun commodityAddOnRefusesEmptyBrokerageThenSavesSubmitsAndOpensEsign() {
        logIn()
        // Status 4 on this PAN makes the PAN check ask about the commodity add-on, and the
        // positive answer opens ComFormActivity.
        stub.seedApplication("RM001", "ABCPS1234K", 4)
        val pan = Robolectric.buildActivity(PanActivity::class.java).setup().get()
        ShadowDialog.getLatestDialog().findViewById<CheckBox>(R.id.panCheckBox).performClick()
        val field = pan.findViewById<EditText>(R.id.etPanNum)
        // The verify button is found as the first Button beside the PAN field.
        field.setText("ABCPS1234K")
        (field.parent as ViewGroup).let { row -> (0 until row.childCount).map { row.getChildAt(it) } }.first { it is Button }.performClick()
        waitFor("the add-on question") { ShadowAlertDialog.getLatestAlertDialog()?.takeIf { it !is ProgressDialog } }
                .getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        val com = Robolectric.buildActivity(ComFormActivity::class.java, nextStarted("the commodity form")).setup().get()
        settle()
        com.click(R.id.rdNoMarginCom)
        com.click(R.id.saveComm)
        // With no brokerage entered, the save is refused with commFutureEr.
        assertEquals(app.getString(R.string.commFutureEr), alertText())

        // Type positions 2 and 3 are stored as "Percentage" and "Per Lot".
        com.spinner(R.id.spnCommFutureBrokType).setSelection(2)
        com.findViewById<EditText>(R.id.brokCommFuture).setText("0.03")
        com.spinner(R.id.spnCommOptionBrokType).setSelection(3)
        com.findViewById<EditText>(R.id.brokCommOption).setText("50")
        com.spinner(R.id.spnIncomeDoc).setSelection(1)
        // An 8 by 8 image encoded through ImageIO supplies the income document picture.
        val png = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", it) }.toByteArray()
        com.sendRequest(RequestCode.INCOM_UPLOAD, png, null, null)
        settle()
        // The accepted save submits the add-on and opens the eSign screen.
        com.click(R.id.saveComm)
        assertEquals(EsignActivity::class.java.name, nextStarted("the eSign screen").component!!.className)
        // "N" for the margin cheque comes from rdNoMarginCom, and the income proof is stored under
        // its single upload id.
        assertEquals(listOf("Commodity", "0.03", "Percentage", "50", "Per Lot", "N", stub.uploads().keys.single()),
                listOf("SegmentsPreferred", "CommodityFuturePlan", "CommodityFutureType", "CommodityOptionPlan", "CommodityOptionType",
                        "CommodityMarginCheque", "DerivativeTemImageID").map { values("commodity")[it] })
    }
}
