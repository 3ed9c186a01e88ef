/*
 * Drives a screen where a user enters an invitee's mobile number, email, branch, segments and
 * per-segment brokerage plans, then submits them as a trading invitation. On creation it sends
 * branch, running account, brokerage plan, DP scheme and demat detail requests. Their replies fill
 * shared fields and spinners, some inline and some through separate callback classes. Saving
 * validates the form, then runs an email check, a mobile check and the TRAD_SUBMIT post in a
 * chain, each started only when the previous reply has ErrorCode 0. Checkbox listeners keep
 * segmentsList and the per-segment plan panels in step with the ticked segments, and
 * onActivityResult turns picked or cropped files into byte arrays passed to sendRequest.
 */
package com.mellero.view.activity

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TableRow
import android.widget.Toast

import com.mellero.R
import com.mellero.controller.pref.LoginPref
import com.mellero.controller.pref.ObjPref
import com.mellero.controller.pref.PanPref
import com.mellero.controller.pref.SettingPref
import com.mellero.controller.service.APIController
import com.mellero.controller.service.Auth
import com.mellero.controller.service.RequestCode
import com.mellero.controller.service.ServiceVolley
import com.mellero.controller.utility.Alerts
import com.mellero.controller.utility.AppStatusManage
import com.mellero.controller.utility.Common
import com.mellero.controller.utility.DataHandle
import com.mellero.controller.utility.ImageHandle
import com.mellero.controller.utility.ImagePicker
import com.mellero.controller.utility.SuccessCode
import com.mellero.model.BranchModel
import com.mellero.model.DPModel
import com.mellero.model.DPSchModel
import com.mellero.model.LDBrokModel
import com.mellero.model.RunningModel
import com.mellero.model.SettingDataModel
import com.mellero.model.SuccessModel
import com.mellero.model.TradingModel
import com.mellero.model.pref_model.ImgDataModel
import com.mellero.model.pref_model.LDTradeDModel
import com.mellero.model.pref_model.PanDetailsModel
import com.mellero.view.adapter.BranchAdapter
import com.mellero.view.adapter.BrokAdapter
import com.mellero.view.adapter.DPSchemeAdapter
import com.mellero.view.adapter.RunnAdapter
import com.mellero.view.appcomp.AppComp
import com.theartofdev.edmodo.cropper.CropImage

import net.cachapa.expandablelayout.ExpandableLayout

/**
 * The activity implements both listener interfaces so that listener() can register the activity
 * itself with the expandable layouts and checkboxes. Server replies arrive in lambdas and callback
 * objects after sendRequest has returned. For that reason most of the working state lives in
 * fields: the replies write it, and validation and the TRAD_SUBMIT request read it later.
 */
