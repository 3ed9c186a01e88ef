/*
 * Covers the DP, bank and other-details pages, each opened from the application hub by its row.
 * The first `open` in a test logs in, seeds an application at status 5 and keeps the hub in `hub`.
 * Later calls click rows on that same hub, so reopening a page shows what the test saved. Each
 * page is built from the intent its row started, and `settle` waits for the page's loaders. The
 * helpers read the newest alert, a view in a shown dialog and a section's stored values, and
 * `saved` clicks a save and checks which page comes next.
 */
package com.mellero.kyc

import android.Manifest
import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.ExpandableListView
import android.widget.RadioButton
import android.widget.Spinner
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import com.mellero.R
import com.mellero.StandInTest
import com.mellero.controller.service.RequestCode
import com.mellero.controller.utility.AppStatusManage
import com.mellero.view.activity.BankActivity
import com.mellero.view.activity.DPActivity
import com.mellero.view.activity.EqFormActivity
import com.mellero.view.activity.NomineeActivity
import com.mellero.view.activity.OtherActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.BaseCursor
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import java.nio.file.Files
import java.nio.file.Paths

/** DP, bank and other details: each page opened from the application hub as its row opens it. */
class FormPagesTest : StandInTest() {

    /**
     * Null until the first `open`. JUnit builds a new instance for each test, so each test seeds
     * its own application.
     */
    private var hub: EqFormActivity? = null

    /** Opens the hub's [row] for a seeded application whose pages were saved before. */
    private fun <T : Activity> open(row: Int, page: Class<T>): T {
        if (hub == null) {
            logIn()
            val regId = stub.seedApplication("RM001", "ABCPS1234K", 5)
            val list = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
            // A bare host lets intentStatus start the hub as the application list would.
            AppStatusManage.intentStatus(list, 5, 1, regId, "ABCPS1234K", "RAHUL VIJAY SHARMA")
            hub = Robolectric.buildActivity(EqFormActivity::class.java, nextStarted("the hub")).setup().get()
            settle()
        }
        // Clicking the kept hub again makes the page load the stored values for the same
        // application.
        hub!!.findViewById<View>(row).performClick()
        val screen = Robolectric.buildActivity(page, nextStarted("the page")).setup().get()
        settle()
        return screen
    }

    /** Waits until no request's loader is showing. */
    private fun settle() = waitFor("the answers") { ShadowDialog.getShownDialogs().none { it is ProgressDialog && it.isShowing } }

    /**
     * Takes the newest showing dialog that holds `id`. It throws if no shown dialog has that view.
     */
    private fun <T : View> dialogView(id: Int): T = ShadowDialog.getShownDialogs().last { it.isShowing && it.findViewById<View>(id) != null }.findViewById(id)

    /**
     * Null when no alert has been shown yet.
     */
    private fun alertText(): String? = ShadowAlertDialog.getLatestAlertDialog()?.let { shadowOf(it).message?.toString() }

    /**
     * Reads the fields the stub stored for one page under sections, then the section name, then
     * "values".
     */
    private fun values(section: String) = ((stub.applications().single()["sections"] as Map<*, *>)[section] as Map<*, *>)["values"] as Map<*, *>

    private fun Activity.text(id: Int, value: String) = findViewById<EditText>(id).setText(value)

    private fun Activity.click(id: Int) = findViewById<View>(id).performClick()

    private fun Activity.spinner(id: Int) = findViewById<Spinner>(id)

    private fun saved(page: Activity, save: Int, next: Class<*>) {
        page.click(save)
        // A save that passes its checks starts `next`. The intent taken here is the one the save
        // started.
        assertEquals(next.name, nextStarted("the next page").component!!.className)
    }

