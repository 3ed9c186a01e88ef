/*
 * Runs the "basic details" step of a form: it loads the user's saved details from the server,
 * collects photo, signature and TIN images, sends email and mobile OTPs, and submits everything.
 * Button clicks go through submit, which validates through the ARBasicProcess that getBasic
 * builds. submit then calls sendRequest, which builds a key map per RequestCode, and apiCall posts
 * it and handles the reply. Image picks return through onActivityResult as numbered pick-then-crop
 * pairs. The client photo first needs a location fix, so it depends on the location listener
 * having filled the shared latitude and longitude.
 */
package com.mellero.view.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.app.DatePickerDialog
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.DatePicker
import android.widget.RadioGroup

import com.mellero.R
import com.mellero.controller.pref.LoginPref
import com.mellero.controller.pref.ObjPref
import com.mellero.controller.pref.PanPref
import com.mellero.controller.process.ARBasicProcess
import com.mellero.controller.service.APIController
import com.mellero.controller.service.RequestCode
import com.mellero.controller.service.ServiceVolley
import com.mellero.controller.utility.Alerts
import com.mellero.controller.utility.AppStatusManage
import com.mellero.controller.utility.Common
import com.mellero.controller.utility.DataHandle
import com.mellero.controller.utility.GpsUtils
import com.mellero.controller.utility.ImageHandle
import com.mellero.controller.utility.ImagePicker
import com.mellero.controller.utility.SuccessCode
import com.mellero.controller.version.Version
import com.mellero.model.BasicModel
import com.mellero.model.ImageModel
import com.mellero.model.LocationModel
import com.mellero.model.RelationModel
import com.mellero.model.SuccessModel
import com.mellero.model.pref_model.BasicDModel
import com.mellero.model.pref_model.ImgDataModel
import com.mellero.model.pref_model.PanDetailsModel
import com.mellero.view.adapter.RelationAdapter
import com.mellero.view.appcomp.AppCompPage
import com.mellero.view.dialog.AROTPDialog
import com.theartofdev.edmodo.cropper.CropImage
import kotlinx.android.synthetic.main.activity_arbasic.*

/**
 * initV - initializing of page properties
 * sendRequest - api call to server
 * apiCall - send request using volley with call back.
 * onActivityResult - call the respective function when back again to current activity
 * */
