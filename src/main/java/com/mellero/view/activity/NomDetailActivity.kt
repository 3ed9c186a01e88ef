/*
 * Runs the nominee-and-guardian form screen. It loads the document types, relations and any stored
 * nominee record, fills the fields from that record, and lets the user pick, crop and upload proof
 * images. Every call goes through sendRequest, which builds the parameter map and an endpoint
 * path, and then apiCall, which posts it and handles the reply. The replies set the fields that
 * submit later reads: docType1, PanNoAadharDocID, panImgVerify, the verify flags and the two image
 * lists. initV must run first because every request reads the prefs it creates. A second route
 * sends the user to WebActivity and then shows the returned Aadhaar data in a dialog that fills
 * and locks the nominee fields.
 */
package com.mellero.view.activity

import android.app.Activity
import android.app.DatePickerDialog
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.DatePicker
import android.widget.TextView

import com.android.volley.NetworkResponse
import com.mellero.R
import com.mellero.controller.pref.LoginPref
import com.mellero.controller.pref.ObjPref
import com.mellero.controller.pref.PanPref
import com.mellero.controller.process.NomProcess
import com.mellero.controller.service.APIController
import com.mellero.controller.service.Const
import com.mellero.controller.service.RequestCode
import com.mellero.controller.service.ServiceVolley
import com.mellero.controller.service.digiLockerBaseURL
import com.mellero.controller.utility.Alerts
import com.mellero.controller.utility.AppStatusManage
import com.mellero.controller.utility.Common
import com.mellero.controller.utility.DataHandle
import com.mellero.controller.utility.ImageHandle
import com.mellero.controller.utility.ImagePicker
import com.mellero.controller.utility.InputValid
import com.mellero.controller.utility.SuccessCode
import com.mellero.model.AadhaarDataModel
import com.mellero.model.AadhaarModel
import com.mellero.model.DocumentsType
import com.mellero.model.ImageModel
import com.mellero.model.NomViewModel
import com.mellero.model.NomineeDetails
import com.mellero.model.RelationModel
import com.mellero.model.SuccessModel
import com.mellero.model.pref_model.ImgDataModel
import com.mellero.model.pref_model.NomDModel
import com.mellero.model.pref_model.PanDetailsModel
import com.mellero.view.adapter.DocumentsTypeAdapter
import com.mellero.view.adapter.RelatnAdapter
import com.mellero.view.appcomp.AppCompNom
import com.theartofdev.edmodo.cropper.CropImage
import kotlinx.android.synthetic.main.activity_nom_detail.*

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Implements OnDateSetListener so the DOB field's picker reports back through onDateSet. The
 * expiry field uses the separate dateSetListener further down.
 */
class NomDetailActivity : AppCompNom(), DatePickerDialog.OnDateSetListener {

    /**
     * The document-type list and its adapter are not assigned by any method in this class. Because
     * they are lateinit, reading either one before something sets it throws.
     */
    lateinit var documentType: DocumentsType

    lateinit var documentsTypeAdapter: DocumentsTypeAdapter

    /**
     * Read only by the nominee-view reply, which checks isInitialized first because this value
     * arrives in a separate reply.
     */
    lateinit var relatnModel: RelationModel
    lateinit var relatnAdapter: RelatnAdapter
    /**
     * Passed by value into every NomProcess that getNomDetails builds, so each process sees only
     * the value current at that moment.
     */
    var relation = ""
    /**
     * Compared at submit against "Aadhaar Card", "Passport" and "Driving License". When the
     * nominee image layout is shown, it is also sent as the document type of a freshly uploaded
     * image.
     */
    var docType = ""
    /**
     * Set from PanNoAadharDocType in the nominee-view reply. Any non-empty value sends submit down
     * the isValid1 path, and it picks the document fields in several of the later blocks.
     */
    var docType1 = ""
    var gurdName = ""
    /**
     * Each of these nullable references is set in initV and read with !!. Calling a method that
     * reads them before initV has run throws, and the surrounding try catches and logs the
     * exception.
     */
    private var pref: LoginPref? = null
    private var panPref: PanPref? = null
    private var panModel: PanDetailsModel? = null
    private var data: NomDModel? = null

    /**
     * These hold the image entries added after an upload or rebuilt from stored IDs. Submit and
     * the spinner touch guards check them for emptiness, and they are passed by reference to
     * ImageHandle and Alerts.
     */
    private lateinit var nomImgList: ArrayList<ImgDataModel>
    private lateinit var guardImgList: ArrayList<ImgDataModel>

    /**
     * Both flags are copied from PanNoAadharImages_Verify in the view reply. Because they are
     * Ints, NomProcess and ImageHandle.addImg receive the value at call time, not a live link.
     */
    private var nomVerify = 0
    private var guardVerify = 0

    /**
     * Comma-bearing ID string of images already stored for this nominee, taken from the view
     * reply. An empty value means no stored image, and at submit it decides between sending
     * docType with a new image and sending docType1 with the current image.
     */
    private var PanNoAadharDocID = ""
    /**
     * Read from the intent extra keyed "1" and defaulting to 0. It is forwarded to
     * AppStatusManage.submitPage after a successful save together with isReject.
     */
    private var isReview = 0
    private var isReject = 0
    /**
     * Stored verification state of the nominee document. At submit, the values 1 and 2 select
     * docType1 over docType when the nominee image layout is hidden.
     */
    private var panImgVerify = 0

    /**
     * Held in the companion, so the loaded model and pref wrapper are shared by every instance and
     * outlive the activity. initV overwrites both on each start.
     */
    companion object {
        var objModel: NomDModel? = null
        var objPref: ObjPref? = null
    }

    /**
     * Supplies the layout that the synthetic view references (etNomName, spnNomDoc and the rest)
     * are bound to.
     */
    override fun getLayoutResourceId(): Int {
        return R.layout.activity_nom_detail
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initV()
    }

