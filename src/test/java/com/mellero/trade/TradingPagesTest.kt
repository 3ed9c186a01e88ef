package com.mellero.trade

import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ListView
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.mellero.R
import com.mellero.StandInTest
import com.mellero.controller.pref.LoginPref
import com.mellero.controller.service.RequestCode
import com.mellero.controller.utility.AppStatusManage
import com.mellero.controller.version.Version
import com.mellero.model.LDBrokData
import com.mellero.model.LFSBrokData
import com.mellero.view.activity.ComCatActivity
import com.mellero.view.activity.DPActivity
import com.mellero.view.activity.EqFormActivity
import com.mellero.view.activity.LDTradingActivity
import com.mellero.view.activity.LFSTradingActivity
import com.mellero.view.activity.PLTradingActivity
import com.mellero.view.activity.TradingActivity
import com.mellero.view.dialog.PLBrokSlabDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** Trading details: each flavour's page opened from the application hub's trading row. */
class TradingPagesTest : StandInTest() {

    /**
     * JUnit makes a new instance for each test, so this starts null in every test. Later calls to
     * open in the same test reuse it and reach the same seeded application.
     */
    private var hub: EqFormActivity? = null

    /** Opens the hub's trading row for a seeded application; [page] is the flavour Version would pick. */
    private fun <T : Activity> open(page: Class<T>): T {
        // Only the first call logs in, sets the branch code, seeds one application and walks into
        // the hub. values() depends on there being exactly one application.
        if (hub == null) {
            logIn()
            LoginPref(app).branchCode = "MUM01"
            val regId = stub.seedApplication("RM001", "ABCPS1234K", 5)
            // A bare activity serves only as the context that intentStatus starts from.
            // Robolectric records the started intent instead of showing a screen.
            val list = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
            AppStatusManage.intentStatus(list, 5, 1, regId, "ABCPS1234K", "")
            hub = Robolectric.buildActivity(EqFormActivity::class.java, nextStarted("the hub")).setup().get()
            settle()
        }
        // The click only records an intent. The test checks that the intent names the class
        // Version picks.
        hub!!.findViewById<View>(R.id.tradingLayout).performClick()
        val started = nextStarted("the trading page")
        assertEquals(Version.getTrade().name, started.component!!.className)
        // The page is built as the requested class, using a copy of the started intent so its
        // extras carry over. This lets any flavour be tested, whatever Version picks.
        val screen = Robolectric.buildActivity(page, Intent(started).setClass(app, page)).setup().get()
        settle()
        return screen
    }

    /** Waits until no request's loader is showing. */
    private fun settle() = waitFor("the answers") { ShadowDialog.getShownDialogs().none { it is ProgressDialog && it.isShowing } }

    /**
     * Returns the message of the most recent alert, or null when none has been shown.
     */
    private fun alertText(): String? = ShadowAlertDialog.getLatestAlertDialog()?.let { shadowOf(it).message?.toString() }

    /**
     * Returns the stored trading values of the single seeded application. single() throws if there
     * are none or several.
     */
    private fun values() = ((stub.applications().single()["sections"] as Map<*, *>)["trading"] as Map<*, *>)["values"] as Map<*, *>

    private fun Activity.click(id: Int) = findViewById<View>(id).performClick()

    private fun Activity.spinner(id: Int) = findViewById<Spinner>(id)

    /**
     * Sets isChecked directly instead of clicking. Check-change listeners run, but click handlers
     * do not.
     */
    private fun Activity.check(vararg ids: Int) = ids.forEach { findViewById<CheckBox>(it).isChecked = true }

    /** Running account, experience, contract note, trading type and no POA, as every flavour asks. */
    private fun Activity.commonFields() {
        // Picks position 1 of the running account spinner. Later, the tests wait for runnAccAuth
        // to read "2" after these fields.
        spinner(R.id.spnRunAuth).setSelection(1)
        findViewById<EditText>(R.id.etExperience).setText("5")
        click(R.id.rdECN)
        click(R.id.onlineType)
        click(R.id.rdNoPOA)
    }

    /**
     * A save counts as accepted only when the DP page is the next activity started.
     */
    private fun saved(page: Activity, save: Int) {
        page.click(save)
        assertEquals(DPActivity::class.java.name, nextStarted("the DP page").component!!.className)
    }