    @Test
    fun dpPageRefusesShortBoIdThenSavesNewAccountAndReadsItBack() {
        var dp = open(R.id.dpLayout, DPActivity::class.java)
        // An existing account with a four-digit BO id is refused with the boIDlength alert.
        dp.click(R.id.rdExist)
        dp.spinner(R.id.spnDPName).setSelection(1)
        dp.text(R.id.etBOId, "1234")
        dp.click(R.id.saveDP)
        assertEquals(app.getString(R.string.boIDlength), alertText())

        // Switching to a new account. No external DP is chosen here; picking entry 1 of the
        // external DP spinner sets the broker.
        dp.click(R.id.rdNewDP)
        dp.spinner(R.id.spnNewDPName).setSelection(1)
        dp.click(R.id.rdNoBSDA)
        dp.spinner(R.id.spnExternalDP).setSelection(1)
        // The broker name is set only once the page has handled the external DP choice.
        waitFor("the broker picked") { dp.brokerName == "Coromandel Capital" }
        saved(dp, R.id.saveDP, BankActivity::class.java)
        val stored = values("dp")
        // The new CDSL account without BSDA is stored as "Y", "CDSL", "N", with external flag "1",
        // scheme "X1" and the chosen broker.
        assertEquals(listOf("Y", "CDSL", "N", "1", "X1", "Coromandel Capital"),
                listOf("IsDpAccountNew", "Depositoryname", "BSDA", "IsDpExternal", "DPScheme", "DPBrokerName").map { stored[it] })

        dp = open(R.id.dpLayout, DPActivity::class.java)
        // Reopening restores both radio choices and both spinners from the stored values.
        assertTrue(dp.findViewById<RadioButton>(R.id.rdNewDP).isChecked && dp.findViewById<RadioButton>(R.id.rdNoBSDA).isChecked)
        assertEquals("CDSL", dp.spinner(R.id.spnNewDPName).selectedItem.toString())
        assertEquals(1, dp.spinner(R.id.spnExternalDP).selectedItemPosition)
    }

    @Test
    fun dpSchemeDialogsListTheStandInsSchemesAndCharges() {
        val dp = open(R.id.dpLayout, DPActivity::class.java)
        dp.click(R.id.rdNewDP)
        dp.click(R.id.rdNoEx)
        // The clicks above make the page fetch its schemes, so the dialog is opened only after
        // that fetch.
        settle()
        dp.click(R.id.tvViewAll)
        settle()
        val all = dialogView<ExpandableListView>(R.id.exp_listView).expandableListAdapter
        // The stub's schemes come as two groups of three charges each.
        assertEquals(2, all.groupCount)
        assertEquals(listOf(3, 3), (0..1).map { all.getChildrenCount(it) })
        // The dialog is closed before the spinner is used, so the next `dialogView` finds the DP
        // dialog.
        dialogView<View>(R.id.txtClose).performClick()

        dp.spinner(R.id.spnAccScheme).setSelection(1)
        // Entry 1 of the scheme spinner is scheme "S2". The DP dialog then lists three rows for
        // it.
        waitFor("the scheme picked") { dp.accSchemeID == "S2" }
        dp.click(R.id.tvViewDP)
        settle()
        assertEquals(3, dialogView<RecyclerView>(R.id.listDPScheme).adapter!!.itemCount)
    }

    /** Searches the IFSC and picks the branch's MICR suggestion, as the user does. */
    private fun findBranch(bank: BankActivity, ifsc: String) {
        bank.text(R.id.IFSCCode, ifsc)
        bank.click(R.id.searchIFSC)
        settle()
        val micr = bank.findViewById<AutoCompleteTextView>(R.id.micrAuto)
        // A setText alone doesn't fire the suggestion's click, so the listener is called directly
        // for position 0, with a null parent and view.
        micr.setText(micr.adapter.getItem(0).toString())
        micr.onItemClickListener.onItemClick(null, null, 0, 0)
    }

