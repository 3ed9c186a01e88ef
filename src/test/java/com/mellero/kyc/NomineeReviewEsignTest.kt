/*
 * Drives the nominee, review, eSign and image screens of a seeded application with Robolectric,
 * starting each screen from the Intent the one before it fired, as a user would reach it. The
 * helpers build on one another: openApplication seeds the application and routes it through
 * AppStatusManage, nominees() walks from the hub to the nominee list, and newNominee and
 * addNominee fill and save the detail form. Every click that sends a request is followed by
 * settle(), so the assertions read the stub's stored application only after the answer arrived.
 * The tests check both the views and the values the stub keeps.
 */
package com.mellero.kyc

import android.app.Activity
import android.app.AlertDialog
import android.app.ProgressDialog
import android.net.Uri
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.mellero.R
import com.mellero.StandInTest
import com.mellero.controller.service.RequestCode
import com.mellero.controller.utility.AppStatusManage
import com.mellero.model.pref_model.ImgDataModel
import com.mellero.view.activity.EqFormActivity
import com.mellero.view.activity.EsignActivity
import com.mellero.view.activity.NomDetailActivity
import com.mellero.view.activity.NomineeActivity
import com.mellero.view.activity.ReviewActivity
import com.mellero.view.activity.ShowImgActivity
import com.mellero.view.activity.WebActivity
import com.nsdl.egov.esignaar.NsdlEsignActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import java.net.HttpURLConnection
import java.net.URL

/** Nominees, review, eSign and documents, each reached as the application's screens reach them. */
class NomineeReviewEsignTest : StandInTest() {

    /**
     * The PAN under which every application of this class is seeded and opened.
     */
    private val pan = "ABCPS1234K"
    /**
     * Fixed bytes passed to sendRequest as the picked image in every nominee and guardian upload;
     * the tests check only that an upload id gets stored, never the content.
     */
    private val png = byteArrayOf(0x89.toByte(), 'P'.code.toByte(), 'N'.code.toByte(), 'G'.code.toByte(), 13, 10, 26, 10)

    /**
     * The screens show a ProgressDialog while a request runs, so this polls until none is showing;
     * asserting earlier would read the state from before the answer.
     */
    private fun settle() = waitFor("the answers") { ShadowDialog.getShownDialogs().none { it is ProgressDialog && it.isShowing } }

    /** Builds the screen that was started last, after checking it is [page]. */
    private fun <T : Activity> started(page: Class<T>): T {
        // nextStarted hands over the next started Intent, and the class check makes a wrong
        // navigation fail here rather than later as a missing view.
        val intent = nextStarted(page.simpleName)
        assertEquals(page.name, intent.component!!.className)
        // setup() runs create, start and resume, then settle() lets the requests the screen sends
        // on start finish before the caller touches it.
        return Robolectric.buildActivity(page, intent).setup().get().also { settle() }
    }

    /** Opens a seeded application of [status] from its card, as the application lists do (this sets PanPref). */
    private fun openApplication(status: Int) {
        logIn()
        // The seeded application is the only one, so storedNominees() and
        // stub.applications().single() below always refer to it.
        val regId = stub.seedApplication("RM001", pan, status)
        // A throwaway AppCompatActivity is the launcher; intentStatus starts the screen that
        // matches status and leaves its Intent for the next started() call to take.
        AppStatusManage.intentStatus(Robolectric.buildActivity(AppCompatActivity::class.java).setup().get(), status, 1, regId, pan, "")
    }

    /** The nominee page, opened from the hub's nominee row. */
    private fun nominees(): NomineeActivity {
        // Status 5 opens the hub, which the started() check on the next line asserts before the
        // nominee row is clicked.
        openApplication(5)
        started(EqFormActivity::class.java).click(R.id.nomineeLayout)
        return started(NomineeActivity::class.java)
    }

    private fun Activity.click(id: Int) = findViewById<View>(id).performClick()

    private fun Activity.text(id: Int, value: String) = findViewById<EditText>(id).setText(value)

    private fun Activity.spinner(id: Int) = findViewById<Spinner>(id)

    private fun alertText() = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString()