class ARBasicActivity : AppCompPage(), RadioGroup.OnCheckedChangeListener, DatePickerDialog.OnDateSetListener,
    AdapterView.OnItemSelectedListener, LocationListener {

    // Companion members live as long as the class is loaded, so their values are shared by every
    // instance of this activity and stay set after it is recreated.
    companion object {
        /**
         * Public so that other classes can reach the same preference store and saved model; both
         * are replaced on each initV.
         */
        var objPref: ObjPref? = null
        var objModel: BasicDModel? = null

        /**
         * Filled only by onLocationChanged as decimal strings; an empty value means no fix yet,
         * which getPermission uses to decide whether the client photo can go ahead.
         */
        private var latitude = ""
        private var longitude = ""

    }

    // Read once in initV; its panNo and regID are sent with most requests, so any sendRequest
    // before initV would fail on the !! and be swallowed by the catch.
    private var panModel: PanDetailsModel? = null
    private var panPref: PanPref? = null
    // Read from the launching intent and passed on to AppStatusManage.submitPage together with
    // isReject.
    private var isReview = 0
    // Set from the GPS listener callback or from the request code 666 result, and returned by
    // isGPSEnabled.
    private var isGPS = false
    // Becomes 1 only when the BASIC_VIEW reply produces a non-empty reject remark; it is never
    // reset to 0 while the activity lives.
    private var isReject = 0
    // When 1, a successful submit goes to the screen given by Version.getTrade() instead of
    // AddressActivity.
    private var isAddApproved = 0
    // The server's verify flags for the three image groups. BASIC_VIEW stores them here, and they
    // are handed to every later ImageHandle.addImg call and to each new ARBasicProcess.
    private var tinVerify = 0
    private var sigVerify = 0
    private var clientVerify = 0
    private var pref: LoginPref? = null
    // The email and mobile relation values from the last BASIC_VIEW reply. getBasic passes them by
    // value, so an ARBasicProcess built before that reply still holds the empty strings.
    var email = ""
    var mobile = ""
    private var locationManager: LocationManager? = null

    // Image records per section. The client and signature lists are cleared before each add, so
    // they hold one entry after an upload; the TIN list is not cleared on upload and can hold
    // several.
    private var clientImgList = ArrayList<ImgDataModel>()
    private var sigImgList = ArrayList<ImgDataModel>()
    private var tinImgList = ArrayList<ImgDataModel>()
    lateinit var emailAdapter: RelationAdapter
    lateinit var mobileAdapter: RelationAdapter
    lateinit var emailRelModel: RelationModel
    lateinit var mobileRelModel: RelationModel

    override fun getLayoutResourceId(): Int {
        return R.layout.activity_arbasic
    }

    // The layout is supplied through getLayoutResourceId, so the synthetic view references used in
    // initV are valid only after super.onCreate has run.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initV()
    }

    // Everything here runs inside one try. If any step throws, for example a missing regID hitting
    // !!, the later steps are skipped and the error only goes to Common.printEr.
    private fun initV() {
        try {
            Common.actionBar(getString(R.string.basic), this)

            //prefs class initialization
            pref = LoginPref(this)
            // The preference objects must exist before sendRequest and getBasic below, because
            // both read pref, panModel, objPref and objModel through !!.
            panPref = PanPref(this)
            objPref = ObjPref(this)

            panModel = panPref!!.panDetails
            objModel = objPref!!.basicDetails

            //onSelect for spinner
            spnGender.onItemSelectedListener = this
            // Both spinners share onItemSelected, so a change to either one re-derives the name
            // prefix from the current positions of both.
            spnMarital.onItemSelectedListener = this

            //onchange for radio group
            rgResident.setOnCheckedChangeListener(this)

            //view only for review
            isReview = intent.getIntExtra("1", 0)
            // Absent extras default to 0, which gives the normal flow: not under review and going
            // on to AddressActivity after submit.
            isAddApproved = intent.getIntExtra("isAddApproved", 0)
            // The server reply arrives later in the BASIC_VIEW callback. The setData call below
            // therefore first fills the form from the locally saved model, and the callback
            // overwrites it with server values.
            sendRequest(RequestCode.BASIC_VIEW, null, "")

            //main layout header
            Common.setHeader(clientLayout, getString(R.string.client_header))
            Common.setHeader(sigImgLayout, getString(R.string.sig_header))
            Common.setHeader(tinImgLayout, getString(R.string.tin_header))

            // Tapping the DOB field opens a date picker whose result comes back through onDateSet.
            Common.editTextDate(etDOB, this, this)

            // The two country fields open search screens instead of taking typed text.
            Common.editTextTouch(etCountryBirth, this, ARCountySearchActivity::class.java)
            Common.editTextTouch(etCountryOfJuri, this, ARCountyJuriActivity::class.java)

            // Each getBasic call builds a fresh ARBasicProcess over the current views and fields,
            // so it never keeps state between calls.
            getBasic().setData()

        } catch (e: Exception) {
            Common.printEr(e)
        }
    }

    // Toggles the foreign-residence form and the TIN image block together; any other id leaves
    // visibility unchanged. BASIC_SUBMIT separately checks yesResident to decide whether the
    // foreign fields are sent.
    override fun onCheckedChanged(rg: RadioGroup, checkedId: Int) {
        when (checkedId) {
            R.id.noResident -> try {
                notResIndialayout.visibility = View.GONE
                tinImgMainLayout.visibility = View.GONE
            } catch (e: Exception) {
                Common.printEr(e)
            }

            R.id.yesResident -> try {
                notResIndialayout.visibility = View.VISIBLE
                tinImgMainLayout.visibility = View.VISIBLE
            } catch (e: Exception) {
                Common.printEr(e)
            }
        }
    }

    // Only the gender and marital spinners are handled here; selections from any other spinner
    // with this listener are ignored.
    override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        try {
            when (parent.id) {
                R.id.spnGender, R.id.spnMarital -> {
                    // Re-enabling first means that moving gender away from position 3 unlocks the
                    // marital spinner again; if gender is still 3, selection disables it again
                    // straight away.
                    spnMarital.isEnabled = true
                    selection(spnGender.selectedItemPosition, spnMarital.selectedItemPosition)
                }
            }
        } catch (e: Exception) {
            Common.printEr(e)
        }

    }

    override fun onNothingSelected(adapterView: AdapterView<*>?) {
    }

    /**
     * selection sets the name prefix based on the gender and marital status
     **/
    private fun selection(gender: Int, marital: Int) {
        // The spinner positions map straight to prefix positions. Gender 1 gives prefix 1 for
        // marital 0, 1 or 2. Gender 2 gives prefix 3 for marital 0 or 1 and prefix 2 for marital
        // 2. Gender 3 forces marital 1, locks it and gives prefix 4. Gender 0 changes nothing.
        when (gender) {
            1 //male
            -> try {
                when (marital) {
                    // Any marital position above 2 falls outside every branch and leaves the
                    // prefix as it was.
                    1, 2, 0 -> spnAppPrefix.setSelection(1, true)
                }
            } catch (e: Exception) {
                Common.printEr(e)
            }

            2 //female
            -> try {
                when (marital) {
                    1, 0 -> spnAppPrefix.setSelection(3, true)
                    2 -> spnAppPrefix.setSelection(2, true)
                }
            } catch (e: Exception) {
                Common.printEr(e)
            }

            3 //others
            -> try {
                // Changing the marital selection here can fire onItemSelected again; that call
                // re-enables the spinner and then comes back to this branch, which disables it
                // once more, so the final state stays locked.
                spnMarital.setSelection(1, true)
                spnMarital.isEnabled = false
                spnAppPrefix.setSelection(4, true)
            } catch (e: Exception) {
                Common.printEr(e)
            }
        }
    }

    /**
     * calling on Click button has passed from corresponding the activity
     *
     * @param view represent the pass id
     */
    fun submit(view: View) {
        // Bound from the layout as a click handler. Each case runs its ARBasicProcess check first
        // and sends nothing when the check fails.
        try {
            // One process instance serves the whole click, so every check sees the views as they
            // are at this moment.
            val dataHandle = getBasic()
            when (view.id) {
                // Each image button starts a chain through onActivityResult: 802 then 803 for the
                // signature, 800 then 801 for the client photo, and 804 then 805 for the TIN. The
                // client photo comes from the camera; the other two use onPickImage.
                R.id.sigImg -> {
                    if (dataHandle.isImgPresent()) {
                        //image picker can used same all the activity
                        ImagePicker.onPickImage(802, this)
                    }
                }

                R.id.clientImg -> {
                    if (dataHandle.isImgPresent()) {
                        //image picker can used same all the activity
                        ImagePicker.onPickCamImage(800, this)
                    }
                }

                R.id.tinImg -> {
                    if (dataHandle.isImgPresent()) {
                        //image picker can used same all the activity
                        ImagePicker.onPickImage(804, this)
                    }
                }

                // The actual submission happens in the BASIC_SUBMIT callback, and the next screen
                // opens only after the server replies with success.
                R.id.saveBasic -> {
                    if (dataHandle.isValid()) {
                        sendRequest(RequestCode.BASIC_SUBMIT, null, "")
                    }
                }

                // The OTP dialog opens only after the server accepts the send request; see the
                // EMAIL_OTP and MOBILE_OTP branches of apiCall.
                R.id.btnEmailVerify -> {
                    if (dataHandle.isEmailVaild()) {
                        sendRequest(RequestCode.EMAIL_OTP, null, "")
                    }
                }

                R.id.btnMobileVerify -> {
                    if (dataHandle.isMobVaild()) {
                        sendRequest(RequestCode.MOBILE_OTP, null, "")
                    }
                }

                R.id.tinDesc -> {
                    Alerts.alert(this, getString(R.string.fatca_tooltip))
                }
            }

        } catch (e: Exception) {
            Common.printEr(e)
        }
    }

    // Uploads the cropped client photo only once a location fix exists. With coordinates present,
    // it compresses the image and asks the server to resolve the location, and the upload follows
    // from that reply. Without them, it starts the GPS prompt and returns false, and this cropped
    // image is not kept, so the user has to pick again.
    private fun getPermission(imgPath: String?): Boolean {
        val isPermission: Boolean

        // Both coordinates must be non-blank. They become non-blank only after onLocationChanged
        // has received a fix from the listener registered in getLocation.
        isPermission = if (latitude.isNotBlank() && longitude.isNotBlank()) {
            val imgBytes = ImagePicker.compressImage(imgPath)!!
            sendRequest(RequestCode.FETCH_LOCATION, imgBytes, "")
            true
        } else {
            isGPSEnabled()
            false
        }
        return isPermission
    }

    // turn on the GPS if its Off
    private fun isGPSEnabled(): Boolean {
        // The listener may run after this method has already returned. It records the GPS state
        // and always registers for location updates, whether or not GPS was enabled.
        GpsUtils(this).turnGPSOn(object : GpsUtils.onGpsListener {
            override fun gpsStatus(isGPSEnable: Boolean) {
                isGPS = isGPSEnable
                getLocation()
            }
        })
        return isGPS
    }

    // check the result from where intent sends and process the image path for uploading
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Each pick code starts a crop whose result comes back under the next code, and the crop
        // result then builds the upload. A result other than RESULT_OK at either stage ends the
        // chain silently.
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // A RESULT_OK for code 666 marks GPS as on and starts location updates.
            666 -> {
                try {
                    if (resultCode == Activity.RESULT_OK) {
                        isGPS = true
                        getLocation()
                    }
                } catch (e: Exception) {
                    Common.printEr(e)
                }
            }

            // Crop results come back to this activity with code 801, which is handled below.
            800 -> try {
                if (resultCode == Activity.RESULT_OK) {
                    CropImage.activity(ImagePicker.getImageFromResultUri(this, resultCode, data))
                        .start(this, 801)
                }
            } catch (e: Exception) {
                Common.printEr(e)
            }

            // Any failure here, such as missing crop data, only prints a stack trace and nothing
            // is uploaded.
            801 -> if (resultCode == Activity.RESULT_OK) {
                try {
                    val result = CropImage.getActivityResult(data)
                    // The Boolean result is ignored. When there is no location yet, this cropped
                    // image is dropped and only the GPS request is triggered.
                    getPermission(result.uri.path)
                } catch (e: Exception) {
                    try {
                        e.printStackTrace()
                    } catch (e1: Exception) {
                        Common.printEr(e1)
                    }
                }
            }

            // The signature is cropped and then handled under code 803.
            802 -> try {
                if (resultCode == Activity.RESULT_OK) {
                    CropImage.activity(ImagePicker.getImageFromResultUri(this, resultCode, data))
                        .start(this, 803)
                }
            } catch (e: Exception) {
                Common.printEr(e)
            }

            // The signature uses compressSigImage, while the client and TIN images use
            // compressImage.
            803 -> if (resultCode == Activity.RESULT_OK) {
                try {
                    val result = CropImage.getActivityResult(data)
                    // A null result from compression throws at !!, so nothing is sent and the
                    // stack trace is printed.
                    val imgBytes = ImagePicker.compressSigImage(result.uri.path)!!
                    sendRequest(RequestCode.SIG_UPLOAD, imgBytes, "")
                } catch (e: Exception) {
                    try {
                        e.printStackTrace()
                    } catch (e1: Exception) {
                        Common.printEr(e1)
                    }
                }
            }

            // TIN document picks are cropped and then handled under code 805.
            804 -> try {
                if (resultCode == Activity.RESULT_OK) {
                    CropImage.activity(ImagePicker.getImageFromResultUri(this, resultCode, data))
                        .start(this, 805)
                }
            } catch (e: Exception) {
                Common.printEr(e)
            }

            // Each successful TIN upload adds to tinImgList without clearing it first, so several
            // TIN documents can build up.
            805 -> if (resultCode == Activity.RESULT_OK) {
                try {
                    val result = CropImage.getActivityResult(data)
                    val imgBytes = ImagePicker.compressImage(result.uri.path)!!
                    sendRequest(RequestCode.TIN_UPLOAD, imgBytes, "")
                } catch (e: Exception) {
                    try {
                        e.printStackTrace()
                    } catch (e1: Exception) {
                        Common.printEr(e1)
                    }
                }
            }
        }

    }

    /**
     * sending a request to server
     *
     * @param requestCode - is a integer constant from RequestCode class
     * @param img - is bytes of image when upload
     */
    fun sendRequest(requestCode: Int, img: ByteArray?, location: String) {
        // Turns a RequestCode into its key map and endpoint path and hands them to apiCall. The
        // image bytes matter only for the upload and location codes, and location only for
        // CLIENT_UPLOAD. Codes that are not listed do nothing.
        try {
            when (requestCode) {
                // Asks for the saved basic details of this user, PAN and registration; the reply
                // fills the form in apiCall.
                RequestCode.BASIC_VIEW //Basic details view
                -> {
                    val keys = HashMap<String, String>()
                    keys["UserId"] = pref!!.userID
                    keys["PanNo"] = panModel!!.panNo
                    keys["RegId"] = panModel!!.regID!!
                    apiCall(requestCode, keys, null, "", "", "/BasicDetails/ViewBasicDetails", "", "", "")
                }

                // Sends only the coordinates. The compressed image travels on so the callback can
                // pass it to CLIENT_UPLOAD together with the location the server returns.
                RequestCode.FETCH_LOCATION //location of the image
                -> {
                    val keys = HashMap<String, String>()
                    keys["UserId"] = pref!!.userID
                    keys["PanNo"] = panModel!!.panNo
                    keys["RegId"] = panModel!!.regID!!
                    keys["Latitude"] = latitude
                    keys["Longitude"] = longitude
                    apiCall(requestCode, keys, img, "", "", "/Client/GetUserLocation", "", "", "")
                }

                // The location text and coordinates are sent both as form keys and as apiCall
                // arguments; the callback uses the arguments to show them under the photo.
                RequestCode.CLIENT_UPLOAD //image upload
                -> {
                    val keys = HashMap<String, String>()
                    keys["UserId"] = pref!!.userID
                    keys["Type"] = "IMAGE"
                    keys["RegId"] = panModel!!.regID!!
                    keys["PanNo"] = panModel!!.panNo
                    keys["Latitude"] = latitude
                    keys["Longitude"] = longitude
                    keys["Location"] = location
                    apiCall(
                        requestCode, keys, img, getString(R.string.client_caption),
                        getString(R.string.client_caption), "/MultiPartImageUpload/CLIENTPHOTOUpload",
                        location, latitude, longitude
                    )
                }

                // The signature and TIN uploads share one endpoint and differ only in the caption
                // passed as image name and type.
                RequestCode.SIG_UPLOAD //image upload
                -> {
                    val keys = HashMap<String, String>()
                    keys["UserId"] = pref!!.userID
                    keys["MOBRequestID"] = "23223"
                    keys["Type"] = "IMAGE"
                    keys["Password"] = ""
                    apiCall(
                        requestCode, keys, img,
                        getString(R.string.signature_caption), getString(R.string.signature_caption),
                        "/MultiPartImageUpload/MediaUpload", "", "", ""
                    )
                }

                RequestCode.TIN_UPLOAD //image upload
                -> {
                    val keys = HashMap<String, String>()
                    keys["UserId"] = pref!!.userID
                    keys["MOBRequestID"] = "23223"
                    keys["Type"] = "IMAGE"
                    keys["Password"] = ""
                    apiCall(
                        requestCode, keys, img,
                        getString(R.string.tin_caption), getString(R.string.tin_caption),
                        "/MultiPartImageUpload/MediaUpload", "", "", ""
                    )
                }

                // Posts the whole form. Most values come from the model that saveData returns, but
                // first, middle and last names are read directly from their edit texts.
                RequestCode.BASIC_SUBMIT //Submit Basic details
                -> {
                    // Any null field hits !! and throws, so the request is not sent and the catch
                    // below only logs the error.
                    val modelData = getBasic().saveData()
                    val keys = HashMap<String, String>()
                    keys["UserId"] = pref!!.userID
                    keys["CreatedBy"] = pref!!.userID
                    keys["ModifiedBy"] = pref!!.userID
                    keys["PanNo"] = panModel!!.panNo
                    keys["RegId"] = panModel!!.regID!!
                    keys["NamePrefix"] = modelData.prefix!!
                    keys["NameAsAadhar"] = ""
                    keys["FirstName"] = etAppName.text.toString()
                    keys["MiddleName"] = etAppMiddleName.text.toString()
                    keys["LastName"] = etAppLastName.text.toString()
                    keys["FatherSpouseName"] = modelData.fatherName!!
                    keys["MotherName"] = modelData.motherName!!
                    keys["Gender"] = modelData.gender!!
                    keys["Nationality"] = modelData.nationality!!
                    keys["Marital_Status"] = modelData.marital!!
                    keys["DOB"] = modelData.dob!!
                    keys["Email_ID"] = modelData.email!!
                    keys["Email_ID_Relation"] = modelData.emailRel!!
                    keys["MobileNo"] = modelData.mobileNum!!
                    keys["MobileNo_Relation"] = modelData.mobileRel!!
                    // Only the first client and signature image are sent. An empty list throws
                    // here and aborts the submit in the same way.
                    keys["ClientPhotoDocuments"] = modelData.clientImg!![0].docName
                    keys["ClientPhotoTemImageID"] = modelData.clientImg!![0].id
                    keys["ClientPhotoDocumentsName"] = modelData.clientImg!![0].docName
                    keys["ClientPhotoDocumentsType"] = modelData.clientImg!![0].docType
                    keys["SignatureDocuments"] = modelData.sigImg!![0].docName
                    keys["SignatureTemImageID"] = modelData.sigImg!![0].id
                    keys["SignatureDocumentsName"] = modelData.sigImg!![0].docName
                    keys["SignatureDocumentsType"] = modelData.sigImg!![0].docType

                    // The resident radio chooses the key set. "Yes" sends every foreign field and
                    // all TIN images; "no" sends the same fields as empty strings.
                    if (yesResident.isChecked) {
                        keys["TaxResident"] = modelData.taxResident!!
                        keys["TIN"] = modelData.tinNumber!!
                        keys["CountryofBirth"] = modelData.countryBirth!!
                        keys["CountryofJurisdiction"] = modelData.countryJuri!!
                        keys["PlaceofBirth"] = modelData.cityBirth!!
                        keys["ForeignAddress1"] = modelData.tinAdd1!!
                        keys["ForeignAddress2"] = modelData.tinAdd2!!
                        keys["ForeignAddress3"] = modelData.tinAdd3!!
                        keys["ForeignPin"] = modelData.tinPin!!
                        keys["ForeignCity"] = modelData.tinCity!!
                        keys["ForeignState"] = modelData.tinState!!
                        keys["ForeignCountry"] = modelData.tinCountry!!
                        keys["ForeignDocuments"] = modelData.tinImg!![0].docName
                        // The TIN image id and name go through ImageHandle helpers that take the
                        // whole list, whereas the document name and type come from the first entry
                        // only.
                        keys["ForeignTemImageID"] = ImageHandle.imgID(modelData.tinImg!!)
                        keys["ForeignDocumentsName"] = ImageHandle.imgType(modelData.tinImg!!, modelData.tinImg!![0].docName)
                        keys["ForeignDocumentsType"] = modelData.tinImg!![0].docType
                    } else {
                        keys["TaxResident"] = modelData.taxResident!!
                        keys["TIN"] = ""
                        keys["CountryName"] = ""
                        keys["CountryNameJuri"] = ""
                        keys["PlaceofBirth"] = ""
                        keys["ForeignAddress1"] = ""
                        keys["ForeignAddress2"] = ""
                        keys["ForeignAddress3"] = ""
                        keys["ForeignPin"] = ""
                        keys["ForeignCity"] = ""
                        keys["ForeignState"] = ""
                        keys["ForeignCountry"] = ""
                        keys["ForeignDocuments"] = ""
                        keys["ForeignTemImageID"] = ""
                        keys["ForeignDocumentsName"] = ""
                        keys["ForeignDocumentsType"] = ""
                    }

                    apiCall(requestCode, keys, null, "", "", "/BasicDetails/InsertUpdateBasicDetails", "", "", "")

                }

                // The email and mobile relation lookups send only a type code and the typed value,
                // without user or PAN keys, and their replies go to dedicated callback objects.
                RequestCode.EMAIL_BACK //Email relation
                -> {
                    val keys = HashMap<String, String>()
                    keys["Type"] = "02"
                    keys["Value"] = etEmailId.text.toString()
                    apiCall(requestCode, keys, null, "", "", "/Backoffice/GetRelation", "", "", "")
                }

                RequestCode.MOBILE_BACK //Mobile relation
                -> {
                    val keys = HashMap<String, String>()
                    keys["Type"] = "01"
                    keys["Value"] = etMobileNumber.text.toString()
                    apiCall(requestCode, keys, null, "", "", "/Backoffice/GetRelation", "", "", "")
                }

                // Sends the typed email, not the saved one, so the OTP goes to whatever the field
                // holds at click time.
                RequestCode.EMAIL_OTP //OTP to Email
                -> {
                    val keys = HashMap<String, String>()
                    keys["PanNo"] = panModel!!.panNo
                    keys["EmailAddress"] = etEmailId.text.toString()
                    apiCall(requestCode, keys, null, "", "", "/OTPManagement/SendOTPToEmail", "", "", "")
                }

                RequestCode.MOBILE_OTP //OTP to Mobile
                -> {
                    val keys = HashMap<String, String>()
                    keys["PanNo"] = panModel!!.panNo
                    keys["PhoneNumber"] = etMobileNumber.text.toString()
                    apiCall(requestCode, keys, null, "", "", "/OTPManagement/SendOTPToMobile", "", "", "")
                }
            }

        } catch (e: Exception) {
            Common.printEr(e)
        }

    }

    /**
     * VolleyService call to get response and fill the data to EditText
     *
     * @param requestCode represents the from where request has sent
     * @param keys represents the data send to server
     * @param imgBytes represents the image bytes send to serve when send image
     * @param imgName - is name of image, when we have multiple images for a single activity
     * @param location of Image Uploading
     */
    private fun apiCall(
        requestCode: Int,
        keys: HashMap<String, String>,
        imgBytes: ByteArray?,
        imgName: String,
        imgType: String,
        path: String,
        location: String,
        latitude: String,
        longitude: String
    ) {
        // Every call makes a new ServiceVolley and controller. Each branch picks the loading text,
        // the token resource and the reply handler. The latitude, longitude and location
        // parameters shadow the companion fields and the view with the same names inside this
        // method.
        val service = ServiceVolley()
        val serviceCont = APIController(service)
        try {
            when (requestCode) {
                RequestCode.BASIC_VIEW -> {
                    // The lambda receives the raw reply string. The !! throws on a null reply, and
                    // that throw happens inside the callback, not inside this try block.
                    serviceCont.post(this, resources.getInteger(R.integer.token_yes),
                        getString(R.string.loading), requestCode, path, keys) {
                            val model = Common.getObject(it!!, BasicModel::class.java) as BasicModel
                            println("TAG88888 "+it)
                            // Server fields are applied only when the reply reports success. The
                            // failure case is handled inside SuccessCode.isSuccess, which receives
                            // this activity.
                            if (SuccessCode.isSuccess(requestCode, model.ErrorCode, model.ErrorMessage, this)) {

                                // The three name fields pass a fixed 1 where every other field
                                // passes its server verify flag.
                                DataHandle.setData(etAppName, model.FirstName, 1,this)
                                DataHandle.setData(etAppMiddleName, model.MiddleName, 1,this)
                                DataHandle.setData(etAppLastName, model.LastName, 1,this)
                                DataHandle.setData(
                                    etFatherName, model.FatherSpouseName,
                                    model.FatherSpouseName_Verify, this
                                )
                                DataHandle.setData(
                                    etMotherName,
                                    model.MotherName,
                                    model.MotherName_Verify, this
                                )
                                DataHandle.setData(
                                    etEmailId,
                                    model.Email_ID,
                                    model.Email_ID_Verify, this
                                )
                                DataHandle.setData(
                                    etMobileNumber,
                                    model.MobileNo,
                                    model.MobileNo_Verify, this
                                )
                                DataHandle.setData(
                                    etDOB, model.DOB,
                                    model.DOB_Verify,this
                                )
                                DataHandle.setData(
                                    etTin, model.TIN,
                                    model.TIN_Verify, this
                                )

                                DataHandle.setData(
                                    etTinAdd1,
                                    model.ForeignAddress1,
                                    model.ForeignAddress1_Verify, this
                                )
                                DataHandle.setData(
                                    etTinAdd2,
                                    model.ForeignAddress2,
                                    model.ForeignAddress2_Verify, this
                                )
                                DataHandle.setData(
                                    etTinAdd3,
                                    model.ForeignAddress3,
                                    model.ForeignAddress3_Verify, this
                                )
                                DataHandle.setData(
                                    etTinCity, model.ForeignCity,
                                    model.ForeignCity_Verify, this
                                )
                                DataHandle.setData(
                                    etTinCountry,
                                    model.ForeignCountry,
                                    model.ForeignCountry_Verify, this
                                )

                                DataHandle.setData(
                                    etCityofbirth,
                                    model.PlaceofBirth,
                                    model.PlaceofBirth_Verify, this
                                )
                                DataHandle.setData(
                                    etCountryOfJuri,
                                    model.CountryofJurisdiction,
                                    model.CountryofJurisdiction_Verify, this
                                )
                                DataHandle.setData(
                                    etCountryBirth,
                                    model.CountryofBirth,
                                    model.CountryofBirth_Verify, this
                                )

                                DataHandle.setData(etTinPin, model.ForeignPin,
                            model.ForeignPin_Verify,this)
                                DataHandle.setData(
                                    etTinState,
                                    model.ForeignState,
                                    model.ForeignState_Verify, this
                                )

                                // The spinners get their server values in the order gender,
                                // marital, nationality and then prefix. Setting gender and marital
                                // can trigger onItemSelected, which re-derives the prefix; the
                                // later setSpinner call for the prefix then applies the server's
                                // value.
                                DataHandle.setSpinner(spnGender, model.Gender, model.Gender_Verify)
                                DataHandle.setSpinner(
                                    spnMarital,
                                    model.Marital_Status,
                                    model.Martial_Status_Verify
                                )
                                DataHandle.setSpinner(
                                    spnNationality,
                                    model.Nationality,
                                    model.Nationality_Verify
                                )
                                DataHandle.setSpinner(
                                    spnAppPrefix,
                                    model.NamePrefix,
                                    model.Nationality_Verify
                                )
                                DataHandle.setSpinner(
                                    spnEmailRel,
                                    model.Email_ID_Relation,
                                    model.Email_ID_Relation_Verify
                                )
                                DataHandle.setSpinner(
                                    spnMobileRel,
                                    model.MobileNo_Relation,
                                    model.MobileNo_Relation_Verify
                                )
                                // The relation values are kept for getBasic, which passes them
                                // into every later ARBasicProcess.
                                email = model.Email_ID_Relation
                                Log.e("ARBasicPage", "email_Verification" + email)
                                mobile = model.MobileNo_Relation
                                Log.e("ARBasicPage", "mobile_Verification" + mobile)


                                // A relation layout is hidden only when its verify button already
                                // shows the verified text at this point.
                                if (btnEmailVerify.text == getString(R.string.verified)) {
                                    emailRelationLayout.visibility = View.GONE
                                }
                                if (btnMobileVerify.text == getString(R.string.verified)) {
                                    mobileRelationLayout.visibility = View.GONE
                                }

                                //Tax resident
                                DataHandle.setRadio(
                                    rgResident, model.TaxResident, model.TaxResident_Verify,
                                    yesResident, noResident
                                )

                                //reject remark
                                val rejectData =
                                    model.ClientRejectRemark + "  " + model.SignatureRejectRemark + " " + model.ForeignRejectRemark + "  " +
                                            model.RejectRemark

                                // The four reject remarks are joined with spaces, so the remark
                                // view shows text even when only one of them is filled, and any
                                // non-empty result marks the page as rejected.
                                DataHandle.setRemark(rejectData, this, rejBasRemark)
                                if (rejBasRemark.text.isNotEmpty()) {
                                    isReject = 1
                                }

                                //Email, email verify
                                DataHandle.setVerify(btnEmailVerify, model.Email_ID_Verify, this)

                                //Mobile, mobile verify
                                DataHandle.setVerify(btnMobileVerify, model.MobileNo_Verify, this)

                                //image verify
                                clientVerify = model.ClientImages_Verify
                                // Stored first because the addImg calls below, and every later
                                // upload callback, take these flags.
                                sigVerify = model.SignatureImages_Verify
                                tinVerify = model.ForeignImages_Verify

                                //images adding
                                if (model.ClientDocID.isNotEmpty()) {
                                    // Client and signature each use a single document id and
                                    // replace the current entry. Foreign ids are split with
                                    // DataHandle.getIDs, and each resulting id is added to the
                                    // cleared TIN list with mode 2 instead of 1.
                                    clientImgList.clear()
                                    ImageHandle.addImg(
                                        this, model.ClientDocID, pref!!.userID,
                                        getString(R.string.client_caption),
                                        getString(R.string.client_caption),
                                        model.ClientRejectRemark, clientImgList, clientList, clientImg,
                                        clientVerify, 1
                                    )

                                }

                                if (model.SignatureDocID.isNotEmpty()) {
                                    sigImgList.clear()
                                    ImageHandle.addImg(
                                        this, model.SignatureDocID, pref!!.userID,
                                        getString(R.string.signature_caption),
                                        getString(R.string.signature_caption),
                                        model.SignatureRejectRemark, sigImgList, sigList, sigImg,
                                        sigVerify, 1
                                    )

                                }

                                if (model.ForeignDocID.isNotEmpty()) {
                                    val foreignDocIdList = DataHandle.getIDs(model.ForeignDocID)
                                    tinImgList.clear()
                                    for (docId in foreignDocIdList) {
                                        ImageHandle.addImg(
                                            this, docId, pref!!.userID,
                                            getString(R.string.tin_caption),
                                            getString(R.string.tin_caption),
                                            model.ForeignRejectRemark, tinImgList, tinList, tinImg,
                                            tinVerify, 2
                                        )
                                    }
                                }


                                // The form is refreshed from the process after the server values
                                // are applied, and the scroll position is then restored.
                                getBasic().setData()
                                getBasic().scrollDown()
                            }
                            // Runs on every parsed reply, outside the success check, with the
                            // email from that reply.
                            DataHandle.setSubmit(model.Email_ID, saveBasic)
                        }
                }
                // On success the page is handed to AppStatusManage.submitPage with the server
                // message and the review and reject states.
                RequestCode.BASIC_SUBMIT -> {
                    serviceCont.post(
                        this, resources.getInteger(R.integer.token_yes),
                        getString(R.string.processing), requestCode, path, keys) {
                            val model = Common.getObject(it!!, SuccessModel::class.java) as SuccessModel
                            if (SuccessCode.isSuccess(requestCode, model.ErrorCode, model.ErrorMessage, this)) {
                                // The next screen depends only on the isAddApproved intent extra
                                // read in initV.
                                if (isAddApproved == 1) {
                                    AppStatusManage.submitPage(
                                        "BASIC", this@ARBasicActivity, Version.getTrade(),
                                        model.ErrorMessage, isReview, isReject
                                    )
                                } else {
                                    AppStatusManage.submitPage(
                                        "BASIC", this@ARBasicActivity, AddressActivity::class.java,
                                        model.ErrorMessage, isReview, isReject
                                    )
                                }
                            }
                        }
                }
                // Relation lookups use the token_no resource and a callback object built on this
                // activity, instead of an inline lambda.
                RequestCode.EMAIL_BACK -> {
                    serviceCont.post(
                        this, resources.getInteger(R.integer.token_no),
                        getString(R.string.verifying),
                        requestCode, path, keys, EmailRelationCallback(this)
                    )
                }
                RequestCode.MOBILE_BACK -> {
                    serviceCont.post(
                        this, resources.getInteger(R.integer.token_no),
                        getString(R.string.verifying),
                        requestCode, path, keys, MobileRelationCallback(this)
                    )
                }

                // On success the OTP dialog gets the validate endpoint, the PAN, the email field,
                // its relation spinner and its verify button, so that it can work on those views
                // directly.
                RequestCode.EMAIL_OTP -> {
                    serviceCont.post(
                        this, resources.getInteger(R.integer.token_no),
                        getString(R.string.verifying),
                        requestCode, path, keys) {
                            val model = Common.getObject(it!!, SuccessModel::class.java) as SuccessModel
                            if (SuccessCode.isSuccess(requestCode, model.ErrorCode, model.ErrorMessage, this)) {
                                val dialog = AROTPDialog(
                                    this@ARBasicActivity, "/OTPManagement/ValidateEmailOTP", panModel!!.panNo, etEmailId,
                                    spnEmailRel, btnEmailVerify, "EmailAddress",
                                    400004, 1
                                )
                                // The window is styled before show(); a dialog without a window
                                // would throw here inside the callback.
                                dialog.window!!.attributes.windowAnimations = R.style.DialogAnimation
                                dialog.window!!.setBackgroundDrawableResource(
                                    android.R.color
                                        .transparent
                                )
                                dialog.show()

                            }
                        }
                }

                RequestCode.MOBILE_OTP -> {
                    serviceCont.post(
                        this, resources.getInteger(R.integer.token_no),
                        getString(R.string.verifying),
                        requestCode, path, keys) {
                            val model = Common.getObject(it!!, SuccessModel::class.java) as SuccessModel
                            if (SuccessCode.isSuccess(requestCode, model.ErrorCode, model.ErrorMessage, this)) {
                                val dialog = AROTPDialog(
                                    this@ARBasicActivity, "/OTPManagement/ValidateMobileOTP", panModel!!.panNo,
                                    etMobileNumber, spnMobileRel, btnMobileVerify,
                                    "PhoneNumber", 400003, 2
                                )
                                dialog.window!!.attributes.windowAnimations = R.style.DialogAnimation
                                dialog.window!!.setBackgroundDrawableResource(
                                    android.R.color
                                        .transparent
                                )
                                dialog.show()

                            }
                        }
                }

                // The resolved location comes back from the server as text, and the image bytes
                // captured in this call go straight into CLIENT_UPLOAD.
                RequestCode.FETCH_LOCATION -> {
                    serviceCont.post(
                        this, resources.getInteger(R.integer.token_yes),
                        getString(R.string.verifying),
                        requestCode, path, keys) {
                            val model = Common.getObject(it!!, LocationModel::class.java) as LocationModel
                            if (SuccessCode.isSuccess(requestCode, model.ErrorCode, model.ErrorMessage, this)) {
                                // The location reply is only an intermediate step. If it fails,
                                // the image is not uploaded and nothing is stored.
                                sendRequest(RequestCode.CLIENT_UPLOAD, imgBytes, model.Location)
                            }
                        }
                }

                // An upload reply is read from the raw response bytes as a string and parsed into
                // ImageModel. The returned RequestID becomes the stored image id.
                RequestCode.CLIENT_UPLOAD -> {
                    serviceCont.upload(
                        this, imgBytes!!, imgName, imgType, requestCode, path, keys
                    ) {
                            val dataModel = Common.getObject(String(it.data), ImageModel::class.java) as ImageModel
                            // On failure the lambda returns early, so the current image list and
                            // views stay as they were.
                            if (!SuccessCode.isSuccess(requestCode, dataModel.ErrorCode, dataModel.ErrorMessage, this@ARBasicActivity)) return@upload
                            // Clearing first keeps a single client photo; a new upload replaces
                            // the old one.
                            clientImgList.clear()
                            ImageHandle.addImg(
                                this, dataModel.RequestID, pref!!.userID,
                                getString(R.string.client_caption),
                                getString(R.string.client_caption),
                                "", clientImgList, clientList, clientImg, clientVerify,
                                1
                            )
                            if (location.isNotBlank() && latitude.isNotBlank() && longitude.isNotBlank()) {
                                this@ARBasicActivity.location.text = "Latitude: " + latitude + " \nLongitude: " + longitude +
                                        " \nLocation: " + location
                            }
                            Common.focusOnImg(scrollBasic, clientImg)
                        }
                }

                // The signature upload replaces the single signature entry in the same way as the
                // client photo, but it has no location step.
                RequestCode.SIG_UPLOAD -> {
                    serviceCont.upload(
                        this, imgBytes!!, imgName, imgType, requestCode, path, keys
                    ) {
                            val dataModel = Common.getObject(String(it.data), ImageModel::class.java) as ImageModel
                            if (!SuccessCode.isSuccess(requestCode, dataModel.ErrorCode, dataModel.ErrorMessage, this@ARBasicActivity)) return@upload
                            sigImgList.clear()
                            ImageHandle.addImg(
                                this, dataModel.RequestID, pref!!.userID,
                                getString(R.string.signature_caption),
                                getString(R.string.signature_caption),
                                "", sigImgList, sigList, sigImg, sigVerify,
                                1
                            )
                            Common.focusOnImg(scrollBasic, sigImg)
                        }
                }

                // Unlike the other two uploads, the TIN upload skips the clear, so each success
                // appends another document.
                RequestCode.TIN_UPLOAD -> {
                    serviceCont.upload(
                        this, imgBytes!!, imgName, imgType, requestCode, path, keys
                    ) {
                            val dataModel = Common.getObject(String(it.data), ImageModel::class.java) as ImageModel
                            if (!SuccessCode.isSuccess(requestCode, dataModel.ErrorCode, dataModel.ErrorMessage, this@ARBasicActivity)) return@upload
                            ImageHandle.addImg(
                                this, dataModel.RequestID, pref!!.userID,
                                getString(R.string.tin_caption),
                                getString(R.string.tin_caption),
                                "", tinImgList, tinList, tinImg, tinVerify,
                                2
                            )
                            Common.focusOnImg(scrollBasic, tinImg)
                        }
                }

            }
        } catch (e: Exception) {
            Common.printEr(e)
        }
    }

    // Builds a new ARBasicProcess on each call from the current views, lists, verify flags and
    // relation strings. Changes to those fields after a call are not reflected in an instance that
    // already exists.
    private fun getBasic(): ARBasicProcess {
        return ARBasicProcess(
            this, pref!!.userID, objPref!!, objModel!!, scrollBasic, spnAppPrefix,
            etFatherName, etMotherName, spnGender, etDOB, spnMarital, yesResident, noResident, etTin,
            etCountryBirth, etCityofbirth, etCountryOfJuri, etTinAdd1, etTinAdd2, etTinAdd3, etTinState,
            etTinCity, etTinPin, etTinCountry, etEmailId, btnEmailVerify, email, etMobileNumber, btnMobileVerify,
            mobile, clientList, sigList, tinList, clientImg, sigImg, tinImg, clientVerify, sigVerify, tinVerify, spnNationality,
            clientImgList, sigImgList, tinImgList
        )
    }

    /**
     * saving Shared preference
     * */
    override fun onPause() {
        super.onPause()
        // saveData also returns the model that BASIC_SUBMIT uses; here only its saving side
        // matters, so that entered values are kept when the screen is left.
        getBasic().saveData()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so coming back to the screen asks for GPS again and, through the
        // listener, registers for location updates again.
        isGPSEnabled()
        getBasic().scrollDown()
    }

    // DatePicker months start at 0, so one is added before formatting; picking March gives month 2
    // here and 3 in the text.
    override fun onDateSet(view: DatePicker, year: Int, month: Int, dayOfMonth: Int) {
        try {
            Common.setDate(year, month + 1, dayOfMonth, etDOB, this)
        } catch (e: Exception) {
            Common.printEr(e)
        }

    }

    override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {
    }

    // Location updates stop only here, and the safe call skips the removal when getLocation never
    // ran.
    override fun onDestroy() {
        locationManager?.removeUpdates(this)
        super.onDestroy()
    }

    // The runtime permission is not checked here. A SecurityException is only printed, and the
    // coordinates then stay empty.
    @SuppressLint("MissingPermission")
    private fun getLocation() {
        try {
            locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
            // Uses the network provider, with updates no more often than every 5000 ms and only
            // after a move of at least 5 metres, so latitude and longitude can stay stale between
            // fixes.
            locationManager!!.requestLocationUpdates(
                LocationManager.NETWORK_PROVIDER,
                5000, 5f, this
            )
        } catch (se: SecurityException) {
            se.printStackTrace()
        }
    }

    // Each fix overwrites the shared companion strings that getPermission and the location
    // requests read.
    override fun onLocationChanged(location: Location) {
        try {
            latitude = location.latitude.toString()
            longitude = location.longitude.toString()
        } catch (ignore: Exception) {
        }
    }

    // Re-enabling a provider registers for updates again, so fixes resume without a new GPS
    // prompt.
    override fun onProviderEnabled(provider: String) {
        getLocation()
    }

    // When a provider is turned off, the GPS prompt runs again, and its listener requests updates
    // once more.
    override fun onProviderDisabled(provider: String) {
        isGPSEnabled()
    }

}