    private fun stored(vararg keys: String) = keys.map { values()[it] }

    @Test
    fun plPageRefusesSegmentWithoutBrokerageThenSavesPlanPerSegmentAndReadsItBack() {
        var pl = open(PLTradingActivity::class.java)
        pl.check(R.id.equityCheckbox)
        pl.commonFields()
        // Equity is checked but no delivery plan is chosen, so the save must stop with the equity
        // delivery alert.
        pl.click(R.id.saveLDTrade)
        assertEquals(app.getString(R.string.equityDeliveryErLD), alertText())

        // Picking position 1 on both plan spinners loads their brokerage lists. The test waits
        // until both brokerage fields read PL001 before going on.
        pl.spinner(R.id.spnEqDelBrokPlan).setSelection(1)
        pl.spinner(R.id.spnEqIntraBrokPlan).setSelection(1)
        waitFor("the plans listed") { pl.eqDelBrok == "PL001" && pl.eqIntraBrok == "PL001" }
        // The delivery brokerage spinner lists three rows. Position 1 gives PL002, and the running
        // account pick from commonFields reads "2".
        assertEquals(3, pl.spinner(R.id.spnEqDelBrok).adapter.count)
        pl.spinner(R.id.spnEqDelBrok).setSelection(1)
        waitFor("the plan picked") { pl.eqDelBrok == "PL002" && pl.runnAccAuth == "2" }
        saved(pl, R.id.saveLDTrade)
        // Delivery is stored as PL002 with its name, while intraday keeps PL001 with its own name.
        // The commodity future plan of the unchecked segment is stored as an empty string.
        assertEquals(listOf("Equity Cash", "MUM01", "2", "PL002", "Value 0.20% delivery", "PL001", "Standard 0.30% delivery", ""),
                stored("SegmentsPreferred", "BranchName1", "RunningAccountAuthorization", "EquityCashDeliveryPlan",
                        "EquityCashDeliveryPlanName", "EquityCashIntradayPlan", "EquityCashIntradayPlanName", "CommodityFuturePlan"))

        // Reopening goes through the same hub. The page must restore the checkbox, the plan and
        // running account positions, and the intraday brokerage.
        pl = open(PLTradingActivity::class.java)
        waitFor("the saved plan selected") { pl.spinner(R.id.spnEqDelBrok).selectedItemPosition == 1 }
        assertTrue(pl.findViewById<CheckBox>(R.id.equityCheckbox).isChecked)
        assertEquals(listOf(1, 1), listOf(R.id.spnEqDelBrokPlan, R.id.spnRunAuth).map { pl.spinner(it).selectedItemPosition })
        assertEquals("PL001", pl.eqIntraBrok)
    }

    @Test
    fun plSlabDialogAsksForPlanFirstThenShowsTheStandInsSlab() {
        val pl = open(PLTradingActivity::class.java)
        // Before a plan is picked, the eye icon only shows the select plan alert.
        pl.click(R.id.equityDeliveryEye)
        assertEquals(app.getString(R.string.select_plan), alertText())

        pl.spinner(R.id.spnEqDelBrokPlan).setSelection(1)
        waitFor("the plans listed") { pl.eqDelBrok == "PL001" }
        pl.click(R.id.equityDeliveryEye)
        settle()
        val slab = ShadowDialog.getShownDialogs().last { it is PLBrokSlabDialog }
        assertEquals(listOf("PL001", "0.30", "0.03", "0.30", "0.05"),
                listOf(R.id.brokcode, R.id.ope, R.id.sdsq, R.id.ndsq, R.id.min).map { slab.findViewById<TextView>(it).text.toString() })
    }