    /**
     * The order here matters. The prefs and panModel must exist before any sendRequest call,
     * because the view and submit builders dereference them with !!. Any exception skips the
     * remaining steps and is only logged.
     */
    private fun initV() {
        try {
            pref = LoginPref(this)
            objPref = ObjPref(this)
            panPref = PanPref(this)
            objModel = objPref!!.nomDetails
            panModel = panPref!!.panDetails
            nomImgList = ArrayList()
            guardImgList = ArrayList()

            // The extra is keyed by the literal "1". A caller that does not set it leaves isReview
            // at 0.
            isReview = intent.getIntExtra("1", 0)

            Common.actionBar(getString(R.string.nomDetails), this)

            Common.setHeader(
                nomHeadLayout,
                getString(R.string.nom1_header)
            )

            Common.setHeader(
                guardLayout,
                getString(R.string.nom2_header)
            )

            // These guards stop the user from switching document type while images are attached.
            // See spnOnTouch and spnGOnTouch.
            spnNomDoc.setOnTouchListener(spnOnTouch)
            spnGuardDoc.setOnTouchListener(spnGOnTouch)

            // The three requests go out back to back, and their replies may come back in any
            // order. That is why the view reply must cope with the relation list not being loaded
            // yet.
            sendRequest(RequestCode.DOCUMENT_TYPE, null, "")
            sendRequest(RequestCode.RELATION, null, "")
            sendRequest(RequestCode.NOM_VIEW, null, "")

            // Opens the DOB picker with this activity as the listener, so the chosen date comes
            // back through onDateSet.
            Common.editTextDate(etDOBNom, this, this)

            // Hands the DOB field and every layout whose visibility depends on it to
            // DataHandle.afterCount. Editing the DOB can therefore show or hide the PAN, mobile,
            // image and guardian sections.
            DataHandle.afterCount(
                etDOBNom,
                panInputLayout,
                mobInputLayout,
                nomImgLayout,
                nomLayout,
                layoutGuard,
                guardImgLayout
            )

            // Opens the expiry picker seeded from cal. The first opening shows today, and later
            // openings show the last date picked, because dateSetListener writes that date back
            // into cal.
            etExpiryDate.setOnClickListener {
                DatePickerDialog(
                    this, dateSetListener,
                    cal.get(Calendar.YEAR),
                    cal.get(Calendar.MONTH),
                    cal.get(Calendar.DAY_OF_MONTH)
                ).show()
            }
            // Schedules the second view request, then fills the form from the pref-loaded objModel
            // straight away so the fields are not empty while the network replies are pending.
            reCall()
            getNomDetails().setData()

        } catch (e: Exception) {
            Common.printEr(e)
        }
    }

    // Loads the nominee details once more shortly after start
    private fun reCall(){
        // The 500 ms delay means the view reply is usually handled twice, once from initV and once
        // from here. The image lists are therefore cleared before being rebuilt in that reply.
        Handler(Looper.getMainLooper()).postDelayed({
            sendRequest(RequestCode.NOM_VIEW, null, "")

        }, 500)
    }

    /**
     * Builds a new NomProcess on every call. The views and image lists are shared by reference,
     * while relation, nomVerify and guardVerify are copied at that moment. objModel!! throws if
     * the pref held no nominee details.
     */
    private fun getNomDetails(): NomProcess {
        return NomProcess(
            this,
            pref!!.userID,
            objModel!!,
            nomPrefix,
            spnGaurdPrefix,
            spnNomDoc,
            spnGuardDoc,
            etNomName,
            etGuardName,
            relation,
            etDOBNom,
            etNomProof,
            etNomMobile,
            etGuardProof,
            etGuardMobile,
            etExpiryDate,
            nomList,
            nomImg,
            nomVerify,
            nomImgList,
            guardList,
            guardImg,
            guardVerify,
            guardImgList
        )

    }

    /**
     * Dispatches clicks by view id. The image buttons start the pick, crop and upload chain only
     * if NomProcess.isPermission approves the selected document spinner. The save button validates
     * and then posts the form.
     */
    fun clickNomD(view: View) {
        try {
            when (view.id) {

                com.mellero.prabhudas.R.id.nomImg -> {
                    // 820 is the request code for picking a nominee image. onActivityResult
                    // forwards the result to the crop step with 821, and 822 and 823 are the
                    // guardian equivalents.
                    if (getNomDetails().isPermission(spnNomDoc, "NOMINE")) {
                        ImagePicker.onPickImage(820, this)
                    }
                }
                com.mellero.prabhudas.R.id.guardImg -> {
                    if (getNomDetails().isPermission(spnGuardDoc, "GUARDIAN")) {
                        ImagePicker.onPickImage(822, this)
                    }
                }
                com.mellero.prabhudas.R.id.saveNomDet -> {

                    // Two validation paths exist. A doc type of "Aadhaar Card", or any stored
                    // docType1, uses isValid1. Otherwise isValid checks the form against the
                    // visible layouts. For example, a new nominee with docType "" and docType1 ""
                    // takes the isValid path.
                    if (docType == "Aadhaar Card" || docType1.isNotEmpty()) {

                        // Both case spellings of Aadhaar are matched. Whichever inner branch runs,
                        // the same isValid1 check, email check and submit follow.
                        if (docType1 == "AADHAAR CARD" || docType1 == "Aadhaar Card") {

                            if (getNomDetails().isValid1()) {
                                // The email is checked only after the other fields pass. A bad
                                // address moves focus to etEmail and returns without sending
                                // anything.
                                if (!Common.isEmailValid(etEmail.text.toString())) {
                                    InputValid.requestFocus(
                                        etEmail,
                                        getString(R.string.email_invalid)
                                    )
                                    return
                                }
                                sendRequest(RequestCode.NOMD_SUBMIT, null, "")
                            }
                        } else {
                            if (getNomDetails().isValid1()) {
                                if (!Common.isEmailValid(etEmail.text.toString())) {
                                    InputValid.requestFocus(
                                        etEmail,
                                        getString(R.string.email_invalid)
                                    )
                                    return
                                }
                                sendRequest(RequestCode.NOMD_SUBMIT, null, "")
                            }
                        }

                    } else {
                        if (getNomDetails().isValid(
                                nomImgLayout,
                                nomLayout,
                                layoutGuard,
                                guardImgLayout
                            )
                        ) {

                            // Passport and Driving License require an expiry date. For every other
                            // type the field is cleared, so a date picked for an earlier choice is
                            // not sent in PanNoAadharDocumentsExpiryDate.
                            if (docType == "Passport" || docType == "Driving License") {

                                if (etExpiryDate.text.toString().isEmpty()) {
                                    Alerts.alert(this, getString(R.string.nom_expiry_date_er))
                                    return
                                }
                            } else {
                                etExpiryDate.setText("")
                            }
                            if (!Common.isEmailValid(etEmail.text.toString())) {
                                InputValid.requestFocus(etEmail, getString(R.string.email_invalid))
                                return
                            }
                            sendRequest(RequestCode.NOMD_SUBMIT, null, "")
                        }
                    }
                }
            }
        } catch (e: Exception) {
            Common.printEr(e)
        }
    }

