/*
 * Drives the KYC basic-details and address pages as a user reaches them. `page` logs in, seeds an
 * application at a given status, and lets AppStatusManage.intentStatus start the hub. It then
 * clicks a tile and builds the page from the intent that click started. `pickImage` answers the
 * picker and crop results, and `verifyOtp` answers the OTP dialog with a wrong code and then the
 * real one. Tests check validation, verification, the photo's location tag, the values stored
 * under the application's sections and reading them back. `deviceLike` grants the camera and
 * location permissions and turns location on before every test.
 */
package com.mellero.kyc

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Looper
import android.util.Base64
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.RadioButton
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.mellero.R
import com.mellero.StandInTest
import com.mellero.controller.utility.AppStatusManage
import com.mellero.controller.version.Version
import com.mellero.view.activity.AddressActivity
import com.mellero.view.activity.BasicActivity
import com.mellero.view.activity.CountyJuriActivity
import com.mellero.view.activity.EqFormActivity
import com.theartofdev.edmodo.cropper.CropImage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** Basic details and address, each opened from the application hub. */
class BasicAddressTest : StandInTest() {

    /**
     * The same PAN is used to seed the application and to open it through intentStatus.
     */
    private val pan = "ABCPS1234K"

    /** As on a device with location on. */
    @Before
    fun deviceLike() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION)
        // Network location is turned on, so a location fix can reach the page when the test
        // simulates one.
        shadowOf(app.getSystemService(LocationManager::class.java)).apply {
            setLocationEnabled(true)
            setProviderEnabled(LocationManager.NETWORK_PROVIDER, true)
        }
    }

    /** Opens the seeded application's hub and from it the page of the given tile. */
    private fun <T : Activity> page(status: Int, tile: Int, cls: Class<T>): ActivityController<T> {
        logIn()
        // `status` is the application's stage. Status 1 is used for the basic page and 5 for the
        // address page.
        val regId = stub.seedApplication("RM001", pan, status)
        // A bare host activity lets intentStatus start the hub the way the application list does.
        AppStatusManage.intentStatus(Robolectric.buildActivity(AppCompatActivity::class.java).setup().get(),
            status, 1, regId, pan, "RAHUL VIJAY SHARMA")
        val hub = Robolectric.buildActivity(EqFormActivity::class.java, nextStarted("the hub")).setup().get()
        // The hub's applicant name is filled once its answer arrives. Clicking a tile earlier
        // could act on an empty hub.
        waitFor("the page statuses") { hub.findViewById<TextView>(R.id.appName).text.isNotEmpty() }
        hub.findViewById<View>(tile).performClick()
        // Returns the controller, not the activity, so a test can pause the page later.
        return Robolectric.buildActivity(cls, nextStarted("the page")).setup()
    }

    /** Answers the picker (camera or gallery) and the crop screen that the button starts with a small PNG. */
    private fun pickImage(screen: Activity, button: Int) {
        // The file is written into the app's cache dir, and its file URI is given both to the
        // picker and to the crop screen.
        val file = File(app.cacheDir, "doc.png")
        file.writeBytes(Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==", 0))
        val uri = Uri.fromFile(file)
        screen.findViewById<View>(button).performClick()
        // The first result answers the picker that the click started. The crop screen is started
        // only after that result, so the two results must come in this order.
        shadowOf(screen).receiveResult(shadowOf(screen).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(uri))
        shadowOf(screen).receiveResult(shadowOf(screen).nextStartedActivityForResult.intent, Activity.RESULT_OK,
            Intent().putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT, uri))
    }

    /** Sends the OTP for the contact, first a wrong code (refused), then the one in the stand-in's outbox. */
    private fun verifyOtp(screen: Activity, verify: Int, to: String) {
        val button = screen.findViewById<Button>(verify)
        button.performClick()
        // Waits for a showing dialog that holds the OTP field, not just any dialog.
        val dialog = waitFor("the OTP dialog") { ShadowDialog.getLatestDialog()?.takeIf { it.findViewById<View>(R.id.etOTP) != null && it.isShowing } }
        val code = waitFor("the OTP") { stub.outbox().lastOrNull { it["To"] == to }?.get("Code") }
        // Always types a wrong code: "111111" when the real code is "000000", otherwise "000000".
        dialog.findViewById<EditText>(R.id.etOTP).setText(if (code == "000000") "111111" else "000000")
        // The alert shown before the submit is kept, so the wait below accepts only a new "Invalid
        // OTP" alert.
        val before = ShadowAlertDialog.getLatestAlertDialog()
        dialog.findViewById<View>(R.id.submitBtn).performClick()
        waitFor("the refusal") { ShadowAlertDialog.getLatestAlertDialog()?.takeIf { it !== before }?.let { shadowOf(it).message == "Invalid OTP" } }
        // A refused code leaves the dialog open for another try.
        assertTrue(dialog.isShowing)
        dialog.findViewById<EditText>(R.id.etOTP).setText(code)
        dialog.findViewById<View>(R.id.submitBtn).performClick()
        // A verified contact shows the "verified" text on its button.
        waitFor("the contact verified") { button.text.toString() == app.getString(R.string.verified) }
    }

    @Test
    fun basicDetailsVerifiedSavedAndReadBack() {
        val basic = page(1, R.id.basicLayout, BasicActivity::class.java).get()
        val father = basic.findViewById<EditText>(R.id.etFatherName)
        // The applicant's first name comes from the PAN's name, "RAHUL".
        waitFor("the PAN's names") { basic.findViewById<EditText>(R.id.etAppName).text.toString() == "RAHUL" }
        // The relations spinner has no adapter until its list arrives, and the save stores "Self"
        // from it.
        waitFor("the relations") { basic.findViewById<Spinner>(R.id.spnEmailRel).adapter }
        basic.findViewById<EditText>(R.id.etMotherName).setText("MEENA SHARMA")
        basic.findViewById<Spinner>(R.id.spnGender).setSelection(1)
        basic.findViewById<Spinner>(R.id.spnMarital).setSelection(2)
        basic.findViewById<Spinner>(R.id.spnNationality).setSelection(1)
        basic.findViewById<Spinner>(R.id.spnAppPrefix).setSelection(1)
        basic.findViewById<RadioButton>(R.id.noResident).isChecked = true
        basic.findViewById<EditText>(R.id.etEmailId).setText("rahul@example.com")
        basic.findViewById<EditText>(R.id.etMobileNumber).setText("9876543210")
        // an empty mandatory field: nothing is sent
        basic.findViewById<View>(R.id.saveBasic).performClick()
        // The empty father name gets its field error, and the save sends nothing.
        assertEquals(app.getString(R.string.father_name), father.error)
        father.setText("VIJAY SHARMA")

        verifyOtp(basic, R.id.btnEmailVerify, "rahul@example.com")
        verifyOtp(basic, R.id.btnMobileVerify, "9876543210")
        // The fix is simulated before the photo is taken, and the main looper is idled so the page
        // receives it.
        shadowOf(basic.getSystemService(LocationManager::class.java)).simulateLocation(
            Location(LocationManager.NETWORK_PROVIDER).apply { latitude = 18.94; longitude = 72.83 })
        shadowOf(Looper.getMainLooper()).idle()
        pickImage(basic, R.id.clientImg)
        // The photo is tagged with a place that contains "Mumbai" for the simulated fix.
        waitFor("the photo's place") { basic.findViewById<TextView>(R.id.location).text.contains("Mumbai") }
        pickImage(basic, R.id.sigImg)
        waitFor("the signature") { basic.findViewById<RecyclerView>(R.id.sigList).adapter?.itemCount == 1 }
        // Drains the starts left by the pickers, so `nextStarted` below returns the page the save
        // opens.
        while (shadowOf(app).nextStartedActivity != null) Unit
        basic.findViewById<View>(R.id.saveBasic).performClick()
        assertEquals(AddressActivity::class.java.name, nextStarted("the address page").component!!.className)

        // The stub keeps each page's saved fields under sections, then the section name, then
        // "values".
        val saved = ((stub.applications().single()["sections"] as Map<*, *>)["basic"] as Map<*, *>)["values"] as Map<*, *>
        assertEquals("VIJAY SHARMA", saved["FatherSpouseName"])
        assertEquals("Self", saved["Email_ID_Relation"])
        // The saved photo id names an upload the stub holds.
        assertNotNull(stub.uploads()[saved["ClientPhotoTemImageID"]])
        // A new BasicActivity with no extras must load the saved details on its own.
        val again = Robolectric.buildActivity(BasicActivity::class.java).setup().get()
        waitFor("the saved details") { again.findViewById<EditText>(R.id.etMotherName).text.toString() == "MEENA SHARMA" }
        // Gender position 1, as set above, reads back as "Male".
        assertEquals("Male", again.findViewById<Spinner>(R.id.spnGender).selectedItem)
        assertEquals(app.getString(R.string.verified), again.findViewById<Button>(R.id.btnMobileVerify).text.toString())
    }

    @Test
    fun jurisdictionSearchLeavesOutIndiaAndFillsTheForm() {
        val controller = page(1, R.id.basicLayout, BasicActivity::class.java)
        waitFor("the PAN's names") { controller.get().findViewById<EditText>(R.id.etAppName).text.isNotEmpty() }
        controller.get().findViewById<View>(R.id.etCountryOfJuri).performClick()
        // The basic page is paused before the search opens, as it would be when another activity
        // comes in front of it.
        controller.pause()
        val search = Robolectric.buildActivity(CountyJuriActivity::class.java, nextStarted("the country search")).setup().get()
        // The query is typed into the EditText with id `toolbar`.
        search.findViewById<EditText>(R.id.toolbar).setText("In")
        val list = search.findViewById<RecyclerView>(R.id.searchRecycle)
        waitFor("the countries") { list.adapter }
        // Only one country matches "In", and the test expects it to be INDONESIA, so India is not
        // offered.
        assertEquals(1, list.adapter!!.itemCount)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // The pick starts the basic page again with the chosen country.
        val basic = Robolectric.buildActivity(BasicActivity::class.java, nextStarted("the basic page")).setup().get()
        waitFor("the country") { basic.findViewById<EditText>(R.id.etCountryOfJuri).text.toString() == "INDONESIA" }
    }

    @Test
    fun addressSavedAfterPincodeLookup() {
        val address = page(5, R.id.addressLayout, AddressActivity::class.java).get()
        val pin = address.findViewById<EditText>(R.id.etPinCode)
        // Waits until the loader has closed, so the saved address has been shown before the fields
        // are typed over.
        waitFor("the saved address") { ShadowDialog.getLatestDialog()?.isShowing == false }
        address.findViewById<EditText>(R.id.etAdd1).setText("12 Marine Lines")
        address.findViewById<EditText>(R.id.etAdd2).setText("Fort")
        pin.setText("40000")
        address.findViewById<View>(R.id.pinSearch).performClick()
        // A five-digit pin code is refused with a field error before any lookup is made.
        assertEquals(app.getString(R.string.etPincode), pin.error)
        pin.setText("400001")
        address.findViewById<View>(R.id.pinSearch).performClick()
        // The six-digit lookup fills the state. The city it fills is checked in the saved values.
        waitFor("the state") { address.findViewById<EditText>(R.id.etState).text.toString() == "Maharashtra" }
        // Position 2 of the proof spinner is stored as "Passport".
        address.findViewById<Spinner>(R.id.spnAddDoc).setSelection(2)
        pickImage(address, R.id.addImg)
        waitFor("the proof") { address.findViewById<RecyclerView>(R.id.addImgList).adapter?.itemCount == 1 }
        while (shadowOf(app).nextStartedActivity != null) Unit
        address.findViewById<View>(R.id.saveAdd).performClick()
        // After the address, the app goes to the trading page that Version.getTrade() names.
        assertEquals(Version.getTrade().name, nextStarted("the trading page").component!!.className)
        val saved = ((stub.applications().single()["sections"] as Map<*, *>)["contact"] as Map<*, *>)["values"] as Map<*, *>
        assertEquals("Mumbai", saved["PermCity"])
        assertEquals("Maharashtra", saved["PermState"])
        assertEquals("Passport", saved["PermAddDocumentsType"])
        // The address proof is the only upload, and its id is saved as PermAddTemImageID.
        assertEquals(stub.uploads().keys.single(), saved["PermAddTemImageID"])
    }
}