    @Test
    fun bankPageFindsBranchByIfscSavesChequeAmountsAndReadsThemBack() {
        var bank = open(R.id.bankLayout, BankActivity::class.java)
        findBranch(bank, "SBIN0000300")
        assertEquals("State Bank of India", bank.findViewById<EditText>(R.id.bankName).text.toString())
        assertEquals("Mumbai Main", bank.findViewById<EditText>(R.id.etBranchName).text.toString())
        bank.text(R.id.etBankAccNum, "30012345678")
        bank.text(R.id.etBankAccNumVerify, "30012345678")
        bank.click(R.id.rdYesMar)
        bank.text(R.id.etMarginAmt, "1000")
        bank.text(R.id.etAdvBrokerage, "5000")
        // a mistyped digit taken back with the delete key
        bank.findViewById<EditText>(R.id.etAdvBrokerage).text.delete(3, 4)
        bank.text(R.id.etChequeNo, "123456")
        // The cheque amount is computed from margin plus brokerage as they are typed, not entered
        // by the user.
        assertEquals("1500.00", bank.findViewById<EditText>(R.id.etChequeAmount).text.toString())
        saved(bank, R.id.saveBank, OtherActivity::class.java)
        val stored = values("bank")
        // The MICR stored is the one chosen from the suggestions, and penny drop is stored as
        // done.
        assertEquals(listOf("SBIN0000300", "400002002", "30012345678", "1000", "500", "1500.00", "Y"),
                listOf("IFSCCode", "MICRCode", "BankAccountNumber", "EquityMarginAmount", "EquityTradingAccountOpeningCharges",
                        "EquityChequeAmount", "IsPennyDropDone").map { stored[it] })

        bank = open(R.id.bankLayout, BankActivity::class.java)
        assertEquals("30012345678", bank.findViewById<EditText>(R.id.etBankAccNum).text.toString())
        assertEquals("1500.00", bank.findViewById<EditText>(R.id.etChequeAmount).text.toString())
        // `micrCode` is restored as well, not just the visible fields.
        assertEquals("400002002", bank.micrCode)
    }

    @Test
    fun bankPageRefusesShortIfscAndEmptyAccountNumber() {
        val bank = open(R.id.bankLayout, BankActivity::class.java)
        // Nine characters, where an IFSC has eleven: the search is refused with the ifsc_valid
        // alert.
        bank.text(R.id.IFSCCode, "SBIN00003")
        bank.click(R.id.searchIFSC)
        assertEquals(app.getString(R.string.ifsc_valid), alertText())
        findBranch(bank, "SBIN0000300")
        bank.click(R.id.rdNoMargin)
        bank.click(R.id.saveBank)
        settle()
        // An empty account number is refused only after the page's answers have settled.
        assertEquals(app.getString(R.string.bank_acc_num_er), alertText())
        // Nothing was saved for the bank, so IFSCCode is absent or empty.
        assertEquals("", values("bank")["IFSCCode"] ?: "")
    }