    /**
     * Handles four request-code chains. 820 and 822 hand the picked image to the cropper, 821 and
     * 823 compress the cropped file and upload it for the nominee or guardian, and 999 returns
     * from WebActivity. Results other than RESULT_OK are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        try {
            when (requestCode) {

                820 -> {
                    if (resultCode == Activity.RESULT_OK) {
                        val filePath =
                            ImagePicker.getImageFromResultUri(this, resultCode, data)
                        // The crop is started with 821 so that its result comes back to the
                        // nominee upload case below.
                        CropImage.activity(filePath).start(this, 821)
                    }
                }
                821 -> {
                    if (resultCode == Activity.RESULT_OK) {
                        try {
                            val result = CropImage.getActivityResult(data)
                            // compressImage(...)!! throws if compression yields null. The inner
                            // catch prints the stack trace, and no upload is sent.
                            sendRequest(
                                RequestCode.NOM_UPLOAD,
                                ImagePicker.compressImage(result.uri.path)!!,
                                ""
                            )
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
                822 -> {
                    if (resultCode == Activity.RESULT_OK) {
                        val filePath =
                            ImagePicker.getImageFromResultUri(this, resultCode, data)
                        CropImage.activity(filePath).start(this, 823)
                    }
                }
                823 -> {
                    if (resultCode == Activity.RESULT_OK) {
                        try {
                            val result = CropImage.getActivityResult(data)
                            sendRequest(
                                RequestCode.GUARD_UPLOAD,
                                ImagePicker.compressImage(result.uri.path)!!,
                                ""
                            )
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
                999 -> {

                    if (resultCode == Activity.RESULT_OK) {
                        try {
                            // WebActivity must return the "Transaction" extra. If it is missing,
                            // the !! throws and is caught here, and the Aadhaar data is not
                            // requested.
                            val aTxNo = data!!.getStringExtra("Transaction")!!
                            sendRequest(RequestCode.AADHAAR_DATA_SHOW, null, aTxNo)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }
        } catch (e: Exception) {
            Common.printEr(e)
        }
    }

    /**
     * Holds the last expiry date chosen and is reused as the starting date the next time the
     * expiry picker opens.
     */
    var cal = Calendar.getInstance()
    /**
     * Copies the picker values straight into cal. Calendar.MONTH is zero-based, like the picker's
     * month, so no +1 is needed here, unlike in onDateSet.
     */
    val dateSetListener =
        DatePickerDialog.OnDateSetListener { _, year, monthOfYear, dayOfMonth ->
            cal.set(Calendar.YEAR, year)
            cal.set(Calendar.MONTH, monthOfYear)
            cal.set(Calendar.DAY_OF_MONTH, dayOfMonth)
            updateDateInView()
        }

    /**
     * Formats cal as dd/MM/yyyy with Locale.US so the digits stay ASCII. A pick of day 5 with
     * month index 2 shows as 05/03 followed by the four-digit year.
     */
    private fun updateDateInView() {
        val myFormat = "dd/MM/yyyy"
        val sdf = SimpleDateFormat(myFormat, Locale.US)
        etExpiryDate.setText(sdf.format(cal.time))
    }

    /**
     * Callback of the DOB picker. DatePicker months start at 0, so month + 1 turns a March pick
     * (index 2) into 3 before Common.setDateWOAge writes the date into etDOBNom.
     */
    override fun onDateSet(view: DatePicker, year: Int, month: Int, dayOfMonth: Int) {
        try {
            Common.setDateWOAge(year, month + 1, dayOfMonth, etDOBNom, this)
        } catch (e: Exception) {
            Common.printEr(e)
        }
    }

