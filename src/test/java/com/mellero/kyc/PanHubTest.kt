/*
 * Exercises the PAN screen and the application hub (EqFormActivity): a PAN with no application, a
 * PAN whose application already has status 4, and a PAN with an open application, followed by the
 * hub's page statuses, PAN proof upload, KRA fetch, terms, final submit and reset. verifyPan
 * drives PanActivity the way a user does. hub() seeds an application and opens it through
 * AppStatusManage. Both leave a started Intent that the tests take with nextStarted. image() reads
 * which mipmap resource an ImageView was loaded from, and the hub uses those resources to show a
 * page as pending or done.
 */
package com.mellero.kyc

import android.app.AlertDialog
import android.app.ProgressDialog
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.mellero.R
import com.mellero.StandInTest
import com.mellero.controller.pref.PanPref
import com.mellero.controller.service.RequestCode
import com.mellero.controller.utility.AppStatusManage
import com.mellero.model.pref_model.ImgDataModel
import com.mellero.view.activity.BasicActivity
import com.mellero.view.activity.ComFormActivity
import com.mellero.view.activity.EqFormActivity
import com.mellero.view.activity.EsignActivity
import com.mellero.view.activity.PanActivity
import com.mellero.view.adapter.ImgAdapter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog

/** The PAN screen and the application hub. */
class PanHubTest : StandInTest() {

    /** Accepts the PAN terms, types the PAN, verifies it and confirms the name the check answers. */
    private fun verifyPan(pan: String) {
        // Remembered so that the wait below skips any alert left from before this check.
        val before = ShadowAlertDialog.getLatestAlertDialog()
        val screen = Robolectric.buildActivity(PanActivity::class.java).setup().get()
        // After setup the terms dialog is the latest dialog, and ticking its checkbox accepts the
        // terms.
        ShadowDialog.getLatestDialog().findViewById<CheckBox>(R.id.panCheckBox).performClick()
        val field = screen.findViewById<EditText>(R.id.etPanNum)
        // The verify button is found as the first Button among the PAN field's siblings in the
        // same parent.
        field.setText(pan)
        (field.parent as ViewGroup).let { row -> (0 until row.childCount).map { row.getChildAt(it) } }.first { it is Button }.performClick()
        // Waits for an alert that is new and not a ProgressDialog, which is the check's answer,
        // and confirms the name with its positive button.
        waitFor("the PAN check's answer") { ShadowAlertDialog.getLatestAlertDialog()?.takeIf { it !== before && it !is ProgressDialog } }
            .getButton(AlertDialog.BUTTON_POSITIVE).performClick()
    }

    private fun alertText() = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString()

    /**
     * createdFromResId is the resource the drawable was inflated from, so the tests compare it
     * with R.mipmap values.
     */
    private fun image(screen: AppCompatActivity, id: Int) = shadowOf(screen.findViewById<ImageView>(id).drawable).createdFromResId

    /** Opens a seeded application from its card, as the application lists do. */
    private fun hub(status: Int): EqFormActivity {
        logIn()
        val regId = stub.seedApplication("RM001", "ABCPS1234K", status)
        val list = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        AppStatusManage.intentStatus(list, status, 1, regId, "ABCPS1234K", "RAHUL VIJAY SHARMA")
        val hub = Robolectric.buildActivity(EqFormActivity::class.java, nextStarted("the hub")).setup().get()
        // The applicant's name is filled only when the page statuses arrive, so it marks the hub
        // as loaded.
        waitFor("the page statuses") { hub.findViewById<TextView>(R.id.appName).text.isNotEmpty() }
        return hub
    }

    @Test
    fun panRegisteredOpensHubWithPageStatuses() {
        logIn()
        // This PAN has no seeded application, so verifying it creates one, and PanPref keeps its
        // RegId.
        verifyPan("BNZPN5678L")
        val next = nextStarted("the hub")
        assertEquals(EqFormActivity::class.java.name, next.component!!.className)
        assertEquals("BNZPN5678L", stub.applications().single()["PanNo"])
        assertEquals(stub.applications().single()["RegId"], PanPref(app).panDetails.regID)
        val hub = Robolectric.buildActivity(EqFormActivity::class.java, next).setup().get()
        waitFor("the page statuses") { hub.findViewById<TextView>(R.id.appName).text.toString() == "PRIYA NAIR" }
        // The plain basic mipmap, rather than basic_done, marks the basic page as not yet saved.
        assertEquals(R.mipmap.basic, image(hub, R.id.basicImg))
        hub.findViewById<View>(R.id.basicLayout).performClick()
        assertEquals(BasicActivity::class.java.name, nextStarted("the basic page").component!!.className)
        // a page opens only after the one before it was saved
        hub.findViewById<View>(R.id.addressLayout).performClick()
        assertEquals(app.getString(R.string.pageAlert), alertText())
        // the hub keeps one PAN proof: a second picture replaces the first, also once the hub is opened again
        for ((i, side) in listOf(40, 50).withIndex()) {
            // Two pictures of sides 40 and 50 are sent; the wait after each until the stub holds i
            // + 1 uploads gives 1 and then 2 stored uploads.
            hub.sendRequest(RequestCode.PAN_UPLOAD, png(side, side), "", null, null)
            waitFor("the PAN picture stored") { stub.uploads().size == i + 1 }
        }
        // A second hub built from the same Intent must load the proof list from the stub again.
        val again = Robolectric.buildActivity(EqFormActivity::class.java, next).setup().get()
        // The adapter is set only once the proof list has arrived, which is why it is waited for
        // as nullable.
        val thumbs = waitFor("the PAN proof") { again.findViewById<RecyclerView>(R.id.panImgList).adapter as ImgAdapter? }
        assertEquals(1, thumbs.itemCount)
        // Creating and binding one view holder by hand gives a clickable imgPhoto without a layout
        // pass.
        thumbs.createViewHolder(again.findViewById(R.id.panImgList), 0).also { thumbs.bindViewHolder(it, 0) }.imgPhoto.performClick()
        @Suppress("UNCHECKED_CAST")
        val shown = nextStarted("the image viewer").getSerializableExtra(app.getString(R.string.img_upload)) as List<ImgDataModel>
        // The viewer receives only the last upload's id, so the second picture has replaced the
        // first.
        assertEquals(listOf(stub.uploads().keys.last()), shown.map { it.id })
    }