    @Test
    fun nameMismatchAsksForProofAndProtectedPdfAsksForItsPasswordAgain() {
        val bank = open(R.id.bankLayout, BankActivity::class.java)
        findBranch(bank, "HDFC0001234")
        bank.text(R.id.etBankAccNum, "50100123456789")
        bank.text(R.id.etBankAccNumVerify, "50100123456789")
        bank.click(R.id.rdNoMargin)
        bank.click(R.id.saveBank)
        settle()
        // This account's check asks for proof, so the proof section appears instead of the next
        // page opening.
        assertEquals(View.VISIBLE, bank.findViewById<View>(R.id.bankImageLayout).visibility)
        bank.click(R.id.saveBank)
        // Saving again without a document type gives the bankDocTypeEr alert.
        assertEquals(app.getString(R.string.bankDocTypeEr), alertText())

        // This class has no `deviceLike`, so the permissions the picker needs are granted here.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        bank.spinner(R.id.spnBankDoc).setSelection(1)
        bank.click(R.id.rdYesPDF)
        bank.click(R.id.bankPDF)
        // The path is relative to the module's directory, where the unit tests run.
        val pdf = Files.readAllBytes(Paths.get("src/test/resources/com/mellero/kyc/protected.pdf"))
        val uri = Uri.parse("content://kyc/proof.pdf")
        // The stream and the cursor together make the content URI readable. The cursor answers
        // column 0 for every name and returns the file's length as its size.
        shadowOf(bank.contentResolver).registerInputStream(uri, pdf.inputStream())
        shadowOf(bank.contentResolver).setCursor(uri, object : BaseCursor() {
            override fun moveToFirst() = true
            override fun getColumnIndex(columnName: String?) = 0
            override fun getLong(columnIndex: Int) = pdf.size.toLong()
            override fun close() {}
        })
        // Answers the picker that the bankPDF click started.
        shadowOf(bank).receiveResult(nextStarted("the PDF picker"), Activity.RESULT_OK, Intent().setData(uri))
        // The first password is refused and the dialog is asked again. Each dialog closes after
        // its submit, whatever the password.
        for (password in listOf("wrong", "secret")) {
            val ask = waitFor("the password asked") { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing && it.findViewById<View>(R.id.pdfPass) != null } }
            ask.findViewById<EditText>(R.id.pdfPass).setText(password)
            ask.findViewById<View>(R.id.savePDF).performClick()
            settle()
            assertTrue(!ask.isShowing)
        }
        // Only the correctly opened PDF is uploaded. The wrong password adds nothing.
        assertEquals(1, stub.uploads().size)
        saved(bank, R.id.saveBank, OtherActivity::class.java)
        // The stored document id is that single upload.
        assertEquals(stub.uploads().keys.single(), values("bank")["BankTemImageID"])
    }

    @Test
    fun otherPageAsksForIpvPhotoThenSavesAndReadsBack() {
        var other = open(R.id.otherLayout, OtherActivity::class.java)
        other.spinner(R.id.spnEducation).setSelection(1)
        other.spinner(R.id.spnOccupation).setSelection(2)
        other.spinner(R.id.spnAnIncome).setSelection(1)
        other.click(R.id.rdNoPEP)
        // Education entry 1 is stored as ID "2". The other choices only need to have been taken.
        waitFor("the choices taken") { other.education == "2" && other.occupation.isNotEmpty() && other.annualInc.isNotEmpty() }
        other.click(R.id.saveOther)
        // Saving without an IPV photo gives the ipvImgEr alert.
        assertEquals(app.getString(R.string.ipvImgEr), alertText())
        // a file the stand-in refuses adds no photo
        other.sendRequest(RequestCode.UPLOAD_IPV, "not a picture".toByteArray(), null)
        settle()
        assertEquals("The file is not an image", alertText())
        other.click(R.id.saveOther)
        assertEquals(app.getString(R.string.ipvImgEr), alertText())

        // a risk category picked before the camera is opened is still the one saved after it
        other.spinner(R.id.spnPLRiskCat).setSelection(1)
        // Keeps the category the page took for position 1, to compare it with the value stored
        // after the pause and resume.
        val category = waitFor("the category taken") { other.pmlaCat.takeIf { other.spinner(R.id.spnPLRiskCat).selectedItemPosition == 1 } }
        // Pauses and resumes the page, as happens when the camera screen opens.
        InstrumentationRegistry.getInstrumentation().run { callActivityOnPause(other); callActivityOnResume(other) }
        // A second upload, one that the stub accepts this time.
        other.sendRequest(RequestCode.UPLOAD_IPV, byteArrayOf(0x89.toByte(), 'P'.code.toByte(), 'N'.code.toByte(), 'G'.code.toByte(), 13, 10, 26, 10), null)
        settle()
        saved(other, R.id.saveOther, NomineeActivity::class.java)
        // The category picked before the pause is the one saved.
        assertEquals(category, values("other")["PMLARiskCategoryID"])
        val stored = values("other")
        // Occupation, income and category are compared with what the page itself took, and
        // IPVTemImageID with the only upload.
        assertEquals(listOf("2", other.occupation, other.annualInc, "N", other.pmlaCat, stub.uploads().keys.single()),
                listOf("EducationID", "OccupationID", "AnnualIncomeID", "PEPType", "PMLARiskCategoryID", "IPVTemImageID").map { stored[it] })

        other = open(R.id.otherLayout, OtherActivity::class.java)
        // Reopening restores the occupation position, the PEP choice and the uploaded photo.
        assertEquals(2, other.spinner(R.id.spnOccupation).selectedItemPosition)
        assertTrue(other.findViewById<RadioButton>(R.id.rdNoPEP).isChecked)
        assertEquals(1, other.findViewById<RecyclerView>(R.id.ipvImgList).adapter!!.itemCount)
    }
}