    private fun row(list: RecyclerView, position: Int): View {
        // A RecyclerView creates its view holders only in a layout pass, so an exact 1080 by 4000
        // measure and layout is needed first; a position without a bound holder makes the !! below
        // throw.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * The nominee rows stored with the single seeded application; single() fails as soon as a
     * second application exists.
     */
    @Suppress("UNCHECKED_CAST")
    private fun storedNominees() = stub.applications().single()["Nominees"] as List<Map<String, String>>

    /** From the nominee list's add button: the detail form with its title, name, date of birth, relation and e-mail. */
    private fun newNominee(list: NomineeActivity, name: String, dob: String): NomDetailActivity {
        list.click(R.id.addNom)
        val detail = started(NomDetailActivity::class.java)
        // Spinner position 1 is applied through the screen's listener, so the wait below holds
        // until the form has taken relation "12" and its default "PAN Card" document type.
        detail.spinner(R.id.spnRelation).setSelection(1)
        waitFor("the relation and document type taken") { detail.relation == "12" && detail.docType == "PAN Card" }
        detail.spinner(R.id.nomPrefix).setSelection(1)
        detail.text(R.id.etNomName, name)
        // A 1980 date makes the nominee an adult; the minor test passes a 2018 date to make the
        // guardian fields appear.
        detail.text(R.id.etDOBNom, dob)
        detail.text(R.id.etEmail, "nominee@example.com")
        return detail
    }

    /** Adds an adult nominee with a PAN proof image and returns the list the save lands on. */
    private fun addNominee(list: NomineeActivity, name: String): NomineeActivity {
        val detail = newNominee(list, name, "15/08/1980")
        detail.text(R.id.etNomProof, "ABCPN1234Q")
        detail.text(R.id.etNomMobile, "9876543210")
        // Delivers the image as if it had been picked; settle() waits until the upload's id is
        // stored before the form is saved.
        detail.sendRequest(RequestCode.NOM_UPLOAD, png, "")
        settle()
        detail.click(R.id.saveNomDet)
        // Saving starts a fresh NomineeActivity, and callers must keep using this new instance
        // because the old list is not reloaded.
        return started(NomineeActivity::class.java)
    }

    @Test
    fun threeNomineesAddedListedAndSecondDeletedWithSharesResplitTo100() {
        var list = nominees()
        // Each add returns a new list screen, so the variable is replaced on every pass.
        for (name in listOf("ANITA SHARMA", "VIJAY SHARMA", "MEERA SHARMA")) list = addNominee(list, name)
        val cards = list.findViewById<RecyclerView>(R.id.nomCardList)
        assertEquals(3, cards.adapter!!.itemCount)
        assertEquals("VIJAY SHARMA", row(cards, 1).findViewById<TextView>(R.id.nomName).text.toString())
        // Three nominees share 100: 100 / 3 is 33 with 1 left over, and the leftover goes to the
        // first, which gives 34, 33, 33.
        assertEquals(listOf("34", "33", "33"), listOf(R.id.etNom1Per, R.id.etNom2Per, R.id.etNom3Per).map { list.findViewById<EditText>(it).text.toString() })
        // Each stored nominee points to an image id that the stub holds as an upload.
        assertTrue(storedNominees().all { it["PanNoAadharTemImageID"] in stub.uploads().keys })

        // the two who stay share the 100 again; a split that falls short is refused
        row(cards, 1).findViewById<View>(R.id.nomRemove).performClick()
        // Removing a nominee opens a dialog that splits 100 again among the two who stay; 60 + 30
        // = 90 draws the totalShare alert, while 60 + 40 = 100 is accepted.
        val split = ShadowDialog.getLatestDialog()
        split.findViewById<EditText>(R.id.nominee1).setText("60")
        split.findViewById<EditText>(R.id.nominee2).setText("30")
        split.findViewById<View>(R.id.txtProceed).performClick()
        assertEquals(app.getString(R.string.totalShare), alertText())
        split.findViewById<EditText>(R.id.nominee2).setText("40")
        split.findViewById<View>(R.id.txtProceed).performClick()
        settle()
        // The two remaining nominees keep their original order with their new shares.
        assertEquals(listOf("ANITA SHARMA" to "60", "MEERA SHARMA" to "40"), storedNominees().map { it["NomineeName"] to it["Percentage"] })
        // The list reloads after the delete answer, so the share fields are read only once it
        // shows two cards.
        waitFor("the list reloaded") { list.findViewById<RecyclerView>(R.id.nomCardList).adapter!!.itemCount == 2 }
        assertEquals(listOf("60", "40"), listOf(R.id.etNom1Per, R.id.etNom2Per).map { list.findViewById<EditText>(it).text.toString() })
    }

    @Test
    fun minorNomineeRefusedWithoutGuardianThenSavedWithGuardian() {
        val detail = newNominee(nominees(), "ISHA SHARMA", "01/01/2018")
        // A 2018 date of birth makes the nominee a minor, which shows the guardian layout.
        assertEquals(View.VISIBLE, detail.findViewById<View>(R.id.layoutGuard).visibility)
        detail.click(R.id.saveNomDet)
        // The first save is refused on the missing guardian prefix, and nothing reaches the stub.
        assertEquals(app.getString(R.string.guard_name_prefix), alertText())
        assertTrue(storedNominees().isEmpty())

        detail.spinner(R.id.spnGaurdPrefix).setSelection(1)
        detail.text(R.id.etGuardName, "RAHUL SHARMA")
        detail.text(R.id.etGuardProof, "ABCPS1234K")
        detail.text(R.id.etGuardMobile, "9876543210")
        detail.spinner(R.id.spnGuardDoc).setSelection(1)
        detail.click(R.id.saveNomDet)
        // With every guardian field filled but no guardian image, the save is refused with
        // guardImgEr.
        assertEquals(app.getString(R.string.guardImgEr), alertText())
        // The guardian picture is the only upload in this test, so its id is the single key the
        // assertion below expects.
        detail.sendRequest(RequestCode.GUARD_UPLOAD, png, "")
        settle()
        detail.click(R.id.saveNomDet)
        started(NomineeActivity::class.java)
        val stored = storedNominees().single()
        // The minor flag "Y" and the guardian name are stored, and the image field holds the
        // guardian upload's id.
        assertEquals(listOf("Y", "RAHUL SHARMA", stub.uploads().keys.single()),
                listOf("NomineeMinor", "GuardianName", "PanNoAadharTemImageID").map { stored[it] })
    }

    @Test
    fun aadhaarNomineeFilledFromDigiLockerAndSaved() {
        val list = nominees()
        list.click(R.id.addNom)
        val detail = started(NomDetailActivity::class.java)
        // The document types load after start; the spinner is changed only once the default has
        // been taken.
        waitFor("the document types") { detail.docType == "PAN Card" }
        // Selecting the Aadhaar type at position 1 at once starts WebActivity for the DigiLocker
        // page.
        detail.spinner(R.id.spnNomDoc).setSelection(1)
        val call = nextStarted("the DigiLocker page")
        assertEquals(WebActivity::class.java.name, call.component!!.className)
        // the nominee allows the access on the DigiLocker page with an Aadhaar number of the stand-in's registry
        val page = Uri.parse(call.getStringExtra("AADHAAR_URL")).getQueryParameter("DigiLockerURL")
        // The allow request carries the Transaction extra of the same call, so the answer is tied
        // to this transaction.
        val allow = URL(page + "?TransactionID=" + call.getStringExtra("Transaction") + "&Uid=999941057058").openConnection() as HttpURLConnection
        // Redirects are not followed, so the 302 the page answers stays visible to the assertion.
        allow.instanceFollowRedirects = false
        assertEquals(302, allow.responseCode)
        // WebActivity is built from the same Intent and closed with back; its result code and data
        // are then delivered to the detail screen as the system would deliver them.
        val web = Robolectric.buildActivity(WebActivity::class.java, call).setup().get()
        web.onBackPressed()
        shadowOf(detail).receiveResult(call, shadowOf(web).resultCode, shadowOf(web).resultIntent)
        settle()
        // waitFor hands back the submit view of the Aadhaar dialog once it is shown, and that
        // click copies the data into the form.
        waitFor("the Aadhaar data") { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.aadhaarSubmit) }.performClick()
        // Name and date of birth come from the Aadhaar answer, and the proof field gets the number
        // masked down to its last four digits.
        assertEquals(listOf("Lakshmi Sharma", "12/04/1960", "XXXXXXXX7058"),
                listOf(R.id.etNomName, R.id.etDOBNom, R.id.etNomProof).map { detail.findViewById<EditText>(it).text.toString() })

        detail.spinner(R.id.spnRelation).setSelection(3)
        detail.spinner(R.id.nomPrefix).setSelection(2)
        detail.text(R.id.etNomMobile, "9876543210")
        detail.text(R.id.etEmail, "lakshmi@example.com")
        // Relation position 3 maps to code "14"; the save waits until the listener has taken it.
        waitFor("the relation taken") { detail.relation == "14" }
        detail.click(R.id.saveNomDet)
        started(NomineeActivity::class.java)
        assertEquals(listOf("Lakshmi Sharma", "XXXXXXXX7058", "Aadhaar Card"),
                listOf("NomineeName", "NomineePanNoAadhar", "PanNoAadharDocuments").map { storedNominees().single()[it] })
    }