class LDInvitationActivity : AppComp(), ExpandableLayout.OnExpansionUpdateListener,
    CompoundButton.OnCheckedChangeListener {

    /**
     * These three adapters are public lateinit properties with no assignment inside this class.
     * Reading one before something assigns it throws UninitializedPropertyAccessException.
     */
    lateinit var schemeAdapter: DPSchemeAdapter
    lateinit var branchAdapter: BranchAdapter
    lateinit var brokAdapter: BrokAdapter
    /**
     * Built in the RUNNING_ACC reply from the parsed RunningModel's RunAcc list.
     */
    private lateinit var runAdapter: RunnAdapter
    lateinit var schModel: DPSchModel
    /**
     * The preference holders are created in initV. sendRequest dereferences pref with !!, so every
     * request needs initV to have run first.
     */
    private var pref: LoginPref? = null
    private var panPref: PanPref? = null
    private var setPref: SettingPref? = null
    private var objPref: ObjPref? = null
    /**
     * Read by the TRAD_VIEW reply to map plan names to spinner positions. Because it is lateinit,
     * that reply throws if it arrives before brokModel has been assigned.
     */
    lateinit var brokModel: LDBrokModel
    lateinit var branchModel: BranchModel
    /**
     * Supplies PanNo and RegId to the TRAD_VIEW and DEMAT_VIEW requests. Both requests use
     * regID!!, so a null RegId makes the request throw before anything is sent.
     */
    private var panModel: PanDetailsModel? = null
    private lateinit var runnAuthModel: RunningModel
    private var objModel: LDTradeDModel? = null
    /**
     * Setting rows loaded from SettingPref in initV. The DEMAT_VIEW reply indexes this list with
     * isDP, so it must hold at least isDP + 1 rows.
     */
    private var setModel: ArrayList<SettingDataModel>? = null

    private var incomeImgList: ArrayList<ImgDataModel>? = null

    private var poaImgList: ArrayList<ImgDataModel>? = null
    /**
     * The segment labels the user has chosen. initV seeds the list with the equity cash label, and
     * onCheckedChanged adds or removes labels as boxes are ticked. isValid rejects an empty list,
     * and TRAD_SUBMIT clears it and rebuilds it from the checkboxes before sending it as
     * SegmentsPreferred.
     */
    private lateinit var segmentsList: MutableList<String>
    /**
     * TRAD_SUBMIT sends branch as BranchName1 and branch2 as BranchName2.
     */
    var branch = ""
    private var branch2 = ""
    private var branch3 = ""
    private var branch4 = ""
    private var kycLocation = ""
    private var runnAccAuth = ""
    /**
     * The per-segment fields come in pairs: each *Plan field holds a plan name and each *Brok
     * field holds a plan id. TRAD_SUBMIT sends both values for every ticked segment, and isValid
     * requires the *Brok values of ticked segments to be non-empty. Within this class, only the
     * TRAD_VIEW reply writes the *Brok values.
     */
    var eqIntraPlan = ""
    var eqIntraBrok = ""
    var eqDelPlan = ""
    var eqDelBrok = ""
    var eqFutPlan = ""
    var eqFutBrok = ""
    var eqOptPlan = ""
    var eqOptBrok = ""
    var commFutPlan = ""
    var commFutBrok = ""
    var commOptPlan = ""
    var commOptBrok = ""
    var currFutPlan = ""
    var currFutBrok = ""
    var currOptPlan = ""
    var currOptBrok = ""
    /**
     * Set from DerivativeType in the TRAD_VIEW reply.
     */
    private var documentType = ""
    /**
     * Sent to DP_SCHEME as IsSchemeExternal, as its decimal string. With the initial value 0, the
     * request carries "0".
     */
    private var isExDP = 0
    /**
     * Set in the TRAD_VIEW reply from isCommodityCategoriDone_Verify. It is passed both to
     * AppStatusManage.commCatStatus and to intentBundle when the commodity category row is
     * clicked.
     */
    private var comCatStatus = 0
    private var trad = 0
    private var contract = 0
    /**
     * The POA and income verify flags are copied from the TRAD_VIEW reply's image verify values.
     */
    private var incomeVerify = 0
    private var poaVerify = 0
    /**
     * Used as the index into setModel in the DEMAT_VIEW reply. With the initial 0, it reads the
     * first setting row.
     */
    private var isDP = 0
    private var poa = 0
    /**
     * Stays 0 in this class and is passed to AppStatusManage.submitPage after a successful submit.
     */
    private var isReject = 0
    /**
     * Read from the launching intent under the key "1". If the extra is absent it is 0. It is
     * passed on to submitPage together with isReject.
     */
    private var isReview = 0
    /**
     * The POA, contract and trading type values are stored from the TRAD_VIEW reply.
     */
    private var poaData = ""
    private var contractData = ""
    private var tradeData = ""
    /**
     * Commodity category ids taken from the TRAD_VIEW reply. They are handed to
     * AppStatusManage.intentBundle when the commCat row is clicked. Until that reply arrives the
     * array is empty.
     */
    private lateinit var selectedValue: Array<String>
    /**
     * The DP scheme id. It is set only when the DEMAT_VIEW reply has IsDpAccountNew "Y", and
     * TRAD_SUBMIT sends it as DPScheme. Otherwise TRAD_SUBMIT sends an empty string.
     */
    var accSchemeID = ""
    var accSchemeName = ""
    /**
     * All setup is delegated to initV once the base class has run its own onCreate.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initV()
    }


    /**
     * The order of steps matters here. The preferences and the PAN model must be loaded before
     * callAPI, because every request reads pref, and TRAD_VIEW and DEMAT_VIEW also read panModel.
     */
    private fun initV() {
        try {
            val title = getString(R.string.trading)
            Common.actionBar(title, this)
            segmentsList = ArrayList()
            pref = LoginPref(this)
            panPref = PanPref(this)
            objPref = ObjPref(this)
            setPref = SettingPref(this)
            // setting, panDetails and ldTradDetails are read once here. Later changes to the
            // stored preferences are not seen by this screen until initV runs again.
            setModel = setPref!!.setting
            panModel = panPref!!.panDetails
            objModel = objPref!!.ldTradDetails
            incomeImgList = ArrayList()
            poaImgList = ArrayList()
            selectedValue = arrayOf()
            // getIntExtra returns the default 0 when the launching intent carries no "1" extra.
            isReview = intent.getIntExtra("1", 0)
            val equityCashSelected = getString(R.string.equity_cash)
            // Equity cash starts out as chosen. Because the equityCheckbox case in
            // onCheckedChanged does nothing, this entry stays in segmentsList until TRAD_SUBMIT
            // rebuilds the list.
            segmentsList.add(equityCashSelected)
            // The requests go out last, after every field they read has been assigned.
            callAPI()
        } catch (ex: Exception) {
            // Any failure during setup is only logged. The activity remains open, possibly with
            // some fields still unset and no requests sent.
            Common.printEr(ex)
        }
    }

    /**
     * The requests go out together and their replies may come back in any order; TRAD_VIEW waits
     * for the LD_BROK_PLAN reply. BRANCH is requested twice, so its adapter is built twice.
     */
    private fun callAPI() {
        try {
            sendRequest(RequestCode.BRANCH, null, null, null, null, null)
            sendRequest(RequestCode.RUNNING_ACC, null, null, null, null, null)
            // The brokerage plan list reply is handled by LDInvitationPlanListCallback. The
            // TRAD_VIEW reply loops over that list through brokModel.
            sendRequest(RequestCode.LD_BROK_PLAN, null, null, null, null, null)
            sendRequest(RequestCode.BRANCH, null, null, null, null, null)
            sendRequest(RequestCode.DP_SCHEME, null, null, null, null, null)
            sendRequest(RequestCode.DEMAT_VIEW, null, null, null, null, null)
        } catch (ex: Exception) {
            Common.printEr(ex)
        }
    }

    /**
     * Registers this activity with eight expandable layouts and five segment checkboxes.
     * onExpansionUpdate and onCheckedChanged fire only for views that were registered here. Until
     * then, ticking a box neither updates segmentsList nor shows its plan panel.
     */
    fun listener() {
        try {
            findViewById<ExpandableLayout>(R.id.equityDelLayout).setOnExpansionUpdateListener(this)
            findViewById<ExpandableLayout>(R.id.equityIntraLayout).setOnExpansionUpdateListener(this)
            findViewById<ExpandableLayout>(R.id.equityFutureLayout).setOnExpansionUpdateListener(this)
            findViewById<ExpandableLayout>(R.id.equityOptLayout).setOnExpansionUpdateListener(this)
            findViewById<ExpandableLayout>(R.id.currFutLayout).setOnExpansionUpdateListener(this)
            findViewById<ExpandableLayout>(R.id.currOptLayout).setOnExpansionUpdateListener(this)
            findViewById<ExpandableLayout>(R.id.commFutLayout).setOnExpansionUpdateListener(this)
            findViewById<ExpandableLayout>(R.id.commOptLayout).setOnExpansionUpdateListener(this)
            // Each checkbox is looked up by id on every call. If the layout lacks one of these
            // ids, findViewById returns null, the call throws, and the catch stops the
            // registration of all later views.
            findViewById<CheckBox>(R.id.equityCheckbox).setOnCheckedChangeListener(this)
            findViewById<CheckBox>(R.id.equityDerCheckbox).setOnCheckedChangeListener(this)
            findViewById<CheckBox>(R.id.commCheckbox).setOnCheckedChangeListener(this)
            findViewById<CheckBox>(R.id.currCheckbox).setOnCheckedChangeListener(this)
            findViewById<CheckBox>(R.id.mfCheckbox).setOnCheckedChangeListener(this)
        } catch (ex: java.lang.Exception) {
            Common.printEr(ex)
        }
    }

    //On Expansion Layout Listener
    override fun onExpansionUpdate(expansionFraction: Float, state: Int) {
        // On any expansion progress from a registered layout, six layouts are made visible: the
        // equity future and option, currency future and option, and commodity future and option
        // layouts. The equity delivery and intraday layouts are left as they are. The call repeats
        // for every fraction reported during an animation.
        try {
            findViewById<ExpandableLayout>(R.id.equityFutureLayout).setVisibility(View.VISIBLE)
            findViewById<ExpandableLayout>(R.id.equityOptLayout).setVisibility(View.VISIBLE)
            findViewById<ExpandableLayout>(R.id.currFutLayout).setVisibility(View.VISIBLE)
            findViewById<ExpandableLayout>(R.id.currOptLayout).setVisibility(View.VISIBLE)
            findViewById<ExpandableLayout>(R.id.commFutLayout).setVisibility(View.VISIBLE)
            findViewById<ExpandableLayout>(R.id.commOptLayout).setVisibility(View.VISIBLE)
        } catch (ex: java.lang.Exception) {
            Common.printEr(ex)
        }
    }

    /**
     * Dispatches on the clicked view's id. The eight button ids each toggle their matching
     * expandable layout, saveLDTrade starts submission, commCat opens the commodity category step,
     * and the two tooltip rows show help text. Any other id does nothing.
     */
    fun clickLDTrad(view: View) {
        try {
            when (view.id) {
                R.id.equityDelBtn -> {
                    findViewById<ExpandableLayout>(R.id.equityDelLayout).toggle()
                }
                R.id.equityIntraBtn -> {
                    findViewById<ExpandableLayout>(R.id.equityIntraLayout).toggle()
                }
                R.id.equityFutBtn -> {
                    findViewById<ExpandableLayout>(R.id.equityFutureLayout).toggle()
                }
                R.id.equityOptBtn -> {
                    findViewById<ExpandableLayout>(R.id.equityOptLayout).toggle()
                }
                R.id.currFutureBtn -> {
                    findViewById<ExpandableLayout>(R.id.currFutLayout).toggle()
                }
                R.id.currOptionBtn1 -> {
                    findViewById<ExpandableLayout>(R.id.currOptLayout).toggle()
                }
                R.id.commFutBtn -> {
                    findViewById<ExpandableLayout>(R.id.commFutLayout).toggle()
                }
                R.id.commOptionBtn -> {
                    findViewById<ExpandableLayout>(R.id.commOptLayout).toggle()
                }
                // Submission runs as a chain. isValid checks the form first. Then the EMAIL_BACK
                // reply, on code 0, sends MOBILE_BACK, and the MOBILE_BACK reply, on code 0, sends
                // TRAD_SUBMIT. A failure at any step stops the chain with an alert.
                R.id.saveLDTrade -> {
                    try {
                        if (isValid()) {
                            // The EMAIL_BACK case only reads the email field. The empty strings
                            // given for brokID, password and type are ignored.
                            sendRequest(RequestCode.EMAIL_BACK, null, null, "", "", "")

                        }
                    } catch (ex: java.lang.Exception) {
                        Common.printEr(ex)
                    }
                }
                R.id.commCat -> {
                    // Hands over the current comCatStatus and the category ids from the TRAD_VIEW
                    // reply. Before that reply arrives, these are 0 and an empty array.
                    AppStatusManage.intentBundle(comCatStatus, this, selectedValue, 0)
                }
                R.id.tvContractNote -> {
                    val notePad = getString(R.string.contract_tooltip)
                    Alerts.alert(this, notePad)
                }
                R.id.tvTradingType -> {
                    val notePad = getString(R.string.trading_tooltip)
                    Alerts.alert(this, notePad)
                }
            }
        } catch (ex: java.lang.Exception) {
            Common.printEr(ex)
        }
    }

    /**
     * Names the layout that holds the views this class looks up by id, such as inviteeEmail,
     * spnBranch1, the segment checkboxes and the expandable layouts.
     */
    override fun getLayoutResourceId(): Int {
        return R.layout.activity_l_d_invitation
    }

    /**
     * The PDF request code is handled first, outside the when. The image codes work in pairs: a
     * pick code (810 or 812) starts CropImage with the matching crop code (811 or 813). The crop
     * code's result is then compressed and passed to sendRequest. Any other request code falls
     * through the when and does nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 825: picked PDF document
        if (requestCode == 825) {
            try {
                // data!! throws when the picker returns no intent, for example on cancel. The
                // catch below logs that. If isFileValid returns null, nothing is sent.
                val img =
                    ImageHandle.isFileValid(data!!.data, this)
                if (img != null) {
                    // The file bytes go out with an empty segment, null brokID, an empty password
                    // and type "PDF".
                    sendRequest(RequestCode.INCOM_PDF_UPLOAD, img, "", null, "", "PDF")
                }
            } catch (ex: Exception) {
                Common.printEr(ex)
            }
        } else {
            when (requestCode) {
                // income image picked, crop it next
                810 -> {
                    try {
                        // The image Uri is taken from the picker result and CropImage is started
                        // with request code 811. The cropped result therefore comes back to the
                        // 811 branch below.
                        CropImage.activity(ImagePicker.getImageFromResultUri(this, resultCode, data))
                            .start(this, 811)
                    } catch (ex: Exception) {
                        Common.printEr(ex)
                    }
                }
                // income image cropped
                811 -> {
                    try {
                        // The crop result is parsed before resultCode is checked. A cancelled crop
                        // therefore still calls getActivityResult but sends nothing.
                        val result = CropImage.getActivityResult(data)
                        if (resultCode == RESULT_OK) {
                            try {
                                // The cropped file's path is compressed into a byte array.
                                // compressImage!! throws on a null result, and the inner catch
                                // only prints the stack trace, so no upload request is made.
                                val mediaPath = result.uri.path
                                val compressImage = ImagePicker.compressImage(mediaPath)!!
                                sendRequest(
                                    RequestCode.INCOM_UPLOAD,
                                    compressImage,
                                    null,
                                    null,
                                    "",
                                    "IMAGE"
                                )
                            } catch (ex: java.lang.Exception) {
                                ex.printStackTrace()
                            }
                        }
                    } catch (ex: Exception) {
                        Common.printEr(ex)
                    }
                }
                // POA image picked, crop it next
                812 -> {
                    try {
                        // Same pattern as 810. The POA crop is started with request code 813 so
                        // that its result reaches the POA branch below.
                        CropImage.activity(ImagePicker.getImageFromResultUri(this, resultCode, data))
                            .start(this, 813)
                    } catch (ex: Exception) {
                        Common.printEr(ex)
                    }
                }
                // POA image cropped
                813 -> {
                    try {
                        val result = CropImage.getActivityResult(data)
                        if (resultCode == RESULT_OK) {
                            try {
                                val mediaPath = result.uri.path
                                val compressImage = ImagePicker.compressImage(mediaPath)!!
                                // The POA_UPLOAD case reads type!! and password!!. For that reason
                                // this call must pass non-null strings, here "" as the password
                                // and "IMAGE" as the type.
                                sendRequest(
                                    RequestCode.POA_UPLOAD,
                                    compressImage,
                                    null,
                                    null,
                                    "",
                                    "IMAGE"
                                )
                            } catch (ex: java.lang.Exception) {
                                ex.printStackTrace()
                            }
                        }
                    } catch (ex: Exception) {
                        Common.printEr(ex)
                    }
                }
            }
        }
    }

    /**
     * Checks run in a fixed order, and the first failure shows one alert and returns false. For
     * example, with an empty email and an unchosen branch, only the email alert appears.
     */
    fun isValid(): Boolean {
        if (findViewById<EditText>(R.id.inviteeMobileNo).text.toString().isEmpty()) {
            Alerts.alert(this, "Please Enter Mobile No")
            return false
        }
        if (findViewById<EditText>(R.id.inviteeEmail).text.toString().isEmpty()) {
            Alerts.alert(this, "Please enter email address")
            return false
        }
        // The branch spinner's current item is compared with the literal "SELECT". An unchanged
        // first entry with that text fails validation.
        if (findViewById<Spinner>(R.id.spnBranch1).selectedItem.equals("SELECT")) {
            val notePad = getString(R.string.group1_err)
            Alerts.alert(this, notePad)
            return false
        }
        // The delivery and intraday plans are required when the equity cash box is ticked.
        if (findViewById<CheckBox>(R.id.equityCheckbox).isChecked) {
            if (eqDelBrok.isEmpty()) {
                val notePad = getString(R.string.equityDeliveryErLD)
                Alerts.alert(this, notePad)
                return false
            } else if (eqIntraBrok.isEmpty()) {
                val notePad = getString(R.string.equityIntraErLD)
                Alerts.alert(this, notePad)
                return false
            }
        }
        // Each derivative segment is checked like equity cash: the future plan id first, then the
        // option plan id. Only one alert shows, even when both are missing.
        if (findViewById<CheckBox>(R.id.equityDerCheckbox).isChecked) {
            if (eqFutBrok.isEmpty()) {
                val notePad = getString(R.string.equityFutureErLD)
                Alerts.alert(this, notePad)
                return false
            } else if (eqOptBrok.isEmpty()) {
                val notePad = getString(R.string.equityOptionErLD)
                Alerts.alert(this, notePad)
                return false
            }
        }
        if (findViewById<CheckBox>(R.id.commCheckbox).isChecked) {
            if (commFutBrok.isEmpty()) {
                val notePad = getString(R.string.commFutureErLD)
                Alerts.alert(this, notePad)
                return false
            } else if (commOptBrok.isEmpty()) {
                val notePad = getString(R.string.commOptionErLD)
                Alerts.alert(this, notePad)
                return false
            }
        }
        if (findViewById<CheckBox>(R.id.currCheckbox).isChecked) {
            if (currFutBrok.isEmpty()) {
                val notePad = getString(R.string.currFutureErLD)
                Alerts.alert(this, notePad)
                return false
            } else if (currOptBrok.isEmpty()) {
                val notePad = getString(R.string.currOptionErLD)
                Alerts.alert(this, notePad)
                return false
            }
        }
        // Before the first TRAD_SUBMIT the list still holds the equity cash entry from initV, so
        // this check only fails after a submit attempt has rebuilt the list with no boxes ticked.
        if (segmentsList.size == 0) {
            val noteAd = getString(R.string.select_segment_err)
            Alerts.alert(this, noteAd)
            return false
        }
        return true
    }

    /**
     * Builds the parameter map and endpoint path for one request code and passes them to apiCall.
     * Each argument is used only by some cases. img is the upload bytes, segment is the rate type
     * and is also passed on as unit, brokID is the brokerage id, and password and type go only to
     * POA_UPLOAD. A request code with no case here does nothing.
     */
    fun sendRequest(
        requestCode: Int,
        img: ByteArray?,
        segment: String?,
        brokID: String?,
        password: String?,
        type: String?
    ) {
        // Exceptions thrown while building parameters, such as a !! on a null preference value,
        // end up in this catch, and the request is not sent.
        try {
            when (requestCode) {
                RequestCode.TRAD_VIEW -> {
                    val params = HashMap<String, String>()
                    // The trading detail lookup is keyed by user, PAN number and registration id.
                    params["UserId"] = pref!!.userID
                    params["PanNo"] = panModel!!.panNo
                    params["RegId"] = panModel!!.regID!!
                    val url = "/TradingDetails/ViewTradingDetails"
                    apiCall(requestCode, params, null, "", "", url, null)
                }
                RequestCode.BRANCH -> {
                    val params = HashMap<String, String>()
                    params["UserId"] = pref!!.userID
                    val url = "/Administration/GetBranchForSL"
                    apiCall(requestCode, params, null, "", "", url, null)
                }
                RequestCode.POA_UPLOAD -> {
                    val params = HashMap<String, String>()
                    params["UserId"] = pref!!.userID
                    params["MOBRequestID"] = "23223"
                    params["Type"] = type!!
                    params["Password"] = password!!
                    val url = "/MultiPartImageUpload/MediaUpload"
                    // The caption string is used both as the upload's image name and as its image
                    // type.
                    val imgName = getString(R.string.poa_caption)
                    val imgType = getString(R.string.poa_caption)
                    apiCall(requestCode, params, img, imgName, imgType, url, null)
                }
                RequestCode.BRANCH -> {
                    val params = HashMap<String, String>()
                    params["UserId"] = pref!!.userID
                    val url = "/Administration/GetBranchForSL"
                    apiCall(requestCode, params, null, "", "", url, null)
                }
                // The plan rates come from the chosen brokerage id and segment type.
                RequestCode.LD_BROK_RATE -> {
                    val params = HashMap<String, String>()
                    params["UserId"] = pref!!.userID
                    params["BrokerageId"] = brokID!!
                    params["Type"] = segment!!
                    params["SessionId"] = pref!!.sessionID
                    params["SearchOption"] = ""
                    params["PageNo"] = ""
                    params["RowsPerPage"] = ""
                    val url = "/BrokeragePlan/GetLDBrokerageByRMUserIDAndType"
                    // The segment is passed twice: once as the Type parameter, and once as unit,
                    // so that LDInvitationRateListCallback knows which segment the rates belong
                    // to.
                    apiCall(requestCode, params, null, "", "", url, segment)
                }
                RequestCode.LD_BROK_PLAN -> {
                    val params = HashMap<String, String>()
                    params["UserId"] = pref!!.userID
                    val url = "/BrokeragePlan/GetLDBrokeragePlanNameOnRMUserID"
                    apiCall(requestCode, params, null, "", "", url, null)
                }
                RequestCode.RUNNING_ACC -> {
                    val params = HashMap<String, String>()
                    params["UserId"] = pref!!.userID
                    val url = "/DropDownManagement/RunningAccountAuthorization"
                    apiCall(requestCode, params, null, "", "", url, null)
                }
                RequestCode.DP_SCHEME -> {
                    val params = HashMap<String, String>()
                    // The DP scheme list is filtered by the external scheme flag taken from
                    // isExDP.
                    params["IsSchemeExternal"] = isExDP.toString()
                    params["UserId"] = pref!!.userID
                    val url = "/DropDownManagement/DPSchemeName"
                    apiCall(requestCode, params, null, "", "", url, "")
                }
                RequestCode.DEMAT_VIEW -> {
                    val params = HashMap<String, String>()
                    params["UserId"] = pref!!.userID
                    params["PanNo"] = panModel!!.panNo
                    params["RegId"] = panModel!!.regID!!
                    val url = "/DPDetails/ViewDPDetails"
                    apiCall(requestCode, params, null, "", "", url, "")
                }
                RequestCode.EMAIL_BACK -> {
                    val params = HashMap<String, String>()
                    params["DeviceType"] = "1"
                    // The email is read from the field at the moment of sending. If the text
                    // changes between validation and this call, the new value is what gets
                    // checked.
                    params["EmailAddress"] = findViewById<EditText>(R.id.inviteeEmail).text.toString()
                    val url = "/OTPManagement/ValidateEmailAlreadyExist"
                    apiCall(requestCode, params, null, "", "", url, "")
                }
                RequestCode.MOBILE_BACK -> {
                    val params = HashMap<String, String>()
                    params["DeviceType"] = "1"
                    params["PhoneNumber"] = findViewById<EditText>(R.id.inviteeMobileNo).text.toString()
                    val url = "/OTPManagement/ValidateMobileAlreadyExist"
                    apiCall(requestCode, params, null, "", "", url, "")
                }
                RequestCode.TRAD_SUBMIT -> {
                    // TRAD_SUBMIT repeats the mobile and email checks and also requires a
                    // depository name in spnDPName. When a check fails it alerts and sends
                    // nothing, so the submit chain ends here.
                    if (findViewById<EditText>(R.id.inviteeMobileNo).text.toString().isEmpty())
                    {
                        Alerts.alert(this, "Enter Mobile Number")
                    }
                    else if (findViewById<EditText>(R.id.inviteeEmail).text.toString().isEmpty())
                    {
                        Alerts.alert(this, "Enter Email Address")
                    }
                    else if (findViewById<Spinner>(R.id.spnDPName).selectedItem.equals("SELECT"))
                    {
                        Alerts.alert(this, "Select Depository Name")
                    }
                    else {
                        val params = HashMap<String, String>()
                        // id is sent as empty, Flag and LinkType as "1", and the DP account is
                        // marked new and not external. These values do not depend on the form.
                        params["id"] = ""
                        params["Flag"] = "1"
                        params["UserId"] = pref!!.userID
                        params["MobileNo"] = findViewById<EditText>(R.id.inviteeMobileNo).text.toString()
                        params["EmailAddress"] = findViewById<EditText>(R.id.inviteeEmail).text.toString()
                        params["LinkType"] = "1"
                        params["BranchName1"] = branch
                        params["BranchName2"] = branch2
                        // All eight plan name keys are first set to empty. The segment blocks
                        // below overwrite them, with the chosen values for ticked boxes and with
                        // blanks for unticked ones.
                        params["EquityCashIntradayPlanName"] = ""
                        params["EquityCashDeliveryPlanName"] = ""
                        params["EquityFNOFuturePlanName"] = ""
                        params["EquityFNOOptionPlanName"] = ""
                        params["CurrencyFuturePlanName"] = ""
                        params["CurrencyOptionPlanName"] = ""
                        params["CommodityFuturePlanName"] = ""
                        params["CommodityOptionPlanName"] = ""
                        params["IsDpAccountNew"] = "Y"
                        params["IsDpExternal"] = "0"
                        params["Depositoryname"] = findViewById<Spinner>(R.id.spnDPName).selectedItem.toString()
                        // The segment list is rebuilt here from the checkboxes, and
                        // SegmentsPreferred is set from it once the rebuild is done.
                        segmentsList.clear()

                        //Equity Cash
                        if (findViewById<CheckBox>(R.id.equityCheckbox).isChecked) {
                            // Segments are appended in a fixed order: equity cash, equity
                            // derivative, currency, commodity, then mutual fund. For example, with
                            // equity and currency ticked, the list becomes the equity cash label
                            // followed by the currency label.
                            segmentsList.add(getString(R.string.equity_cash))
                            params["EquityCashIntradayPlanName"] = eqIntraPlan
                            params["EquityCashIntradayPlan"] = eqIntraBrok
                            params["EquityCashDeliveryPlanName"] = eqDelPlan
                            params["EquityCashDeliveryPlan"] = eqDelBrok
                        } else {
                            segmentsList.remove(getString(R.string.equity_cash))
                            params["EquityCashIntradayPlanName"] = " "
                            params["EquityCashIntradayPlan"] = ""
                            params["EquityCashDeliveryPlanName"] = " "
                            params["EquityCashDeliveryPlan"] = ""
                        }

                        //Equity Derivative
                        if (findViewById<CheckBox>(R.id.equityDerCheckbox).isChecked) {
                            segmentsList.add(getString(R.string.equity_derivative))
                            params["EquityFNOFuturePlanName"] = eqFutPlan
                            params["EquityFNOFuturePlan"] = eqFutBrok
                            params["EquityFNOOptionPlanName"] = eqOptPlan
                            params["EquityFNOOptionPlan"] = eqOptBrok
                        } else {
                            segmentsList.remove(getString(R.string.equity_derivative))
                            params["EquityFNOFuturePlanName"] = " "
                            params["EquityFNOFuturePlan"] = " "
                            params["EquityFNOOptionPlanName"] = " "
                            params["EquityFNOOptionPlan"] = ""
                        }

                        //Currency Derivative
                        if (findViewById<CheckBox>(R.id.currCheckbox).isChecked) {
                            segmentsList.add(getString(R.string.currency))
                            params["CurrencyFuturePlanName"] = currFutPlan
                            params["CurrencyFuturePlan"] = currFutBrok
                            params["CurrencyOptionPlanName"] = currOptPlan
                            params["CurrencyOptionPlan"] = currOptBrok
                        } else {
                            segmentsList.remove(getString(R.string.currency))
                            params["CurrencyFuturePlanName"] = ""
                            params["CurrencyFuturePlan"] = ""
                            params["CurrencyOptionPlanName"] = ""
                            params["CurrencyOptionPlan"] = ""
                        }

                        //Commodity Derivative
                        if (findViewById<CheckBox>(R.id.commCheckbox).isChecked) {
                            segmentsList.add(getString(R.string.commodity))
                            params["CommodityFuturePlanName"] = commFutPlan
                            params["CommodityFuturePlan"] = commFutBrok
                            params["CommodityOptionPlanName"] = commOptPlan
                            params["CommodityOptionPlan"] = commOptBrok
                        } else {
                            segmentsList.remove(getString(R.string.commodity))
                            params["CommodityFuturePlanName"] = ""
                            params["CommodityFuturePlan"] = ""
                            params["CommodityOptionPlanName"] = ""
                            params["CommodityOptionPlan"] = ""
                        }

                        //Mutual Fund
                        if (findViewById<CheckBox>(R.id.mfCheckbox).isChecked) {
                            // Mutual fund only adds its label to the segment list. There are no
                            // plan parameters for it.
                            segmentsList.add(getString(R.string.mutual_fund))
                        } else {
                            segmentsList.remove(getString(R.string.mutual_fund))
                        }
                        // The rebuilt list is formatted by ImageHandle.formatArray into the single
                        // SegmentsPreferred value.
                        params["SegmentsPreferred"] = ImageHandle.formatArray(segmentsList)
                        // The token comes from Auth.callToken at send time.
                        params["TokenId"] = Auth.callToken(this)
                        params["DPScheme"] = accSchemeID
                        // The RM code falls back to the user id when the employee id is an empty
                        // string. Otherwise the employee id is sent.
                        if(pref!!.empId=="") {
                            params["RMCode"] = pref!!.userID
                        }
                        else
                        {
                            params["RMCode"] = pref!!.empId
                        }
                        // An empty amount field is sent as "0.0". Any other text is sent exactly
                        // as typed, without parsing it as a number.
                        if(findViewById<EditText>(R.id.amountForEquity).text.toString().isEmpty())
                        {
                            params["AmountForEquity"] = "0.0"
                        }
                        else
                        {
                            params["AmountForEquity"] = findViewById<EditText>(R.id.amountForEquity).text.toString()
                        }
                        if(findViewById<EditText>(R.id.amountForCommodity).text.toString().isEmpty())
                        {
                            params["AmountForCommodity"] = "0.0"
                        }
                        else
                        {
                            params["AmountForCommodity"] = findViewById<EditText>(R.id.amountForCommodity).text.toString()
                        }
                        val url = "/TradingDetails/InsertinviteRMCodeSL"
                        apiCall(requestCode, params, null, "", "", url, "")
                    }
                }
            }
        } catch (ex: java.lang.Exception) {
        }
    }

    /**
     * Creates a fresh ServiceVolley and APIController for each call and posts, or uploads, with a
     * reply handler chosen by reqCode. unit is used only by the LD_BROK_RATE callback. The image,
     * imgName and imgType arguments are used only by the three upload cases.
     */
    private fun apiCall(
        reqCode: Int,
        params: HashMap<String, String>,
        image: ByteArray?,
        imgName: String,
        imgType: String,
        url: String,
        unit: String?
    ) {
        try {
            val serviceRequest = ServiceVolley()
            val apiController = APIController(serviceRequest)
            when (reqCode) {
                RequestCode.TRAD_VIEW -> {
                    // The reply is parsed into a TradingModel. Nothing on the form changes unless
                    // SuccessCode.isSuccess accepts its ErrorCode and ErrorMessage.
                    apiController.post(
                        this,
                        resources.getInteger(R.integer.token_yes),
                        getString(R.string.loading),
                        reqCode,
                        url,
                        params,
                        { response ->
                            val viewModel =
                                Common.getObject(response!!, TradingModel::class.java) as TradingModel
                            println("TAGLDINVITE2 ${response.toString()}")
                            if (SuccessCode.isSuccess(
                                    reqCode,
                                    viewModel.ErrorCode,
                                    viewModel.ErrorMessage,
                                    this@LDInvitationActivity
                                )
                            ) {
                                // The commodity category ids from the reply are kept for later
                                // clicks on commCat. The category row's icon and state are updated
                                // through AppStatusManage.
                                selectedValue =
                                    DataHandle.getIDs(viewModel.CommodityCategoriValue).toTypedArray()
                                comCatStatus = viewModel.isCommodityCategoriDone_Verify
                                AppStatusManage.commCatStatus(
                                    viewModel.isCommodityCategoriDone,
                                    findViewById<ImageView>(R.id.commCatImg),
                                    findViewById<TableRow>(R.id.commCat),
                                    comCatStatus,
                                    this@LDInvitationActivity
                                )
                                // Each preferred segment in the reply is matched
                                // case-insensitively against the five segment labels. A matching
                                // segment has its box ticked, its verify state applied and its
                                // stored plan ids restored.
                                val segment =
                                    DataHandle.getIDs(viewModel.SegmentsPreferred)
                                for (i in segment.indices) {
                                    if (segment[i].equals(
                                            getString(R.string.equity_cash),
                                            true
                                        )
                                    ) {
                                        // Setting isChecked fires onCheckedChanged once listener()
                                        // has registered it. For the other segments that also adds
                                        // the label to segmentsList and shows the panel. For
                                        // equity cash the listener does nothing.
                                        findViewById<CheckBox>(R.id.equityCheckbox).isChecked =
                                            true
                                        DataHandle.setCheckBox(
                                            findViewById(R.id.equityCheckbox),
                                            viewModel.SegmentPreferred_Verify
                                        )
                                        // The plan ids are stored in the fields that isValid and
                                        // TRAD_SUBMIT read. A restored form therefore passes
                                        // validation without the user choosing the plans again.
                                        eqIntraBrok = viewModel.EquityCashIntradayPlan
                                        eqDelBrok = viewModel.EquityCashDeliveryPlan
                                        DataHandle.setSearchSpnRej(
                                            findViewById(R.id.spnEqIntraBrok),
                                            viewModel.EquityCashIntradayPlan_Verify
                                        )
                                        DataHandle.setSearchSpnRej(
                                            findViewById(R.id.spnEqDelBrok),
                                            viewModel.EquityCashDeliveryPlan_Verify
                                        )
                                        // brokModel is set by the LD_BROK_PLAN reply, which
                                        // sends this TRAD_VIEW request.
                                        for (i in brokModel.BrokerageName!!.indices) {
                                            // The plan name from the reply is looked up by
                                            // case-insensitive name in brokModel's list, and the
                                            // spinner is set to the first matching index. For
                                            // example, with names Basic and Pro and a reply name
                                            // of "pro", index 1 is selected. If nothing matches,
                                            // the spinner is left unchanged.
                                            if (brokModel.BrokerageName!![i].Name.equals(
                                                    viewModel.EquityCashIntradayPlanName,
                                                    true
                                                )
                                            ) {
                                                DataHandle.setDySearchSpn(
                                                    findViewById(R.id.spnEqIntraBrokPlan),
                                                    i,
                                                    viewModel.EquityCashIntradayPlanName_Verify
                                                )
                                                break
                                            }
                                        }
                                        for (i in brokModel.BrokerageName!!.indices) {
                                            if (brokModel.BrokerageName!![i].Name.equals(
                                                    viewModel.EquityCashDeliveryPlanName,
                                                    true
                                                )
                                            ) {
                                                DataHandle.setDySearchSpn(
                                                    findViewById(R.id.spnEqDelBrokPlan),
                                                    i,
                                                    viewModel.EquityCashDeliveryPlanName_Verify
                                                )
                                                break
                                            }
                                        }
                                    }
                                    if (segment[i].equals(
                                            getString(R.string.equity_derivative),
                                            true
                                        )
                                    ) {
                                        findViewById<CheckBox>(R.id.equityDerCheckbox).isChecked =
                                            true
                                        DataHandle.setCheckBox(
                                            findViewById(R.id.equityDerCheckbox),
                                            viewModel.SegmentPreferred_Verify
                                        )
                                        // The derivative plan panel is shown directly. This makes
                                        // it visible even when the checkbox listener is not
                                        // registered.
                                        findViewById<LinearLayout>(R.id.equityDerBrokLayout).visibility =
                                            View.VISIBLE
                                        eqFutBrok = viewModel.EquityFNOFuturePlan
                                        eqOptBrok = viewModel.EquityFNOOptionPlan
                                        DataHandle.setSearchSpnRej(
                                            findViewById(R.id.spnEqFutureBrok),
                                            viewModel.EquityFNOFuturePlan_Verify
                                        )
                                        DataHandle.setSearchSpnRej(
                                            findViewById(R.id.spnEqOptionBrok),
                                            viewModel.EquityFNOOptionPlan_Verify
                                        )
                                        for (i in brokModel.BrokerageName!!.indices) {
                                            if (brokModel.BrokerageName!![i].Name.equals(
                                                    viewModel.EquityFNOFuturePlanName,
                                                    true
                                                )
                                            ) {
                                                DataHandle.setDySearchSpn(
                                                    findViewById(R.id.spnEqFutBrokPlan),
                                                    i,
                                                    viewModel.EquityFNOFuturePlanName_Verify
                                                )
                                                break
                                            }
                                        }
                                        for (i in brokModel.BrokerageName!!.indices) {
                                            if (brokModel.BrokerageName!![i].Name.equals(
                                                    viewModel.EquityFNOOptionPlanName,
                                                    true
                                                )
                                            ) {
                                                DataHandle.setDySearchSpn(
                                                    findViewById(R.id.spnEqOptBrokPlan),
                                                    i,
                                                    viewModel.EquityFNOOptionPlanName_Verify
                                                )
                                                break
                                            }
                                        }
                                    }
                                    if (segment[i].equals(
                                            getString(R.string.commodity),
                                            true
                                        )
                                    ) {
                                        findViewById<CheckBox>(R.id.commCheckbox).isChecked =
                                            true
                                        DataHandle.setCheckBox(
                                            findViewById(R.id.commCheckbox),
                                            viewModel.SegmentPreferred_Verify
                                        )
                                        findViewById<LinearLayout>(R.id.commodityBrokLayout).visibility =
                                            View.VISIBLE
                                        // The commodity future and option plan ids are restored
                                        // the same way as the equity ones, and their two plan
                                        // spinners are matched by name against brokModel.
                                        commFutBrok = viewModel.CommodityFuturePlan
                                        commOptBrok = viewModel.CommodityOptionPlan
                                        DataHandle.setSearchSpnRej(
                                            findViewById(R.id.spnCommFutureBrok),
                                            viewModel.CommodityFuturePlan_Verify
                                        )
                                        DataHandle.setSearchSpnRej(
                                            findViewById(R.id.spnCommOptionBrok),
                                            viewModel.CommodityOptionPlan_Verify
                                        )
                                        for (i in brokModel.BrokerageName!!.indices) {
                                            if (brokModel.BrokerageName!![i].Name.equals(
                                                    viewModel.CommodityFuturePlanName,
                                                    true
                                                )
                                            ) {
                                                DataHandle.setDySearchSpn(
                                                    findViewById(R.id.spnCommFutBrokPlan),
                                                    i,
                                                    viewModel.CommodityFuturePlanName_Verify
                                                )
                                                break
                                            }
                                        }
                                        for (i in brokModel.BrokerageName!!.indices) {
                                            if (brokModel.BrokerageName!![i].Name.equals(
                                                    viewModel.CommodityOptionPlanName,
                                                    true
                                                )
                                            ) {
                                                DataHandle.setDySearchSpn(
                                                    findViewById(R.id.spnCommOptBrokPlan),
                                                    i,
                                                    viewModel.CommodityOptionPlanName_Verify
                                                )
                                                break
                                            }
                                        }
                                    }
                                    if (segment[i].equals(
                                            getString(R.string.currency),
                                            true
                                        )
                                    ) {
                                        findViewById<CheckBox>(R.id.currCheckbox).isChecked =
                                            true
                                        DataHandle.setCheckBox(
                                            findViewById(R.id.currCheckbox),
                                            viewModel.SegmentPreferred_Verify
                                        )
                                        findViewById<LinearLayout>(R.id.currencyBrokLayout).visibility =
                                            View.VISIBLE
                                        // The currency plan ids are restored. Their verify states
                                        // and name matches are both applied to the currency plan
                                        // spinners.
                                        currFutBrok = viewModel.CurrencyFuturePlan
                                        currOptBrok = viewModel.CurrencyOptionPlan
                                        DataHandle.setSearchSpnRej(
                                            findViewById(R.id.spnCurrFutBrokPlan),
                                            viewModel.CurrencyFuturePlan_Verify
                                        )
                                        DataHandle.setSearchSpnRej(
                                            findViewById(R.id.spnCurrOptBrokPlan),
                                            viewModel.CurrencyOptionPlan_Verify
                                        )
                                        for (i in brokModel.BrokerageName!!.indices) {
                                            if (brokModel.BrokerageName!![i].Name.equals(
                                                    viewModel.CurrencyFuturePlanName,
                                                    true
                                                )
                                            ) {
                                                DataHandle.setDySearchSpn(
                                                    findViewById(R.id.spnCurrFutBrokPlan),
                                                    i,
                                                    viewModel.CurrencyFuturePlanName_Verify
                                                )
                                                break
                                            }
                                        }
                                        for (i in brokModel.BrokerageName!!.indices) {
                                            if (brokModel.BrokerageName!![i].Name.equals(
                                                    viewModel.CurrencyOptionPlanName,
                                                    true
                                                )
                                            ) {
                                                DataHandle.setDySearchSpn(
                                                    findViewById(R.id.spnCurrOptBrokPlan),
                                                    i,
                                                    viewModel.CurrencyOptionPlanName_Verify
                                                )
                                                break
                                            }
                                        }
                                    }
                                    if (segment[i].equals(
                                            getString(R.string.mutual_fund),
                                            true
                                        )
                                    ) {
                                        // Mutual fund only has its box ticked and its verify state
                                        // applied. It has no plan spinners.
                                        findViewById<CheckBox>(R.id.mfCheckbox).isChecked = true
                                        DataHandle.setCheckBox(
                                            findViewById(R.id.mfCheckbox),
                                            viewModel.SegmentPreferred_Verify
                                        )
                                    }
                                }

                                // These values are stored for later use. This screen does not show
                                // them directly.
                                poaData = viewModel.POA
                                contractData = viewModel.ContractDetails
                                tradeData = viewModel.TradingType
                                poaVerify = viewModel.POAImages_Verify
                                incomeVerify = viewModel.DerivativeImages_Verify
                                documentType = viewModel.DerivativeType
                            }
                        })
                }
                // Branch replies go to LDInvitationBranchCallback. Because callAPI sends BRANCH
                // twice, this runs twice.
                RequestCode.BRANCH -> {
                    apiController.post(
                        this,
                        resources.getInteger(R.integer.token_yes),
                        getString(R.string.loading),
                        reqCode,
                        url,
                        params,
                        LDInvitationBranchCallback(this))
                }
                RequestCode.LD_BROK_PLAN -> {
                    apiController.post(
                        this,
                        resources.getInteger(R.integer.token_yes),
                        getString(R.string.loading),
                        reqCode,
                        url,
                        params,
                        LDInvitationPlanListCallback(this)
                    )
                }
                RequestCode.LD_BROK_RATE -> {
                    // LDInvitationRateListCallback receives the segment passed as unit, so it can
                    // tell which segment's rates arrived.
                    apiController.post(
                        this,
                        resources.getInteger(R.integer.token_yes),
                        getString(R.string.loading),
                        reqCode,
                        url,
                        params,
                        LDInvitationRateListCallback(this, unit)
                    )
                }
                // This post passes R.integer.token_no rather than token_yes. The reply is parsed
                // into runnAuthModel without any success-code check.
                RequestCode.RUNNING_ACC -> {
                    apiController.post(
                        this,
                        resources.getInteger(R.integer.token_no),
                        getString(R.string.loading),
                        reqCode,
                        url,
                        params,
                        { response ->
                            runnAuthModel =
                                Common.getObject(
                                    response!!,
                                    RunningModel::class.java
                                ) as RunningModel
                            println("TAGLDINVITE6 ${response.toString()}")
                            // The adapter is rebuilt from the RunAcc list each time this reply
                            // arrives.
                            runAdapter =
                                RunnAdapter(
                                    this@LDInvitationActivity,
                                    runnAuthModel.RunAcc
                                )
                        })
                }
                // The PDF bytes are uploaded with the given name and type, and the reply goes to
                // the LDInvitationUploadCallback object.
                RequestCode.INCOM_PDF_UPLOAD -> {
                    apiController.upload(
                        this,
                        image!!,
                        imgName,
                        imgType,
                        reqCode,
                        url,
                        params,
                        LDInvitationUploadCallback
                    )
                }
                RequestCode.DP_SCHEME -> {
                    apiController.post(
                        this,
                        resources.getInteger(R.integer.token_yes),
                        getString(R.string.loading),
                        reqCode,
                        url,
                        params,
                        LDInvitationSchemeCallback(this)
                    )
                }
                RequestCode.DEMAT_VIEW -> {
                    apiController.post(
                        this,
                        resources.getInteger(R.integer.token_yes),
                        getString(R.string.loading),
                        reqCode,
                        url,
                        params,
                        { response ->
                            val dpModel =
                                Common.getObject(response!!, DPModel::class.java) as DPModel
                            println("TAGLDINVITE8 ${response.toString()}")
                            // The reply is ignored when its ErrorMessage is exactly "RegId cannot
                            // be blank". Otherwise SuccessCode.isSuccess decides whether to
                            // continue.
                            if (dpModel.ErrorMessage != "RegId cannot be blank" && SuccessCode.isSuccess(
                                    reqCode,
                                    dpModel.ErrorCode,
                                    dpModel.ErrorMessage,
                                    this@LDInvitationActivity
                                )
                            ) {
                                if (dpModel.IsDpAccountNew.isNotBlank()) {
                                    // the setting is looked up, but the comparison result is not used
                                    setModel!![isDP].IsAppDisplay == "Y"
                                }
                                // A new DP account ("Y") supplies the scheme id that TRAD_SUBMIT
                                // will send. An existing one ("N") fills the depository name
                                // spinner and the DP id field. "NO_DP", like any other value,
                                // changes nothing.
                                when (dpModel.IsDpAccountNew) {
                                    "Y" -> {
                                        accSchemeID = dpModel.DPScheme
                                        DataHandle.setSpnRej(
                                            findViewById(R.id.spnAccScheme),
                                            dpModel.DPScheme_Verify
                                        )
                                    }
                                    "N" -> {
                                        DataHandle.setSpinner(
                                            findViewById(R.id.spnDPName),
                                            dpModel.Depositoryname,
                                            dpModel.Depositryname_Verify
                                        )
                                        DataHandle.setData(
                                            findViewById(R.id.etDPId),
                                            dpModel.DPID,
                                            dpModel.DPID_Verify,
                                            this@LDInvitationActivity
                                        )
                                    }
                                    "NO_DP" -> {

                                    }
                                }
                            }
                        })
                }
                // This check runs only after EMAIL_BACK succeeded, and on success it sends
                // TRAD_SUBMIT.
                RequestCode.MOBILE_BACK -> {
                    apiController.post(
                        this,
                        resources.getInteger(R.integer.token_no),
                        getString(R.string.verifying),
                        reqCode,
                        url,
                        params,
                        { response ->
                            val responseModel =
                                Common.getObject(
                                    response!!,
                                    SuccessModel::class.java
                                ) as SuccessModel
                            // "000000".toInt() is 0, so only ErrorCode 0 continues the chain. Any
                            // other code shows the fixed "already exist" alert.
                            if (responseModel.ErrorCode == "000000".toInt()) {
                                sendRequest(RequestCode.TRAD_SUBMIT, null, null, null, null, null)
                            } else {
                                Common.generalAlert(
                                    this@LDInvitationActivity,
                                    "Entered Mobile No is already exist. Please change the Mobile No for proceed."
                                )
                            }
                        }
                    )
                }
                RequestCode.EMAIL_BACK -> {
                    apiController.post(
                        this,
                        resources.getInteger(R.integer.token_no),
                        getString(R.string.verifying),
                        reqCode,
                        url,
                        params,
                        { response ->
                            val responseModel =
                                Common.getObject(
                                    response!!,
                                    SuccessModel::class.java
                                ) as SuccessModel
                            // The request parameters, including the invitee email, and the raw
                            // response are printed to standard output.
                            println("TAG444 ${params}")
                            println("TAG444 ${response.toString()}")
                            // On code 0 the chain continues to MOBILE_BACK. Any other code shows
                            // the email alert and stops the submission.
                            if (responseModel.ErrorCode == "000000".toInt()) {
                                sendRequest(RequestCode.MOBILE_BACK, null, null, "", "", "")
                            } else {
                                Common.generalAlert(
                                    this@LDInvitationActivity,
                                    "Entered Email ID is already exist. Please change the Email ID for proceed."
                                )
                            }
                        }
                    )
                }
                // Income images are uploaded with an empty handler, so the reply is not examined.
                RequestCode.INCOM_UPLOAD -> {
                    apiController.upload(
                        this,
                        image!!,
                        imgName,
                        imgType,
                        reqCode,
                        url,
                        params,
                        { }
                    )
                }
                // POA images are uploaded with an empty handler, so the reply is not examined.
                RequestCode.POA_UPLOAD -> {
                    apiController.upload(
                        this,
                        image!!,
                        imgName,
                        imgType,
                        reqCode,
                        url,
                        params,
                        { }
                    )
                }
                // The invitation is posted with the parameter map built in sendRequest. This is
                // the last step of the submission chain.
                RequestCode.TRAD_SUBMIT -> {
                    apiController.post(
                        this,
                        resources.getInteger(R.integer.token_yes),
                        getString(R.string.processing),
                        reqCode,
                        url,
                        params,
                        { response ->
                            val responseModel =
                                Common.getObject(
                                    response!!,
                                    SuccessModel::class.java
                                ) as SuccessModel
                            if (SuccessCode.isSuccess(
                                    reqCode,
                                    responseModel.ErrorCode,
                                    responseModel.ErrorMessage,
                                    this@LDInvitationActivity
                                )
                            ) {
                                // The toast is centred on screen before it is shown.
                                val toastMsg = Toast.makeText(this@LDInvitationActivity, "Invitation sent successfully", Toast.LENGTH_SHORT).apply {
                                    setGravity(Gravity.CENTER,0,0)
                                }
                                toastMsg.show()

                                // Hands off to AppStatusManage with the "TRADING" page tag, the
                                // InviteCardAcivity class, an empty string, and the isReview and
                                // isReject values.
                                AppStatusManage.submitPage(
                                    "TRADING",
                                    this@LDInvitationActivity,
                                    InviteCardAcivity::class.java,
                                    "",
                                    isReview,
                                    isReject
                                )
                            }else{
                                // When isSuccess rejects the reply, the server's ErrorMessage is
                                // shown in a general alert and the screen stays open.
                                Common.generalAlert(
                                    this@LDInvitationActivity,
                                    responseModel.ErrorMessage
                                )
                            }
                        }
                    )
                }
            }
        } catch (ex: java.lang.Exception) {
            Common.printEr(ex)
        }
    }

    /**
     * Keeps segmentsList and the plan panels in step with the boxes. Ticking appends the segment
     * label and shows the panel, and unticking removes the first matching label and hides the
     * panel. Mutual fund has no panel, and equity cash is ignored.
     */
    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        when (button.id) {
            // Equity cash is neither added nor removed here. Its label in segmentsList comes from
            // initV and, after a submit, from the TRAD_SUBMIT rebuild.
            R.id.equityCheckbox -> {

            }
            R.id.equityDerCheckbox -> {
                if (isChecked) {
                    findViewById<LinearLayout>(R.id.equityDerBrokLayout).visibility = View.VISIBLE
                    // add appends even when the label is already present. remove deletes only one
                    // occurrence, so the label count follows the number of check and uncheck
                    // events.
                    segmentsList.add(getString(R.string.equity_derivative))
                } else {
                    findViewById<LinearLayout>(R.id.equityDerBrokLayout).visibility = View.GONE
                    segmentsList.remove(getString(R.string.equity_derivative))
                }
            }
            R.id.currCheckbox -> {
                if (isChecked) {
                    findViewById<LinearLayout>(R.id.currencyBrokLayout).visibility = View.VISIBLE
                    segmentsList.add(getString(R.string.currency))
                } else {
                    findViewById<LinearLayout>(R.id.currencyBrokLayout).visibility = View.GONE
                    segmentsList.remove(getString(R.string.currency))
                }
            }
            R.id.mfCheckbox -> {
                if (isChecked) {
                    segmentsList.add(getString(R.string.mutual_fund))
                } else {
                    segmentsList.remove(getString(R.string.mutual_fund))
                }
            }
            R.id.commCheckbox -> {
                if (isChecked) {
                    findViewById<LinearLayout>(R.id.commodityBrokLayout).visibility = View.VISIBLE
                    segmentsList.add(getString(R.string.commodity))
                } else {
                    findViewById<LinearLayout>(R.id.commodityBrokLayout).visibility = View.GONE
                    segmentsList.remove(getString(R.string.commodity))
                }
            }
        }
    }

    /**
     * The lifecycle overrides only forward to the base class. No instance state is saved here, so
     * a recreated activity runs initV and all startup requests again.
     */
    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

}