    @Test
    fun accountHolderTakesCommodityPathAndOpenApplicationIsRefused() {
        logIn()
        // An application with status 4 is seeded before verifying the same PAN; the answer leads
        // to the commodity form, sets Commodity to 1, and keeps the seeded RegId in PanPref.
        val regId = stub.seedApplication("RM001", "ABCPS1234K", 4)
        verifyPan("ABCPS1234K")
        assertEquals(ComFormActivity::class.java.name, nextStarted("the commodity form").component!!.className)
        assertEquals(1, stub.applications().single()["Commodity"])
        assertEquals(regId, PanPref(app).panDetails.regID)

        // An application with status 1 on a second PAN makes the check refuse, so the count stays
        // at the two seeded applications.
        stub.seedApplication("RM001", "DHKPR8765N", 1)
        verifyPan("DHKPR8765N")
        assertEquals("An application already exists for this PAN", alertText())
        assertEquals(2, stub.applications().size)
    }

    @Test
    fun hubFetchesKraAndSubmitsAfterTerms() {
        val hub = hub(5)
        // Status 5 shows the basic page as done.
        assertEquals(R.mipmap.basic_done, image(hub, R.id.basicImg))
        val kra = hub.findViewById<RadioButton>(R.id.kraRD)
        // The first date of birth is refused and unchecks the radio button; the loop waits for
        // that before it tries the second date.
        for (dob in listOf("01/01/1990", "15/08/1988")) {
            kra.performClick()
            val dialog = ShadowDialog.getLatestDialog()
            dialog.findViewById<EditText>(R.id.etKDOB).setText(dob)
            dialog.findViewById<CheckBox>(R.id.checkBox).performClick()
            if (dob.startsWith("01")) waitFor("the KRA refusal") { !kra.isChecked }
        }
        // An accepted fetch leaves the KRA choice checked and disabled.
        waitFor("the KRA data taken") { !kra.isEnabled && kra.isChecked }

        hub.findViewById<View>(R.id.finalSubmit).performClick()
        // Submitting before the terms are accepted draws the termNCon alert.
        assertEquals(app.getString(R.string.termNCon), alertText())
        hub.findViewById<View>(R.id.tncLayout).performClick()
        ShadowDialog.getLatestDialog().findViewById<CheckBox>(R.id.termsCheckBox).performClick()
        hub.findViewById<View>(R.id.finalSubmit).performClick()
        assertEquals(EsignActivity::class.java.name, nextStarted("the eSign screen").component!!.className)
        // Submitting after the terms opens eSign and stores FinalStatus 3.
        assertEquals(3, stub.applications().single()["FinalStatus"])
    }

    @Test
    fun resetReturnsPagesToPendingAndFinalSubmitWaits() {
        val hub = hub(5)
        hub.findViewById<View>(R.id.resetApp).performClick()
        // Confirming in the reset dialog sends the reset, and the hub then reloads its statuses.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.reset).performClick()
        waitFor("the statuses reloaded") { image(hub, R.id.basicImg) == R.mipmap.basic }
        val sections = stub.applications().single()["sections"] as Map<*, *>
        // Every stored section goes back to "PAGE PENDING".
        assertEquals(setOf("PAGE PENDING"), sections.values.map { (it as Map<*, *>)["Status"] }.toSet())
        hub.findViewById<View>(R.id.finalSubmit).performClick()
        assertEquals(app.getString(R.string.finalSubErr), alertText())
        // With pages pending, final submit is refused with finalSubErr, and FinalStatus stays at
        // the seeded 5.
        assertEquals(5, stub.applications().single()["FinalStatus"])
    }
}