    @Test
    fun reviewShowsStoredSectionsAndOpensNomineePageAgain() {
        val list = addNominee(nominees(), "ANITA SHARMA")
        // A single nominee receives the whole 100.
        assertEquals("100", list.findViewById<EditText>(R.id.etNom1Per).text.toString())
        // Saving the list leads to ReviewActivity, which shows the stored sections.
        list.click(R.id.saveNom)
        settle()
        val review = started(ReviewActivity::class.java)
        assertTrue(review.findViewById<TextView>(R.id.rAppName).text.contains("RAHUL VIJAY SHARMA"))
        val nominees = review.findViewById<RecyclerView>(R.id.nomList)
        assertEquals(1, nominees.adapter!!.itemCount)
        assertEquals("ANITA SHARMA", row(nominees, 0).findViewById<TextView>(R.id.rNomName).text.toString())

        // The image preview receives the nominee's images as an ArrayList of ImgDataModel under
        // the img_upload key.
        review.click(R.id.nomImg)
        val preview = nextStarted("the preview")
        assertEquals(ShowImgActivity::class.java.name, preview.component!!.className)
        @Suppress("UNCHECKED_CAST")
        val images = preview.getSerializableExtra(app.getString(R.string.img_upload)) as ArrayList<ImgDataModel>
        // Only the nominee's proof was uploaded, so the preview carries exactly that upload's id.
        assertEquals(listOf(stub.uploads().keys.single()), images.map { it.id })
        review.click(R.id.modifyNominee)
        assertEquals(NomineeActivity::class.java.name, nextStarted("the nominee page").component!!.className)
    }

