/*
 * Runs the form where a user views, edits, checks and submits their basic personal details,
 * including a client photo, a signature image, tax-residency document images and email and mobile
 * verification by OTP. initV loads stored preferences and sends the view and relation requests.
 * sendRequest builds the parameter map for each request code, and apiCall posts it and applies the
 * reply to the views and image lists. Picked images pass through cropping in onActivityResult
 * before upload, and the client photo waits for coordinates from LocationManager, which are kept
 * in companion fields. getBasic wraps the current views, flags and lists in a new BasicProcess for
 * checking and saving.
 */
package com.mellero.view.activity

import android.app.DatePickerDialog
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.DatePicker
import android.widget.RadioGroup

import com.android.volley.NetworkResponse
import com.mellero.R
import com.mellero.controller.pref.LoginPref
import com.mellero.controller.pref.ObjPref
import com.mellero.controller.pref.PanPref
import com.mellero.controller.process.BasicProcess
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
import com.mellero.view.adapter.ImgAdapter
import com.mellero.view.adapter.RelatnAdapter
import com.mellero.view.appcomp.AppCompPage
import com.mellero.view.dialog.OTPDialog
import com.theartofdev.edmodo.cropper.CropImage
import kotlinx.android.synthetic.main.activity_basic.*

import java.util.ArrayList
import java.util.HashMap

/**
 * [Android Application]
 * Basic Activity
 */
