/*
 * Drives a screen where the user fills in an invitation (invitee mobile and email, branch group,
 * brokerage plans for each chosen trading segment, depository) and sends it to the backend. On
 * creation, initV loads preferences and callAPI queues a batch of requests; sendRequest builds the
 * parameter map for each request code and apiCall posts it with a handler that fills fields and
 * views when the response arrives. Saving runs isValid, then an email check, then a mobile check,
 * and submits only after both checks return code 0. The plan strings, branch values and
 * segmentsList are shared between restoring (TRAD_VIEW), validation and submit, and the companion
 * maps hold commodity categories for all instances.
 */
package com.mellero.view.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import com.android.volley.NetworkResponse
import com.mellero.R
import com.mellero.controller.pref.LoginPref
import com.mellero.controller.pref.ObjPref
import com.mellero.controller.pref.PanPref
import com.mellero.controller.pref.SettingPref
import com.mellero.controller.service.APIController
import com.mellero.controller.service.Auth
import com.mellero.controller.service.RequestCode
import com.mellero.controller.service.ServiceInterface
import com.mellero.controller.service.ServiceVolley
import com.mellero.controller.utility.Alerts
import com.mellero.controller.utility.AppStatusManage
import com.mellero.controller.utility.Common
import com.mellero.controller.utility.DataHandle
import com.mellero.controller.utility.ImageHandle
import com.mellero.controller.utility.ImagePicker
import com.mellero.controller.utility.SuccessCode
import com.mellero.model.ARBrokData
import com.mellero.model.ARBrokModel
import com.mellero.model.BrokerageModel
import com.mellero.model.ComCatModel
import com.mellero.model.DPModel
import com.mellero.model.DPSchModel
import com.mellero.model.Group2Model
import com.mellero.model.GroupListModel
import com.mellero.model.GroupModel
import com.mellero.model.ImageModel
import com.mellero.model.MTFBrokModel
import com.mellero.model.RunningModel
import com.mellero.model.SegmentsList
import com.mellero.model.SettingDataModel
import com.mellero.model.SuccessModel
import com.mellero.model.TradingModel
import com.mellero.model.TypeList
import com.mellero.model.pref_model.ImgDataModel
import com.mellero.model.pref_model.LDTradeDModel
import com.mellero.model.pref_model.PanDetailsModel
import com.mellero.view.adapter.DPSchemeAdapter
import com.mellero.view.adapter.Group2Adapter
import com.mellero.view.adapter.GroupAdapter
import com.mellero.view.adapter.RunnAdapter
import com.mellero.view.appcomp.AppComp
import com.mellero.view.dialog.DPViewDialog
import com.mellero.view.dialog.PDFPassDialog
import com.theartofdev.edmodo.cropper.CropImage

import net.cachapa.expandablelayout.ExpandableLayout

/**
 * Implements both listener interfaces itself; listener() registers this activity on the expandable
 * layouts and segment checkboxes, so onExpansionUpdate and onCheckedChanged run only after that
 * registration.
 */
class ARInvitationActivity : AppComp(), ExpandableLayout.OnExpansionUpdateListener, CompoundButton.OnCheckedChangeListener {

    private var pref: LoginPref? = null
    private var panPref: PanPref? = null

    /**
     * Taken from isCommodityCategoriDone_Verify in the TRAD_VIEW response and passed to
     * AppStatusManage when the commodity category row is clicked; stays 0 until that response
     * arrives.
     */
    private var comCatStatus = 0
    /**
     * Starts empty in initV and is replaced by the IDs parsed from CommodityCategoriValue in
     * TRAD_VIEW; handed to AppStatusManage.intentBundle with comCatStatus.
     */
    private lateinit var selectedValue: Array<String>

    /**
     * Labels of the segments the invitee will trade, sent as SegmentsPreferred. initV seeds it
     * with equity cash, onCheckedChanged adds or removes labels for four of the boxes, and
     * TRAD_SUBMIT clears and rebuilds it from all five checkboxes.
     */
    private lateinit var segmentsList: MutableList<String>
    //Model
    internal var groupModel: GroupModel ?= null
    internal lateinit var group2Model: Group2Model
    /**
     * Brokerage plan data per segment and scheme. The TRAD_VIEW handler reads the slab list at
     * dataset[0].segments[0].type[0] of each to find the saved plan's spinner position. Reading
     * any of them before assignment throws UninitializedPropertyAccessException.
     */
    internal lateinit var comOptModel: ARBrokModel
    internal lateinit var comFutModel: ARBrokModel
    internal lateinit var curOptModel: ARBrokModel
    internal lateinit var curFutModel: ARBrokModel
    internal lateinit var equityIntModel: ARBrokModel
    internal lateinit var equityDelModel: ARBrokModel
    internal lateinit var equityFutModel: ARBrokModel
    internal lateinit var equityOptModel: ARBrokModel
    internal lateinit var schModel: DPSchModel
    private var brokModel: BrokerageModel ?= null
    //Adapter
    internal lateinit var groupAdapter: GroupAdapter
    internal lateinit var group2Adapter: Group2Adapter
    internal lateinit var schemeAdapter: DPSchemeAdapter

    /**
     * Sent as BranchName1 and BranchName2 on submit and restored from TRAD_VIEW. isValid rejects
     * branch when it is empty or equal to "0", but places no check on branch2.
     */
    internal var branch = ""
    internal var branch2 = ""
    /**
     * Sent as IsSchemeExternal in the DP_SCHEME request; no code here reassigns it, so that
     * request always carries "0".
     */
    private var isExDP = 0
    /**
     * Selected plan names per segment and scheme, restored from TRAD_VIEW. An empty string means
     * no plan; isValid requires both plans of a segment whose box is checked, and TRAD_SUBMIT
     * sends them only for checked segments.
     */
    internal var eqIntraBrok = ""
    internal var eqDelBrok = ""
    internal var eqFutBrok = ""
    internal var eqOptBrok = ""
    internal var commFutBrok = ""
    internal var commOptBrok = ""
    internal var currFutBrok = ""
    internal var currOptBrok = ""

    private var mtfModel = MTFBrokModel()

    /**
     * Read from the intent extra keyed "1" (default 0) and passed to AppStatusManage.submitPage
     * after a successful submit.
     */
    private var isReview = 0
    /**
     * Set to 1 when the TRAD_VIEW reject remark view ends up with text; passed to submitPage with
     * isReview.
     */
    private var isReject = 0

    /**
     * Layout resource handed to the AppComp base class for this screen.
     */
    override fun getLayoutResourceId(): Int {
        return R.layout.activity_a_r_invitation
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initV()
    }

    /**
     * Ordering matters here: pref, panPref and panModel must be set before callAPI, because
     * sendRequest dereferences them with !! and a null would make each request throw and be
     * skipped. The image lists are assigned here so later handlers can use them. Any exception
     * ends setup early and callAPI is not reached.
     */
    private fun initV() {
        try {
            Common.actionBar(getString(R.string.trading), this)
            segmentsList = ArrayList()
            pref = LoginPref(this)
            panPref = PanPref(this)
            // Writes the shared ObjPref and its loaded trade details into ARTradingActivity's
            // companion, not this class's companion fields of the same names.
            ARTradingActivity.objPref = ObjPref(this)
            setPref = SettingPref(this)
            // List of settings; the DEMAT_VIEW handler indexes it with isDP.
            setModel = setPref!!.setting
            panModel = panPref!!.panDetails
            ARTradingActivity.objModel = ARTradingActivity.objPref!!.ldTradDetails
            incomeImgList = ArrayList()
            poaImgList = ArrayList()
            dpImgList = ArrayList()
            selectedValue = arrayOf()
            // The extra key is the string "1"; an intent without it yields 0.
            isReview = intent.getIntExtra("1", 0)
            // Equity cash is present from the start; onCheckedChanged has no case for the equity
            // checkbox, so toggling that box does not change the list until TRAD_SUBMIT rebuilds
            // it.
            segmentsList.add(getString(R.string.equity_cash))

            callAPI()

        } catch (e: Exception) {
            Common.printEr(e)
        }
    }