    @Test
    fun esignSignsEachPdfThroughSigningScreenUntilApplicationIsEsignDone() {
        // Status 4 opens EsignActivity straight from the application card.
        openApplication(4)
        val esign = started(EsignActivity::class.java)
        val pdfs = esign.findViewById<RecyclerView>(R.id.esignList)
        // Two PDFs are listed, and each must be signed on its own.
        assertEquals(2, pdfs.adapter!!.itemCount)
        for (position in 0..1) {
            // Each row's button starts the signing screen.
            row(pdfs, position).findViewById<View>(R.id.eSignOTP).performClick()
            settle()
            val call = nextStarted("the signing screen")
            assertEquals(NsdlEsignActivity::class.java.name, call.component!!.className)
            // The signing screen's button has no id used here, so it is found as the second child
            // of the first view in its content.
            val signing = Robolectric.buildActivity(NsdlEsignActivity::class.java, call).setup().get()
            (signing.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup).getChildAt(1).performClick()
            // The signing result goes back to the eSign list as the system would deliver it;
            // settle() then waits for the list's request.
            shadowOf(esign).receiveResult(call, shadowOf(signing).resultCode, shadowOf(signing).resultIntent)
            settle()
        }
        // FinalStatus reaches 7 only after both PDFs are signed.
        assertEquals(7, stub.applications().single()["FinalStatus"])
        // The first row's esignPdf view is visible once the PDF has been signed.
        assertEquals(View.VISIBLE, row(esign.findViewById(R.id.esignList), 0).findViewById<View>(R.id.esignPdf).visibility)
    }

    @Test
    fun uploadedImageListedPreviewedAndDeleted() {
        val detail = newNominee(nominees(), "ANITA SHARMA", "15/08/1980")
        // A document image can be added before the proof number is typed; the answer adds one row
        // to the image list.
        detail.sendRequest(RequestCode.NOM_UPLOAD, png, "")
        settle()
        val images = detail.findViewById<RecyclerView>(R.id.nomList)
        assertEquals(1, images.adapter!!.itemCount)
        row(images, 0).findViewById<View>(R.id.imgPhoto).performClick()
        assertEquals(ShowImgActivity::class.java.name, nextStarted("the preview").component!!.className)

        // changing the document type while images exist asks to delete them all
        detail.spinner(R.id.spnNomDoc).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0f, 0f, 0))
        // Confirming removes every stored upload and empties the image list.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        settle()
        assertTrue(stub.uploads().isEmpty())
        assertEquals(0, images.adapter!!.itemCount)
        // With no images left, nomImg is visible again so a new picture can be added.
        assertEquals(View.VISIBLE, detail.findViewById<View>(R.id.nomImg).visibility)
    }
}