    /**
     * Builds the request for each method code and hands it to apiCall with an endpoint path. img
     * is used only by the two upload codes, txnNo only by AADHAAR_DATA_SHOW, and an unknown code
     * sends nothing.
     */
    fun sendRequest(method: Int, img: ByteArray?, txnNo: String) {
        try {
            if (method == RequestCode.RELATION) {
                val param: HashMap<String, String> = HashMap()
                // The relation list is requested with RelationType "N".
                param["RelationType"] = "N"
                apiCall(
                    method,
                    param,
                    null,
                    "",
                    "",
                    "/DropDownManagement/GetRelation",
                    this
                )
            } else if (method == RequestCode.DOCUMENT_TYPE) {
                apiCall(
                    method,
                    HashMap(),
                    null,
                    "",
                    "",
                    "/DropDownManagement/GetNomineeDocTypeMaster",
                    this
                )

            } else if (method == RequestCode.NOM_VIEW) {
                // Identifies the nominee by user, PAN, registration ID and the nominee ID stored
                // in PanPref. A null regID throws at the !!, and the catch logs it without
                // sending.
                val param: HashMap<String, String> = HashMap()

                param["UserId"] = pref!!.userID
                param["PanNo"] = panModel!!.panNo
                param["RegId"] = panModel!!.regID!!
                param["NomineeId"] = panPref!!.nomID

                apiCall(
                    method,
                    param,
                    null,
                    "",
                    "",
                    "/NomineeDetails/ViewNomineeDetails",
                    this
                )

            } else if (method == RequestCode.NOMD_SUBMIT) {
                // saveData on a fresh NomProcess supplies the field values read below. Each !! on
                // the model throws, and so cancels the submit, if that field is null.
                val model = getNomDetails().saveData()
                val param: HashMap<String, String> = HashMap()

                param["UserId"] = pref!!.userID
                param["PanNo"] = panModel!!.panNo
                param["RegId"] = panModel!!.regID!!
                param["NomineeId"] = panPref!!.nomID

                // CreatedBy and ModifiedBy both carry the current user ID, so the same map serves
                // both insert and update.
                param["CreatedBy"] = pref!!.userID
                param["ModifiedBy"] = pref!!.userID

                /*Nominee Data*/
                if (panPref!!.nomID.isNotEmpty()) {
                    // This overwrites the NomineeId set above. A stored nominee ID such as "12"
                    // gives Flag UPDATE with that ID, while an empty one gives Flag INSERT with an
                    // empty ID.
                    param["NomineeId"] = panPref!!.nomID
                    param["Flag"] = "UPDATE"
                } else {
                    param["NomineeId"] = ""
                    param["Flag"] = "INSERT"
                }

                param["MobileNo"] = model.mobileNo!!
                param["NomineeNamePrefix"] = model.nomPrefix!!
                // NomineeType is always "Y" and NomineeMinor comes from the model, so the minor
                // status is decided inside NomProcess, not here.
                param["NomineeType"] = "Y"
                param["NomineeName"] = model.nomName!!
                param["Relationship"] = model.relation!!
                param["NomineeMinor"] = model.isMinor!!

                param["DOB"] = model.dob!!
                param["NomineePanNoAadhar"] = model.proof!!
                /*Add Address*/
                param["SameAsPermanent"] = "Y"
                param["PhoneNo"] = ""
                param["Address1"] = ""
                param["Address2"] = ""
                param["Address3"] = ""
                param["Country"] = ""
                param["State"] = ""
                param["City"] = ""
                param["PinCode"] = ""
                param["STDCode"] = ""

                // Sent as typed. The isValid submit path has already emptied it for doc types
                // other than Passport and Driving License.
                param["PanNoAadharDocumentsExpiryDate"] = etExpiryDate.text.toString()
                param["EmailId"] = etEmail.text.toString()

                // The PanNoAadhar* keys are written by several blocks in sequence, and a later
                // block overwrites an earlier one, so their order decides what is sent. Trace:
                // layout VISIBLE, one new image, PanNoAadharDocID "" means this block sends
                // docType with the image's type and temp ID. The blocks that follow would change
                // that result only if the guardian layout were visible with guardian images, which
                // overwrites these keys.
                if (nomImgLayout.visibility == View.VISIBLE) {

                    if (nomImgList.isNotEmpty() && PanNoAadharDocID.isEmpty()) {

                        param["PanNoAadharDocuments"] = docType
                        param["PanNoAadharDocumentsType"] = docType
                        param["PanNoAadharDocumentsName"] =
                            ImageHandle.imgType(model.nomImg!!, docType)
                        // ImageHandle derives the document name and the temporary image ID from
                        // the image string held in the saved model.
                        param["PanNoAadharTemImageID"] = ImageHandle.imgID(model.nomImg!!)
                    }
                }
                // With the nominee image layout hidden and no images in either list, only the doc
                // type is sent, with an empty temp ID. It is docType1 when the stored verification
                // is 1 or 2, and docType otherwise.
                if (nomImgLayout.visibility == View.GONE) {
                    if (nomImgList.isEmpty()) {
                        if (guardImgList.isEmpty()) {

                            if (panImgVerify == 1 || panImgVerify == 2) {

                                param["PanNoAadharDocuments"] = docType1
                                param["PanNoAadharDocumentsType"] = docType1
                                param["PanNoAadharDocumentsName"] = docType1
                                param["PanNoAadharTemImageID"] = ""

                            } else {
                                param["PanNoAadharDocuments"] = docType
                                param["PanNoAadharDocumentsType"] = docType
                                param["PanNoAadharDocumentsName"] = docType
                                param["PanNoAadharTemImageID"] = ""
                            }
                        }
                    }
                }

                /*Guardian Data*/

                if (guardImgLayout.visibility == View.VISIBLE) {
                    // Guardian fields are sent only when the guardian image layout is shown and
                    // holds an image. This block also resets MobileNo to "" and replaces the
                    // PanNoAadhar* keys with guardian values.
                    if (guardImgList.isNotEmpty()) {

                        param["GuardianNamePrefix"] = model.guardPrefix!!
                        param["GuardianName"] = model.guardName!!
                        param["SameAsNominee"] = "Y"
                        param["GMobileNo"] = model.guardMobile!!
                        param["GuardianPanNoAadhar"] = model.guardProof!!
                        /*Add Address*/
                        param["MobileNo"] = ""

                        param["GAddress1"] = ""
                        param["GAddress2"] = ""
                        param["GAddress3"] = ""
                        param["GCountry"] = ""
                        param["GState"] = ""
                        param["GCity"] = ""
                        param["GPinCode"] = ""
                        param["GSTDCode"] = ""
                        param["GPhoneNo"] = ""

                        // Spinner position 1 selects the guard_pan label and position 2 the
                        // guard_aadhaar label. Any other position leaves the document keys as the
                        // earlier blocks set them.
                        if (spnGuardDoc.selectedItemPosition == 1) {

                            param["PanNoAadharDocuments"] = resources.getString(R.string.guard_pan)
                            param["PanNoAadharDocumentsType"] = resources.getString(R.string.guard_pan)
                            param["PanNoAadharDocumentsName"] =
                                ImageHandle.imgType(
                                    model.guardImg!!,
                                    resources.getString(R.string.guard_pan)
                                )
                            param["PanNoAadharTemImageID"] = ImageHandle.imgID(model.guardImg!!)
                        } else if (spnGuardDoc.selectedItemPosition == 2) {
                            param["PanNoAadharDocuments"] =
                                resources.getString(R.string.guard_aadhaar)
                            param["PanNoAadharDocumentsType"] =
                                resources.getString(R.string.guard_aadhaar)
                            param["PanNoAadharDocumentsName"] =
                                ImageHandle.imgType(
                                    model.guardImg!!,
                                    resources.getString(R.string.guard_aadhaar)
                                )
                            param["PanNoAadharTemImageID"] = ImageHandle.imgID(model.guardImg!!)
                        }
                    }
                }
                // Hidden nominee layout but images still listed: a stored verification of 1 or 2
                // sends docType1 with no temp image ID.
                if (nomImgLayout.visibility == View.GONE) {
                    if (nomImgList.isNotEmpty()) {

                        if (panImgVerify == 1 || panImgVerify == 2) {

                            param["PanNoAadharDocuments"] = docType1
                            param["PanNoAadharDocumentsType"] = docType1
                            param["PanNoAadharDocumentsName"] =  docType1
                            param["PanNoAadharTemImageID"] = ""


                        }
                    }
                }
                // The same overwrite applies when docType1 is Aadhaar in either spelling, whatever
                // panImgVerify holds.
                if (nomImgLayout.visibility == View.GONE && nomImgList.isNotEmpty() && docType1 == "AADHAAR CARD") {
                    param["PanNoAadharDocuments"] = docType1
                    param["PanNoAadharDocumentsType"] = docType1
                    param["PanNoAadharDocumentsName"] = docType1
                    param["PanNoAadharTemImageID"] = ""

                }
                if (nomImgLayout.visibility == View.GONE && nomImgList.isNotEmpty() && docType1 == "Aadhaar Card"
                ) {
                    param["PanNoAadharDocuments"] = docType1
                    param["PanNoAadharDocumentsType"] = docType1
                    param["PanNoAadharDocumentsName"] = docType1
                    param["PanNoAadharTemImageID"] = ""

                }
                // This runs after the guardian block, so when the nominee layout is visible with a
                // stored document, docType1 and the current nominee image ID override any guardian
                // document values.
                if (nomImgLayout.visibility == View.VISIBLE) {

                    if (nomImgList.isNotEmpty() && PanNoAadharDocID.isNotEmpty()) {

                        param["PanNoAadharDocuments"] = docType1
                        param["PanNoAadharDocumentsType"] = docType1
                        param["PanNoAadharDocumentsName"] =
                            docType1

                        param["PanNoAadharTemImageID"] = ImageHandle.imgID(model.nomImg!!)

                    }
                }

                // If none of the document blocks matched, the request goes out without any
                // PanNoAadhar document keys apart from the expiry date.
                apiCall(
                    method,
                    param,
                    null,
                    "",
                    "",
                    "/NomineeDetails/InsertUpdateNomineeDetails",
                    this
                )

            } else if (method == RequestCode.NOM_UPLOAD) {

                // The upload parameters are fixed apart from UserId. The spinner's selected text
                // and the nominee caption are passed as apiCall's imgName and imgType.
                val param: HashMap<String, String> = HashMap()

                param["UserId"] = pref!!.userID
                param["MOBRequestID"] = "23223"
                param["Type"] = "IMAGE"
                param["Password"] = ""

                // spnNomDoc.selectedItem must be non-null. toString on a null selection throws,
                // and the catch below logs it.
                apiCall(
                    RequestCode.NOM_UPLOAD,
                    param,
                    img,
                    spnNomDoc.selectedItem.toString(),
                    getString(R.string.nom1_caption),
                    "/MultiPartImageUpload/MediaUpload",
                    this
                )
            } else if (method == RequestCode.GUARD_UPLOAD) {

                // Identical to the nominee upload except that it uses the guardian spinner and
                // caption.
                val param: HashMap<String, String> = HashMap()

                param["UserId"] = pref!!.userID
                param["MOBRequestID"] = "23223"
                param["Type"] = "IMAGE"
                param["Password"] = ""

                apiCall(
                    RequestCode.GUARD_UPLOAD,
                    param,
                    img,
                    spnGuardDoc.selectedItem.toString(),
                    getString(R.string.nom2_caption),
                    "/MultiPartImageUpload/MediaUpload",
                    this
                )
            } else if (method == RequestCode.AADHAAR_DATA) {

                // Starts the Aadhaar flow by saving an audit record. The endpoint's reply supplies
                // the transaction and URLs used to open WebActivity.
                val param: HashMap<String, String> = HashMap()

                param["UserId"] = pref!!.userID
                param["RegId"] = panModel!!.regID!!
                // The PanNo field carries a nominee slot label taken from Const.NOMINEE_COUNT: "0"
                // gives NOMINEE_1, "1" gives NOMINEE_2, and anything else, including "2" or null,
                // gives NOMINEE_3.
                if (Const.NOMINEE_COUNT == "0") {
                    param["PanNo"] = "NOMINEE_1"

                } else if (Const.NOMINEE_COUNT == "1") {
                    param["PanNo"] = "NOMINEE_2"


                } else {
                    param["PanNo"] = "NOMINEE_3"

                }
                param["Flag"] = "INSERT"

                apiCall(
                    RequestCode.AADHAAR_DATA, param, null, "", "",
                    "/AadhaarData/SaveDigiLockerAuditLogDetails",
                    this
                )

            } else if (method == RequestCode.AADHAAR_DATA_SHOW) {

                // Asks the validate endpoint for the Aadhaar data tied to the transaction ID
                // returned by WebActivity, using the same slot label rule as AADHAAR_DATA.
                val param: HashMap<String, String> = HashMap()

                param["UserId"] = pref!!.userID
                param["RegId"] = panModel!!.regID!!

                if (Const.NOMINEE_COUNT == "0") {
                    param["PanNo"] = "NOMINEE_1"

                } else if (Const.NOMINEE_COUNT == "1") {
                    param["PanNo"] = "NOMINEE_2"


                } else {
                    param["PanNo"] = "NOMINEE_3"

                }
                param["TransactionID"] = txnNo

                param["Flag"] = "1"
                apiCall(
                    RequestCode.AADHAAR_DATA_SHOW,
                    param,
                    null,
                    "",
                    "",
                    "/AadhaarData/ValidateIsDigiLockerDone",
                    this
                )

            }
        } catch (e: Exception) {
            Common.printEr(e)
        }
    }