    /**
     * Queues fourteen requests in a row: group 1, running accounts, eight brokerage lookups,
     * commodity categories, DP schemes, demat view and trading view. Each handler runs when its
     * own response arrives, so the TRAD_VIEW handler may run while brokerage models from the
     * AR_BROK calls are still unassigned.
     */
    private fun callAPI() {
        try {
            sendRequest(RequestCode.GROUP1, null, null, null, null, null, "")
            sendRequest(RequestCode.RUNNING_ACC, null, null, null, null, null, "")
            // For AR_BROK, segment is sent as Segment, type as SchemeCode, and the last argument
            // only reaches BrokCallback. Here: Segment=EQUITY CASH, SchemeCode=Intraday, callback
            // tag "Intraday".
            sendRequest(RequestCode.AR_BROK, null, "EQUITY CASH", null, null, "Intraday", "Intraday")
            sendRequest(RequestCode.AR_BROK, null, "EQUITY CASH", null, null, "Delivery", "Delivery")

            // BrokCallback receives only the activity and the tag, so the tag is what tells the
            // eight responses apart; Future and Option repeat across three segments, hence
            // EqFuture, ComFuture and CurFuture.
            sendRequest(RequestCode.AR_BROK, null, "EQUITY DERIVATIVE", null, null, "Future", "EqFuture")
            sendRequest(RequestCode.AR_BROK, null, "EQUITY DERIVATIVE", null, null, "Option", "EqOption")
            sendRequest(RequestCode.AR_BROK, null, "COMMODITY", null, null, "Future", "ComFuture")

            sendRequest(RequestCode.AR_BROK, null, "COMMODITY", null, null, "Option", "ComOption")
            sendRequest(RequestCode.AR_BROK, null, "CURRENCY", null, null, "Future", "CurFuture")
            sendRequest(RequestCode.AR_BROK, null, "CURRENCY", null, null, "Option", "CurOption")

            sendRequest(RequestCode.COMM_CAT_REQUEST, null, null, null, null, null, "")
            sendRequest(RequestCode.DP_SCHEME, null, null, null, null, null, "")
            // Both views need panModel with panNo and regID; if any is null the !! throws inside
            // sendRequest, the exception is printed and that request is not sent.
            sendRequest(RequestCode.DEMAT_VIEW, null, null, null, null, null, "")
            sendRequest(RequestCode.TRAD_VIEW, null, null, null, null, null, "")

        } catch (e: Exception) {
            Common.printEr(e)
        }
    }
    /**
     * Registers this activity on eight expandable layouts and five segment checkboxes. The MTF
     * layout is not registered, so toggling it does not call onExpansionUpdate.
     */
    internal  fun listener()
    {
        try
        {
            findViewById<ExpandableLayout>(R.id.equityDelLayout).setOnExpansionUpdateListener(this)
            findViewById<ExpandableLayout>(R.id.equityIntraLayout).setOnExpansionUpdateListener(this)
            findViewById<ExpandableLayout>(R.id.equityFutureLayout).setOnExpansionUpdateListener(this);
            findViewById<ExpandableLayout>(R.id.equityOptLayout).setOnExpansionUpdateListener(this);
            findViewById<ExpandableLayout>(R.id.currFutLayout).setOnExpansionUpdateListener(this);
            findViewById<ExpandableLayout>(R.id.currOptLayout).setOnExpansionUpdateListener(this);
            findViewById<ExpandableLayout>(R.id.commFutLayout).setOnExpansionUpdateListener(this);
            findViewById<ExpandableLayout>(R.id.commOptLayout).setOnExpansionUpdateListener(this);
            findViewById<CheckBox>(R.id.equityCheckbox).setOnCheckedChangeListener(this);
            findViewById<CheckBox>(R.id.equityDerCheckbox).setOnCheckedChangeListener(this);
            findViewById<CheckBox>(R.id.commCheckbox).setOnCheckedChangeListener(this);
            findViewById<CheckBox>(R.id.currCheckbox).setOnCheckedChangeListener(this);
            findViewById<CheckBox>(R.id.mfCheckbox).setOnCheckedChangeListener(this)
        } catch (e: Exception) {
            Common.printEr(e)
        }
    }