    @Test
    fun commodityCategoriesChosenOnTheirScreenAreSentWithTheCommodityPlans() {
        val pl = open(PLTradingActivity::class.java)
        pl.check(R.id.commCheckbox)
        pl.commonFields()
        pl.spinner(R.id.spnCommFutBrokPlan).setSelection(1)
        pl.spinner(R.id.spnCommOptBrokPlan).setSelection(1)
        pl.spinner(R.id.spnIncomeDoc).setSelection(1)
        waitFor("the plans listed") { pl.commFutBrok == "PL001" && pl.commOptBrok == "PL001" }
        pl.sendRequest(RequestCode.INCOM_UPLOAD, byteArrayOf(0x89.toByte(), 'P'.code.toByte(), 'N'.code.toByte(), 'G'.code.toByte(), 13, 10, 26, 10), null, null, "", "IMAGE")
        settle()

        pl.click(R.id.commCat)
        val cat = Robolectric.buildActivity(ComCatActivity::class.java, nextStarted("the category page")).setup().get()
        settle()
        val rows = cat.findViewById<RecyclerView>(R.id.comCatList)
        // The category screen lists three rows. Setting row 1's spinner to position 1 must put
        // Retail into ComCatActivity.mapValue under key 1.
        assertEquals(3, rows.adapter!!.itemCount)
        rows.getChildAt(1).findViewById<Spinner>(R.id.spnComm).setSelection(1)
        waitFor("the category value picked") { ComCatActivity.mapValue[1] == "Retail" }
        cat.click(R.id.catSubmit)
        // Submitting finishes the category screen. The PL page's save then sends the categories
        // along with the commodity plans.
        assertTrue(cat.isFinishing)

        saved(pl, R.id.saveLDTrade)
        // Expects the category keys and values joined with ", ", the categories done flag as "1",
        // and the id of the single recorded upload.
        assertEquals(listOf("Commodity", "Hedger, Trader, Investor", "Farmer / FPO, Retail, Individual", "1", stub.uploads().keys.single()),
                stored("SegmentsPreferred", "CommodityCategoriKey", "CommodityCategoriValue", "isCommodityCategoriDone", "DerivativeTemImageID"))
    }

    @Test
    fun lfsPagePicksBrokerageFromThePlanListSavesAndReadsItBack() {
        var lfs = open(LFSTradingActivity::class.java)
        lfs.check(R.id.equityCheckbox)
        lfs.commonFields()
        // On this page, picking a plan opens a searchable list dialog after a delay. The loop
        // finds the row whose BROKCODE matches and clicks it.
        for ((plan, code) in listOf(R.id.spnEqDelBrokPlan to "LFB2", R.id.spnEqIntraBrokPlan to "LFA1")) {
            lfs.spinner(plan).setSelection(1)
            settle()
            // Moves the main looper's clock on by 1.5 seconds so that delayed posts run before the
            // dialog is looked for.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))
            val list = waitFor("the plan list") { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById<ListView>(R.id.searchList) }
            val row = (0 until list.adapter.count).first { (list.adapter.getItem(it) as LFSBrokData).BROKCODE == code }
            list.performItemClick(null, row, 0)
        }
        assertEquals(listOf("LFB2", "LFA1"), listOf(lfs.eqDelBrok, lfs.eqIntraBrok))
        lfs.click(R.id.equityDeliveryEye)
        settle()
        val slab = ShadowDialog.getShownDialogs().last { it is PLBrokSlabDialog }
        assertEquals(listOf("LFB2", "0.20", "0.02", "0.20", "0.03"),
                listOf(R.id.brokcode, R.id.ope, R.id.sdsq, R.id.ndsq, R.id.min).map { slab.findViewById<TextView>(it).text.toString() })
        slab.dismiss()
        saved(lfs, R.id.saveLDTrade)
        assertEquals(listOf("Equity Cash", "MUM01", "2", "LFB2", "LFS Delivery 0.20%", "LFA1", "LFS Intraday 0.03%"),
                stored("SegmentsPreferred", "BranchName1", "RunningAccountAuthorization", "EquityCashDeliveryPlan",
                        "EquityCashDeliveryPlanName", "EquityCashIntradayPlan", "EquityCashIntradayPlanName"))

        lfs = open(LFSTradingActivity::class.java)
        settle()
        // On reopen, the same delay must pass before the restored brokerages can show in the
        // spinners.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))
        // selectedItem can still be null before the restore finishes, hence the nullable cast
        // inside the wait.
        val shown = { listOf(R.id.spnEqDelBrok, R.id.spnEqIntraBrok).map { (lfs.spinner(it).selectedItem as LFSBrokData?)?.BROKCODE } }
        waitFor("the saved brokerages selected") { shown() == listOf("LFB2", "LFA1") }
        assertTrue(lfs.findViewById<CheckBox>(R.id.equityCheckbox).isChecked)
    }