    /**
     * Creates a new ServiceVolley and APIController for each call and picks the reply handling by
     * method code. The activity parameter is used only by the AADHAAR_DATA branch, and every other
     * branch passes this. An exception while setting up the call is logged and nothing is sent.
     */
    private fun apiCall(
        method: Int,
        params: HashMap<String, String>,
        img: ByteArray?,
        imgName: String,
        imgType: String,
        url: String,
        activity: Activity
    ) {

        try {
            val rq = ServiceVolley()
            val apiController = APIController(rq)
            if (method == RequestCode.RELATION) {

                // The relation and document-type replies are handed to separate handler classes
                // that receive this activity. The relation handler also gets the request params.
                apiController.post(
                    this,
                    resources.getInteger(R.integer.token_yes),
                    getString(R.string.loading),
                    RequestCode.RELATION,
                    url,
                    params,
                    RelationLoadedHandler(this, params)
                )
            } else if (method == RequestCode.DOCUMENT_TYPE) {
                apiController.post(
                    this,
                    resources.getInteger(R.integer.token_yes),
                    getString(R.string.loading),
                    RequestCode.DOCUMENT_TYPE,
                    url,
                    params,
                    DocumentTypeLoadedHandler(this)
                )
            } else if (method == RequestCode.NOMD_SUBMIT) {

                apiController.post(
                    this,
                    resources.getInteger(R.integer.token_yes),
                    getString(R.string.processing),
                    RequestCode.NOMD_SUBMIT,
                    url,
                    params
                ) {
                    // The reply is read as a SuccessModel. Only when SuccessCode.isSuccess accepts
                    // its ErrorCode does AppStatusManage.submitPage move on, passing the message
                    // and the review and reject flags.
                    val model = Common.getObject(it!!, SuccessModel::class.java) as SuccessModel
                    println("TAG0123 $params")
                    println("TAG012345 $it")
                    if (SuccessCode.isSuccess(
                            method,
                            model.ErrorCode, model.ErrorMessage, this
                        )
                    ) {
                        AppStatusManage.submitPage(
                            "NOMINEE_DETAIL",
                            this,
                            NomineeDetails::class.java,
                            model.ErrorMessage,
                            isReview,
                            isReject
                        )
                    }
                }
            } else if (method == RequestCode.NOM_UPLOAD) {

                // img!! requires bytes, which the upload cases in onActivityResult always supply.
                // The reply body is decoded as UTF-8 into an ImageModel whose RequestID becomes
                // the new list entry's ID.
                apiController.upload(
                    this,
                    img!!,
                    imgName,
                    imgType,
                    RequestCode.NOM_UPLOAD,
                    url,
                    params
                ) { response: NetworkResponse ->
                    val model = Common.getObject(
                        String(response.data, Charsets.UTF_8),
                        ImageModel::class.java
                    ) as ImageModel
                    println("TAG555 $params")
                    println("TAG555 $response")
                    // Adds the uploaded image under the currently selected document name with an
                    // empty remark. It then scrolls so the new image is in view.
                    ImageHandle.addImg(
                        this,
                        model.RequestID,
                        pref!!.userID,
                        spnNomDoc.selectedItem.toString(),
                        getString(R.string.nom1_caption),
                        "",
                        nomImgList,
                        nomList,
                        nomImg,
                        nomVerify, 2
                    )
                    Common.focusOnImg(scrollNom, nomImg)
                }
            } else if (method == RequestCode.NOM_VIEW) {

                apiController.post(
                    this,
                    resources.getInteger(R.integer.token_yes),
                    getString(R.string.processing),
                    RequestCode.NOM_VIEW,
                    url,
                    params
                ) {
                    // Fills the whole form from the stored nominee. Each setData call receives the
                    // matching _Verify flag along with the value. The visibility, image and
                    // spinner steps below depend on the values stored in fields in this block.
                    val model = Common.getObject(it!!, NomViewModel::class.java) as NomViewModel
                    println("TAG222 $params")
                    println("TAG223 $it")
                    if (SuccessCode.isSuccess(
                            method,
                            model.ErrorCode, model.ErrorMessage, this
                        )
                    ) {
                        // Both reject remarks are joined with two spaces into rejectNRemark. With
                        // no remarks the text is just the separator, or "null" for a null part, as
                        // Kotlin string concatenation prints it.
                        DataHandle.setRemark(
                            model.RejectRemark + "  " + model.PanNoAadharRejectRemark,
                            this,
                            rejectNRemark
                        )

                        DataHandle.setData(
                            etNomName,
                            model.NomineeName,
                            model.NomineeName_Verify,
                            this
                        )
                        DataHandle.setData(
                            etDOBNom,
                            model.DOB,
                            model.DOB_Verify,
                            this
                        )
                        DataHandle.setData(
                            etNomProof,
                            model.NomineePanNoAadhar,
                            model.NomineePanNoAadhar_Verify,
                            this
                        )
                        DataHandle.setData(
                            etNomMobile,
                            model.MobileNo,
                            model.MobileNo_Verify,
                            this
                        )
                        DataHandle.setData(
                            etGuardName,
                            model.GuardianName,
                            model.GuardianName_Verify,
                            this
                        )
                        DataHandle.setData(
                            etGuardProof,
                            model.GuardianPanNoAadhar,
                            model.GuardianPanNoAadhar_Verify,
                            this
                        )
                        DataHandle.setData(
                            etGuardMobile,
                            model.GMobileNo,
                            model.GMobileNo_Verify,
                            this
                        )
                        DataHandle.setData(etEmail, model.emailId)
                        DataHandle.setData(etExpiryDate, model.expiry_date)
                        // etNomProof is set a second time here from proofOfIdNum, after the first
                        // setData call gave it NomineePanNoAadhar.
                        DataHandle.setData(etNomProof, model.proofOfIdNum)
                        DataHandle.setSpinner(
                            nomPrefix,
                            model.NomineeNamePrefix,
                            model.NomineeName_Verify
                        )
                        DataHandle.setSpinner(
                            spnGaurdPrefix,
                            model.GuardianNamePrefix,
                            model.GuardianName_Verify
                        )
                        // spnGuardDoc is set again further down from PanNoAadharDocType, and that
                        // later call runs last.
                        DataHandle.setSpinner(
                            spnGuardDoc,
                            model.GuardianPanNoAadhar,
                            model.PanNoAadharImages_Verify
                        )
                        panImgVerify = model.PanNoAadharImages_Verify

                        // A stored document ID swaps the editable document spinner for spnNomDoc1,
                        // which shows the stored type.
                        PanNoAadharDocID = model.PanNoAadharDocID
                        if (!model.PanNoAadharDocID.isNullOrEmpty()) {

                            DataHandle.setSpinner(
                                spnNomDoc1,
                                model.PanNoAadharDocType,
                                model.PanNoAadharImages_Verify
                            )
                            spnNomDoc.visibility = View.GONE
                            spnNomDoc1.visibility = View.VISIBLE
                        }
                        // relatnModel is lateinit and set only by the RELATION response; if the
                        // view response arrives first the relation match is skipped and the rest
                        // of the fill-in goes on. The delayed second request in reCall gives the
                        // relation list time to load.
                        for (i in if (::relatnModel.isInitialized) relatnModel.RelationList.indices else IntRange.EMPTY) {

                            if (relatnModel.RelationList[i].Id == model.Relationship) {
                                DataHandle.setDySpn(
                                    spnRelation,
                                    i,
                                    model.Relationship_Verify
                                )
                                break
                            }
                        }

                        // Both flags come from the single PanNoAadharImages_Verify field, so the
                        // nominee and guardian images share one verification state.
                        nomVerify = model.PanNoAadharImages_Verify
                        guardVerify = model.PanNoAadharImages_Verify

                        DataHandle.setSpinner(
                            spnGuardDoc,
                            model.PanNoAadharDocType,
                            guardVerify
                        )
                        docType1 = model.PanNoAadharDocType
                        gurdName = model.GuardianName
                        // The layout choice reads the DOB text through Common.dateFormat. A
                        // guardian name triggers checkVisibilty. Then any Aadhaar docType1 runs
                        // checkVisibilty1 (even after checkVisibilty), and any other type without
                        // a guardian runs checkVisibilty2.
                        if (!model.GuardianName.isNullOrEmpty()) {
                            val age = Common.dateFormat(etDOBNom.text.toString())

                            DataHandle.checkVisibilty(
                                age,
                                panInputLayout,
                                mobInputLayout,
                                nomImgLayout,
                                nomLayout,
                                layoutGuard,
                                guardImgLayout
                            )
                        }
                        if (docType1 != "AADHAAR CARD" && docType1 != "Aadhaar Card") {
                            if (model.GuardianName.isNullOrEmpty()) {
                                val age = Common.dateFormat(etDOBNom.text.toString())
                                DataHandle.checkVisibilty2(
                                    age,
                                    panInputLayout,
                                    mobInputLayout,
                                    nomImgLayout,
                                    nomLayout,
                                    layoutGuard,
                                    guardImgLayout
                                )
                            }

                        } else {
                            val age = Common.dateFormat(etDOBNom.text.toString())
                            DataHandle.checkVisibilty1(
                                age,
                                panInputLayout,
                                mobInputLayout,
                                nomImgLayout,
                                nomLayout,
                                layoutGuard,
                                guardImgLayout
                            )
                        }

                        // This must follow the visibility step, because whether images are rebuilt
                        // depends on the layout being visible. clear() drops the entries left by
                        // the earlier view reply, so the double fetch does not duplicate images.
                        if (model.PanNoAadharDocID.isNotEmpty()) {
                            if (nomImgLayout.visibility == View.VISIBLE) {

                                // DataHandle.getIDs splits the stored ID string, and each ID
                                // becomes one image entry carrying the stored reject remark.
                                val ids = DataHandle.getIDs(model.PanNoAadharDocID)

                                DataHandle.docType(
                                    "NOMINE",
                                    model.PanNoAadharDocType,
                                    spnNomDoc
                                )

                                nomImgList.clear()

                                for (i in ids.indices) {

                                    ImageHandle.addImg(
                                        this,
                                        ids[i],
                                        pref!!.userID,
                                        spnNomDoc.selectedItem.toString(),
                                        getString(R.string.nom1_caption),
                                        model.PanNoAadharRejectRemark,
                                        nomImgList,
                                        nomList,
                                        nomImg,
                                        nomVerify, 2
                                    )
                                }
                            }
                        }
                        // The guardian images come from the same PanNoAadharDocID as the
                        // nominee's, but they are used only when the guardian image layout is
                        // visible.
                        if (model.PanNoAadharDocID.isNotEmpty()) {
                            if (guardImgLayout.visibility == View.VISIBLE) {

                                val ids = DataHandle.getIDs(model.PanNoAadharDocID)

                                DataHandle.docType(
                                    "GUARDIAN",
                                    model.PanNoAadharDocType,
                                    spnGuardDoc
                                )

                                guardImgList.clear()

                                for (i in ids.indices) {

                                    ImageHandle.addImg(
                                        this,
                                        ids[i],
                                        pref!!.userID,
                                        spnGuardDoc.selectedItem.toString(),
                                        getString(R.string.nom2_caption),
                                        model.PanNoAadharRejectRemark,
                                        guardImgList,
                                        guardList,
                                        guardImg,
                                        guardVerify, 2
                                    )
                                }
                            }
                        }
                        // Runs after all the fields are filled, so the NomProcess built here sees
                        // the loaded values, including the new verify flags.
                        getNomDetails().setData()
                    }
                    // Runs whether or not isSuccess passed, using whatever NomineeName the reply
                    // held.
                    DataHandle.setSubmit(
                        model.NomineeName,
                        saveNomDet
                    )

                }
            } else if (method == RequestCode.GUARD_UPLOAD) {

                // Mirrors the nominee upload reply, adding the image to the guardian list and
                // scrolling to guardImg.
                apiController.upload(
                    this,
                    img!!,
                    imgName,
                    imgType,
                    RequestCode.GUARD_UPLOAD,
                    url,
                    params
                ) { response: NetworkResponse ->
                    val model = Common.getObject(
                        String(response.data, Charsets.UTF_8),
                        ImageModel::class.java
                    ) as ImageModel
                    ImageHandle.addImg(
                        this,
                        model.RequestID,
                        pref!!.userID,
                        spnGuardDoc.selectedItem.toString(),
                        getString(R.string.nom2_caption),
                        "",
                        guardImgList,
                        guardList,
                        guardImg,
                        guardVerify, 2
                    )
                    Common.focusOnImg(scrollNom, guardImg)
                }

            } else if (method == RequestCode.AADHAAR_DATA) {

                apiController.post(
                    activity,
                    resources.getInteger(R.integer.token_yes),
                    getString(R.string.loading),
                    RequestCode.AADHAAR_DATA,
                    url,
                    params
                ) {
                    // After isSuccess passes, the return URL is cut at "/ClientSide" into
                    // Const.DIGILOCKERBASEURL, so "a/b/ClientSide/c" becomes "a/b". A URL without
                    // that text is kept whole.
                    val model = Common.getObject(it!!, AadhaarModel::class.java) as AadhaarModel
                    println("TAG5555 $params")
                    println("TAG5555 $it")
                    if (SuccessCode.isSuccess(
                            method,
                            model.ErrorCode, model.ErrorMessage, this
                        )
                    ) {
                        Const.DIGILOCKERBASEURL = model.DigiLockeReturnURL.split("/ClientSide")[0]

                        val bundle = Bundle()
                        bundle.putString("PanNo", panModel!!.panNo)
                        bundle.putString("PanName", panModel!!.panName)
                        bundle.putString("RegId", panModel!!.regID)
                        bundle.putString("Transaction", model.TransactionID)
                        // The web page's address is digiLockerBaseURL with the transaction, client
                        // ID and both DigiLocker URLs added as query parameters exactly as the
                        // reply gave them.
                        bundle.putString(
                            "AADHAAR_URL",
                            digiLockerBaseURL + "?TransactionID=" + model.TransactionID +
                                    "&client_id=" + model.Client_id +
                                    "&DigiLockerURL=" + model.DigiLockerURL +
                                    "&DigiLockeReturnURL=" + model.DigiLockeReturnURL
                        )
                        val webIntent = Intent(activity, WebActivity::class.java)
                        webIntent.putExtras(bundle)
                        Alerts.animateActivity(activity)
                        // Started for result 999 on the passed activity, so the transaction comes
                        // back to this activity's onActivityResult.
                        activity.startActivityForResult(webIntent, 999)
                    }
                }
            } else if (method == RequestCode.AADHAAR_DATA_SHOW) {

                apiController.post(
                    this,
                    resources.getInteger(R.integer.token_yes),
                    getString(R.string.loading),
                    RequestCode.AADHAAR_DATA_SHOW,
                    url,
                    params
                ) {

                    // After isSuccess accepts the validate reply, the Aadhaar data is shown for
                    // confirmation.
                    val model = Common.getObject(
                        it!!,
                        AadhaarDataModel::class.java
                    ) as AadhaarDataModel
                    println("TAG7777777$it")

                    if (SuccessCode.isSuccess(
                            RequestCode.AADHAAR_DATA_SHOW,
                            model.ErrorCode, model.ErrorMessage, this
                        )
                    ) {

                        showAadharDialog(model)

                    }
                }
            }
        } catch (e: Exception) {
            Common.printEr(e)
        }
    }

