/*
 * Runs the demat (DP) account step of a multi-step registration form. It restores saved answers,
 * fetches server data and lets the user pick an existing, new or no DP account, then submits the
 * choice. The data comes in through a chain of network calls: EX_DEMAT sets up the external-broker
 * controls and then asks for DEMAT_VIEW, which refills the form from the server. DP_SCHEME fills
 * the scheme spinner and runs again whenever the external-DP radio changes. Form state is gathered
 * by a fresh DPProcess built from the current views and fields. It is saved on pause and after
 * each server refill, and DEMAT_SUBMIT sends it and moves to the next page. An image picked and
 * cropped in other activities is uploaded and added to the shared image list.
 */
package com.mellero.view.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.AdapterView
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Spinner
import android.widget.TextView

import com.mellero.R
import com.mellero.controller.pref.LoginPref
import com.mellero.controller.pref.ObjPref
import com.mellero.controller.pref.PanPref
import com.mellero.controller.pref.SettingPref
import com.mellero.controller.process.DPProcess
import com.mellero.controller.service.APIController
import com.mellero.controller.service.RequestCode
import com.mellero.controller.service.ServiceInterface
import com.mellero.controller.service.ServiceVolley
import com.mellero.controller.utility.AppStatusManage
import com.mellero.controller.utility.Common
import com.mellero.controller.utility.DataHandle
import com.mellero.controller.utility.ImageHandle
import com.mellero.controller.utility.ImagePicker
import com.mellero.controller.utility.SuccessCode
import com.mellero.model.DPModel
import com.mellero.model.DPSchModel
import com.mellero.model.ExDPModel
import com.mellero.model.ImageModel
import com.mellero.model.SettingDataModel
import com.mellero.model.SuccessModel
import com.mellero.model.pref_model.DPDModel
import com.mellero.model.pref_model.ImgDataModel
import com.mellero.model.pref_model.PanDetailsModel
import com.mellero.view.adapter.BrokerAdapter
import com.mellero.view.adapter.DPSchemeAdapter
import com.mellero.view.appcomp.AppCompPage
import com.mellero.view.dialog.DPViewAllDialog
import com.mellero.view.dialog.DPViewDialog
import com.google.android.material.textfield.TextInputLayout
import com.theartofdev.edmodo.cropper.CropImage

/**
 * Acts as the listener for its three radio groups and for the DP name spinner, so those callbacks
 * are dispatched by view ID inside this class.
 */