class BasicActivity : AppCompPage(), RadioGroup.OnCheckedChangeListener, DatePickerDialog.OnDateSetListener,
    AdapterView.OnItemSelectedListener, LocationListener {
    /**
     * Supplies userID to every request built here and to getBasic. It stays null until initV runs,
     * so a `!!` on it before then throws, and the surrounding catch drops that request.
     */
    private var pref: LoginPref? = null
    private var panPref: PanPref? = null
    /**
     * Read once in initV. Its panNo and regID go with the view, location, client-upload and submit
     * requests, and panNo also goes with both OTP requests.
     */
    private var panModel: PanDetailsModel? = null
    /**
     * Copied from the view response, together with the two fields below. All three stay 0 until
     * that reply arrives, and they are passed to ImageHandle.addImg and to every BasicProcess
     * built by getBasic.
     */
    private var clientVerify: Int = 0
    private var sigVerify: Int = 0
    private var tinVerify: Int = 0
    /**
     * Set by the GpsUtils callback, or by a 666 result with RESULT_OK. isGPSEnabled returns it as
     * it stands when turnGPSOn returns.
     */
    private var isGPS: Boolean = false
    /**
     * Assigned only in getLocation. onPause uses a safe call on it, so if getLocation never ran,
     * no removal is attempted.
     */
    private var locationManager: LocationManager? = null
    /**
     * Becomes 1 when the combined reject remark shows non-empty text, and nothing here sets it
     * back to 0. It is passed to AppStatusManage.submitPage after a successful submit.
     */
    private var isReject: Int = 0
    /**
     * Read from the launching intent under the key "1", defaulting to 0, and passed to submitPage.
     */
    private var isReview: Int = 0
    /**
     * When 1, a successful submit goes on to the page from Version.getTrade() instead of
     * AddressActivity.
     */
    private var isAddApproved: Int = 0
    private var imageAdapter: ImgAdapter? = null
    /**
     * One list per image section. The client and signature lists are cleared before each refill,
     * so each keeps only its latest entries, while TIN uploads append to tinImgList without
     * clearing.
     */
    private var clientImgList: ArrayList<ImgDataModel> = ArrayList<ImgDataModel>()
    private var sigImgList: ArrayList<ImgDataModel> = ArrayList<ImgDataModel>()
    private var tinImgList: ArrayList<ImgDataModel> = ArrayList<ImgDataModel>()

    lateinit var mRelatnAdapter: RelatnAdapter
    lateinit var eRelatnAdapter: RelatnAdapter
    lateinit var relatnModel: RelationModel
    /**
     * Sent as MobileNo_Relation with the submit request, and the next field is sent as
     * Email_ID_Relation. Both start empty, and this class only reads them.
     */
    var mobRelation: String = ""
    var emailRelation : String = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // All setup lives in initV so that onActivityResult can run it again when the client
        // camera returns without RESULT_OK.
        initV()
    }

    /**
     * The order matters: the preference objects must exist before panModel and objModel are read,
     * and getBasic needs objPref and objModel to be non-null. The two requests run asynchronously.
     * The closing setData fills the form from the stored objModel, and the view reply later
     * overwrites the fields and calls setData again. Any exception stops the remaining setup and
     * is only printed.
     */
    private fun initV() {
        try {
            Common.actionBar(getString(R.string.basic), this)
            pref = LoginPref(this)
            panPref = PanPref(this)
            // objPref and objModel are companion fields, so this assignment replaces the values
            // seen by every instance of this activity.
            objPref = ObjPref(this)
            panModel = panPref!!.getPanDetails()
            objModel = objPref!!.getBasicDetails()
            // All five spinners report to onItemSelected, but only a change of gender or marital
            // status does anything there.
            spnAppPrefix.onItemSelectedListener = this
            spnGender.onItemSelectedListener = this
            spnMarital.onItemSelectedListener = this
            spnEmailRel.onItemSelectedListener = this
            spnMobileRel.onItemSelectedListener = this
            rgResident.setOnCheckedChangeListener(this)
            rgResident.setOnCheckedChangeListener(this)
            // Stays 0 when the extra is absent.
            isReview = intent.getIntExtra("1", 0)
            isAddApproved = intent.getIntExtra("isAddApproved", 0)
            // Fires the saved-details load and the relation list load one after the other, without
            // waiting, so their replies may arrive in either order.
            sendRequest(RequestCode.BASIC_VIEW, null, null, "")
            sendRequest(RequestCode.RELATION, null, null, "")
            Common.setHeader(clientLayout, getString(R.string.client_header))
            Common.setHeader(sigImgLayout, getString(R.string.sig_header))
            Common.setHeader(tinImgLayout, getString(R.string.tin_header))
            // Touching the date field opens a picker whose result comes back through onDateSet.
            // The two country fields open their own search activities.
            Common.editTextDate(etDOB, this, this)
            Common.editTextTouch(etCountryBirth, this, CountySearchActivity::class.java)
            Common.editTextTouch(etCountryOfJuri, this, CountyJuriActivity::class.java)
            getBasic().setData()
        } catch (e: Exception) {
            Common.printEr(e)
        }
    }

    override fun onCheckedChanged(rg: RadioGroup, checkedId: Int) {
        try {
            // yesResident shows the foreign address block and the TIN image block, and noResident
            // hides them. Any other checked id leaves them as they are.
            if (checkedId == R.id.noResident) {
                notResIndialayout.visibility = View.GONE
                tinImgMainLayout.visibility = View.GONE
            } else if (checkedId == R.id.yesResident){
                notResIndialayout.visibility = View.VISIBLE
                tinImgMainLayout.visibility = View.VISIBLE
            }
        } catch (e: Exception) {
            Common.printEr(e)
        }
    }

    /**
     * Any change of gender or marital status re-enables the marital spinner and recomputes the
     * prefix from the current positions of both spinners.
     */
    override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        try {
            when (parent.id) {
                R.id.spnGender -> {
                    spnMarital.isEnabled = true
                    selection(spnGender.selectedItemPosition, spnMarital.selectedItemPosition)
                }
                R.id.spnMarital -> {
                    spnMarital.isEnabled = true
                    selection(spnGender.selectedItemPosition, spnMarital.selectedItemPosition)
                }
            }
        } catch (e: Exception) {
            Common.printEr(e)
        }
    }

    /**
     * Maps spinner positions to a prefix position. For example, gender 2 with marital 2 selects
     * prefix 2, gender 2 with marital 0 or 1 selects prefix 3, and gender 1 with marital 0 to 2
     * selects prefix 1. Any other pair leaves the prefix unchanged.
     */
    private fun selection(genderIndex: Int, marital: Int) {
        try {
            when (genderIndex) {
                1 -> {
                    when (marital) {
                        0, 1, 2 -> {
                            spnAppPrefix.setSelection(1, true)
                        }
                    }
                }
                2 -> {
                    when (marital) {
                        0, 1 -> {
                            spnAppPrefix.setSelection(3, true)
                        }
                        2 -> {
                            spnAppPrefix.setSelection(2, true)
                        }
                    }
                }
                // Gender 3 forces marital position 1, locks that spinner and selects prefix 4. If
                // moving the marital spinner fires onItemSelected again, that path re-enables the
                // spinner and then reaches this branch, which disables it again.
                3 -> {
                    spnMarital.setSelection(1, true)
                    spnMarital.isEnabled = false
                    spnAppPrefix.setSelection(4, true)
                }
            }
        } catch (e: Exception) {
            Common.printEr(e)
        }
    }

    override fun getLayoutResourceId(): Int {
        return R.layout.activity_basic
    }

    /**
     * @property submit(View)
     * used to invoke when click any button
     */
    fun submit(view: View) {
        // Builds a new BasicProcess on each click, so its checks see the current views and lists.
        // The image buttons open a picker only when isImgPresent allows it. Codes 800, 802 and 804
        // start the three image flows, and onActivityResult then continues each one into cropping
        // with the next code up.
        try {
            val basic = getBasic()
            when (view.id) {
                R.id.clientImg -> {
                    if (basic.isImgPresent()) {
                        // Only the client photo uses the camera picker. The signature and TIN
                        // images use onPickImage.
                        ImagePicker.onPickCamImage(800, this)
                    }
                }
                R.id.sigImg -> {
                    if (basic.isImgPresent()) {
                        ImagePicker.onPickImage(802, this)
                    }
                }
                R.id.tinImg -> {
                    if (basic.isImgPresent()) {
                        ImagePicker.onPickImage(804, this)
                    }
                }
                R.id.tinDesc -> {
                    Alerts.alert(this, getString(R.string.fatca_tooltip))
                }
                R.id.btnEmailVerify -> {
                    // Each verify button first checks its own field, then asks the server whether
                    // the value is already taken. The OTP is sent only after that check returns.
                    if (basic.isEmailVaild()) {
                        sendRequest(RequestCode.EMAIL_BACK, null, null, "")
                    }
                }
                R.id.btnMobileVerify -> {
                    if (basic.isMobVaild()) {
                        sendRequest(RequestCode.MOBILE_BACK, null, null, "")
                    }
                }
                R.id.saveBasic -> {
                    // The submit request is sent only when the whole form passes isValid.
                    if (basic.isValid()) {
                        sendRequest(RequestCode.BASIC_SUBMIT, null, null, "")
                    }
                }
            }
        } catch (e: Exception) {
            Common.printEr(e)
        }
    }

    /**
     * A client photo can be uploaded only after onLocationChanged has stored both coordinates. The
     * compressed bytes go with the location request and are carried on to the client upload once
     * the server returns a place name. Without coordinates, the cropped image is dropped, GPS is
     * requested, and the user must pick the photo again.
     */
    private fun getPermission(imagePath: String?): Boolean {
        if (latitude.isNotBlank()
            && longitude.isNotBlank()
        ) {
            // A null result from compressImage throws here, and the caller's inner catch prints
            // it, so no request is sent.
            sendRequest(RequestCode.FETCH_LOCATION, ImagePicker.compressImage(imagePath)!!, null, "")
            return true
        }
        // no location yet: ask for GPS and let the user retry
        isGPSEnabled()
        return false
    }

    /**
     * Creates a new GpsUtils on each call. The callback starts location updates whatever status it
     * receives.
     */
    private fun isGPSEnabled(): Boolean {
        val gpsUtils = GpsUtils(this)
        gpsUtils.turnGPSOn(object : GpsUtils.onGpsListener {
            override fun gpsStatus(isGPSEnable: Boolean) {
                isGPS = isGPSEnable
                getLocation()
            }
        })
        return isGPS
    }

    /**
     * @param requestCode (Integer)
     * @param resultCode  (Integer)
     * @param data        Intent
     *
     * @property onActivityResult(Integer,Integer,Intent)
     * used when activity result comes
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Each crop flow uses two codes: the picker result (800, 802, 804) starts CropImage with
        // the next code (801, 803, 805), and that crop result starts the request. Each branch
        // catches its own exceptions, so a failure in one flow only prints.
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            666 -> {
                try {
                    if (resultCode == RESULT_OK) {
                        isGPS = true
                        // With GPS now on, location updates start. They fill latitude and
                        // longitude for the next client photo attempt.
                        getLocation()
                    }
                } catch (e: Exception) {
                    Common.printEr(e)
                }
            }
            800 -> {
                try {
                    if (resultCode == RESULT_OK) {
                        CropImage.activity(ImagePicker.getImageFromResultUri(this, resultCode, data))
                            .start(this, 801)
                    } else {
                        // A cancelled or failed camera capture reruns initV, which reloads
                        // preferences and sends the view and relation requests again.
                        initV()
                    }
                } catch (e: Exception) {
                    Common.printEr(e)
                }
            }
            801 -> {
                try {
                    // The crop result is read before resultCode is checked. Only RESULT_OK
                    // continues to getPermission.
                    val result = CropImage.getActivityResult(data)
                    if (resultCode == RESULT_OK) {
                        try {
                            val resultUri = result.uri
                            getPermission(resultUri.path)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    }
                } catch (e: Exception) {
                    Common.printEr(e)
                }
            }
            802 -> {
                try {
                    // Unlike code 800, this branch and the 804 branch start cropping without
                    // checking resultCode.
                    CropImage.activity(ImagePicker.getImageFromResultUri(this, resultCode, data))
                        .start(this,
                            803)
                } catch (e: Exception) {
                    Common.printEr(e)
                }
            }
            803 -> {
                try {
                    val result = CropImage.getActivityResult(data)
                    if (resultCode == RESULT_OK) {
                        try {
                            val resultUri = result.uri
                            // The signature uses compressSigImage, while the client and TIN images
                            // use compressImage.
                            sendRequest(RequestCode.SIG_UPLOAD, ImagePicker.compressSigImage(resultUri.path)!!, null, "")
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                } catch (e: Exception) {
                    Common.printEr(e)
                }
            }
            804 -> {
                try {
                    CropImage.activity(ImagePicker.getImageFromResultUri(this, resultCode, data))
                        .start(this,
                            805)
                } catch (e: Exception) {
                    Common.printEr(e)
                }
            }
            805 -> {
                try {
                    val result = CropImage.getActivityResult(data)
                    if (resultCode == RESULT_OK) {
                        try {
                            val resultUri = result.uri
                            sendRequest(RequestCode.TIN_UPLOAD, ImagePicker.compressImage(resultUri.path)!!, null, "")
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                } catch (e: Exception) {
                    Common.printEr(e)
                }
            }
        }
    }
    /**
     * @param requestCode
     * Integer
     * @property sendRequest
     * (Integer,ByteArray,Integer,String) used while processing API request
     */
    fun sendRequest(requestCode: Int, img: ByteArray?, isBack: Int?, location: String) {
        // Picks the parameters and endpoint path for each request code and hands them to apiCall.
        // img is used only by the location and upload requests, location only by the client
        // upload, and isBack is forwarded only by the two OTP requests. An unknown code sends
        // nothing, and any `!!` failure is caught and printed.
        try {
            if (requestCode == RequestCode.BASIC_VIEW) {//View Request
                val params = HashMap<String, String>()
                params["UserId"] = pref!!.userID
                params["PanNo"] = panModel!!.panNo
                params["RegId"] = panModel!!.regID!!
                apiCall(requestCode, params, null, "", "", "/BasicDetails/ViewBasicDetails", null, "", "", "")
            } else if (requestCode == RequestCode.RELATION) {//Relation Request
                val params = HashMap<String, String>()
                params["RelationType"] = "S"
                apiCall(requestCode, params, null, "", "", "/DropDownManagement/GetRelation", null, "", "", "")
            } else if (requestCode == RequestCode.FETCH_LOCATION) {//Location Request
                val params = HashMap<String, String>()
                params["UserId"] = pref!!.userID
                params["PanNo"] = panModel!!.panNo
                params["RegId"] = panModel!!.regID!!
                params["Latitude"] = latitude
                params["Longitude"] = longitude
                apiCall(requestCode, params, img, "", "", "/Client/GetUserLocation", null, "", "", "")
            } else if (requestCode == RequestCode.CLIENT_UPLOAD) {//Client Upload
                val params = HashMap<String, String>()
                params["UserId"] = pref!!.userID
                params["Type"] = "IMAGE"
                params["RegId"] = panModel!!.regID!!
                params["PanNo"] = panModel!!.panNo
                // These coordinates are read again when this request is built after the location
                // reply, so they may be newer than the ones sent with that reply's request.
                params["Latitude"] = latitude
                params["Longitude"] = longitude
                params["Location"] = location
                apiCall(requestCode, params, img, getString(R.string.client_caption),
                    getString(R.string.client_caption), "/MultiPartImageUpload/CLIENTPHOTOUpload", null, location,
                    latitude,
                    longitude)
            } else if (requestCode == RequestCode.SIG_UPLOAD) {//Signature Upload
                val params = HashMap<String, String>()
                params["UserId"] = pref!!.userID
                params["MOBRequestID"] = "23223"
                params["Type"] = "IMAGE"
                params["Password"] = ""
                apiCall(requestCode, params, img, getString(R.string.signature_caption),
                    getString(R.string.signature_caption), "/MultiPartImageUpload/MediaUpload", null, "", "", "")
            } else if (requestCode == RequestCode.TIN_UPLOAD) {//TIN Upload
                val params = HashMap<String, String>()
                params["UserId"] = pref!!.userID
                params["MOBRequestID"] = "23223"
                params["Type"] = "IMAGE"
                params["Password"] = ""
                apiCall(requestCode, params, img, getString(R.string.tin_caption), getString(R.string.tin_caption),
                    "/MultiPartImageUpload/MediaUpload", null, "", "", "")
            } else if (requestCode == RequestCode.BASIC_SUBMIT) {//Basic Submit
                // saveData's returned object supplies most values. A null in any field read with
                // `!!` throws, and the catch at the end of this method drops the whole submit.
                val basic = getBasic().saveData()
                val params = HashMap<String, String>()
                params["UserId"] = pref!!.userID
                params["CreatedBy"] = pref!!.userID
                params["ModifiedBy"] = pref!!.userID
                params["PanNo"] = panModel!!.panNo
                params["RegId"] = panModel!!.regID!!
                params["NamePrefix"] = basic.prefix!!
                params["NameAsAadhar"] = ""
                // The three name fields are read directly from the text boxes, not from the saved
                // object.
                params["FirstName"] = etAppName.text.toString()
                params["MiddleName"] = etAppMiddleName.text.toString()
                params["LastName"] = etAppLastName.text.toString()
                params["FatherSpouseName"] = basic.fatherName!!
                params["MotherName"] = basic.motherName!!
                params["Gender"] = basic.gender!!
                params["Nationality"] = basic.nationality!!
                params["Marital_Status"] = basic.marital!!
                params["DOB"] = basic.dob!!
                params["Email_ID"] = basic.email!!
                params["Email_ID_Relation"] = emailRelation
                params["MobileNo"] = basic.mobileNum!!
                params["MobileNo_Relation"] = mobRelation
                // Only the first client and signature entries are sent. An empty list throws here,
                // so nothing is submitted.
                params["ClientPhotoDocuments"] = basic.clientImg!![0].docName
                params["ClientPhotoTemImageID"] = basic.clientImg!![0].id
                params["ClientPhotoDocumentsName"] = basic.clientImg!![0].docName
                params["ClientPhotoDocumentsType"] = basic.clientImg!![0].docType
                params["SignatureDocuments"] = basic.sigImg!![0].docName
                params["SignatureTemImageID"] = basic.sigImg!![0].id
                params["SignatureDocumentsName"] = basic.sigImg!![0].docName
                params["SignatureDocumentsType"] = basic.sigImg!![0].docType
                // The resident branch sends the foreign details and TIN images. The ID combines
                // all TIN images through ImageHandle.imgID, while the document name and type come
                // from the first entry.
                if (yesResident.isChecked) {
                    params["TaxResident"] = basic.taxResident!!
                    params["TIN"] = basic.tinNumber!!
                    params["CountryofBirth"] = basic.countryBirth!!
                    params["CountryofJurisdiction"] = basic.countryJuri!!
                    params["PlaceofBirth"] = basic.cityBirth!!
                    params["ForeignAddress1"] = basic.tinAdd1!!
                    params["ForeignAddress2"] = basic.tinAdd2!!
                    params["ForeignAddress3"] = basic.tinAdd3!!
                    params["ForeignPin"] = basic.tinPin!!
                    params["ForeignCity"] = basic.tinCity!!
                    params["ForeignState"] = basic.tinState!!
                    params["ForeignCountry"] = basic.tinCountry!!
                    params["ForeignDocuments"] = basic.tinImg!![0].docName
                    params["ForeignTemImageID"] = ImageHandle.imgID(basic.tinImg!!)
                    params["ForeignDocumentsName"] = ImageHandle.imgType(basic.tinImg!!, basic.tinImg!![0].docName)
                    params["ForeignDocumentsType"] = basic.tinImg!![0].docType
                } else {
                    params["TaxResident"] = basic.taxResident!!
                    params["TIN"] = ""
                    params["CountryName"] = ""
                    params["CountryNameJuri"] = ""
                    params["PlaceofBirth"] = ""
                    params["ForeignAddress1"] = ""
                    params["ForeignAddress2"] = ""
                    params["ForeignAddress3"] = ""
                    params["ForeignPin"] = ""
                    params["ForeignCity"] = ""
                    params["ForeignState"] = ""
                    params["ForeignCountry"] = ""
                    params["ForeignDocuments"] = ""
                    params["ForeignTemImageID"] = ""
                    params["ForeignDocumentsName"] = ""
                    params["ForeignDocumentsType"] = ""
                }
                apiCall(
                    requestCode,
                    params,
                    null,
                    "",
                    "",
                    "/BasicDetails/InsertUpdateBasicDetails",
                    null,
                    "",
                    "",
                    ""
                )
            } else if (requestCode == RequestCode.EMAIL_BACK) {//Email Verify
                val params = HashMap<String, String>()
                // The email and mobile checks use token_no in apiCall. The OTP requests below
                // carry the caller's isBack, which the check replies set to 0.
                params["DeviceType"] = "1"
                params["EmailAddress"] = etEmailId.text.toString()
                apiCall(requestCode, params, null, "", "",
                    "/OTPManagement/ValidateEmailAlreadyExist", null, "", "", "")
            } else if (requestCode == RequestCode.MOBILE_BACK) {//Mobile Verify
                val params = HashMap<String, String>()
                params["DeviceType"] = "1"
                params["PhoneNumber"] = etMobileNumber.text.toString()
                apiCall(requestCode, params, null, "", "",
                    "/OTPManagement/ValidateMobileAlreadyExist", null, "", "", "")
            } else if (requestCode == RequestCode.EMAIL_OTP) {//Email OTP
                val params = HashMap<String, String>()
                params["PanNo"] = panModel!!.panNo
                params["EmailAddress"] = etEmailId.text.toString()
                apiCall(requestCode, params, null, "", "", "/OTPManagement/SendOTPToEmail", isBack,
                    "", "", "")
            } else if (requestCode == RequestCode.MOBILE_OTP) {//Mobile OTP
                val params = HashMap<String, String>()
                params["PanNo"] = panModel!!.panNo
                params["PhoneNumber"] = etMobileNumber.text.toString()
                apiCall(requestCode, params, null, "", "", "/OTPManagement/SendOTPToMobile", isBack,
                    "", "", "")
            }
        } catch (e: Exception) {
            Common.printEr(e)
        }
    }

    /**
     *
     * @param request
     * [Integer]
     * @param params
     * [HashMap]
     * @param img
     * [ByteArray]
     * @param path
     * [String]
     * @param isBack
     * [Integer]
     * @param locatn
     * [String]
     * @param lat
     * [String]
     * @param lng
     * [String]
     **
     * @property apiCall
     * (Integer, HashMap, ByteArray, String, String, String, Integer, String, String, String) used for API
     * communication in this file
     */
    private fun apiCall(
        request: Int,
        params: HashMap<String, String>,
        img: ByteArray?,
        imgName: String,
        imgType: String,
        path: String,
        isBack: Int?,
        locatn: String,
        lat: String,
        lng: String
    ) {
        // Creates a new controller per call and branches on the same codes as sendRequest. The
        // view, submit, check, OTP and location replies arrive as JSON strings in lambdas. The
        // relation reply goes to BasicActivityApiHandler, and the uploads receive the raw
        // NetworkResponse.
        val controller = APIController(ServiceVolley())
        try {
            if (request == RequestCode.BASIC_VIEW) {//View Request
                controller.post(
                    this, resources.getInteger(R.integer.token_yes), getString(R.string.loading), request, path,
                    params
                ) { json: String? ->
                    val model = Common.getObject(json!!, BasicModel::class.java) as BasicModel
                    System.out.println("TAG123456 $json")
                    // Fields are filled only when SuccessCode accepts the reply. setSubmit at the
                    // end of this block runs either way.
                    if (SuccessCode.isSuccess(request, model.ErrorCode, model.ErrorMessage, this)) {
                        // The third argument is 1 for the first and last names, and for the middle
                        // name only when it is present. Every other field passes the server's
                        // matching verify flag.
                        DataHandle.setData(etAppName, model.FirstName, 1, this)
                        if (model.MiddleName != null){
                            DataHandle.setData(etAppMiddleName, model.MiddleName, 1, this)
                        }else{
                            DataHandle.setData(etAppMiddleName, model.MiddleName, 0, this)
                        }
                        DataHandle.setData(etAppLastName, model.LastName, 1, this)
                        DataHandle.setData(etFatherName, model.FatherSpouseName, model.FatherSpouseName_Verify, this)
                        DataHandle.setData(etMotherName, model.MotherName, model.MotherName_Verify, this)
                        DataHandle.setData(etEmailId, model.Email_ID, model.Email_ID_Verify, this)
                        DataHandle.setData(etMobileNumber, model.MobileNo, model.MobileNo_Verify, this)
                        DataHandle.setData(etDOB, model.DOB, model.DOB_Verify, this)
                        DataHandle.setData(etTin, model.TIN, model.TIN_Verify, this)
                        DataHandle.setData(
                            etTinAdd1,
                            model.ForeignAddress1,
                            model.ForeignAddress1_Verify, this)
                        DataHandle.setData(
                            etTinAdd2,
                            model.ForeignAddress2,
                            model.ForeignAddress2_Verify, this)
                        DataHandle.setData(
                            etTinAdd3,
                            model.ForeignAddress3,
                            model.ForeignAddress3_Verify, this)
                        DataHandle.setData(etTinCity, model.ForeignCity, model.ForeignCity_Verify, this)
                        DataHandle.setData(etTinCountry, model.ForeignCountry, model.ForeignCountry_Verify, this)
                        DataHandle.setData(etCityofbirth, model.PlaceofBirth, model.PlaceofBirth_Verify, this)
                        DataHandle.setData(
                            etCountryOfJuri,
                            model.CountryofJurisdiction,
                            model.CountryofJurisdiction_Verify, this)
                        DataHandle.setData(etCountryBirth, model.CountryofBirth, model.CountryofBirth_Verify, this)
                        DataHandle.setData(etTinPin, model.ForeignPin, model.ForeignPin_Verify, this)
                        DataHandle.setData(etTinState, model.ForeignState, model.ForeignState_Verify, this)
                        DataHandle.setSpinner(spnGender, model.Gender, model.Gender_Verify)
                        DataHandle.setSpinner(spnMarital, model.Marital_Status, model.Martial_Status_Verify)
                        DataHandle.setSpinner(spnNationality, model.Nationality, model.Nationality_Verify)
                        DataHandle.setSpinner(spnAppPrefix, model.NamePrefix, model.Nationality_Verify)
                        DataHandle.setSpinner(spnEmailRel, model.Email_ID_Relation, model.Email_ID_Relation_Verify)
                        DataHandle.setSpinner(spnMobileRel, model.MobileNo_Relation, model.MobileNo_Relation_Verify)
                        DataHandle.setRadio(
                            rgResident,
                            model.TaxResident,
                            model.TaxResident_Verify,
                            yesResident,
                            noResident)
                        // Joins the four remarks with spaces. setRemark decides what text the
                        // remark view shows, and isReject depends only on that shown text.
                        val remark = (model.ClientRejectRemark + "  " + model.SignatureRejectRemark + " "
                                + model.ForeignRejectRemark + "  " + model.RejectRemark)
                        DataHandle.setRemark(remark, this, rejBasRemark)
                        if (rejBasRemark.text.isNotEmpty()) {
                            isReject = 1
                        }
                        DataHandle.setVerify(btnEmailVerify, model.Email_ID_Verify, this)
                        DataHandle.setVerify(btnMobileVerify, model.MobileNo_Verify, this)
                        // The verify flags are stored before the image lists are rebuilt and
                        // before getBasic runs, because both read them.
                        clientVerify = model.ClientImages_Verify
                        sigVerify = model.SignatureImages_Verify
                        tinVerify = model.ForeignImages_Verify
                        // Each image list is rebuilt only when the server sends a document ID, so
                        // an empty ID keeps whatever the list already holds.
                        if (model.ClientDocID.isNotEmpty()) {
                            clientImgList.clear()
                            ImageHandle.addImg(
                                this, model.ClientDocID, pref!!.userID,
                                getString(R.string.client_caption),
                                getString(R.string.client_caption), model.ClientRejectRemark,
                                clientImgList,
                                clientList,
                                clientImg,
                                clientVerify, 1)
                        }
                        if (model.SignatureDocID.isNotEmpty()) {
                            sigImgList.clear()
                            ImageHandle.addImg(
                                this, model.SignatureDocID, pref!!.userID,
                                getString(R.string.signature_caption),
                                getString(R.string.signature_caption), model.SignatureRejectRemark,
                                sigImgList,
                                sigList,
                                sigImg,
                                sigVerify, 1
                            )
                        }
                        if (model.ForeignDocID.isNotEmpty()) {
                            // The foreign ID string is split by DataHandle.getIDs, and each part
                            // becomes one TIN entry. The TIN entries pass 2 as the last argument,
                            // while the client and signature entries pass 1.
                            val foreignDocID = DataHandle.getIDs(model.ForeignDocID)
                            tinImgList.clear()
                            for (i in foreignDocID.indices) {
                                ImageHandle.addImg(
                                    this, foreignDocID[i], pref!!.userID, getString(R.string.tin_caption),
                                    getString(R.string.tin_caption), model.ForeignRejectRemark,
                                    tinImgList,
                                    tinList,
                                    tinImg,
                                    tinVerify, 2)
                            }
                        }
                        // Re-applies the stored objModel and scrolls after the server values are
                        // in place.
                        getBasic().setData()
                        getBasic().scrollDown()
                    }
                    // Runs whether or not SuccessCode accepted the reply.
                    DataHandle.setSubmit(model.Email_ID, saveBasic)
                }
            } else if (request == RequestCode.RELATION) {//Relation code
                // The relation reply goes to a separate handler, which receives this activity, the
                // parameters and the request code.
                controller.post(
                    this, resources.getInteger(R.integer.token_yes),
                    getString(R.string.loading), request, path,
                    params, BasicActivityApiHandler(this, params, request)
                )
            } else if (request == RequestCode.BASIC_SUBMIT) {//Basic Submit
                controller.post(
                    this, resources.getInteger(R.integer.token_yes), getString(R.string.processing), request,
                    path, params
                ) { json: String? ->
                    val model = Common.getObject(json!!, SuccessModel::class.java) as SuccessModel
                    System.out.println("TAG7777777 $params")
                    if (SuccessCode.isSuccess(request, model.ErrorCode, model.ErrorMessage, this)) {
                        // Both paths call submitPage with the "BASIC" label, the server message,
                        // isReview and isReject. Only the next destination differs.
                        if (isAddApproved == 1) {
                            AppStatusManage.submitPage(
                                "BASIC",
                                this, Version.getTrade(), model.ErrorMessage, isReview,
                                isReject)
                        } else {
                            AppStatusManage.submitPage(
                                "BASIC",
                                this, AddressActivity::class.java, model.ErrorMessage,
                                isReview, isReject)
                        }
                    }
                }
            } else if (request == RequestCode.EMAIL_BACK) {//Email Verify
                controller.post(
                    this, resources.getInteger(R.integer.token_no),
                    getString(R.string.verifying), request, path,
                    params
                ) { json: String? ->
                    val model = Common.getObject(json!!, SuccessModel::class.java) as SuccessModel
                    // Integer.parseInt("000000") gives 0, so only an ErrorCode of 0 leads to the
                    // email OTP, sent with isBack 0. Any other code shows alertBack with 1 and the
                    // email relation spinner, and the mobile branch below uses 2 and the mobile
                    // spinner.
                    if (model.ErrorCode == Integer.parseInt("000000")) {
                        sendRequest(RequestCode.EMAIL_OTP, null, 0, "")
                    } else {
                        Alerts.alertBack(
                            this, model.ErrorMessage, 1, 1,
                            spnEmailRel)
                    }
                }
            } else if (request == RequestCode.MOBILE_BACK) {//Mobile Verify
                controller.post(
                    this, resources.getInteger(R.integer.token_no),
                    getString(R.string.verifying), request, path,
                    params
                ) { json: String? ->
                    val model = Common.getObject(json!!, SuccessModel::class.java) as SuccessModel
                    if (model.ErrorCode == Integer.parseInt("000000")) {
                        sendRequest(RequestCode.MOBILE_OTP, null, 0, "")
                    } else {
                        Alerts.alertBack(
                            this, model.ErrorMessage, 2, 1,
                            spnMobileRel)
                    }
                }
            } else if (request == RequestCode.EMAIL_OTP) {//Email OTP
                controller.post(
                    this, resources.getInteger(R.integer.token_no),
                    getString(R.string.verifying), request, path,
                    params
                ) { json: String? ->
                    val model = Common.getObject(json!!, SuccessModel::class.java) as SuccessModel
                    if (SuccessCode.isSuccess(request, model.ErrorCode, model.ErrorMessage, this)) {
                        // The dialog gets the check endpoint, the PAN, the email field, its
                        // relation spinner, its verify button and the field key "EmailAddress".
                        // isBack must be non-null here; the callers in this class pass 0.
                        val otpDialog = OTPDialog(
                            this, "/OTPManagement/ValidateEmailOTP", panModel!!.panNo,
                            etEmailId, spnEmailRel, btnEmailVerify, isBack!!,
                            "EmailAddress", 400004, 1)
                        // The window must exist before show. The dialog animation and a
                        // transparent background are set on it first.
                        otpDialog.window!!.attributes.windowAnimations = R.style.DialogAnimation
                        otpDialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
                        otpDialog.show()
                    }
                }
            } else if (request == RequestCode.MOBILE_OTP) {//Mobile OTP
                controller.post(
                    this, resources.getInteger(R.integer.token_no),
                    getString(R.string.verifying), request, path,
                    params
                ) { json: String? ->
                    val model = Common.getObject(json!!, SuccessModel::class.java) as SuccessModel
                    if (SuccessCode.isSuccess(request, model.ErrorCode, model.ErrorMessage, this)) {
                        val otpDialog = OTPDialog(
                            this, "/OTPManagement/ValidateMobileOTP", panModel!!.panNo,
                            etMobileNumber, spnMobileRel, btnMobileVerify, isBack!!,
                            "PhoneNumber", 400003, 2)
                        otpDialog.window!!.attributes.windowAnimations = R.style.DialogAnimation
                        otpDialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
                        otpDialog.show()
                    }
                }
            } else if (request == RequestCode.FETCH_LOCATION) {//Location Request
                // A successful location reply starts the client upload with the same image bytes
                // and the server's Location string. A failed reply ends the chain and uploads
                // nothing.
                controller.post(
                    this, resources.getInteger(R.integer.token_yes),
                    getString(R.string.verifying), request, path,
                    params
                ) { json: String? ->
                    val model = Common.getObject(json!!, LocationModel::class.java) as LocationModel
                    if (SuccessCode.isSuccess(request, model.ErrorCode, model.ErrorMessage, this)) {
                        sendRequest(
                            RequestCode.CLIENT_UPLOAD, img, null,
                            model.Location)
                    }
                }
                // Image Upload
            } else if (request == RequestCode.CLIENT_UPLOAD) {// Client Upload
                // img must be non-null for every upload. The response body is decoded as UTF-8 by
                // Kotlin's String(ByteArray).
                controller.upload(this, img!!, imgName, imgType, request, path, params
                ) { response: NetworkResponse ->
                    val modelMain = Common.getObject(
                        String(response.data),
                        ImageModel::class.java) as ImageModel
                    // An unaccepted upload returns early, so the image list keeps its previous
                    // entries.
                    if (!SuccessCode.isSuccess(request, modelMain.ErrorCode, modelMain.ErrorMessage, this@BasicActivity)) return@upload
                    // The client list is cleared first, so it holds only the newly uploaded photo.
                    // The server's RequestID becomes its document ID.
                    clientImgList.clear()
                    ImageHandle.addImg(
                        this, modelMain.RequestID, pref!!.userID,
                        getString(R.string.client_caption),
                        getString(R.string.client_caption), "", clientImgList,
                        clientList,
                        clientImg,
                        clientVerify, 1)
                    // The coordinates and place name are shown only when all three are non-blank,
                    // which holds only when the location request ran first.
                    if (locatn.isNotBlank() && lat.isNotBlank() && lng.isNotBlank()) {
                        location.text =
                            ("Latitude: " + lat + " \nLongitude: " + lng + " \nLocation: "
                                    + locatn)
                    }
                    Common.focusOnImg(scrollBasic, clientImg)
                }
            } else if (request == RequestCode.SIG_UPLOAD) {// Signature Upload
                controller.upload(this, img!!, imgName, imgType, request, path, params
                ) { response: NetworkResponse ->
                    val modelMain = Common.getObject(
                        String(response.data),
                        ImageModel::class.java) as ImageModel
                    if (!SuccessCode.isSuccess(request, modelMain.ErrorCode, modelMain.ErrorMessage, this@BasicActivity)) return@upload
                    sigImgList.clear()
                    ImageHandle.addImg(
                        this, modelMain.RequestID, pref!!.userID,
                        getString(R.string.signature_caption),
                        getString(R.string.signature_caption), "", sigImgList,
                        sigList,
                        sigImg,
                        sigVerify, 1)
                    Common.focusOnImg(scrollBasic, sigImg)
                }
            } else if (request == RequestCode.TIN_UPLOAD) {// TIN Upload
                controller.upload(this, img!!, imgName, imgType, request, path, params
                ) { response: NetworkResponse ->
                    val modelMain = Common.getObject(
                        String(response.data),
                        ImageModel::class.java) as ImageModel
                    if (!SuccessCode.isSuccess(request, modelMain.ErrorCode, modelMain.ErrorMessage, this@BasicActivity)) return@upload
                    // The TIN list is not cleared, so each successful upload adds another entry,
                    // while the client and signature flows replace theirs.
                    ImageHandle.addImg(
                        this, modelMain.RequestID, pref!!.userID,
                        getString(R.string.tin_caption),
                        getString(R.string.tin_caption), "", tinImgList,
                        tinList,
                        tinImg,
                        tinVerify, 2)
                    // Scrolls the form to the TIN image section after adding the entry.
                    Common.focusOnImg(scrollBasic, tinImg)
                }
            }
        } catch (e: Exception) {
            Common.printEr(e)
        }
    }

    /**
     * @return [BasicProcess]
     * @property getBasic() Validation for the data should be & Save Any data.
     */
    internal fun getBasic(): BasicProcess {
        // Builds a new BasicProcess from the current views, preferences, verify flags and the
        // activity's image lists on each call. pref, objPref and objModel must already be set by
        // initV. The three verify Ints are copied at construction, so an instance built before the
        // view reply sees 0.
        return BasicProcess(
            this,
            pref!!.userID,
            objPref!!,
            objModel!!,
            scrollBasic,
            spnAppPrefix,
            etFatherName,
            etMotherName,
            spnGender,
            etDOB,
            spnMarital,
            yesResident,
            noResident,
            etTin,
            etCountryBirth,
            etCityofbirth,
            etCountryOfJuri,
            etTinAdd1,
            etTinAdd2,
            etTinAdd3,
            etTinState,
            etTinCity,
            etTinPin,
            etTinCountry,
            etEmailId,
            btnEmailVerify,
            spnEmailRel,
            etMobileNumber,
            btnMobileVerify,
            spnMobileRel,
            clientList,
            sigList,
            tinList,
            clientImg,
            sigImg,
            tinImg,
            clientVerify,
            sigVerify,
            tinVerify,
            spnNationality,
            clientImgList,
            sigImgList,
            tinImgList
        )
    }

    override fun onPause() {
        super.onPause()
        // Saves the form before location updates stop, so the stored details survive leaving the
        // screen.
        getBasic().saveData()
        locationManager?.removeUpdates(this)
    }

    override fun onResume() {
        super.onResume()
        // Each resume asks for GPS again and restarts updates through the callback, balancing the
        // removal in onPause.
        isGPSEnabled()
        getBasic().scrollDown()
    }

    override fun onDateSet(view: DatePicker, year: Int, month: Int, dayOfMonth: Int) {
        try {
            // DatePicker months start at 0, so picking March gives month 2, which is passed as 3.
            Common.setDate(year, month + 1, dayOfMonth, etDOB, this)
        } catch (e: Exception) {
            Common.printEr(e)
        }
    }

    override fun onNothingSelected(arg0: AdapterView<*>?) {}

    private fun getLocation() {
        try {
            // A SecurityException, such as when location permission is missing, is printed, and no
            // updates are registered.
            locationManager = this.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            // Updates come at most every 5000 ms and only after 5 m of movement. They come from
            // the network provider and are removed in onPause.
            locationManager!!.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 5000, (5).toFloat(), this
            )
        } catch (ex: SecurityException) {
            ex.printStackTrace()
        }
    }

    override fun onLocationChanged(location: Location) {
        try {
            // Stores both coordinates as strings in the companion fields that getPermission and
            // the location and upload requests read.
            latitude = location.latitude.toString()
            longitude = location.longitude.toString()
        } catch (e: Exception) { }
    }

    override fun onProviderDisabled(provider: String) {
        // Losing a provider asks for GPS again, and a provider becoming available restarts
        // location updates.
        isGPSEnabled()
    }

    override fun onProviderEnabled(provider: String) {
        getLocation()
    }

    override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {}

    companion object {
        /**
         * Companion fields are shared by all instances and outlive any one activity. A new screen
         * starts with the last stored coordinates and basic details already set. latitude and
         * longitude are private, while objPref and objModel can be read from outside this class.
         */
        var objPref: ObjPref? = null
        var objModel: BasicDModel? = null
        private var latitude: String = ""
        private var longitude: String = ""
    }

}