    /**
     * Shows the Aadhaar data in a dialog that cannot be cancelled, so its submit button is the
     * only way out. model.DOB must be non-null or the !! below throws.
     */
    private fun showAadharDialog(model: AadhaarDataModel) {
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.dialog_aadhaar)
        val aName: TextView = dialog.findViewById(com.mellero.prabhudas.R.id.aName)
        val aDOB: TextView = dialog.findViewById(com.mellero.prabhudas.R.id.aDOB)
        val aGender: TextView = dialog.findViewById(com.mellero.prabhudas.R.id.aGender)
        val aFatherName: TextView = dialog.findViewById(com.mellero.prabhudas.R.id.aFatherName)
        val aAdd: TextView = dialog.findViewById(com.mellero.prabhudas.R.id.aAdd)
        val aadhaarSubmit: Button = dialog.findViewById(com.mellero.prabhudas.R.id.aadhaarSubmit)

        DataHandle.setAadhaarData(
            aName,
            model.NameAsPerAadhaar
        )
        DataHandle.setAadhaarData(
            aDOB,
            model.DOB!!
        )
        DataHandle.setAadhaarData(
            aGender,
            model.Gender
        )
        DataHandle.setAadhaarData(
            aFatherName,
            model.FatherSpouseName
        )

        // Runs each address part through DataHandle.getData and joins them with comma separators
        // into one display line.
        val add =
            DataHandle.getData(model.Address1) + ", " + ", " + DataHandle.getData(model.Address2) + ", " + DataHandle.getData(
                model.Address3
            ) +
                    ", " + DataHandle.getData(model.City) + " , " + DataHandle.getData(model.State) + " , " + DataHandle.getData(model.PinCode)