    /**
     * CompoundButton calls this only when the state actually changes, so for each box adds and
     * removes alternate. Each case shows or hides that segment's brokerage section and keeps its
     * label in segmentsList; the mutual fund box has no section. remove drops the first matching
     * label and does nothing if none is present.
     */
    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        when (button.id) {

            // Example: checking the derivative box shows equityDerBrokLayout and appends the
            // equity derivative label; unchecking hides it and removes that label.
            R.id.equityDerCheckbox -> if (isChecked) {
                findViewById<LinearLayout>(R.id.equityDerBrokLayout).visibility = View.VISIBLE
                segmentsList.add(getString(R.string.equity_derivative))
            } else {
                findViewById<LinearLayout>(R.id.equityDerBrokLayout).visibility = View.GONE
                segmentsList.remove(getString(R.string.equity_derivative))
            }

            R.id.commCheckbox -> if (isChecked) {
                findViewById<LinearLayout>(R.id.commodityBrokLayout).visibility = View.VISIBLE
                segmentsList.add(getString(R.string.commodity))
            } else {
                findViewById<LinearLayout>(R.id.commodityBrokLayout).visibility = View.GONE
                segmentsList.remove(getString(R.string.commodity))
            }
            R.id.currCheckbox -> if (isChecked) {
                findViewById<LinearLayout>(R.id.currencyBrokLayout).visibility = View.VISIBLE
                segmentsList.add(getString(R.string.currency))
            } else {
                findViewById<LinearLayout>(R.id.currencyBrokLayout).visibility = View.GONE
                segmentsList.remove(getString(R.string.currency))
            }

            // Mutual fund only changes segmentsList; it has no brokerage plans, so isValid asks
            // for none.
            R.id.mfCheckbox -> if (isChecked) segmentsList.add(getString(R.string.mutual_fund)) else segmentsList.remove(getString(R.string.mutual_fund))
        }
    }

    private var branch3 = ""
    private var branch4 = ""
    private var dpVerify = 0

    /**
     * Handles only tvViewDP2; other views passed in do nothing. The dialog gets the current
     * accSchemeName and accSchemeID, a 0 argument and the user ID.
     */
    fun clickDP(view: View)
    {
        try
        {
            when (view.id) {
                R.id.tvViewDP2 -> {
                    val dialog = DPViewDialog(this, accSchemeName, accSchemeID, 0, pref!!.userID)
                    // Animation and transparent background are set on the window before show; a
                    // dialog without a window would throw at the !! and land in the catch.
                    dialog.window!!.attributes.windowAnimations = R.style.DialogAnimation
                    dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
                    dialog.show()
                }
            }
        } catch (e: Exception) {
            Common.printEr(e)
        }
    }

    /**
     * accSchemeID is sent as DPScheme on submit and set by DEMAT_VIEW only when IsDpAccountNew is
     * "Y"; otherwise it stays empty. accSchemeName is not assigned in this class.
     */
    internal var accSchemeName = ""
    internal var accSchemeID = ""
    /**
     * Index into setModel in the DEMAT_VIEW handler; nothing here changes it, so the first
     * settings entry is read.
     */
    private var isDP = 0
    private var kycLocation = ""

    private var runnAccAuth = ""

    /**
     * Raw POA, contract and trading type values copied from the TRAD_VIEW response.
     */
    private var poaData = ""
    private var contractData = ""
    private var tradeData = ""

    /**
     * Dispatches clicks by view ID: tooltip alerts, expanding or collapsing a plan section,
     * opening commodity categories, or saving. An unmatched ID does nothing.
     */
    fun clickLDTrad(view: View) {
        try {
            when (view.id) {

                // Passes the current status and selected category IDs, both restored from
                // TRAD_VIEW, and a fixed 0.
                R.id.commCat -> AppStatusManage.intentBundle(comCatStatus, this, selectedValue, 0)

                R.id.tvContractNote1 -> Alerts.alert(this, getString(R.string.contract_tooltip))

                R.id.tvTradingType1 -> Alerts.alert(this, getString(R.string.trading_tooltip))

                // Each button toggles its matching ExpandableLayout; for registered layouts this
                // triggers onExpansionUpdate while the animation runs.
                R.id.commFutBtn -> findViewById<ExpandableLayout>(R.id.commFutLayout).toggle()

                R.id.commOptionBtn -> findViewById<ExpandableLayout>(R.id.commOptLayout).toggle()

                R.id.currFutureBtn -> findViewById<ExpandableLayout>(R.id.currFutLayout).toggle()

                R.id.currOptionBtn -> findViewById<ExpandableLayout>(R.id.currOptLayout).toggle()

                R.id.equityDelBtn -> findViewById<ExpandableLayout>(R.id.equityDelLayout).toggle()

                R.id.equityIntraBtn -> findViewById<ExpandableLayout>(R.id.equityIntraLayout).toggle()

                R.id.equityFutBtn -> findViewById<ExpandableLayout>(R.id.equityFutureLayout).toggle()

                R.id.equityOptBtn -> findViewById<ExpandableLayout>(R.id.equityOptLayout).toggle()

                R.id.mtfBtn -> findViewById<ExpandableLayout>(R.id.mtfLayout).toggle()

                // Save starts a chain: isValid must pass, then EMAIL_BACK is sent; its handler
                // sends MOBILE_BACK, and that handler sends TRAD_SUBMIT. The empty strings are not
                // read by the EMAIL_BACK branch.
                R.id.saveLDTrade -> try {
                    if (isValid)
                        sendRequest(RequestCode.EMAIL_BACK, null, null, "", "", "", "")
                } catch (e: Exception) {
                    Common.printEr(e)
                }
            }
        } catch (e: Exception) {
            Common.printEr(e)
        }
    }
    /**
     * Runs checks in a fixed order and, on the first failure, shows one alert and returns false:
     * mobile, email, branch, the plan pair for each checked segment, a non-empty segment list,
     * then the depository. Only emptiness is tested, not the format of the mobile or email text.
     */
    val isValid:Boolean
        get() {
            if (findViewById<EditText>(R.id.inviteeMobileNo).text.toString().isEmpty()) {
                Alerts.alert(this, "Please Enter Mobile No")
                return false
            }
            if (findViewById<EditText>(R.id.inviteeEmail).text.toString().isEmpty()) {
                Alerts.alert(this, "Please enter email address")
                return false
            }

            // Group 1
            if (branch.isEmpty()) {
                Alerts.alert(this, getString(R.string.group1_err))
                return false
            } else if (branch == "0") {
                Alerts.alert(this, getString(R.string.group1_err))
                return false
            }

            //Equity cash segments
            if (findViewById<CheckBox>(R.id.equityCheckbox).isChecked){
                if (eqDelBrok.isEmpty()) {
                    Alerts.alert(this, getString(R.string.equityDeliveryErLD))
                    return false
                }else if (eqIntraBrok.isEmpty()) {
                    Alerts.alert(this, getString(R.string.equityIntraErLD))
                    return false
                }
            }
            //Equity derivative segments
            if (findViewById<CheckBox>(R.id.equityDerCheckbox).isChecked) {
                if (eqFutBrok.isEmpty()) {
                    Alerts.alert(this, getString(R.string.equityFutureErLD))
                    return false
                }else if (eqOptBrok.isEmpty()) {
                    Alerts.alert(this, getString(R.string.equityOptionErLD))
                    return false
                }
            }

            //Commodity segments
            if (findViewById<CheckBox>(R.id.commCheckbox).isChecked){
                if (commFutBrok.isEmpty()) {
                    Alerts.alert(this, getString(R.string.commFutureErLD))
                    return false
                }else if (commOptBrok.isEmpty()) {
                    Alerts.alert(this, getString(R.string.commOptionErLD))
                    return false
                }
            }

            //Currency segments
            if (findViewById<CheckBox>(R.id.currCheckbox).isChecked){
                if (currFutBrok.isEmpty()) {
                    Alerts.alert(this, getString(R.string.currFutureErLD))
                    return false
                }else if (currOptBrok.isEmpty()) {
                    Alerts.alert(this, getString(R.string.currOptionErLD))
                    return false
                }
            }

            // The list starts with equity cash from initV, so this check fails only once the list
            // has been emptied, for example by a TRAD_SUBMIT rebuild with no boxes checked.
            if (segmentsList.size==0){
                Alerts.alert(this, getString(R.string.select_segment_err))
                return false
            }

            // Rejects the spinner entry "SELECT"; any other selected item passes.
            val depositoryName = findViewById<Spinner>(R.id.spnDPName).selectedItem
            if (depositoryName.equals("SELECT")){
                Alerts.alert(this, getString(R.string.select_depository_name))
                return false
            }
            return true
        }
    private lateinit var dpImgList: ArrayList<ImgDataModel>
    /**
     * Set from DerivativeType by TRAD_VIEW and overwritten with "PDF" after a successful PDF
     * upload.
     */
    private var documentType = ""
    /**
     * Runs on every animation step of any registered layout. Whatever the fraction or state, it
     * makes the six derivative, commodity and currency layouts visible; the two equity cash
     * layouts are left as they are.
     */
    override fun onExpansionUpdate(expansionFraction: Float, state: Int) {
        try {
            findViewById<ExpandableLayout>(R.id.equityFutureLayout).visibility = View.VISIBLE
            findViewById<ExpandableLayout>(R.id.equityOptLayout).visibility = View.VISIBLE
            findViewById<ExpandableLayout>(R.id.currFutLayout).visibility = View.VISIBLE
            findViewById<ExpandableLayout>(R.id.currOptLayout).visibility = View.VISIBLE
            findViewById<ExpandableLayout>(R.id.commFutLayout).visibility = View.VISIBLE
            findViewById<ExpandableLayout>(R.id.commOptLayout).visibility = View.VISIBLE

        } catch (e: Exception) {
            Common.printEr(e)
        }

    }

    private var contract = 0
    private var poa = 0
    private var trad = 0
    /**
     * Verify flags copied from the TRAD_VIEW response for POA and derivative images.
     */
    private var poaVerify = 0
    private var incomeVerify = 0

    /**
     * Handles results in pairs: 810 takes the picked image and opens the cropper with 811, and 811
     * uploads the crop as an income image; 812 and 813 do the same for POA. 825 returns a PDF.
     * Other codes are ignored. Each step has its own try, so one failure does not affect another
     * code.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        try {
            when (requestCode) {

                825 -> {
                    // data!! throws when the picker returned no intent, and the outer catch prints
                    // it. A null from isFileValid means no request.
                    val pdfData = ImageHandle.isFileValid(data!!.data, this)
                    if (pdfData != null) {
                        // The bytes go in as img with type "PDF" and an empty password, which the
                        // income PDF branch of sendRequest reads.
                        sendRequest(RequestCode.INCOM_PDF_UPLOAD, pdfData, "", null, "", "PDF", "")
                    }
                }

                810 -> try {
                    // The cropper sends its result back to this method with code 811, where the
                    // cropped file is read.
                    val imageUri = ImagePicker.getImageFromResultUri(this, resultCode, data)
                    CropImage.activity(imageUri).start(this, 811)
                } catch (e: Exception) {
                    Common.printEr(e)
                }
                811 -> try {
                    // Only RESULT_OK uses the crop; a cancelled crop is ignored. A null from
                    // compressImage makes the !! throw, which the inner catch prints.
                    val result = CropImage.getActivityResult(data)
                    if (resultCode == Activity.RESULT_OK) {
                        try {
                            // sendRequest's income branch builds its parameters but sends
                            // nothing, so no upload is made from this screen.
                            sendRequest(RequestCode.INCOM_UPLOAD,
                                    ImagePicker.compressImage(result.uri.path)!!,
                                    null, null, "", "IMAGE", "")
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                } catch (e: Exception) {
                    Common.printEr(e)
                }
                812 -> try {
                    val imageUri = ImagePicker.getImageFromResultUri(this, resultCode, data)
                    CropImage.activity(imageUri).start(this, 813)
                } catch (e: Exception) {
                    Common.printEr(e)
                }
                813 -> try {
                    val result = CropImage.getActivityResult(data)
                    if (resultCode == Activity.RESULT_OK) {
                        try {
                            // Unlike the income branch, POA_UPLOAD does reach apiCall, which
                            // uploads the compressed bytes through LDInvitationUploadCallback.
                            sendRequest(RequestCode.POA_UPLOAD, ImagePicker.compressImage(result.uri.path)!!, null, null, "", "IMAGE", "")
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                } catch (e: Exception) {
                    Common.printEr(e)
                }
            }
        } catch (e: Exception) {
            Common.printEr(e)
        }
    }
    /**
     * Builds a fresh parameter map for the given request code and hands it with an endpoint path
     * to apiCall. The other arguments are read only by some codes: brokID as the group value,
     * segment and type for brokerage, type and password for uploads, findSeg only for brokerage. A
     * code with no branch does nothing, and any exception, such as a !! on a null argument or
     * preference, is printed and no request is made.
     */
    fun sendRequest(requestCode: Int, img: ByteArray?, segment: String?, brokID: String?, password: String?, type: String?,findSeg:String) {
        try {
            // Declared once and assigned in each branch; Kotlin allows a val assigned exactly once
            // on every path.
            val params: HashMap<String, String>
            when (requestCode) {

                RequestCode.GROUP1 -> {
                    params = HashMap()
                    params["UserId"] = pref!!.userID
                    apiCall(requestCode, params, null, "", "", "/Backoffice/GetGroup1", "")
                }
                RequestCode.GROUP2 -> {
                    params = HashMap()
                    // brokID carries the chosen group 1 value here; a null throws and the request
                    // is dropped.
                    params["GroupValue"] = brokID!!
                    apiCall(requestCode, params, null, "", "", "/Backoffice/GetGroup2", "")
                }
                // UserId, Segment and SchemeCode come from the arguments; findSeg is passed on so
                // BrokCallback can tell which plan list arrived.
                RequestCode.AR_BROK -> {
                    params = HashMap()
                    params["UserId"] = pref!!.userID
                    params["Segment"] = segment!!
                    params["SchemeCode"] = type!!
                    apiCall(requestCode, params, null, "", "", "/Backoffice/GetBrok",findSeg)
                }
                RequestCode.RUNNING_ACC -> {
                    params = HashMap()
                    params["UserId"] = pref!!.userID
                    apiCall(requestCode, params, null, "", "", "/DropDownManagement/RunningAccountAuthorization", "")
                }
                // Requests DP scheme names with the external flag from isExDP.
                RequestCode.DP_SCHEME -> {
                    params = HashMap()
                    params["IsSchemeExternal"] = isExDP.toString()
                    params["UserId"] = pref!!.userID
                    apiCall(requestCode, params, null, "", "", "/DropDownManagement/DPSchemeName", "")
                }

                // The current user ID fills UserId, CreatedBy and ModifiedBy.
                RequestCode.DEMAT_SUBMIT -> {
                    params = HashMap()
                    params["UserId"] = pref!!.userID
                    params["PanNo"] = panModel!!.panNo!!
                    params["RegId"] = panModel!!.regID!!
                    params["CreatedBy"] = pref!!.userID
                    params["ModifiedBy"] = pref!!.userID
                    apiCall(requestCode, params, null, "", "", "/DPDetails/InsertUpdateDPDetails", "")
                }
                RequestCode.DEMAT_VIEW -> {
                    params = HashMap()
                    params["UserId"] = pref!!.userID
                    params["PanNo"] = panModel!!.panNo!!
                    params["RegId"] = panModel!!.regID!!
                    apiCall(requestCode, params, null, "", "", "/DPDetails/ViewDPDetails", "")
                }
                RequestCode.TRAD_VIEW -> {
                    params = HashMap()
                    params["UserId"] = pref!!.userID
                    params["PanNo"] = panModel!!.panNo!!
                    params["RegId"] = panModel!!.regID!!
                    apiCall(requestCode, params, null, "", "", "/TradingDetails/ViewTradingDetails", "")
                }

                // First step of the submit chain; sends the typed email with a fixed DeviceType of
                // "1".
                RequestCode.EMAIL_BACK -> {
                    params = HashMap()
                    params["DeviceType"] = "1"
                    params["EmailAddress"] = findViewById<EditText>(R.id.inviteeEmail).text.toString()
                    apiCall(requestCode, params, null, "", "", "/OTPManagement/ValidateEmailAlreadyExist", "")
                }
                // Second step, reached only from the EMAIL_BACK handler; sends the typed mobile
                // number.
                RequestCode.MOBILE_BACK -> {
                    params = HashMap()
                    params["DeviceType"] = "1"
                    params["PhoneNumber"] = findViewById<EditText>(R.id.inviteeMobileNo).text.toString()
                    apiCall(requestCode, params, null, "", "", "/OTPManagement/ValidateMobileAlreadyExist", "")
                }

                // MOBRequestID is a fixed string; the POA caption string is passed both as the
                // image name and as the image type.
                RequestCode.POA_UPLOAD -> {
                    params = HashMap()
                    params["UserId"] = pref!!.userID
                    params["MOBRequestID"] = "23223"
                    params["Type"] = type!!
                    params["Password"] = password!!
                    apiCall(requestCode, params, img, getString(R.string.poa_caption), getString(R.string.poa_caption), "/MultiPartImageUpload/MediaUpload", "")
                }
                RequestCode.INCOM_UPLOAD -> {
                    params = HashMap()
                    params["UserId"] = pref!!.userID
                    params["MOBRequestID"] = "23223"
                    params["Type"] = type!!
                    params["Password"] = password!!
                }
                RequestCode.INCOM_PDF_UPLOAD -> {
                    params = HashMap()
                    params["UserId"] = pref!!.userID
                    params["MOBRequestID"] = "23223"
                    params["Type"] = type!!
                    params["Password"] = password!!
                }

                // Fills every field of the invitation. The plan name keys are first set to empty
                // and then overwritten in each segment block, so only the block values reach the
                // request. Plan keys carry the chosen plans for checked segments and blank values
                // otherwise.
                RequestCode.TRAD_SUBMIT -> {
                    params = HashMap()
                    params["id"] = ""
                    params["Flag"] = "1"
                    params["UserId"] = pref!!.userID
                    params["MobileNo"] = findViewById<EditText>(R.id.inviteeMobileNo).text.toString()
                    params["EmailAddress"] = findViewById<EditText>(R.id.inviteeEmail).text.toString()
                    // LinkType, IsDpAccountNew and IsDpExternal are fixed strings; only the
                    // depository name comes from the spinner.
                    params["LinkType"] = "1"
                    params["BranchName1"] = branch
                    params["BranchName2"] = branch2
                    params["EquityCashIntradayPlanName"] = ""
                    params["EquityCashDeliveryPlanName"] = ""
                    params["EquityFNOFuturePlanName"] = ""
                    params["EquityFNOOptionPlanName"] = ""
                    params["CurrencyFuturePlanName"] = ""
                    params["CurrencyOptionPlanName"] = ""
                    params["CommodityFuturePlanName"] = ""
                    params["CommodityOptionPlanName"] = ""
                    // SegmentsPreferred is formatted from segmentsList after the list is rebuilt
                    // below. The value sent therefore reflects the checked boxes.
                    params["IsDpAccountNew"] = "Y"
                    params["IsDpExternal"] = "0"
                    params["Depositoryname"] = findViewById<Spinner>(R.id.spnDPName).selectedItem.toString()

                    // segmentsList is cleared and refilled from the current checkbox states before
                    // the parameter is taken. After a submit, the list matches the visible
                    // checkboxes again. The remove calls in the else branches find nothing to
                    // remove after the clear.
                    segmentsList.clear()
                    if (findViewById<CheckBox>(R.id.equityCheckbox).isChecked) {
                        segmentsList.add(getString(R.string.equity_cash))
                        params["EquityCashIntradayPlanName"] = " "
                        params["EquityCashIntradayPlan"] = eqIntraBrok
                        params["EquityCashDeliveryPlanName"] = " "
                        params["EquityCashDeliveryPlan"] = eqDelBrok
                    } else {
                        segmentsList.remove(getString(R.string.equity_cash))
                        params["EquityCashIntradayPlanName"] = " "
                        params["EquityCashIntradayPlan"] = ""
                        params["EquityCashDeliveryPlanName"] = " "
                        params["EquityCashDeliveryPlan"] = ""
                    }

                    if (findViewById<CheckBox>(R.id.equityDerCheckbox).isChecked) {
                        segmentsList.add(getString(R.string.equity_derivative))
                        params["EquityFNOFuturePlanName"] = " "
                        params["EquityFNOFuturePlan"] = eqFutBrok
                        params["EquityFNOOptionPlanName"] = ""
                        params["EquityFNOOptionPlan"] = eqOptBrok
                    } else {
                        segmentsList.remove(getString(R.string.equity_derivative))
                        params["EquityFNOFuturePlanName"] = " "
                        params["EquityFNOFuturePlan"] = " "
                        params["EquityFNOOptionPlanName"] = " "
                        params["EquityFNOOptionPlan"] = ""
                    }

                    if (findViewById<CheckBox>(R.id.currCheckbox).isChecked) {
                        segmentsList.add(getString(R.string.currency))
                        params["CurrencyFuturePlanName"] = ""
                        params["CurrencyFuturePlan"] = currFutBrok
                        params["CurrencyOptionPlanName"] = ""
                        params["CurrencyOptionPlan"] = currOptBrok
                    } else {
                        segmentsList.remove(getString(R.string.currency))
                        params["CurrencyFuturePlanName"] = ""
                        params["CurrencyFuturePlan"] = ""
                        params["CurrencyOptionPlanName"] = ""
                        params["CurrencyOptionPlan"] = ""
                    }

                    if (findViewById<CheckBox>(R.id.commCheckbox).isChecked) {
                        segmentsList.add(getString(R.string.commodity))
                        params["CommodityFuturePlanName"] = ""
                        params["CommodityFuturePlan"] = commFutBrok
                        params["CommodityOptionPlanName"] = ""
                        params["CommodityOptionPlan"] = commOptBrok
                    } else {
                        segmentsList.remove(getString(R.string.commodity))
                        params["CommodityFuturePlanName"] = ""
                        params["CommodityFuturePlan"] = ""
                        params["CommodityOptionPlanName"] = ""
                        params["CommodityOptionPlan"] = ""
                    }

                    if (findViewById<CheckBox>(R.id.mfCheckbox).isChecked) {
                        segmentsList.add(getString(R.string.mutual_fund))
                    } else {
                        segmentsList.remove(getString(R.string.mutual_fund))
                    }
                    // Formatted by ImageHandle.formatArray from the list just rebuilt, in the
                    // order equity cash, derivative, currency, commodity, mutual fund.
                    params["SegmentsPreferred"] = ImageHandle.formatArray(segmentsList)
                    // A token from Auth.callToken is sent as a parameter, in addition to the token
                    // flag apiCall passes to the controller.
                    params["TokenId"] = Auth.callToken(this)
                    params["DPScheme"] = accSchemeID
                    // Uses the employee ID when one is stored. Example: empId "" sends the user ID
                    // as RMCode; empId "E1" sends "E1".
                    params["RMCode"] = if (pref!!.empId.isEmpty()) {
                        pref!!.userID
                    } else {
                        pref!!.empId
                    }

                    // Empty amount fields are sent as "0.0"; other text is sent exactly as typed,
                    // without parsing.
                    if (findViewById<EditText>(R.id.amountForEquity).text.toString().isEmpty())
                    {
                        params["AmountForEquity"] = "0.0"
                    }else{
                        params["AmountForEquity"] = findViewById<EditText>(R.id.amountForEquity).text.toString()
                    }

                    if (findViewById<EditText>(R.id.amountForCommodity).text.toString().isEmpty())
                    {
                        params["AmountForCommodity"] = "0.0"
                    }else{
                        params["AmountForCommodity"] = findViewById<EditText>(R.id.amountForCommodity).text.toString()
                    }

                    apiCall(requestCode, params, null, "", "", "/TradingDetails/InsertinviteRMCodeSL", "")
                }

                // Commodity category master list; its handler fills the two companion maps.
                RequestCode.COMM_CAT_REQUEST -> {
                    params = HashMap()
                    params["UserId"] = pref!!.userID
                    apiCall(requestCode, params, null, "", "", "/TradingDetails/GetCommodityCategoriMaster", "")
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * setModel and panModel are read once from preferences in initV; panModel supplies PanNo and
     * RegId for the view requests.
     */
    private var setModel: ArrayList<SettingDataModel>? = null
    private var setPref: SettingPref? = null
    private var panModel: PanDetailsModel? = null
    private var selected_branch = ""
    /**
     * Built by the RUNNING_ACC handler from the response's running account list.
     */
    private lateinit var runnAuthModel: RunningModel
    private lateinit var runAdapter: RunnAdapter
    private lateinit var incomeImgList: ArrayList<ImgDataModel>
    private lateinit var poaImgList: ArrayList<ImgDataModel>
    /**
     * Creates a new ServiceVolley and APIController for each call and picks a handler by request
     * code. The token flag comes from the token_yes or token_no integer resource and the message
     * from a string resource. Handlers run when the response arrives; exceptions thrown before
     * posting are caught here and printed.
     */
    private fun apiCall(request: Int, params: HashMap<String, String>,img: ByteArray?,  imgName: String, imgType: String, path: String,findSeg:String) {
        try {
            val volley = ServiceVolley()
            val controller = APIController(volley as ServiceInterface)
            if (request == RequestCode.GROUP1)
            {
                // GroupOneCallback and the other named callbacks receive this activity.
                controller.post(this, resources.getInteger(R.integer.token_yes), getString(R.string.loading), request, path, params, GroupOneCallback(this))
            }
            else if (request == RequestCode.GROUP2)
            {
                controller.post(this, resources.getInteger(R.integer.token_yes), getString(R.string.loading), request, path, params, GroupTwoCallback(this))
            }
            else if (request == RequestCode.AR_BROK)
            {
                // Brokerage lookups go without a token and carry findSeg into BrokCallback.
                controller.post(this, resources.getInteger(R.integer.token_no), getString(R.string.loading), request, path, params,BrokCallback(this,findSeg))
            }
            else if (request == RequestCode.RUNNING_ACC)
            {
                // Parses RunningModel from the response text and builds a RunnAdapter over its
                // RunAcc list.
                controller.post(this, resources.getInteger(R.integer.token_no), getString(R.string.loading), request, path, params) { s: String? ->
                    runnAuthModel = Common.getObject(s!!, RunningModel::class.java) as RunningModel
                    val runningAccList = runnAuthModel.RunAcc
                    runAdapter = RunnAdapter(this, runningAccList)
                }
            }
            else if (request == RequestCode.DP_SCHEME) {
                controller.post(this, resources.getInteger(R.integer.token_yes), getString(R.string.loading), request, path,params, DPSchemeCallback(this))
            }
            ////////////// DEMAT //////////////////
            if (request == RequestCode.DEMAT_VIEW) {
                // A response with the message "RegId cannot be blank" is skipped without an alert.
                // On success, IsDpAccountNew picks the path: "Y" takes the DP scheme ID, "N" fills
                // depository name, DP ID and image verify flags; any other value changes nothing.
                controller.post(this, resources.getInteger(R.integer.token_yes), getString(R.string.loading), request, path, params) { s: String? ->
                    val dpModel = Common.getObject(s!!, DPModel::class.java) as DPModel?
                    if (dpModel!!.ErrorMessage=="RegId cannot be blank"){
                    } else {
                        if (SuccessCode.isSuccess(request, dpModel.ErrorCode, dpModel.ErrorMessage, this)) {

                            if (dpModel.IsDpAccountNew.isBlank() || setModel!![isDP].IsAppDisplay == "Y") {

                            }

                            when (dpModel.IsDpAccountNew) {
                                "Y" -> {
                                    // Stored for submit as DPScheme and for the DP view dialog.
                                    accSchemeID = dpModel.DPScheme
                                    DataHandle.setSpnRej(findViewById(R.id.spnAccScheme), dpModel.DPScheme_Verify)
                                }

                                "N" -> {
                                    // Each DataHandle call receives both the value and its verify
                                    // flag from the response.
                                    DataHandle.setSpinner(findViewById(R.id.spnDPName), dpModel.Depositoryname, dpModel.Depositryname_Verify)
                                    DataHandle.setData(findViewById(R.id.etDPId), dpModel.DPID, dpModel.DPID_Verify, this)
                                    dpVerify = dpModel.DPImages_Verify
                                    if (dpModel.DPDocID.isNotEmpty()) {
                                        DataHandle.getIDs(dpModel.DPDocID)
                                        // dpImgList is assigned in initV.
                                        dpImgList.clear()
                                    }
                                }
                            }
                        }
                    }
                }
            }
            ////////////// TRADING //////////////////
            if (request == RequestCode.TRAD_VIEW)
            {
                // Restores a saved trading application. On success it restores branches, commodity
                // category state, checked segments with their plans, POA and contract data and
                // reject remarks. setSubmit is called with the message whether or not the check
                // passed.
                controller.post(this, resources.getInteger(R.integer.token_yes), getString(R.string.loading), request, path, params) { s: String? ->
                    val tradinModel = Common.getObject(s!!, TradingModel::class.java) as TradingModel?
                    if (SuccessCode.isSuccess(request, tradinModel!!.ErrorCode, tradinModel.ErrorMessage, this))
                    {

                        // A rejected application passes flag 1 to setCheckBox for all five segment
                        // boxes before the saved segments are restored.
                        if (tradinModel.Status == "REJECTED")
                        {
                            DataHandle.setCheckBox(findViewById(R.id.equityCheckbox), 1)
                            DataHandle.setCheckBox(findViewById(R.id.equityDerCheckbox), 1)
                            DataHandle.setCheckBox(findViewById(R.id.commCheckbox), 1)
                            DataHandle.setCheckBox(findViewById(R.id.currCheckbox), 1)
                            DataHandle.setCheckBox(findViewById(R.id.mfCheckbox), 1)
                        }


                        // Finds the first group whose hierarchyNodeID equals BranchName1 ignoring
                        // case and moves the spinner to that index. Example: IDs ["A1","b2"] and
                        // BranchName1 "B2" select position 1. With no match the spinner keeps its
                        // position.
                        if (groupModel != null)
                        {
                            for (i in groupModel!!.resultData.indices)
                            {
                                val str = tradinModel.BranchName1
                                val groupList = groupModel!!.resultData[i] as GroupListModel?
                                if (groupList!!.hierarchyNodeID.equals(str, ignoreCase = true))
                                {
                                    DataHandle.setDySpn(findViewById(R.id.spnBranch1), i, tradinModel.BranchName1_Verify)
                                    break
                                }
                            }
                        }

                        // Taken from the response even when no spinner entry matched, so isValid
                        // sees this value.
                        branch = tradinModel.BranchName1
                        branch2 = tradinModel.BranchName2
                        DataHandle.setSpnRej(findViewById(R.id.spnBranch1), tradinModel.BranchName1_Verify)
                        DataHandle.setSpnRej(findViewById(R.id.spnBranch2), tradinModel.BranchName2_Verify)
                        // Commodity categories are restored as an array of IDs, with the status
                        // that drives the row's image.
                        selectedValue = DataHandle.getIDs(tradinModel.CommodityCategoriValue).toTypedArray()
                        comCatStatus = tradinModel.isCommodityCategoriDone_Verify
                        AppStatusManage.commCatStatus(tradinModel.isCommodityCategoriDone, findViewById(R.id.commCatImg), findViewById(R.id.commCat), comCatStatus, this)
                        // SegmentsPreferred is split into labels; each label is compared ignoring
                        // case with the five segment names, and a match restores that segment's
                        // box, section and plans.
                        val str = DataHandle.getIDs(tradinModel.SegmentsPreferred)
                        for (i in str.indices) {
                            if (str[i].equals(getString(R.string.equity_cash), ignoreCase = true)) {
                                // Setting isChecked fires onCheckedChanged when the listener is
                                // registered and the state changes; the equity cash box has no
                                // case there.
                                findViewById<CheckBox>(R.id.equityCheckbox).isChecked = true
                                DataHandle.setCheckBox(findViewById(R.id.equityCheckbox), tradinModel.SegmentPreferred_Verify)
                                eqIntraBrok = tradinModel.EquityCashIntradayPlan
                                eqDelBrok = tradinModel.EquityCashDeliveryPlan
                                // The plan slabs are read from dataset[0].segments[0].type[0] of
                                // the matching brokerage model. That model is lateinit and is only
                                // assigned by BrokCallback. If the TRAD_VIEW response arrives
                                // before that AR_BROK response, the slabs are not restored. If the
                                // dataset is empty, this throws. The outer try in apiCall does not
                                // cover the callback body.
                                if (::equityIntModel.isInitialized && ::equityDelModel.isInitialized) {
                                val intraSegment = (equityIntModel.dataset[0] as ARBrokData).segments[0] as SegmentsList
                                val intraList = intraSegment.type[0] as TypeList
                                val delSegment = (equityDelModel.dataset[0] as ARBrokData).segments[0] as SegmentsList
                                val delList = delSegment.type[0] as TypeList


                                // Picks the first slab whose name equals the saved plan ignoring
                                // case. Example: slabs ["Plan A","Plan B"] and plan "plan b" give
                                // index 1. With no match the spinner stays put while eqIntraBrok
                                // still holds the saved value.
                                for (j in intraList.slab.indices) {
                                    val slab = intraList.slab[j]
                                    if (slab.slab.equals(eqIntraBrok, ignoreCase = true)) {
                                        DataHandle.setDySearchSpn(findViewById(R.id.spnEqIntraBrok), j, tradinModel.EquityCashIntradayPlan_Verify)
                                        break
                                    }
                                }

                                for (j in delList.slab.indices) {
                                    val slab = delList.slab[j]
                                    if (slab.slab.equals(eqDelBrok, ignoreCase = true)) {
                                        DataHandle.setDySearchSpn(findViewById(R.id.spnEqDelBrok), j, tradinModel.EquityCashDeliveryPlan_Verify)
                                        break
                                    }
                                }
                                }

                            }

                            if (str[i].equals(getString(R.string.equity_derivative), ignoreCase = true)) {
                                findViewById<CheckBox>(R.id.equityDerCheckbox).isChecked = true
                                DataHandle.setCheckBox(findViewById(R.id.equityDerCheckbox), tradinModel.SegmentPreferred_Verify)
                                // The section is shown directly, not only through
                                // onCheckedChanged.
                                findViewById<LinearLayout>(R.id.equityDerBrokLayout).visibility = View.VISIBLE
                                eqFutBrok = tradinModel.EquityFNOFuturePlan
                                eqOptBrok = tradinModel.EquityFNOOptionPlan
                                // The same slab lookup as for equity cash, using the derivative
                                // future and option models.
                                val futureSegment = (equityFutModel.dataset[0] as ARBrokData).segments[0] as SegmentsList
                                val futureList = futureSegment.type[0] as TypeList
                                val optSegment = (equityOptModel.dataset[0] as ARBrokData).segments[0] as SegmentsList
                                val optList = optSegment.type[0] as TypeList


                                for (j in futureList.slab.indices) {
                                    val slab = futureList.slab[j]
                                    if (slab.slab.equals(eqFutBrok, ignoreCase = true)) {
                                        DataHandle.setDySearchSpn(findViewById(R.id.spnEqFutureBrok), j, tradinModel.EquityFNOFuturePlan_Verify)
                                        break
                                    }
                                }

                                for (j in optList.slab.indices) {
                                    val slab = optList.slab[j]
                                    if (slab.slab.equals(eqOptBrok, ignoreCase = true)) {
                                        DataHandle.setDySearchSpn(findViewById(R.id.spnEqOptionBrok), j, tradinModel.EquityFNOOptionPlan_Verify)
                                        break
                                    }
                                }
                            }

                            if (str[i].equals(getString(R.string.commodity), ignoreCase = true)) {
                                findViewById<CheckBox>(R.id.commCheckbox).isChecked = true
                                DataHandle.setCheckBox(findViewById(R.id.commCheckbox), tradinModel.SegmentPreferred_Verify)

                                findViewById<LinearLayout>(R.id.commodityBrokLayout).visibility = View.VISIBLE
                                commFutBrok = tradinModel.CommodityFuturePlan
                                commOptBrok = tradinModel.CommodityOptionPlan
                                // The same lookup for the commodity future and option plans.
                                val futureSegment = (comFutModel.dataset[0] as ARBrokData).segments[0] as SegmentsList
                                val futureList = futureSegment.type[0] as TypeList
                                val optSegment = (comOptModel.dataset[0] as ARBrokData).segments[0] as SegmentsList
                                val optList = optSegment.type[0] as TypeList


                                for (j in futureList.slab.indices) {
                                    val slab = futureList.slab[j]
                                    if (slab.slab.equals(commFutBrok, ignoreCase = true)) {
                                        DataHandle.setDySearchSpn(findViewById(R.id.spnCommFutureBrok), j, tradinModel.CommodityFuturePlan_Verify)
                                        break
                                    }
                                }

                                for (j in optList.slab.indices) {
                                    val slab = optList.slab[j]
                                    if (slab.slab.equals(commOptBrok, ignoreCase = true)) {
                                        DataHandle.setDySearchSpn(findViewById(R.id.spnCommOptionBrok), j, tradinModel.CommodityOptionPlan_Verify)
                                        break
                                    }
                                }
                            }

                            if (str[i].equals(getString(R.string.currency), ignoreCase = true)) {
                                findViewById<CheckBox>(R.id.currCheckbox).isChecked = true
                                DataHandle.setCheckBox(findViewById(R.id.currCheckbox), tradinModel.SegmentPreferred_Verify)

                                findViewById<LinearLayout>(R.id.currencyBrokLayout).visibility = View.VISIBLE
                                currFutBrok = tradinModel.CurrencyFuturePlan
                                currOptBrok = tradinModel.CurrencyOptionPlan
                                // The same lookup for the currency future and option plans.
                                val futureSegment = (curFutModel.dataset[0] as ARBrokData).segments[0] as SegmentsList
                                val futureList = futureSegment.type[0] as TypeList
                                val optSegment = (curOptModel.dataset[0] as ARBrokData).segments[0] as SegmentsList
                                val optList = optSegment.type[0] as TypeList


                                for (j in futureList.slab.indices) {
                                    val slab = futureList.slab[j]
                                    if (slab.slab.equals(currFutBrok, ignoreCase = true)) {
                                        DataHandle.setDySearchSpn(findViewById(R.id.spnCurrFutBrok), j, tradinModel.CurrencyFuturePlan_Verify)

                                        break
                                    }
                                }

                                for (j in optList.slab.indices) {
                                    val slab = optList.slab[j]
                                    if (slab.slab.equals(currOptBrok, ignoreCase = true)) {
                                        DataHandle.setDySearchSpn(findViewById(R.id.spnCurrOptionBrok), j, tradinModel.CurrencyOptionPlan_Verify)
                                        break
                                    }
                                }
                            }

                            // Mutual fund has no plans; only the box and its verify flag are
                            // restored.
                            if (str[i].equals(getString(R.string.mutual_fund), ignoreCase = true)) {
                                findViewById<CheckBox>(R.id.mfCheckbox).isChecked = true
                                DataHandle.setCheckBox(findViewById(R.id.mfCheckbox), tradinModel.SegmentPreferred_Verify)
                            }
                        }

                        poaData = tradinModel.POA
                        contractData = tradinModel.ContractDetails
                        tradeData = tradinModel.TradingType
                        // The three reject remarks are joined with two spaces, and setRemark
                        // decides what the remark view shows.
                        DataHandle.setRemark(tradinModel.POARejectRemark + "  " + tradinModel.DerivativeRejectRemark + "  " + tradinModel.RejectRemark, this, findViewById(R.id.rejTradRemark))

                        // Any text left in the remark view marks the application as rejected for
                        // submitPage.
                        if (findViewById<TextView>(R.id.rejTradRemark).text.isNotEmpty()) {
                            isReject = 1
                        }

                        poaVerify = tradinModel.POAImages_Verify
                        incomeVerify = tradinModel.DerivativeImages_Verify
                        documentType = tradinModel.DerivativeType
                    }
                    DataHandle.setSubmit(tradinModel.ErrorMessage, findViewById(R.id.saveLDTrade))
                }
            }
            //////////////// SUBMIT /////////////////////////////
            if (request == RequestCode.TRAD_SUBMIT) {
                // On success shows a centred short toast and hands over to submitPage with
                // "TRADING", the invite card screen, the server message and the review and reject
                // flags. Otherwise the server message is shown in an alert.
                controller.post(this, resources.getInteger(R.integer.token_yes), getString(R.string.processing), request, path, params) { s: String? ->
                    val successModel = Common.getObject(s!!, SuccessModel::class.java) as SuccessModel?
                    if (SuccessCode.isSuccess(request, successModel!!.ErrorCode, successModel.ErrorMessage, this)) {
                        val toast = Toast.makeText(this, "Invitation sent successfully", Toast.LENGTH_SHORT)
                        toast.setGravity(Gravity.CENTER, 0, 0)
                        toast.show()
                        AppStatusManage.submitPage("TRADING", this, InviteCardAcivity::class.java, successModel.ErrorMessage, isReview, isReject)
                    } else
                        Common.generalAlert(this,successModel.ErrorMessage)

                }
            }
            // Integer.parseInt("000000") is 0, so only ErrorCode 0 moves on to the mobile check;
            // any other code stops the chain with an alert.
            if (request == RequestCode.EMAIL_BACK) {
                controller.post(this, resources.getInteger(R.integer.token_no), getString(R.string.verifying), request, path, params) { s: String? ->
                    val sModel = Common.getObject(s!!, SuccessModel::class.java) as SuccessModel?
                    if (sModel!!.ErrorCode == Integer.parseInt("000000")) {
                        sendRequest(RequestCode.MOBILE_BACK, null, null, "", "", "", "")
                    } else {
                        Common.generalAlert(this,"Entered Email ID is already exist. Please change the Email ID for proceed." )
                    }
                }
            }
            // Same rule as the email step; only ErrorCode 0 leads to TRAD_SUBMIT, so the
            // invitation is sent only after both checks return 0.
            if (request == RequestCode.MOBILE_BACK) {
                controller.post(this, resources.getInteger(R.integer.token_no), getString(R.string.verifying), request, path, params) { s: String? ->
                    val sModel = Common.getObject(s!!, SuccessModel::class.java) as SuccessModel?
                    if (sModel!!.ErrorCode == Integer.parseInt("000000")) {
                        sendRequest(RequestCode.TRAD_SUBMIT, null, null, null, null, null, "")
                    } else {
                        Common.generalAlert(this,"Entered Mobile No is already exist. Please change the Mobile No for proceed." )
                    }
                }
            }

            // Uses the server's ErrorCode only when the message equals "Success" ignoring case;
            // any other message is given the fixed code 123456. On success documentType becomes
            // "PDF"; otherwise PDFPassDialog opens with the same bytes and "TRADING".
            if (request == RequestCode.INCOM_PDF_UPLOAD) {
                controller.upload(this, img!!, imgName, imgType, request, path, params)
                { response: NetworkResponse ->
                    val result = String(response.data)
                    val imgModel = Common.getObject(result, ImageModel::class.java) as ImageModel
                    val code = if(imgModel.ErrorMessage.equals("Success",true)) imgModel.ErrorCode else 123456
                    if (SuccessCode.isSuccess(request, code, imgModel.ErrorMessage, this))
                    {
                        documentType="PDF"
                    } else {
                        val dialog = PDFPassDialog(this, img, "TRADING")
                        dialog.window!!.attributes.windowAnimations = R.style.DialogAnimation
                        dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
                        dialog.show()
                    }
                }
            }
            //////////////// INCOM UPLOAD /////////////////////////////////
            if (request == RequestCode.INCOM_UPLOAD) {
                // Income image and POA uploads share LDInvitationUploadCallback; img must be
                // non-null or the !! throws into the catch.
                controller.upload(this, img!!, imgName, imgType, request, path, params, LDInvitationUploadCallback)
            } else if (request == RequestCode.POA_UPLOAD) {
                controller.upload(this, img!!, imgName, imgType, request, path, params, LDInvitationUploadCallback)
            }

            ////// COMM CAT REQUEST /////////////////////
            if (request == RequestCode.COMM_CAT_REQUEST) {
                // On success both companion maps are cleared and refilled with keys 0 to n-1.
                // Example: two categories give keys 0 and 1, each holding the category name and
                // its first value name. A category with an empty value list throws into the inner
                // catch, and the entries already written stay.
                controller.post(this, resources.getInteger(R.integer.token_yes), getString(R.string.processing), request, path, params) { s: String? ->
                    val comModel = Common.getObject(s!!, ComCatModel::class.java) as ComCatModel
                    try {
                        if (SuccessCode.isSuccess(request, comModel.ErrorCode, comModel.ErrorMessage, this)) {
                            mapCategoryList.clear()
                            mapValueList.clear()
                            if (comModel.CommodityCategori.isNotEmpty()) {
                                for (i in comModel.CommodityCategori.indices) {
                                    mapCategoryList[i] = comModel.CommodityCategori[i].CategoriName
                                    mapValueList[i] = comModel.CommodityCategori[i].CommodityValue[0].CategoriValueName
                                }
                            }
                        }
                    } catch (e: Exception) {
                        print(e.message)
                    }
                }
            }
        } catch (e: Exception) {
            Common.printEr(e)
        }
    }
    override fun onPause() {
        super.onPause()
    }
    override fun onResume() {
        super.onResume()
    }
    /**
     * Companion fields are static: the maps are shared by every instance and keep the last
     * category list after this screen closes. initV writes ARTradingActivity's objPref and
     * objModel, not these two.
     */
    companion object {
        /**
         * LinkedHashMap keeps insertion order, so iterating these maps follows the server's
         * category order.
         */
        var mapCategoryList: MutableMap<Int, String> = LinkedHashMap()
        var mapValueList: MutableMap<Int, String> = LinkedHashMap()
        var objPref: ObjPref? = null
        var objModel: LDTradeDModel? = null
    }
}