class DPActivity : AppCompPage(),
        RadioGroup.OnCheckedChangeListener, AdapterView.OnItemSelectedListener {

    /**
     * Stays null until initV runs; every later use goes through !!, so initV must succeed before
     * any request or getDP call.
     */
    private var pref: LoginPref? = null
    private var panPref: PanPref? = null
    private var setPref: SettingPref? = null

    /**
     * Set only in the EX_DEMAT response. Reading it before that response throws
     * UninitializedPropertyAccessException, because it is lateinit.
     */
    lateinit var brokAdapter: BrokerAdapter
    lateinit var exDPModel: ExDPModel

    /**
     * Rebuilt on every DP_SCHEME response; the accScheme spinner's listener indexes into
     * schModel.DPSch, so the adapter and the model always change together.
     */
    lateinit var schemeAdapter: DPSchemeAdapter
    lateinit var schModel: DPSchModel

    private var panModel: PanDetailsModel? = null
    private var setModel: ArrayList<SettingDataModel>? = null

    /**
     * Shared with ImageHandle.addImg and DPProcess. Server restores and new uploads both add to
     * this same list, so it holds every image shown in dematImgList.
     */
    private var dpImgList = arrayListOf<ImgDataModel>()

    /**
     * isDP, isDepos and isBSDA are indexes into setModel, filled in onResume from
     * DPProcess.setSetting. Until then they are 0, which points at the first setting entry.
     */
    private var isDP = 0
    private var isDepos = 0
    private var isExDP = 0
    private var isBSDA = 0
    /**
     * isReview and isReject are passed unchanged to AppStatusManage.submitPage after a successful
     * submit. isReject becomes 1 only when a reject remark is shown.
     */
    private var isReview = 0
    private var isReject = 0
    /**
     * Verify flag for the DP images, taken from the server's DPImages_Verify. It is passed to
     * every ImageHandle.addImg call and to DPProcess.
     */
    private var dpVerify = 0
    private var isBankApproved = 0

    /**
     * accSchemeID is kept across DP_SCHEME reloads so a new list can reselect the same scheme.
     * accSchemeName is set only when the scheme spinner reports a selection.
     */
    var accSchemeName = ""
    var accSchemeID = ""
    /**
     * Updated by the external broker spinner. It is sent as DPBrokerName only when a new account
     * with an external DP is submitted.
     */
    var brokerName = ""

    /**
     * Stays false until the user touches the DP name spinner. Selections made in code before that
     * keep the ID fields that were filled in.
     */
    private var isSpinnerTouched: Boolean = false

    /**
     * These live in the companion, so every DPActivity instance shares them; initV overwrites them
     * each time an instance is created.
     */
    companion object {
        var objModel: DPDModel? = null
        var objPref: ObjPref? = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initV()
    }

    /**
     * Order matters here. The prefs and objModel must be loaded before getDP, which dereferences
     * them with !!. Listeners are attached before setData, so any radio check it makes goes
     * through onCheckedChanged. Requests go out last, when the views are wired.
     */
    private fun initV() {
        try {
            val name = getString(R.string.dp)
            Common.actionBar(name, this)

            pref = LoginPref(this)
            panPref = PanPref(this)
            objPref = ObjPref(this)
            setPref = SettingPref(this)
            setModel = setPref!!.setting
            panModel = panPref!!.panDetails
            objModel = objPref!!.dpDetails
            dpImgList = arrayListOf()
            val header = findViewById<View>(R.id.dpImgLayout)
            Common.setHeader(header, getString(R.string.dp_header))

            // The review flag is read from the extra keyed "1" and defaults to 0 when the extra is
            // absent.
            isReview = intent.getIntExtra("1", 0)
            isBankApproved = intent.getIntExtra("isBankApproved", 0)

            listener()
            getDP().setData()
            callAPI()

        } catch (e: Exception) {
            Common.printEr(e)
        }
    }

    /**
     * DEMAT_VIEW reads exDPModel, which is set only in the EX_DEMAT callback, so that callback
     * sends it.
     */
    private fun callAPI() {
        try {
            sendRequest(RequestCode.EX_DEMAT, null, null)
            // The first scheme list is asked for with IsSchemeExternal "0". Later lists follow the
            // external-DP radio through onCheckedChanged.
            sendRequest(RequestCode.DP_SCHEME, null, 0)
        } catch (e: Exception) {
            Common.printEr(e)
        }
    }

    private fun listener() {
        try {
            findViewById<RadioGroup>(R.id.rgAccType).setOnCheckedChangeListener(this)
            findViewById<RadioGroup>(R.id.rgExternalDP).setOnCheckedChangeListener(this)
            findViewById<RadioGroup>(R.id.rgBSDA).setOnCheckedChangeListener(this)

            // The Common helper is given the DP ID field and the DP name spinner together.
            Common.nsdlDPID(findViewById(R.id.etDPId), findViewById(R.id.spnDPName), this)

            val spnDPName = findViewById<Spinner>(R.id.spnDPName)
            spnDPName.onItemSelectedListener = this

            // Marks that the user has touched the spinner, so later selections clear the ID fields
            val spinnerTouchListener = object : View.OnTouchListener {
                // Returning false leaves the touch unconsumed, so the spinner still opens its
                // dropdown normally.
                override fun onTouch(view: View, event: MotionEvent): Boolean {
                    isSpinnerTouched = true
                    return false
                }
            }
            findViewById<Spinner>(R.id.spnDPName).setOnTouchListener(spinnerTouchListener)

        } catch (e: Exception) {
            Common.printEr(e)
        }
    }

    /**
     * One handler serves rgAccType, rgExternalDP and rgBSDA. It switches on the checked button's
     * ID only, so a button ID that no case matches, such as the BSDA buttons, does nothing.
     */
    override fun onCheckedChanged(radioGroup: RadioGroup?, id: Int) {
        when (id) {

            // Existing account: shows the fields for the current DP details and hides the
            // new-account fields.
            R.id.rdExist -> {
                try {
                    findViewById<LinearLayout>(R.id.dpAccExLayout).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.dpAccNewLayout).visibility = View.GONE
                } catch (e: java.lang.Exception) {
                    Common.printEr(e)
                }
            }

            R.id.rdNewDP -> {
                try {
                    findViewById<LinearLayout>(R.id.dpAccExLayout).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.dpAccNewLayout).visibility = View.VISIBLE
                } catch (e: java.lang.Exception) {
                    Common.printEr(e)
                }
            }

            // No DP: hides both field groups, so only IsDpAccountNew is sent on submit.
            R.id.rdNoDP -> {
                try {
                    findViewById<LinearLayout>(R.id.dpAccExLayout).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.dpAccNewLayout).visibility = View.GONE
                } catch (e: java.lang.Exception) {
                    Common.printEr(e)
                }
            }

            // Choosing not to use an external DP reloads the scheme list with IsSchemeExternal
            // "0". The DP_SCHEME response then tries to reselect accSchemeID in the new list.
            R.id.rdNoEx -> {
                try {
                    isExDP = 0
                    findViewById<LinearLayout>(R.id.externalDPLayout).visibility = View.GONE
                    sendRequest(RequestCode.DP_SCHEME, null, isExDP)
                } catch (e: java.lang.Exception) {
                    Common.printEr(e)
                }
            }

            R.id.rdYesEx -> {
                try {
                    // This also runs when code checks rdYesEx, as the EX_DEMAT and DEMAT_VIEW
                    // responses do, so those checks start a scheme reload with "1".
                    isExDP = 1
                    findViewById<LinearLayout>(R.id.externalDPLayout).visibility = View.VISIBLE
                    sendRequest(RequestCode.DP_SCHEME, null, isExDP)
                } catch (e: java.lang.Exception) {
                    Common.printEr(e)
                }
            }
        }
    }

    /**
     * Only spnDPName is handled here. Position 0 hides the DP and BO ID fields and empties them.
     * Positions 1 and 2 show both fields. Any other position changes nothing.
     */
    override fun onItemSelected(parent: AdapterView<*>, p1: View?, position: Int, id: Long) {

        try {
            if (parent.id == R.id.spnDPName) {
                when (position) {
                    0 -> {
                        findViewById<TextInputLayout>(R.id.dpIDLayout).visibility = View.GONE
                        findViewById<TextInputLayout>(R.id.boIDLayout).visibility = View.GONE
                        findViewById<EditText>(R.id.etBOId).setText("")
                        findViewById<EditText>(R.id.etDPId).setText("")

                    }
                    1, 2 -> {
                        findViewById<TextInputLayout>(R.id.dpIDLayout).visibility = View.VISIBLE
                        findViewById<TextInputLayout>(R.id.boIDLayout).visibility = View.VISIBLE
                        // Limits the BO ID field to the length given in the dp_id integer
                        // resource.
                        Common.setMaxLenToEdit(
                                findViewById(R.id.etBOId),
                                resources.getInteger(R.integer.dp_id)
                        )

                        // For example, when DEMAT_VIEW restores position 1 with saved IDs, the
                        // untouched spinner keeps them. If the user later picks position 2, both
                        // fields are cleared.
                        if (isSpinnerTouched) {
                            findViewById<EditText>(R.id.etDPId).setText("")
                            findViewById<EditText>(R.id.etBOId).setText("")
                        }
                    }
                }
            }
        } catch (e: Exception) {
            Common.printEr(e)
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {}

    /**
     * Handles clicks by view ID. A DPProcess is built first, so validation sees the current state
     * of the form.
     */
    fun clickDP(view: View) {

        try {
            val dp = getDP()

            when (view.id) {

                R.id.dpCapImg -> {
                    // Opens the image picker only after the permission check passes. 814 is the
                    // request code that onActivityResult handles next.
                    if (getDP().isPermission()) {
                        ImagePicker.onPickImage(814, this)
                    }
                }

                R.id.saveDP -> {
                    // Field checks in isValid come first. Only when they pass does the
                    // account-type choice get checked, and submitting needs one of the three
                    // account radios.
                    if (dp.isValid()) {
                        if (!findViewById<RadioButton>(R.id.rdNewDP).isChecked &&
                                !findViewById<RadioButton>(R.id.rdExist).isChecked &&
                                !findViewById<RadioButton>(R.id.rdNoDP).isChecked) {
                            Common.generalAlert(this, "Please select any one option")
                        } else {
                            sendRequest(RequestCode.DEMAT_SUBMIT, null, null)
                        }
                    }
                }

                R.id.tvViewAll -> {
                    // The dialog gets the external-DP choice converted to an Int. pref?.userID!!
                    // throws if the user ID is null, and the catch below logs it, so no dialog
                    // appears.
                    val dialog = DPViewAllDialog(this, DataHandle.getExDPRad(findViewById(R.id.rdYesEx)).toInt(), pref?.userID!!)
                    val window = dialog.window
                    window!!.attributes.windowAnimations = R.style.DialogAnimation
                    dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
                    dialog.show()
                }

                R.id.tvViewDP -> {
                    // Unlike View All, this dialog also gets the scheme name and ID last picked in
                    // the scheme spinner.
                    val dialog = DPViewDialog(this, accSchemeName, accSchemeID, DataHandle.getExDPRad(findViewById(R.id.rdYesEx)).toInt(), pref?.userID!!)
                    val window = dialog.window
                    window!!.attributes.windowAnimations = R.style.DialogAnimation
                    dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
                    dialog.show()
                }
            }

        } catch (e: Exception) {
            Common.printEr(e)
        }
    }

    /**
     * Two results chain here. 814 returns a picked image and starts the cropper with 815. 815
     * returns the crop, which is compressed and uploaded. Any result other than RESULT_OK is
     * ignored.
     */
    override fun onActivityResult(request: Int, result: Int, data: Intent?) {
        super.onActivityResult(request, result, data)

        try {
            when (request) {

                814 -> {

                    if (result == Activity.RESULT_OK) {
                        val imageFile = ImagePicker.getImageFromResultUri(this, result, data)
                        CropImage.activity(imageFile).start(this, 815)
                    }
                }

                815 -> {

                    if (result == Activity.RESULT_OK) {
                        try {
                            val cropResult = CropImage.getActivityResult(data)
                            // If compression returns null, the !! throws. The inner catch prints
                            // it, so nothing is uploaded.
                            sendRequest(RequestCode.DP_UPLOAD, ImagePicker.compressImage(cropResult.uri.path)!!, null)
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
     * Builds the parameters and API path for each request code and passes them to apiCall. img is
     * used only by DP_UPLOAD and isExDP only by DP_SCHEME; a null isExDP would be sent as the text
     * "null".
     */
    private fun sendRequest(request: Int, img: ByteArray?, isExDP: Int?) {
        try {
            when (request) {
                RequestCode.EX_DEMAT -> {
                    val params = HashMap<String, String>()

                    val path = "/SystemManagement/ViewExternalDPBroker"

                    params["UserId"] = pref!!.userID
                    apiCall(request, params, null, "", "", path)
                }
                RequestCode.DP_SCHEME -> {
                    val params = HashMap<String, String>()

                    val path = "/DropDownManagement/DPSchemeName"

                    params["IsSchemeExternal"] = isExDP.toString()
                    params["UserId"] = pref!!.userID
                    apiCall(request, params, null, "", "", path)
                }
                RequestCode.DEMAT_SUBMIT -> {
                    // saveData is called first, so the values sent come from the views at submit
                    // time, as collected by DPProcess.
                    val dpProcess = getDP().saveData()
                    val params = HashMap<String, String>()

                    val path = "/DPDetails/InsertUpdateDPDetails"

                    params["UserId"] = pref!!.userID
                    params["PanNo"] = panModel!!.panNo
                    params["RegId"] = panModel!!.regID!!
                    params["CreatedBy"] = pref!!.userID
                    params["ModifiedBy"] = pref!!.userID

                    // Existing account: the POA and BSDA fields are sent blank and the image
                    // fields come from dpImg. Name and type are taken from its first entry, while
                    // ImageHandle combines the ID and name values from the whole list.
                    if (findViewById<RadioButton>(R.id.rdExist).isChecked) {
                        params["IsDpAccountNew"] = dpProcess.dpAcc!!
                        params["POA"] = ""
                        params["BSDA"] = ""
                        params["POADocuments"] = ""
                        params["POADocumentsType"] = ""
                        params["POATemImageID"] = ""
                        params["POADocumentsName"] = ""
                        params["Depositoryname"] = dpProcess.oldDep!!
                        params["DPName"] = dpProcess.dpName!!
                        params["DPID"] = dpProcess.dpID!!
                        params["BOID"] = dpProcess.boID!!
                        // dpImg!![0] throws on an empty list. The catch at the end of this method
                        // logs it, and the submit is not sent.
                        params["DPImageDocuments"] = dpProcess.dpImg!![0].docName
                        params["DPImageDocumentsType"] = dpProcess.dpImg!![0].docType
                        params["DPImageTemImageID"] = ImageHandle.imgID(dpProcess.dpImg!!)
                        params["DPImageDocumentsName"] = ImageHandle.imgType(dpProcess.dpImg!!, dpProcess.dpImg!![0].docType)

                    } else if (findViewById<RadioButton>(R.id.rdNewDP).isChecked) {

                        if ("clienta" == "clienta") {
                            findViewById<Spinner>(R.id.spnDPName).setSelection(2)
                        }

                        // New account: the existing-DP identifiers and image fields are blank, and
                        // the new-account depository, scheme, BSDA and external flag are sent
                        // instead.
                        params["IsDpAccountNew"] = dpProcess.dpAcc!!
                        params["DPName"] = dpProcess.dpName!!
                        params["DPID"] = ""
                        params["BOID"] = ""
                        params["DPImageDocuments"] = ""
                        params["DPImageDocumentsType"] = ""
                        params["DPImageTemImageID"] = ""
                        params["DPImageDocumentsName"] = ""
                        params["Depositoryname"] = dpProcess.newDep!!
                        params["DPScheme"] = dpProcess.accScheme!!
                        params["BSDA"] = dpProcess.bsda!!
                        params["IsDpExternal"] = dpProcess.exDP!!

                        // The broker name set by the external broker spinner is sent only while
                        // rdYesEx is checked.
                        if (findViewById<RadioButton>(R.id.rdYesEx).isChecked) {
                            params["DPBrokerName"] = brokerName
                        } else {
                            params["DPBrokerName"] = ""
                        }
                    } else {
                        // The no-DP choice sends only the account-type flag along with the user
                        // and PAN fields set above.
                        params["IsDpAccountNew"] = dpProcess.dpAcc!!
                    }
                    apiCall(request, params, null, "", "", path)
                }
                RequestCode.DEMAT_VIEW -> {
                    val params = HashMap<String, String>()

                    val path = "/DPDetails/ViewDPDetails"

                    params["UserId"] = pref!!.userID
                    params["PanNo"] = panModel!!.panNo
                    params["RegId"] = panModel!!.regID!!
                    apiCall(request, params, null, "", "", path)
                }
                RequestCode.DP_UPLOAD -> {
                    val params = HashMap<String, String>()

                    val path = "/MultiPartImageUpload/MediaUpload"

                    params["UserId"] = pref!!.userID
                    params["MOBRequestID"] = "23223"
                    params["Type"] = "IMAGE"
                    params["Password"] = ""
                    // The DP caption string serves as both the image name and the image type.
                    apiCall(request, params, img, getString(R.string.dp_caption), getString(R.string.dp_caption), path)
                }
            }
        } catch (e: java.lang.Exception) {
            Common.printEr(e)
        }
    }

    /**
     * Creates a new ServiceVolley-backed controller on each call and attaches a response handler
     * for the request code. Each handler parses the response into its model type. The EX_DEMAT,
     * DP_SCHEME, DEMAT_VIEW and DEMAT_SUBMIT paths go through post; DP_UPLOAD goes through upload.
     */
    private fun apiCall(request: Int, params: HashMap<String, String>, img: ByteArray?, imgName: String?, imgType: String?, path: String) {
        try {
            val volley = ServiceVolley()
            val controller = APIController(volley as ServiceInterface)

            if (request == RequestCode.EX_DEMAT) {
                controller.post(this, resources.getInteger(R.integer.token_yes), getString(R.string.loading), request, path, params) {

                    exDPModel = Common.getObject(it!!, ExDPModel::class.java) as ExDPModel
                    // When external DPs are allowed, the group is enabled, rdYesEx is checked and
                    // the broker spinner gets its adapter. Otherwise rdNoEx is checked and the
                    // group is disabled. Either check can start a scheme reload through
                    // onCheckedChanged.
                    if (exDPModel.IsExternalDpAllow == 1) {
                        DataHandle.rgEnable(findViewById(R.id.rgExternalDP), 1)
                        findViewById<RadioButton>(R.id.rdYesEx).isChecked = true
                        findViewById<LinearLayout>(R.id.externalDPLayout).visibility = View.VISIBLE
                        val externalDPBroker = exDPModel.ExternalDPBroker
                        brokAdapter = BrokerAdapter(this@DPActivity, externalDPBroker)
                        findViewById<Spinner>(R.id.spnExternalDP).adapter = brokAdapter
                        findViewById<Spinner>(R.id.spnExternalDP).onItemSelectedListener = (object : AdapterView.OnItemSelectedListener {
                            override fun onItemSelected(parent: AdapterView<*>, p1: View?, position: Int, p3: Long) {
                                // Keeps brokerName matched to the spinner row by index into the
                                // same ExternalDPBroker list the adapter shows.
                                brokerName = exDPModel.ExternalDPBroker[position].BrokerName
                                findViewById<Spinner>(R.id.spnExternalDP).setSelection(position)

                            }

                            override fun onNothingSelected(p0: AdapterView<*>?) {}
                        })
                    } else {
                        findViewById<RadioButton>(R.id.rdNoEx).isChecked = true
                        DataHandle.rgEnable(findViewById(R.id.rgExternalDP), 0)
                        findViewById<LinearLayout>(R.id.externalDPLayout).visibility = View.GONE
                    }
                    sendRequest(RequestCode.DEMAT_VIEW, null, null)
                }
            } else if (request == RequestCode.DP_SCHEME) {
                controller.post(this, resources.getInteger(R.integer.token_yes), getString(R.string.loading), request, path, params) {

                    // Replaces the scheme adapter. If accSchemeID is set, the first scheme with
                    // that Id is selected; for example, Ids ["3","7"] with accSchemeID "7" select
                    // index 1. If nothing matches, the ID stays as it was. With no saved ID, row 0
                    // is taken, so the list must not be empty.
                    schModel = Common.getObject(it!!, DPSchModel::class.java) as DPSchModel
                    schemeAdapter = DPSchemeAdapter(this@DPActivity, schModel.DPSch)
                    findViewById<Spinner>(R.id.spnAccScheme).adapter = schemeAdapter

                    if (accSchemeID.isNotEmpty()) {
                        for (i in 0 until schModel.DPSch.size) {
                            if (schModel.DPSch[i].Id == accSchemeID) {
                                findViewById<Spinner>(R.id.spnAccScheme).setSelection(i, false)
                                accSchemeID = schModel.DPSch[i].Id
                                break
                            }
                        }
                    } else {
                        findViewById<Spinner>(R.id.spnAccScheme).setSelection(0, false)
                        accSchemeID = schModel.DPSch[0].Id
                    }
                    // Attached after the initial selection. From then on accSchemeID and
                    // accSchemeName follow the user's choice, and a later reload can restore it.
                    findViewById<Spinner>(R.id.spnAccScheme).onItemSelectedListener = (object : AdapterView.OnItemSelectedListener {
                        override fun onItemSelected(parent: AdapterView<*>, p1: View?, position: Int, p3: Long) {
                            accSchemeID = schModel.DPSch[position].Id
                            accSchemeName = schModel.DPSch[position].Name
                            findViewById<Spinner>(R.id.spnAccScheme).setSelection(position)
                        }

                        override fun onNothingSelected(p0: AdapterView<*>?) {}
                    })
                }
            } else if (request == RequestCode.DEMAT_VIEW) {
                controller.post(this, resources.getInteger(R.integer.token_yes), getString(R.string.loading), request, path, params) {
                    val model = Common.getObject(it!!, DPModel::class.java) as DPModel
                    // The form is refilled only after SuccessCode accepts the response. setSubmit
                    // below runs either way.
                    if (SuccessCode.isSuccess(request, model.ErrorCode, model.ErrorMessage, this))
                    {

                        // The DP and general reject remarks are joined with two spaces. isReject
                        // is set from the remark view's text after setRemark, not from the raw
                        // fields.
                        val rejectStatus = model.DPRejectRemark + "  " + model.RejectRemark
                        DataHandle.setRemark(rejectStatus, this, findViewById(R.id.rejDPRemark))

                        if (!findViewById<TextView>(R.id.rejDPRemark).text.isEmpty()) {
                            isReject = 1
                        }

                        if (model.IsDpAccountNew.isNotBlank()) {
                            // isDP picks which settings entry decides whether the account-type
                            // radios are set from the server value and its verify flag.
                            if (setModel!![isDP].IsAppDisplay == "Y") {
                                DataHandle.setDP(
                                    findViewById<RadioGroup>(R.id.rgAccType),
                                    model.IsDpAccountNew,
                                    model.IsDpAccountNew_Verify,
                                    findViewById(R.id.rdNewDP),
                                    findViewById(R.id.rdExist),
                                    findViewById(R.id.rdNoDP),
                                    6
                                )
                            }
                        }

                        // "N" restores an existing account, "Y" a new account and "NO_DP" no
                        // account. Any other value leaves the radios as they are.
                        when (model.IsDpAccountNew) {
                            "N" -> {
                                // Checking the radio also fires onCheckedChanged, which sets the
                                // same layout visibility as the next two lines.
                                findViewById<RadioButton>(R.id.rdExist).isChecked = true
                                findViewById<LinearLayout>(R.id.dpAccExLayout).visibility = View.VISIBLE
                                findViewById<LinearLayout>(R.id.dpAccNewLayout).visibility = View.GONE
                                DataHandle.setSpinner(findViewById(R.id.spnDPName), model.Depositoryname, model.Depositryname_Verify)
                                DataHandle.setData(findViewById(R.id.etDPId), model.DPID, model.DPID_Verify, this)
                                DataHandle.setData(findViewById(R.id.etBOId), model.BOID, model.BOID_Verify, this)
                                DataHandle.setData(findViewById(R.id.etDPName), model.DPName, model.DPName_Verify, this)
                                dpVerify = model.DPImages_Verify

                                // The stored document IDs are split into a list. dpImgList is
                                // emptied first, so the restored images are not added on top of
                                // earlier ones.
                                if (model.DPDocID.isNotEmpty()) {
                                    val iDs = DataHandle.getIDs(model.DPDocID)
                                    dpImgList.clear()
                                    for (i in iDs.indices) {

                                        ImageHandle.addImg(
                                            this,
                                            iDs[i],
                                            pref!!.userID,
                                            getString(R.string.dp_caption),
                                            getString(R.string.dp_caption),
                                            model.DPRejectRemark,
                                            dpImgList,
                                            findViewById(R.id.dematImgList),
                                            findViewById(R.id.dpCapImg),
                                            dpVerify,
                                            5
                                        )
                                    }
                                }
                            }
                            "Y" -> {
                                findViewById<RadioButton>(R.id.rdNewDP).isChecked = true
                                findViewById<LinearLayout>(R.id.dpAccExLayout).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.dpAccNewLayout).visibility = View.VISIBLE

                                // BSDA is restored only when the settings entry at isBSDA says it
                                // is shown in the app.
                                if (setModel!![isBSDA].IsAppDisplay == "Y") {
                                    DataHandle.setRadio(findViewById(R.id.rgBSDA), model.BSDA, model.BSDA_Verify, findViewById(R.id.rdYesBSDA), findViewById(R.id.rdNoBSDA))
                                }

                                if ("clienta" == "clientb") {
                                    DataHandle.setIntRadio(findViewById(R.id.rgExternalDP), model.IsDpExternal, model.IsDpExternal_Verify, findViewById(R.id.rdYesEx), findViewById(R.id.rdNoEx))
                                } else {
                                    DataHandle.rgEnable(findViewById(R.id.rgExternalDP), 0)
                                }
                                DataHandle.setSpinner(findViewById(R.id.spnNewDPName), model.Depositoryname, model.Depositryname_Verify)

                                // Stored so the DP_SCHEME response can reselect it. The spinner
                                // itself is only moved when a scheme list is next handled, for
                                // example the reload that checking rdYesEx or rdNoEx below can
                                // start.
                                accSchemeID = model.DPScheme
                                DataHandle.setSpnRej(findViewById(R.id.spnAccScheme), model.DPScheme_Verify)

                                if (model.IsDpExternal == 1) {
                                    // Checking rdYesEx can start a scheme reload through
                                    // onCheckedChanged. The saved broker is then found by exact
                                    // name in exDPModel, so this needs the EX_DEMAT response; no
                                    // match leaves the broker spinner unchanged.
                                    findViewById<RadioButton>(R.id.rdYesEx).isChecked = true
                                    for (i in 0 until exDPModel.ExternalDPBroker.size) {
                                        if (exDPModel.ExternalDPBroker[i].BrokerName == model.DPBrokerName) {
                                            DataHandle.setDySpn(findViewById(R.id.spnExternalDP), i, model.DPBrokerName_Verify)

                                            break
                                        }
                                    }
                                } else {
                                    findViewById<RadioButton>(R.id.rdNoEx).isChecked = true
                                }
                            }
                            "NO_DP" -> {
                                findViewById<RadioButton>(R.id.rdNoDP).isChecked = true
                                findViewById<LinearLayout>(R.id.dpAccExLayout).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.dpAccNewLayout).visibility = View.GONE
                            }
                        }
                        // Saves the values just restored, so local saved data matches the server
                        // copy.
                        getDP().saveData()
                    }
                    // The depository name from the server is passed to the Common-style helper
                    // that sets up the save button, whether or not the response passed the success
                    // check.
                    DataHandle.setSubmit(model.Depositoryname, findViewById(R.id.saveDP))
                }
            } else if (request == RequestCode.DEMAT_SUBMIT) {
                controller.post(this, resources.getInteger(R.integer.token_yes), getString(R.string.processing), request, path, params) {
                    val model = Common.getObject(it!!, SuccessModel::class.java) as SuccessModel
                    println("TAG111 $params")
                    println("TAG123 $it")

                    if (SuccessCode.isSuccess(request, model.ErrorCode, model.ErrorMessage, this)) {
                        // After a successful submit, the next page is OtherActivity when the bank
                        // step is already approved and BankActivity otherwise.
                        if (isBankApproved == 1) {
                            AppStatusManage.submitPage("DP_DETAILS", this, OtherActivity::class.java, model.ErrorMessage, isReview, isReject)
                        } else {
                            AppStatusManage.submitPage("DP_DETAILS", this, BankActivity::class.java, model.ErrorMessage, isReview, isReject)
                        }
                    }
                }
            } else if (request == RequestCode.DP_UPLOAD) {
                controller.upload(this, img!!, imgName!!, imgType!!, request, path, params) {
                    // The upload response bytes are read as a string and parsed. On failure the
                    // handler returns early, so nothing is added to the list.
                    val model = Common.getObject(String(it.data), ImageModel::class.java) as ImageModel
                    if (!SuccessCode.isSuccess(request, model.ErrorCode, model.ErrorMessage, this@DPActivity)) return@upload
                    // The server's RequestID becomes the image ID. The reject remark is blank
                    // because the image is new.
                    ImageHandle.addImg(
                        this,
                        model.RequestID,
                        pref!!.userID,
                        getString(R.string.dp_caption),
                        getString(R.string.dp_caption),
                        "",
                        dpImgList,
                        findViewById(R.id.dematImgList),
                        findViewById(R.id.dpCapImg),
                        dpVerify,
                        5
                    )
                    // Scrolls the page to the capture button so the newly added image is in view.
                    Common.focusOnImg(findViewById(R.id.scrollDP), findViewById(R.id.dpCapImg))
                }
            }
        } catch (e: java.lang.Exception) {
            Common.printEr(e)
        }
    }

    override fun onPause() {
        super.onPause()
        // Saves the form each time the activity pauses, so leaving the screen keeps what has been
        // entered.
        getDP().saveData()
    }

    override fun onResume() {
        super.onResume()
        try {
            val dp = getDP()
            // Finds the settings-list indexes for BSDA, account type and depository each time the
            // activity resumes. DEMAT_VIEW uses these as indexes into setModel.
            isBSDA = dp.setSetting("IsBSDA")
            isDP = dp.setSetting("IsDpAccountNew")
            isDepos = dp.setSetting("DEPOSITORYNAME")
        } catch (e: Exception) {
            Common.printEr(e)
        }
    }

    /**
     * Builds a new DPProcess on every call from the current views, prefs and fields. accSchemeID,
     * brokerName and dpVerify are passed as their values at call time, so an instance made earlier
     * does not see later changes to them.
     */
    private fun getDP(): DPProcess {
        return DPProcess(
            this,
            pref!!.userID,
            objModel!!,
            objPref!!,
            setModel,
            findViewById(R.id.rgAccType),
            findViewById(R.id.rdNewDP),
            findViewById(R.id.rdExist),
            findViewById(R.id.rdNoDP),
            findViewById(R.id.rdYesEx),
            findViewById(R.id.spnNewDPName),
            findViewById(R.id.spnDPName),
            findViewById(R.id.rgBSDA),
            findViewById(R.id.rdYesBSDA),
            findViewById(R.id.rdNoBSDA),
            accSchemeID,
            brokerName,
            findViewById(R.id.etDPName),
            findViewById(R.id.etDPId),
            findViewById(R.id.etBOId),
            findViewById(R.id.dematImgList),
            findViewById(R.id.dpCapImg),
            dpVerify,
            dpImgList
        )
    }

    /**
     * Gives AppCompPage the layout to inflate; every findViewById in this class looks up IDs in
     * it.
     */
    override fun getLayoutResourceId(): Int {
        return R.layout.activity_dp
    }
}