    @Test
    fun regularPageRefusesBrokerageOutsideTheServersRangeThenSavesTypedBrokerageAndReadsItBack() {
        var trading = open(TradingActivity::class.java)
        trading.check(R.id.equityCheckbox)
        trading.commonFields()
        // Position 2 of each type spinner shows the typed brokerage fields. The type is stored
        // later as Percentage.
        trading.spinner(R.id.spnEqDelBrokType).setSelection(2)
        trading.spinner(R.id.spnEqIntraBrokType).setSelection(2)
        settle()
        val delivery = trading.findViewById<EditText>(R.id.brokEqDeliveryCash)
        delivery.setText("0.90")
        trading.click(R.id.btnOkbrokEqCashDelivery)
        assertEquals("Please Enter the Value Between the range of 0.1 to 0.5", alertText())
        assertEquals("", delivery.text.toString())

        // The valid values are only typed in. OK is not clicked again before saving.
        delivery.setText("0.30")
        trading.findViewById<EditText>(R.id.brokEqIntra).setText("0.03")
        waitFor("the running account picked") { trading.runnAccAuth == "2" }
        saved(trading, R.id.saveTrade)
        assertEquals(listOf("Equity Cash", "MUM01", "0.30", "Percentage", "0.03", "Percentage"),
                stored("SegmentsPreferred", "BranchName1", "EquityCashDeliveryPlan", "EquityCashDeliveryType", "EquityCashIntradayPlan", "EquityCashIntradayType"))

        trading = open(TradingActivity::class.java)
        // The restore puts the typed value back in its field and sets the type spinner back to
        // position 2.
        assertEquals("0.30", trading.findViewById<EditText>(R.id.brokEqDeliveryCash).text.toString())
        assertEquals(2, trading.spinner(R.id.spnEqDelBrokType).selectedItemPosition)
        assertTrue(trading.findViewById<CheckBox>(R.id.equityCheckbox).isChecked)
    }

    @Test
    fun ldPlanChangeReloadsThatSegmentsBrokeragesThenSavesAndReadsBack() {
        var ld = open(LDTradingActivity::class.java)
        // With no pick at all, the first plan's brokerages load: 1011 for delivery and 1012 for
        // intraday.
        waitFor("the first plan's brokerages") { ld.eqDelBrok == "1011" && ld.eqIntraBrok == "1012" }
        // Changing only the delivery plan reloads only delivery's list. Its first row, 1021,
        // becomes the value, and intraday stays 1012.
        ld.spinner(R.id.spnEqDelBrokPlan).setSelection(1)
        waitFor("the other plan's brokerages") { ld.eqDelBrok == "1021" }
        assertEquals("1021", (ld.spinner(R.id.spnEqDelBrok).adapter.getItem(0) as LDBrokData).ID)
        assertEquals("1012", ld.eqIntraBrok)

        ld.check(R.id.equityCheckbox)
        ld.commonFields()
        waitFor("the running account picked") { ld.runnAccAuth == "2" }
        saved(ld, R.id.saveLDTrade)
        // Each segment stores its brokerage id with its own plan name: Active Trader Plan for
        // delivery and Retail Plan for intraday.
        assertEquals(listOf("Equity Cash", "MUM01", "1021", "Active Trader Plan", "1012", "Retail Plan"),
                stored("SegmentsPreferred", "BranchName1", "EquityCashDeliveryPlan", "EquityCashDeliveryPlanName", "EquityCashIntradayPlan", "EquityCashIntradayPlanName"))

        ld = open(LDTradingActivity::class.java)
        // The restore must select plan position 1 and then the saved brokerage 1021 within that
        // plan's list.
        waitFor("the saved brokerage selected") { ld.spinner(R.id.spnEqDelBrokPlan).selectedItemPosition == 1 && ld.eqDelBrok == "1021" }
        assertEquals("1021", (ld.spinner(R.id.spnEqDelBrok).selectedItem as LDBrokData).ID)
        assertTrue(ld.findViewById<CheckBox>(R.id.equityCheckbox).isChecked)
    }
}