        DataHandle.setAadhaarData(
            aAdd,
            add
        )

        // Confirming copies the Aadhaar name, DOB and Uid into the nominee fields and disables
        // them, so these values cannot be edited before submit.
        aadhaarSubmit.setOnClickListener {

            dialog.dismiss()

            etNomName.setText(model.NameAsPerAadhaar)
            etNomName.isEnabled = false

            // Converts the DOB from dd-MM-yyyy to the dd/MM/yyyy the DOB field uses, so "05-03-…"
            // becomes "05/03/…". parse throws if model.DOB is in any other pattern.
            val df: DateFormat = SimpleDateFormat("dd-MM-yyyy")
            val df1: DateFormat = SimpleDateFormat("dd/MM/yyyy")
            val dob = df.parse(model.DOB)
            val date: String = df1.format(dob!!)

            etDOBNom.setText(date)
            etDOBNom.isEnabled = false

            etNomProof.setText(model.Uid)
            etNomProof.isEnabled = false

        }

        dialog.show()
    }

    /**
     * On finger up with images attached, the spinner is disabled before the touch reaches it,
     * which keeps the dropdown shut. Alerts.askDelete then asks to delete every image. Returning
     * false passes the event on, and with an empty list the spinner is re-enabled.
     */
    private val spnOnTouch = View.OnTouchListener { _, event ->
        if (event.action == MotionEvent.ACTION_UP) {
            if (nomImgList.isNotEmpty()) {
                spnNomDoc.isEnabled = false
                Alerts.askDelete(
                    this,
                    RequestCode.DELETE_ALL,
                    pref!!.userID,
                    panModel!!.panNo,
                    panModel!!.regID!!,
                    getString(R.string.nom1_caption),
                    nomImgList,
                    nomList,
                    nomImg,
                    spnNomDoc, null
                )

            } else {
                spnNomDoc.isEnabled = true
            }
        }
        false
    }

    /**
     * Guardian counterpart of spnOnTouch, guarding spnGuardDoc with the guardian image list and
     * caption.
     */
    private val spnGOnTouch = View.OnTouchListener { _, event ->
        if (event.action == MotionEvent.ACTION_UP) {
            if (guardImgList.isNotEmpty()) {
                spnGuardDoc.isEnabled = false
                Alerts.askDelete(
                    this,
                    RequestCode.DELETE_ALL,
                    pref!!.userID,
                    panModel!!.panNo,
                    panModel!!.regID!!,
                    getString(R.string.nom2_caption),
                    guardImgList,
                    guardList,
                    guardImg,
                    spnGuardDoc, null
                )

            } else {
                spnGuardDoc.isEnabled = true
            }
        }
        false
    }

    /**
     * Runs saveData on a fresh NomProcess whenever the screen goes to the background. Unlike the
     * other entry points, this call has no try block around it.
     */
    override fun onPause() {
        super.onPause()
        getNomDetails().saveData()
    }
}
