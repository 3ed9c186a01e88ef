/*
 * Loads an existing trading invitation from the starting intent and lets the user edit and resend
 * it. initV fetches branches, running-account options, brokerage limits, DP schemes and DP
 * details, each answered in its own branch of apiCall. A successful brokerage-limit answer drives
 * the rest of setup: it requests the saved trading details, attaches the listeners and fills the
 * form from the invitation. Checkbox, spinner and button handlers keep segmentsList and the
 * brokerage sections in step, checking values through a freshly built InvitaionProcess. On save,
 * clickTrad checks every ticked segment against the limits, and sendRequest builds the update that
 * apiCall posts.
 */
package com.mellero.view.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.AdapterView
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import com.mellero.R
import com.mellero.controller.pref.LoginPref
import com.mellero.controller.pref.ObjPref
import com.mellero.controller.pref.PanPref
import com.mellero.controller.pref.SettingPref
import com.mellero.controller.process.Brokerage
import com.mellero.controller.process.InvitaionProcess
import com.mellero.controller.process.InvitaionSetProcess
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
import com.mellero.model.BranchListModel
import com.mellero.model.BranchModel
import com.mellero.model.BrokerageModel
import com.mellero.model.DPModel
import com.mellero.model.DPSchModel
import com.mellero.model.ExDPModel
import com.mellero.model.MTFBrokModel
import com.mellero.model.MobileDashboard
import com.mellero.model.RunningModel
import com.mellero.model.SchemeList
import com.mellero.model.SettingDataModel
import com.mellero.model.SuccessModel
import com.mellero.model.TradingModel
import com.mellero.model.pref_model.ImgDataModel
import com.mellero.model.pref_model.PanDetailsModel
import com.mellero.model.pref_model.TradeDModel
import com.mellero.view.adapter.BranchAdapter
import com.mellero.view.adapter.BrokerAdapter
import com.mellero.view.adapter.DPSchemeAdapter
import com.mellero.view.adapter.RunnAdapter
import com.mellero.view.appcomp.AppComp
import com.mellero.view.dialog.DPViewDialog
import com.theartofdev.edmodo.cropper.CropImage
import kotlinx.android.synthetic.main.activity_invitation2.*
import net.cachapa.expandablelayout.ExpandableLayout

/**
 * The activity is its own listener for expandable layouts, checkboxes and spinners. So
 * onExpansionUpdate, onCheckedChanged and onItemSelected each serve many views and switch on the
 * view id. Views are reached both through the synthetic properties of the activity_invitation2
 * import and through findViewById by the same ids.
 */
class InviteUpdateActivity : AppComp(), ExpandableLayout.OnExpansionUpdateListener, CompoundButton.OnCheckedChangeListener, AdapterView.OnItemSelectedListener {

    /**
     * Login preferences that supply userID to every request built in the two sendRequest
     * overloads, sessionID to the brokerage-limit request and empId to RMCode. The code
     * dereferences it with !!, so initV must set it before any request is built.
     */
    private var pref: LoginPref? = null
    /**
     * Adapter rebuilt from the running-account options each time a RUNNING_ACC response arrives.
     */
    private lateinit var runAdapter: RunnAdapter
    internal lateinit var branchAdapter: BranchAdapter
    internal lateinit var schemeAdapter: DPSchemeAdapter
    /**
     * Scheme list that setUI reads to select spnAccScheme. It is lateinit, so setUI throws at its
     * first read if the list has not been set yet, and the rest of the form stays unfilled.
     */
    internal lateinit var schModel: DPSchModel
    /**
     * Branch list that maps a BranchID to a row of spnBranch1, both in setUI and in the TRAD_VIEW
     * handler. It is lateinit like schModel, so reading it before it is set throws.
     */
    internal lateinit var branchModel: BranchModel
    private var brokAdapter: BrokerAdapter? = null
    /**
     * Brokerage limits from the BROKE_RANGE response. getTrad passes it into every
     * InvitaionProcess, so any click or spinner event before it is set throws inside getTrad and
     * is only logged. onPause also skips saving until it is initialized.
     */
    private lateinit var brokModel: BrokerageModel
    /**
     * Running-account options from RUNNING_ACC. The TRAD_VIEW handler scans this list, so its
     * lateinit read throws if that response has not arrived first.
     */
    private lateinit var runnAuthModel: RunningModel
    /**
     * Scheme name handed to the DP dialog that clickDP opens.
     */
    internal var accSchemeName = ""
    /**
     * Scheme ID sent as DPScheme on submit and shown in the DP dialog. onCreate seeds it from the
     * invitation. A DEMAT_VIEW response that reports a new DP account replaces it with the saved
     * scheme.
     */
    internal var accSchemeID = ""
    private var brokerName = ""
    /**
     * Branch value sent as BranchName1 and passed to each InvitaionProcess. clickTrad refuses to
     * save while it is empty.
     */
    internal var branch = ""
    private var branch2 = ""
    private var branch3 = ""
    private var branch4 = ""
    /**
     * Commodity category IDs parsed from the TRAD_VIEW response. They are passed to
     * AppStatusManage.intentBundle when the commodity category row is tapped, and the array is
     * empty until that response arrives.
     */
    private lateinit var selectedValue: Array<String>

    /**
     * DP image list. The DEMAT_VIEW handler clears it when the saved DP details carry document
     * IDs.
     */
    private lateinit var dpImgList: ArrayList<ImgDataModel>
    /**
     * The income and POA image lists, as the same list objects, go into every InvitaionProcess
     * that getTrad builds, along with incomeVerify and poaVerify.
     */
    private lateinit var incomeImgList: ArrayList<ImgDataModel>
    private lateinit var poaImgList: ArrayList<ImgDataModel>
    private var isPDF: Boolean = false
    /**
     * Index into setModel for the IsAppDisplay log in the TRAD_VIEW handler. Nothing here
     * reassigns it, so it stays 0, and that read needs setModel to be non-null with at least one
     * entry.
     */
    private var poa: Int = 0
    private var contract: Int = 0
    private var trad: Int = 0
    private var modifyId: String? = null
    /**
     * setUI sets this to "modify", which picks the modification toast after a successful submit.
     * While it is still null, Kotlin's null-safe String equals returns false and the
     * sent-invitation toast is shown instead.
     */
    private var modifyType: String? = null
    private var modifyEmailAdd: String? = null
    private var modifyMobileNo: String? = null
    private var kycLocation = ""
    private var runnAccAuth = ""
    private var documentType = ""
    private var poaData = ""
    private var contractData = ""
    private var tradeData = ""

    /**
     * Index into setModel used by the DEMAT_VIEW handler. Nothing here reassigns it, so it stays
     * 0.
     */
    private var isDP = 0
    /**
     * Verification flags copied from the DP and trading responses. incomeVerify and poaVerify are
     * read by every later getTrad call.
     */
    private var dpVerify = 0
    private var incomeVerify = 0
    private var poaVerify = 0

    /**
     * Commodity category verify status from TRAD_VIEW. It is passed both to commCatStatus and to
     * intentBundle when commCat is tapped.
     */
    private var comCatStatus = 0
    private var isBSDA = 0
    private var isBankApproved = 0
    private var isDepos = 0
    private var isExDP = 0
    /**
     * Set to 1 when the TRAD_VIEW handler leaves rejection remark text on screen. After a
     * successful submit it is passed, together with isReview, to AppStatusManage.submitPage.
     */
    private var isReject = 0
    /**
     * Read from the integer extra keyed "1", with a default of 0, and only forwarded to
     * submitPage.
     */
    private var isReview = 0
    private var isSpinnerTouched = false
    private var exDPModel: ExDPModel? = null
    /**
     * The invitation being edited, read in onCreate only after initV returns. setUI and the
     * TRAD_SUBMIT builder both read it, so they must run after onCreate has done that assignment.
     */
    private lateinit var inviteList: MobileDashboard
    /**
     * PAN details that give panNo and regID to the DEMAT and TRAD_VIEW requests. regID is forced
     * with !!, so if it is missing the request builder throws, its catch logs the error and
     * nothing is sent.
     */
    private var panModel: PanDetailsModel? = null
    private var panPref: PanPref? = null
    /**
     * Segment names chosen on screen. initV seeds it with equity cash, setUI and onCheckedChanged
     * add and remove names, and clickTrad only checks that it is non-empty. TRAD_SUBMIT clears it
     * and rebuilds it from the checkboxes. add appends even when a name is already present, and
     * remove drops a single occurrence.
     */
    private lateinit var segmentsList: MutableList<String>
    /**
     * Settings list from SettingPref. The response handlers index it with poa and isDP, and
     * getTradSet passes it to InvitaionSetProcess.
     */
    private var setModel: ArrayList<SettingDataModel>? = null
    private var setPref: SettingPref? = null
    /**
     * MTF limits and visibility flag. It starts as a default MTFBrokModel and is replaced by every
     * TRAD_VIEW response whose isShowMTFMOB is non-null. clickTrad checks the MTF fields only when
     * isShow is "Y".
     */
    private var mtfModel = MTFBrokModel()

    /**
     * initV runs first and already asks for all startup requests; inviteList and accSchemeID are
     * set only afterwards. The cast to MobileDashboard throws if the "invitationDetails" extra is
     * missing or of another type, and that ends onCreate with the exception.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        initV()

        inviteList = intent.getSerializableExtra("invitationDetails") as MobileDashboard
        // Gives accSchemeID the invitation's scheme, so a submit that no DEMAT_VIEW answer has
        // overridden still sends the scheme already on the invitation.
        accSchemeID = inviteList.DPScheme
    }

    /**
     * Shared by every instance of this activity and reachable from other classes. initV replaces
     * both values each time an instance is created. getTrad forces both with !!, so they must be
     * non-null whenever a process is built.
     */
    companion object {
        var objPref: ObjPref? = null
        var objModel: TradeDModel? = null
    }

    /**
     * Fields Initialization and UI Setup
     */
    private fun setUI() {

        // setUI copies the invitation into the form: contact fields, branch, segment boxes with
        // their plans and types, depository and DP scheme. listener calls it after attaching the
        // checkbox and spinner listeners. So each box whose state changes also runs
        // onCheckedChanged, and each setSelection may reach onItemSelected. A throw stops the
        // remaining steps, and listener's catch logs it.
        modifyType = "modify"

        val resources = resources

        // The mobile number is disabled, so it always shows the invitation's value. The
        // empty-mobile check in clickTrad can fail only when the invitation carried no number.
        val phNo = inviteeMobileNo as TextView
        phNo.isEnabled = false
        phNo.text = inviteList.MobileNo

        val inviteeEmail = inviteeEmail as EditText
        inviteeEmail.setText(inviteList.EmailAddress)

        val equityText = amountForEquity as EditText
        equityText.setText(inviteList.AmountForEquity)

        val commodityText = amountForCommodity as EditText
        commodityText.setText(inviteList.AmountForCommodity)

        /***
         * Spinner View Setup
         */

        var id = 0

        // Selects the branch spinner row whose branchID equals branchName1; positions assume the
        // adapter lists branches in the same order as branchModel.Branch. With no match the
        // spinner keeps its current row.
        for (i in 0 until branchModel.Branch.size) {
            val listModel = branchModel.Branch[i] as BranchListModel
            val branch1 = listModel.BranchID
            val pref1 = inviteList.BranchName1
            if (branch1 == pref1) {
                id = i
                spnBranch1.setSelection(id)
            }
        }

        // Mutual fund is the only segment ticked straight from SegmentsPreferred here, matched
        // case-insensitively. Every other segment box follows from whether its plan string is
        // empty.
        val segmentArray = DataHandle.getIDs(inviteList.SegmentsPreferred.toString())

        for(i in segmentArray.indices) {
            if(segmentArray[i].equals(getString(R.string.mutual_fund), ignoreCase = true)){
                mfCheckbox.isChecked = true
            }
        }

        // An empty delivery plan counts as equity cash not chosen: its brokerage section is hidden
        // and the box unchecked. Otherwise the section is shown, and its two type spinners and two
        // plan fields are filled from the invitation.
        if (inviteList.EquityCashDeliveryPlan == "") {
            nonLDBrokLayout.visibility = View.GONE
            segmentsList.remove(getString(R.string.equity_derivative))
            equityCheckbox.isChecked = false
        } else {
            nonLDBrokLayout.visibility = View.VISIBLE
            segmentsList.add(getString(R.string.equity_derivative))
            equityCheckbox.isChecked = true

            // Selects the row whose text equals the stored type; the positions assume the spinner
            // lists this same array in order. The loop does not stop at a match, so a value listed
            // twice would select the later row. A type equal to the array's third entry gives i =
            // 2 and setSelection(2). With no match the spinner keeps its row.
            val nonOptionArray = resources.getStringArray(R.array.non_option_brok_type)
            for (i in nonOptionArray.indices) {
                val segment = nonOptionArray[i]
                if ((segment == inviteList.EquityCashDeliveryType)) {

                    id = i
                    spnEqDelBrokType.setSelection(id)
                }
            }

            // The intraday type is matched against the same non_option_brok_type array as the
            // delivery type. spnEqIntraBrokType must therefore be backed by that array for the
            // indices to line up.
            val nonOptionArrayIntra = resources.getStringArray(R.array.non_option_brok_type)
            for (i in nonOptionArrayIntra.indices) {
                val segment = nonOptionArrayIntra[i]
                if ((segment == inviteList.EquityCashIntradayType)) {

                    id = i
                    spnEqIntraBrokType.setSelection(id)

                }
            }

            val brokEqDeliveryCash = brokEqDeliveryCash as EditText
            brokEqDeliveryCash.setText(inviteList.EquityCashDeliveryPlan)

            val brokEqIntra = brokEqIntra as EditText
            brokEqIntra.setText(inviteList.EquityCashIntradayPlan)
        }

        // Equity derivative follows the same rule, keyed only on the future plan. An empty future
        // plan hides the section and unchecks the box, even if the invitation holds an option
        // plan.
        if (inviteList.EquityFNOFuturePlan == "") {
            equityDerBrokLayout.visibility = View.GONE
            segmentsList.remove(getString(R.string.equity_derivative))
            equityDerCheckbox.isChecked = false

        } else {
            equityDerBrokLayout.visibility = View.VISIBLE
            segmentsList.add(getString(R.string.equity_derivative))
            equityDerCheckbox.isChecked = true

            // Future and option types for the derivative, commodity and currency sections are
            // matched against option_brok_type. The equity cash spinners use non_option_brok_type
            // instead.
            val futureOptionBrokArray = resources.getStringArray(R.array.option_brok_type)
            for (i in futureOptionBrokArray.indices) {
                val segment = futureOptionBrokArray[i]
                if ((segment == inviteList.EquityFNOFutureType)) {

                    id = i
                    spnEqFutureBrokType.setSelection(id)
                }
            }

            val optionBrokArray2 = resources.getStringArray(R.array.option_brok_type)
            for (i in optionBrokArray2.indices) {
                val segment = optionBrokArray2[i]
                if ((segment == inviteList.EquityFNOOptionType)) {

                    id = i
                    spnEqOptionBrokType.setSelection(id)

                }
            }

            val futureCash = brokEqFutureCash as EditText
            futureCash.setText(inviteList.EquityFNOFuturePlan)

            val optionCash = brokEqOption as EditText
            optionCash.setText(inviteList.EquityFNOOptionPlan)


        }


        // Commodity is shown and ticked only when CommodityFuturePlan is non-empty. Its two type
        // spinners and two plan fields are then filled the same way as equity derivative.
        if (inviteList.CommodityFuturePlan == "") {
            commodityBrokLayout.visibility = View.GONE
            segmentsList.remove(getString(R.string.commodity))
            commCheckbox.isChecked = false
        } else {
            commodityBrokLayout.visibility = View.VISIBLE
            segmentsList.add(getString(R.string.commodity))
            commCheckbox.isChecked = true

            val futureOptionBrokArray = resources.getStringArray(R.array.option_brok_type)
            for (i in futureOptionBrokArray.indices) {
                val segment = futureOptionBrokArray[i]
                if ((segment == inviteList.CommodityFutureType)) {

                    id = i
                    spnCommFutureBrokType.setSelection(id)
                }
            }

            val optionBrokArray = resources.getStringArray(R.array.option_brok_type)
            for (i in optionBrokArray.indices) {
                val segment = optionBrokArray[i]
                if ((segment == inviteList.CommodityOptionType)) {

                    id = i
                    spnCommOptionBrokType.setSelection(id)

                }
            }

            val futureCash = brokCommFuture as EditText
            futureCash.setText(inviteList.CommodityFuturePlan)

            val optionCash = brokCommOption as EditText
            optionCash.setText(inviteList.CommodityOptionPlan)
        }


        // Currency is shown and ticked only when CurrencyFuturePlan is non-empty. Its spinners and
        // fields are filled the same way, and are set again below.
        if (inviteList.CurrencyFuturePlan == "") {

            currencyBrokLayout.visibility = View.GONE
            segmentsList.remove(getString(R.string.currency))
            currCheckbox.isChecked = false

        } else {
            currencyBrokLayout.visibility = View.VISIBLE
            segmentsList.add(getString(R.string.currency))
            currCheckbox.isChecked = true

            val futureOptionBrokArray = resources.getStringArray(R.array.option_brok_type)
            for (i in futureOptionBrokArray.indices) {
                val segment = futureOptionBrokArray[i]
                if ((segment == inviteList.CurrencyFutureType)) {

                    id = i
                    spnCurrFutureBrokType.setSelection(id)
                }
            }

            val optionBrokArray = resources.getStringArray(R.array.option_brok_type)
            for (i in optionBrokArray.indices) {
                val segment = optionBrokArray[i]
                if ((segment == inviteList.CurrencyOptionType)) {

                    id = i
                    spnCurrOptionBrokType.setSelection(id)
                }
            }

            val futureCash = brokCurrFuture as EditText
            futureCash.setText(inviteList.CurrencyFuturePlan)

            val optionCash = brokCurrOption as EditText
            optionCash.setText(inviteList.CurrencyOptionPlan)
        }

        id = 0

        val segmentArray2 = DataHandle.getIDs(inviteList.SegmentsPreferred.toString())

        for(i in segmentArray2.indices) {
            if(segmentArray2[i].equals(getString(R.string.mutual_fund), ignoreCase = true)){
                mfCheckbox.isChecked = true
            }
        }


        // spnNewDPName is matched by display text against depository_name. TRAD_SUBMIT later sends
        // the spinner's selected text back as Depositoryname.
        val dpArray = resources.getStringArray(R.array.depository_name)
        for (i in dpArray.indices) {
            val depository = dpArray[i]
            if (depository == inviteList.Depositoryname) {
                id = i
                spnNewDPName.setSelection(id)
            }
        }

        val dPSchModel = schModel
        val arrayListDP = dPSchModel.DPSch

        // DPSch is forced with !!, so a scheme model without a list throws here and stops setUI.
        // Each SchemeList.Id is compared with the invitation's DPScheme, and the matching row is
        // selected. With no match, spnAccScheme keeps its current row.
        for (i in 0 until arrayListDP!!.size) {
            val listDpModel = arrayListDP[i] as SchemeList
            id = i
            val schemeID = listDpModel.Id
            val schemeList = inviteList.DPScheme
            if (schemeID == schemeList) {
                id = i
                spnAccScheme.setSelection(id)
            }
        }

        /**
         * Setting Broker Type
         */

        val curFutBrokArray = resources.getStringArray(R.array.option_brok_type)
        for (i in curFutBrokArray.indices) {
            val segment = curFutBrokArray[i]
            if ((segment == inviteList.CurrencyFutureType)) {

                id = i
                spnCurrFutureBrokType.setSelection(id)
            }
        }

        val curOptBrokArray = resources.getStringArray(R.array.option_brok_type)
        for (i in curOptBrokArray.indices) {
            val segment = curOptBrokArray[i]
            if ((segment == inviteList.CurrencyOptionType)) {

                id = i
                spnCurrOptionBrokType.setSelection(id)
            }
        }

        val brokCurrFuture = brokCurrFuture as EditText
        brokCurrFuture.setText(inviteList.CurrencyFuturePlan)

        val brokCurrOption = brokCurrOption as EditText
        brokCurrOption.setText(inviteList.CurrencyOptionPlan)
    }

    /**
     * Prepares state and starts loading inside one try, so any failure is logged and leaves the
     * screen without data. segmentsList, pref, panPref and panModel must be set before callAPI,
     * because the request builders read them at once. That is why callAPI is the last step.
     */
    private fun initV() {
        try {
            // Relabels the save button for editing. The same saveTrade view leads to the submit
            // path in clickTrad.
            findViewById<TextView>(R.id.saveTrade).text = "UPDATE"
            Common.actionBar(getString(R.string.invite_update), this)

            segmentsList = ArrayList()
            pref = LoginPref(this)
            panPref = PanPref(this)
            // objPref and objModel live in the companion object, so these assignments change the
            // values every instance sees.
            objPref = ObjPref(this@InviteUpdateActivity)

            setPref = SettingPref(this)

            // Settings, PAN details and saved trade details are read from their preference stores.
            // Any of them that comes back null makes the later !! reads throw, and those errors
            // are logged where they are caught.
            setModel = setPref?.setting
            panModel = panPref?.panDetails
            objModel = objPref?.tradDetails

            setModel = setPref?.setting
            panModel = panPref?.panDetails
            objModel = objPref?.tradDetails
            dpImgList = ArrayList()
            incomeImgList = ArrayList()
            poaImgList = ArrayList()
            selectedValue = arrayOf()
            // isReview is only passed on to submitPage after a successful update.
            isReview = intent.getIntExtra("1", 0)
            // Seeds the list with equity cash before any box changes. No checkbox handler removes
            // this entry, so it remains until TRAD_SUBMIT rebuilds the list.
            segmentsList.add(getString(R.string.equity_cash))
            callAPI()
        } catch (ex: Exception) {
            Common.printEr(ex)
        }
    }


    /**
     * Asks for six requests in a row without waiting, and apiCall handles each response on its
     * own. The three four-argument calls resolve to the public sendRequest and the three
     * three-argument calls to the private overload. Only the BROKE_RANGE answer goes on with
     * setup, by requesting TRAD_VIEW and calling listener.
     */
    private fun callAPI() {
        try {
            sendRequest(RequestCode.BRANCH, null, null, null)
            sendRequest(RequestCode.RUNNING_ACC, null, null, null)
            sendRequest(RequestCode.BROKE_RANGE, null, null, null)
            sendRequest(RequestCode.EX_DEMAT, null, null)
            // DP_SCHEME passes 0 as the external flag, which the builder sends as the string "0"
            // in IsSchemeExternal.
            sendRequest(RequestCode.DP_SCHEME, null, 0)
            sendRequest(RequestCode.DEMAT_VIEW, null, null)
        } catch (ex: Exception) {
            Common.printEr(ex)
        }
    }

    /**
     * Builds the parameter map for the DP-related codes and gives apiCall the map and an endpoint
     * path. A code that matches no branch of the when sends nothing. isExDP is turned into text
     * with toString, so null would be sent as "null". Any exception while building is logged.
     */
    private fun sendRequest(requestCode: Int, img: ByteArray?, isExDP: Int?) {
        try {
            when {
                (requestCode == RequestCode.EX_DEMAT) -> {
                    val params = HashMap<String, String>()
                    params["UserId"] = pref!!.userID
                    apiCall(requestCode, params, null, "", "", "/SystemManagement/ViewExternalDPBroker")
                }
                (requestCode == RequestCode.DP_SCHEME) -> {
                    val params = HashMap<String, String>()
                    params["IsSchemeExternal"] = isExDP.toString()
                    params["UserId"] = pref!!.userID
                    apiCall(requestCode, params, null, "", "", "/DropDownManagement/DPSchemeName")
                }
                (requestCode == RequestCode.DEMAT_SUBMIT) -> {
                    val params = HashMap<String, String>()
                    params["UserId"] = pref!!.userID
                    // panModel and its regID are forced with !!. If the PAN details were never
                    // stored, the throw is caught below and the request is dropped with only a
                    // log.
                    params["PanNo"] = panModel!!.panNo
                    params["RegId"] = panModel!!.regID!!
                    params["CreatedBy"] = pref!!.userID
                    params["ModifiedBy"] = pref!!.userID
                    apiCall(requestCode, params, null, "", "", "/DPDetails/InsertUpdateDPDetails")
                }
                (requestCode == RequestCode.DEMAT_VIEW) -> {
                    val params = HashMap<String, String>()
                    params["UserId"] = pref!!.userID
                    params["PanNo"] = panModel!!.panNo
                    params["RegId"] = panModel!!.regID!!
                    apiCall(requestCode, params, null, "", "", "/DPDetails/ViewDPDetails")
                }
                (requestCode == RequestCode.DP_UPLOAD) -> {
                    val params = HashMap<String, String>()
                    params["UserId"] = pref!!.userID
                    // The DP image upload sends a fixed request ID, type IMAGE and an empty
                    // password. The DP caption is used as both key and image code.
                    params["MOBRequestID"] = "23223"
                    params["Type"] = "IMAGE"
                    params["Password"] = ""
                    apiCall(requestCode, params, img, getString(R.string.dp_caption),getString(R.string.dp_caption), "/MultiPartImageUpload/MediaUpload")
                }
            }
        } catch (ex: Exception) {
            Common.printEr(ex)
        }
    }

    /**
     * Attaches this activity as listener to the nine expandable layouts, the six checkboxes and
     * the nine spinners, then fills the form through setUI. It runs after a successful
     * brokerage-limit response, so handlers that build an InvitaionProcess already have brokModel.
     * Attaching the listeners first means setUI's own changes reach the handlers as well.
     */
    private fun listener() {
        try {
            findViewById<ExpandableLayout>(R.id.equityDelLayout).setOnExpansionUpdateListener(this)
            findViewById<ExpandableLayout>(R.id.equityIntraLayout).setOnExpansionUpdateListener(this)
            findViewById<ExpandableLayout>(R.id.equityFutureLayout).setOnExpansionUpdateListener(this)
            findViewById<ExpandableLayout>(R.id.equityOptLayout).setOnExpansionUpdateListener(this)
            findViewById<ExpandableLayout>(R.id.currFutLayout).setOnExpansionUpdateListener(this)
            findViewById<ExpandableLayout>(R.id.currOptLayout).setOnExpansionUpdateListener(this)
            findViewById<ExpandableLayout>(R.id.commFutLayout).setOnExpansionUpdateListener(this)
            findViewById<ExpandableLayout>(R.id.commOptLayout).setOnExpansionUpdateListener(this)
            findViewById<ExpandableLayout>(R.id.mtfLayout).setOnExpansionUpdateListener(this)

            findViewById<CheckBox>(R.id.equityCheckbox).setOnCheckedChangeListener(this)
            findViewById<CheckBox>(R.id.equityDerCheckbox).setOnCheckedChangeListener(this)
            findViewById<CheckBox>(R.id.commCheckbox).setOnCheckedChangeListener(this)
            findViewById<CheckBox>(R.id.currCheckbox).setOnCheckedChangeListener(this)
            findViewById<CheckBox>(R.id.mfCheckbox).setOnCheckedChangeListener(this)
            findViewById<CheckBox>(R.id.mtfCheckbox).setOnCheckedChangeListener(this)

            findViewById<Spinner>(R.id.spnEqDelBrokType).onItemSelectedListener = this
            findViewById<Spinner>(R.id.spnEqIntraBrokType).onItemSelectedListener = this
            findViewById<Spinner>(R.id.spnEqFutureBrokType).onItemSelectedListener = this
            findViewById<Spinner>(R.id.spnEqOptionBrokType).onItemSelectedListener = this
            findViewById<Spinner>(R.id.spnCommFutureBrokType).onItemSelectedListener = this
            findViewById<Spinner>(R.id.spnCommOptionBrokType).onItemSelectedListener = this
            findViewById<Spinner>(R.id.spnCurrFutureBrokType).onItemSelectedListener = this
            findViewById<Spinner>(R.id.spnCurrOptionBrokType).onItemSelectedListener = this

            findViewById<Spinner>(R.id.spnDPName).onItemSelectedListener = this
            // Remembers that the user has touched the DP name spinner
            findViewById<Spinner>(R.id.spnDPName).setOnTouchListener(object : View.OnTouchListener {
                override fun onTouch(p0: View?, p1: MotionEvent?): Boolean {
                    isSpinnerTouched = true
                    return false
                }
            })
            // inviteList is lateinit, so this null test itself reads it. If onCreate has not
            // assigned it yet, the read throws and the catch logs it instead of calling setUI.
            if (inviteList != null)
                setUI()
        } catch (ex: Exception) {
            Common.printEr(ex)
        }
    }

    /**
     * Shows or hides a segment's brokerage section and keeps segmentsList in step with the box.
     * equityCheckbox is registered but matches no branch, so its changes alter neither the list
     * nor a layout here. The mutual fund box has no section and only edits the list. The state is
     * read back from the view, which equals isChecked for the box that fired.
     */
    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        when(button.id)
        {
            R.id.commCheckbox -> {
                if (findViewById<CheckBox>(R.id.commCheckbox).isChecked)
                {
                    findViewById<LinearLayout>(R.id.commodityBrokLayout).visibility = View.VISIBLE
                    segmentsList.add(getString(R.string.commodity))
                }
                else
                {
                    findViewById<LinearLayout>(R.id.commodityBrokLayout).visibility = View.GONE
                    segmentsList.remove(getString(R.string.commodity))
                }
            }
            R.id.currCheckbox -> {
                if (findViewById<CheckBox>(R.id.currCheckbox).isChecked)
                {
                    findViewById<LinearLayout>(R.id.currencyBrokLayout).visibility = View.VISIBLE
                    segmentsList.add(getString(R.string.currency))
                }
                else
                {
                    findViewById<LinearLayout>(R.id.currencyBrokLayout).visibility = View.GONE
                    segmentsList.remove(getString(R.string.currency))
                }

            }
            R.id.equityDerCheckbox -> {
                if (findViewById<CheckBox>(R.id.equityDerCheckbox).isChecked)
                {
                    findViewById<LinearLayout>(R.id.equityDerBrokLayout).visibility = View.VISIBLE
                    segmentsList.add(getString(R.string.equity_derivative))
                    Log.d("Tag","Visible")
                }
                else
                {
                    findViewById<LinearLayout>(R.id.equityDerBrokLayout).visibility = View.GONE
                    segmentsList.remove(getString(R.string.equity_derivative))
                    Log.d("Tag","inVisible")
                }

            }
            R.id.mfCheckbox -> {
                if (findViewById<CheckBox>(R.id.mfCheckbox).isChecked)
                {
                    segmentsList.add(getString(R.string.mutual_fund))
                }
                else {
                    segmentsList.remove(getString(R.string.mutual_fund))
                }
            }
            // The MTF box shows its section and adds the MTF name. TRAD_SUBMIT rebuilds the list
            // from the boxes before sending anyway.
            R.id.mtfCheckbox -> {
                if (findViewById<CheckBox>(R.id.mtfCheckbox).isChecked)
                {
                    findViewById<LinearLayout>(R.id.mtfBrokLayout).visibility = View.VISIBLE
                    segmentsList.add(getString(R.string.mtf))
                }
                else
                {
                    findViewById<LinearLayout>(R.id.mtfBrokLayout).visibility = View.GONE
                    segmentsList.remove(getString(R.string.mtf))
                }

            }
        }
    }

    // Keeps every brokerage section visible whenever a layout expands.
    override fun onExpansionUpdate(expansionFraction: Float, state: Int) {
        // Runs on each update from any of the nine registered layouts, whatever the fraction or
        // state. It forces the same seven layouts visible each time, and equityDelLayout and
        // equityIntraLayout are not touched. Any failure is logged.
        try {
            this.findViewById<ExpandableLayout>(R.id.equityFutureLayout).visibility = View.VISIBLE
            this.findViewById<ExpandableLayout>(R.id.equityOptLayout).visibility = View.VISIBLE
            this.findViewById<ExpandableLayout>(R.id.currFutLayout).visibility = View.VISIBLE
            this.findViewById<ExpandableLayout>(R.id.currOptLayout).visibility = View.VISIBLE
            this.findViewById<ExpandableLayout>(R.id.commFutLayout).visibility = View.VISIBLE
            this.findViewById<ExpandableLayout>(R.id.commOptLayout).visibility = View.VISIBLE
            this.findViewById<ExpandableLayout>(R.id.mtfLayout).visibility = View.VISIBLE
        }
        catch (e : Exception){
            Common.printEr(e)
        }
    }

    // Handles the trade screen buttons: section toggles, tooltips, range checks and the final submit.
    fun clickTrad(view: View) {
        // Builds an InvitaionProcess before looking at which view was clicked. So every button,
        // even a plain section toggle, throws while brokModel is unset or pref, objModel or
        // objPref is null, and the outer catch only logs it.
        try {
            val b = getTrad()
            when (view.id) {
                // Toggle buttons expand or collapse their layout, and that layout's updates then
                // reach onExpansionUpdate.
                R.id.equityFutBtn -> this.findViewById<ExpandableLayout>(R.id.equityFutureLayout).toggle()
                R.id.equityOptBtn -> this.findViewById<ExpandableLayout>(R.id.equityOptLayout).toggle()
                R.id.equityDelBtn -> this.findViewById<ExpandableLayout>(R.id.equityDelLayout).toggle()
                R.id.equityIntraBtn -> this.findViewById<ExpandableLayout>(R.id.equityIntraLayout).toggle()
                R.id.currFutureBtn -> this.findViewById<ExpandableLayout>(R.id.currFutLayout).toggle()
                R.id.currOptionBtn -> this.findViewById<ExpandableLayout>(R.id.currOptLayout).toggle()
                R.id.commFutBtn -> this.findViewById<ExpandableLayout>(R.id.commFutLayout).toggle()
                R.id.commOptionBtn -> this.findViewById<ExpandableLayout>(R.id.commOptLayout).toggle()
                R.id.mtfBtn -> this.findViewById<ExpandableLayout>(R.id.mtfLayout).toggle()
                // All eight OK buttons share checkRange on the process built above, which tells
                // them apart by the button id.
                R.id.btnOkbrokEqCash, R.id.btnOkbrokEqCashDelivery, R.id.btnOkbrokEqFuture, R.id.btnOkbrokEqOption,
                R.id.btnOkbrokCurrFuture, R.id.btnOkbrokCurrOption, R.id.btnOkbrokCommFuture, R.id.btnOkbrokCommOption -> b.checkRange(view.id)
                // The commodity category and saveTrade branches use ids from the
                // com.mellero.prabhudas R class. They match only when the clicked view's id equals
                // those constants.
                com.mellero.prabhudas.R.id.commCat -> AppStatusManage.intentBundle(comCatStatus, this, selectedValue, 0)
                R.id.tvTradingType1 -> {
                    val trad =  this.getString(R.string.trading_tooltip)
                    Alerts.alert(this,trad)
                }
                R.id.tvContractNote1 -> {
                    val contract =  this.getString(R.string.contract_tooltip)
                    Alerts.alert(this,contract)
                }
                // The save path checks contact fields and branch, then each ticked segment's
                // brokerage against brokModel, then MTF, then that some segment is listed. It
                // returns at the first failure, either after an alert or when a Brokerage check
                // returns false. Only when every check passes is TRAD_SUBMIT built.
                com.mellero.prabhudas.R.id.saveTrade -> try {
                    if(this.findViewById<TextView>(R.id.inviteeMobileNo).text.toString().isEmpty()){
                        Alerts.alert(this,"Please Enter Mobile No")
                        return
                    }else if(this.findViewById<EditText>(R.id.inviteeEmail).text.toString().isEmpty()){
                        Alerts.alert(this,"Please enter email address")
                        return
                    }else if(branch.isEmpty()){
                        Alerts.alert(this,this.getString(R.string.branch_err))
                        return
                    }else if(this.findViewById<CheckBox>(R.id.equityCheckbox).isChecked){
                        if (this.findViewById<EditText>(R.id.brokEqDeliveryCash).text.isEmpty()) {
                            val eqDelivery = this.getString(R.string.equityDeliveryEr)
                            Alerts.alert(this,eqDelivery)
                            return
                        } else {
                            val brokEqDelivery = Common.toDouble(this.findViewById<EditText>(R.id.brokEqDeliveryCash).text.toString())
                            val brokEqFixMinValDel = Common.toDouble(brokModel.EquicashDelFixMinVal)
                            val brokEqFixMaxValDel = Common.toDouble(brokModel.EquicashDelFixMaxVal)
                            val brokEqPerMinValDel = Common.toDouble(brokModel.EquiCashDelPercMinVal)
                            val brokEqPerMaxValDel = Common.toDouble(brokModel.EquiCashDelPercMaxVal)
                            if (!Brokerage!!.checkValidRange(brokEqDelivery, brokEqFixMinValDel, brokEqFixMaxValDel, brokEqPerMinValDel, brokEqPerMaxValDel, this.findViewById<ExpandableLayout>(R.id.equityDelLayout), this.findViewById<Spinner>(R.id.spnEqDelBrokType), this.findViewById<EditText>(R.id.brokEqDeliveryCash), this)) {
                                return
                            }
                        }

                        if (this.findViewById<EditText>(R.id.brokEqIntra).text.isEmpty()) {
                            val eqIntra = this.getString(R.string.equityIntraEr)
                            Alerts.alert(this,eqIntra)
                            return
                        } else {
                            val brokEqIntra = Common.toDouble(this.findViewById<EditText>(R.id.brokEqIntra).text.toString())
                            val brokEqFixMinValIntra = Common.toDouble(brokModel.EquiCashIntradayFixMinVal)
                            val brokEqFixMaxValIntra = Common.toDouble(brokModel.EquiCashIntradayFixMaxVal)
                            val brokEqPerMinValIntra = Common.toDouble(brokModel.EquiCashIntradayPercMinVal)
                            val brokEqPerMaxValIntra = Common.toDouble(brokModel.EquiCashIntradayPercMaxVal)
                            if (!Brokerage!!.checkValidRange(brokEqIntra, brokEqFixMinValIntra, brokEqFixMaxValIntra, brokEqPerMinValIntra, brokEqPerMaxValIntra, this.findViewById<ExpandableLayout>(R.id.equityIntraLayout), this.findViewById<Spinner>(R.id.spnEqIntraBrokType), this.findViewById<EditText>(R.id.brokEqIntra), this)) {
                                return
                            }
                        }
                    }
                    if (this.findViewById<CheckBox>(R.id.equityDerCheckbox).isChecked) {
                        if (this.findViewById<EditText>(R.id.brokEqFutureCash).text.isEmpty()) {
                            val eqFuture = this.getString(R.string.equityFutureEr)
                            Alerts.alert(this,eqFuture)
                            return
                        } else {
                            val brokEqFuture = Common.toDouble(this.findViewById<EditText>(R.id.brokEqFutureCash).text.toString())
                            val brokEqFixMinValFut = Common.toDouble(brokModel.EquiFutureFixMinVal)
                            val brokEqFixMaxValFut = Common.toDouble(brokModel.EquiFutureFixMaxVal)
                            val brokEqPerMinValFut = Common.toDouble(brokModel.EquiFuturePercMinVal)
                            val brokEqPerMaxValFut = Common.toDouble(brokModel.EquiFuturePercMaxVal)
                            // Derivative sections use checkValidLotRange, which also receives a
                            // per-lot minimum and maximum parsed as integers with Common.toInt,
                            // followed by the section's layout, spinner and field.
                            val brokEqPerLotMinValFut = Common.toInt(brokModel.EquiOptionPerLotMinVal)
                            val brokEqPerLotMaxValFut = Common.toInt(brokModel.EquiOptionPerLotMaxVal)
                            if (!Brokerage!!.checkValidLotRange(brokEqFuture, brokEqFixMinValFut, brokEqFixMaxValFut, brokEqPerMinValFut, brokEqPerMaxValFut, brokEqPerLotMinValFut, brokEqPerLotMaxValFut, this.findViewById<ExpandableLayout>(R.id.equityFutureLayout), this.findViewById<Spinner>(R.id.spnEqFutureBrokType), this.findViewById<EditText>(R.id.brokEqFutureCash), this)) {
                                return
                            }
                        }

                        if (this.findViewById<EditText>(R.id.brokEqOption).text.isEmpty()) {
                            val eqOption = this.getString(R.string.equityOptionEr)
                            Alerts.alert(this,eqOption)
                            return
                        } else {
                            val brokEqOption = Common.toDouble(this.findViewById<EditText>(R.id.brokEqOption).text.toString())
                            val brokEqFixMinValOpt = Common.toDouble(brokModel.EquiOptionFixMinVal)
                            val brokEqFixMaxValOpt = Common.toDouble(brokModel.EquiOptionFixMaxVal)
                            val brokEqPerMinValOpt = Common.toDouble(brokModel.EquiOptionPercMinVal)
                            val brokEqPerMaxValOpt = Common.toDouble(brokModel.EquiOptionPercMaxVal)
                            val brokEqPerLotMinValOpt = Common.toInt(brokModel.EquiOptionPerLotMinVal)
                            val brokEqPerLotMaxValOpt = Common.toInt(brokModel.EquiOptionPerLotMaxVal)
                            if (!Brokerage!!.checkValidLotRange(brokEqOption, brokEqFixMinValOpt, brokEqFixMaxValOpt, brokEqPerMinValOpt, brokEqPerMaxValOpt, brokEqPerLotMinValOpt, brokEqPerLotMaxValOpt, this.findViewById<ExpandableLayout>(R.id.equityOptLayout), this.findViewById<Spinner>(R.id.spnEqOptionBrokType), this.findViewById<EditText>(R.id.brokEqOption), this)) {
                                return
                            }
                        }
                    }
                    if (this.findViewById<CheckBox>(R.id.commCheckbox).isChecked) {
                        if (this.findViewById<EditText>(R.id.brokCommFuture).text.isEmpty()) {
                            val commFut = this.getString(R.string.commFutureEr)
                            Alerts.alert(this,commFut)
                            return
                        } else {
                            val brokCommFut = Common.toDouble(this.findViewById<EditText>(R.id.brokCommFuture).text.toString())
                            val brokCommFutFixMinVal = Common.toDouble(brokModel.CommFutureFixMinVal)
                            val brokCommFutFixMaxVal = Common.toDouble(brokModel.CommFutureFixMaxVal)
                            val brokCommFutPerMinVal = Common.toDouble(brokModel.CommFuturePercMinVal)
                            val brokCommFutPerMaxVal = Common.toDouble(brokModel.CommFuturePercMaxVal)
                            val brokCommFutLotMinVal = Common.toInt(brokModel.CommFuturePerLotMinVal)
                            val brokCommFutLotMaxVal = Common.toInt(brokModel.CommFuturePerLotMaxVal)
                            if (!Brokerage!!.checkValidLotRange(brokCommFut, brokCommFutFixMinVal, brokCommFutFixMaxVal, brokCommFutPerMinVal, brokCommFutPerMaxVal, brokCommFutLotMinVal, brokCommFutLotMaxVal, this.findViewById<ExpandableLayout>(R.id.commFutLayout), this.findViewById<Spinner>(R.id.spnCommFutureBrokType), this.findViewById<EditText>(R.id.brokCommFuture), this)) {
                                return
                            }
                        }

                        val brokCommOpt = Common.toDouble(this.findViewById<EditText>(R.id.brokCommOption).text.toString())
                        val brokCommOptFixMinVal = Common.toDouble(brokModel.CommOptionFixMinVal)
                        val brokCommOptFixMaxVal = Common.toDouble(brokModel.CommOptionFixMaxVal)
                        val brokCommOptPerMinVal = Common.toDouble(brokModel.CommOptionPercMinVal)
                        val brokCommOptPerMaxVal = Common.toDouble(brokModel.CommOptionPercMaxVal)
                        val brokCommOptLotMinVal = Common.toInt(brokModel.CommOptionPerLotMinVal)
                        val brokCommOptLotMaxVal = Common.toInt(brokModel.CommOptionPerLotMaxVal)
                        if (!Brokerage!!.checkValidLotRange(brokCommOpt, brokCommOptFixMinVal, brokCommOptFixMaxVal, brokCommOptPerMinVal, brokCommOptPerMaxVal, brokCommOptLotMinVal, brokCommOptLotMaxVal, this.findViewById<ExpandableLayout>(R.id.commOptLayout), this.findViewById<Spinner>(R.id.spnCommOptionBrokType), this.findViewById<EditText>(R.id.brokCommOption), this)) {
                            return
                        }
                    }
                    if (this.findViewById<CheckBox>(R.id.currCheckbox).isChecked) {
                        if (this.findViewById<EditText>(R.id.brokCurrFuture).text.isEmpty()) {
                            val currFut = this.getString(R.string.currFutureEr)
                            Alerts.alert(this,currFut)
                            return
                        } else {
                            val brokCurrFut = Common.toDouble(this.findViewById<EditText>(R.id.brokCurrFuture).text.toString())
                            val brokCurrFutFixMinVal = Common.toDouble(brokModel.CurrFutureFixMinVal)
                            val brokCurrFutFixMaxVal = Common.toDouble(brokModel.CurrFutureFixMaxVal)
                            val brokCurrFutPerMinVal = Common.toDouble(brokModel.CurrFuturePercMinVal)
                            val brokCurrFutPerMaxVal = Common.toDouble(brokModel.CurrFuturePercMaxVal)
                            val brokCurrFutLotMinVal = Common.toInt(brokModel.CurrFuturePerLotMinVal)
                            val brokCurrFutLotMaxVal = Common.toInt(brokModel.CurrFuturePerLotMaxVal)
                            if (!Brokerage!!.checkValidLotRange(brokCurrFut, brokCurrFutFixMinVal, brokCurrFutFixMaxVal, brokCurrFutPerMinVal, brokCurrFutPerMaxVal, brokCurrFutLotMinVal, brokCurrFutLotMaxVal, this.findViewById<ExpandableLayout>(R.id.currFutLayout), this.findViewById<Spinner>(R.id.spnCurrFutureBrokType), this.findViewById<EditText>(R.id.brokCurrFuture), this)) {
                                return
                            }
                        }
                        if (this.findViewById<EditText>(R.id.brokCurrOption).text.isEmpty()) {
                            val currOpt = this.getString(R.string.currOptionEr)
                            Alerts.alert(this,currOpt)
                            return
                        } else {
                            val brokCurrOpt = Common.toDouble(this.findViewById<EditText>(R.id.brokCurrOption).text.toString())
                            val brokCurrOptFixMinVal = Common.toDouble(brokModel.CurrOptionFixMinVal)
                            val brokCurrOptFixMaxVal = Common.toDouble(brokModel.CurrOptionFixMaxVal)
                            val brokCurrOptPerMinVal = Common.toDouble(brokModel.CurrOptionPercMinVal)
                            val brokCurrOptPerMaxVal = Common.toDouble(brokModel.CurrOptionPercMaxVal)
                            val brokCurrOptLotMinVal = Common.toInt(brokModel.CurrOptionPerLotMinVal)
                            val brokCurrOptLotMaxVal = Common.toInt(brokModel.CurrOptionPerLotMaxVal)
                            if (!Brokerage!!.checkValidLotRange(brokCurrOpt, brokCurrOptFixMinVal, brokCurrOptFixMaxVal, brokCurrOptPerMinVal, brokCurrOptPerMaxVal, brokCurrOptLotMinVal, brokCurrOptLotMaxVal, this.findViewById<ExpandableLayout>(R.id.currOptLayout), this.findViewById<Spinner>(R.id.spnCurrOptionBrokType), this.findViewById<EditText>(R.id.brokCurrOption), this)) {
                                return
                            }
                        }
                    }
                    // MTF brokerage is only validated when the MTF section is enabled.
                    if (mtfModel.isShow.equals("Y", ignoreCase = true)) {
                        // isShow comes from the last TRAD_VIEW response with a non-null
                        // isShowMTFMOB. Both MTF fields are checked against the same four MTF
                        // limits. The integer 1 marks the percentage field and 0 the value field
                        // for checkValidMTFRange.
                        if (this.findViewById<CheckBox>(R.id.mtfCheckbox).isChecked) {
                            if (this.findViewById<EditText>(R.id.brokMTFPer).text.isEmpty()) {
                                val mtfPer = this.getString(R.string.mtfPerEr)
                                Alerts.alert(this,mtfPer)
                                return
                            } else {
                                val brokMTFPer = Common.toDouble(this.findViewById<EditText>(R.id.brokMTFPer).text.toString())
                                val brokMTFPerMinVal = Common.toDouble(mtfModel!!.minValue)
                                val brokMTFPerMaxVal = Common.toDouble(mtfModel!!.maxValue)
                                val brokMTFPerPerMinVal = Common.toDouble(mtfModel!!.minPer)
                                val brokMTFPerPerMaxVal = Common.toDouble(mtfModel!!.maxPer)
                                if (!Brokerage!!.checkValidMTFRange(brokMTFPer, brokMTFPerMinVal, brokMTFPerMaxVal, brokMTFPerPerMinVal, brokMTFPerPerMaxVal, this.findViewById<ExpandableLayout>(R.id.mtfLayout), 1, this.findViewById<EditText>(R.id.brokMTFPer), this)) {
                                    return
                                }
                            }

                            if (this.findViewById<EditText>(R.id.brokMTFValue).text.isEmpty()) {
                                val mtfVal = this.getString(R.string.mtfValEr)
                                Alerts.alert(this,mtfVal)
                                return
                            } else {
                                val brokMTFValue = Common.toDouble(this.findViewById<EditText>(R.id.brokMTFValue).text.toString())
                                val brokMTFValueMinVal = Common.toDouble(mtfModel!!.minValue)
                                val brokMTFValueMaxVal = Common.toDouble(mtfModel!!.maxValue)
                                val brokMTFValuePerMinVal = Common.toDouble(mtfModel!!.minPer)
                                val brokMTFValuePerMaxVal = Common.toDouble(mtfModel!!.maxPer)
                                if (!Brokerage!!.checkValidMTFRange(brokMTFValue, brokMTFValueMinVal, brokMTFValueMaxVal, brokMTFValuePerMinVal, brokMTFValuePerMaxVal, this.findViewById<ExpandableLayout>(R.id.mtfLayout), 0, this.findViewById<EditText>(R.id.brokMTFValue), this)) {
                                    return
                                }
                            }
                        }
                    }
                    // This checks the list as it was edited on screen. TRAD_SUBMIT then clears the
                    // list and rebuilds it from the checkboxes, so what is sent can differ from
                    // what was checked here.
                    if(segmentsList.isEmpty()){
                        Alerts.alert(this,getString(R.string.select_segment_err))
                        return
                    }


                    // Four arguments select the public sendRequest, which builds the whole update
                    // from the current views.
                    this.sendRequest(RequestCode.TRAD_SUBMIT, null, null, null)
                } catch (e: Exception) {
                    Common.printEr(e)
                }
            }
        }
        catch (e : Exception){
            Common.printEr(e)
        }
    }

    /**
     * Routes the eight brokerage-type spinners to checkSpn on a fresh InvitaionProcess. spnDPName
     * also reports here but matches no branch. Android also calls this after a setSelection that
     * changes the position, so setUI can trigger checkSpn. Before brokModel exists, getTrad throws
     * and the catch logs it.
     */
    override fun onItemSelected(adapterView: AdapterView<*>, view: View?, position: Int, id: Long) {
        try {
            when (adapterView.id) {
                R.id.spnCommFutureBrokType, R.id.spnCommOptionBrokType, R.id.spnCurrFutureBrokType,
                R.id.spnCurrOptionBrokType, R.id.spnEqDelBrokType, R.id.spnEqFutureBrokType,
                R.id.spnEqIntraBrokType, R.id.spnEqOptionBrokType -> {
                    getTrad().checkSpn(adapterView.id)
                }
            }
        } catch (e: Exception) {
            Common.printEr(e)
        }
    }

    /**
     * Each pick is chained: a pick code starts the cropper with the code one higher, and that
     * code's result is compressed and passed to sendRequest. Codes not listed are ignored. super
     * runs outside the try. Inner catches print stack traces, and any other throw is logged by the
     * outer catch.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        try {
            when (requestCode) {
                // Picked income proof image: crop it next
                810 -> {
                    CropImage.activity(
                        ImagePicker.getImageFromResultUri(this, resultCode, data)
                    ).start(this, 811)
                }
                // Cropped income proof image: upload it
                811 -> {
                    // The crop result is read before resultCode is checked, and only RESULT_OK
                    // leads to an upload. compressImage is forced with !!, so a null result throws
                    // and the inner catch prints it.
                    val result = CropImage.getActivityResult(data)
                    if (resultCode == Activity.RESULT_OK) {
                        try {
                            sendRequest(
                                RequestCode.INCOM_UPLOAD,
                                ImagePicker.compressImage(result.uri.path)!!,
                                "", "IMAGE"
                            )
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
                // Picked address proof image: crop it next
                812 -> {
                    CropImage.activity(
                        ImagePicker.getImageFromResultUri(this, resultCode, data)
                    ).start(this, 813)
                }
                // Cropped address proof image: upload it
                813 -> {
                    val result = CropImage.getActivityResult(data)
                    if (resultCode == Activity.RESULT_OK) {
                        try {
                            sendRequest(
                                RequestCode.POA_UPLOAD,
                                ImagePicker.compressImage(result.uri.path)!!,
                                "", "IMAGE"
                            )
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
                // Picked income proof PDF: upload it if valid
                825 -> {
                    // data is forced with !!, so a pick that returns no intent throws and lands in
                    // the outer catch. isFileValid's non-null result is passed as the upload
                    // bytes, and a null skips the upload.
                    val fileValid = ImageHandle.isFileValid(data!!.data, this)
                    if (fileValid != null)
                        sendRequest(RequestCode.INCOM_PDF_UPLOAD, fileValid, "", "PDF")
                }
            }
        } catch (e: Exception) {
            Common.printEr(e)
        }
    }

    /**
     * Each branch fills the same fresh map for one request code, and the branches that post give
     * apiCall the map and an endpoint path. Any throw while reading preferences or views is logged
     * and nothing is sent, for example a null regID or a spinner whose selected item is null.
     */
    fun sendRequest(requestCode: Int, img: ByteArray?, password: String?, type: String?) {
        try {
            val params = HashMap<String, String>()
            val path: String
            if (requestCode == RequestCode.TRAD_VIEW) {
                params["UserId"] = pref!!.userID
                params["PanNo"] = panModel!!.panNo
                params["RegId"] = panModel!!.regID!!
                path = "/TradingDetails/ViewTradingDetails"

                apiCall(requestCode, params, null, "", "", path)
            } else if (requestCode == RequestCode.BROKE_RANGE) {
                params["UserId"] = pref!!.userID
                // The brokerage-limit request also needs the session ID from the login
                // preferences.
                params["SessionId"] = pref!!.sessionID
                path = "/BrokeragePlan/ViewNONAPIBrokeragePlanRMOnRMUserID"

                apiCall(requestCode, params, null, "", "", path)
            } else if (requestCode == RequestCode.INCOM_PDF_UPLOAD) {
                //INCOM PDF UPLOADING
                params["UserId"] = pref!!.userID
                // The upload fields use a fixed request ID and take Type and Password from the
                // caller. Both are forced with !!, so a null from the caller throws and is logged.
                params["MOBRequestID"] = "23223"
                params["Type"] = type!!
                params["Password"] = password!!
            } else if (requestCode == RequestCode.INCOM_UPLOAD) {
                //INCOM UPLOADING
                params["UserId"] = pref!!.userID
                params["MOBRequestID"] = "23223"
                params["Type"] = type!!
                params["Password"] = password!!
            } else if (requestCode == RequestCode.POA_UPLOAD) {
                // POA PROOF
                params["UserId"] = pref!!.userID
                params["MOBRequestID"] = "23223"
                // POA uploads ignore the type and password arguments and always send IMAGE with an
                // empty password. The POA caption is both key and image code.
                params["Type"] = "IMAGE"
                params["Password"] = ""

                apiCall(requestCode, params, img, getString(R.string.poa_caption),
                    getString(R.string.poa_caption), "/MultiPartImageUpload/MediaUpload")
            } else if (requestCode == RequestCode.BRANCH) {
                params["UserId"] = pref!!.userID
                path = "/Administration/GetBranchForSL"

                apiCall(requestCode, params, null, "", "", path)
            } else if (requestCode == RequestCode.RUNNING_ACC) {
                params["UserId"] = pref!!.userID
                path = "/DropDownManagement/RunningAccountAuthorization"

                apiCall(requestCode, params, null, "", "", path)
            } else if (requestCode == RequestCode.TRAD_SUBMIT) {

                // The invitation's Id plus an empty string gives its text form, so Id 42 becomes
                // "42". It is sent together with the fixed Flag "2" and LinkType "1".
                params["id"] = inviteList.Id.toString() + ""
                params["Flag"] = "2"

                params["UserId"] = pref!!.userID
                params["MobileNo"] = findViewById<TextView>(R.id.inviteeMobileNo).text.toString()
                params["EmailAddress"] = findViewById<EditText>(R.id.inviteeEmail).text.toString()
                params["LinkType"] = "1"
                params["BranchName1"] = branch
                params["BranchName2"] = branch2
                // The plan-name keys are always sent empty. Only the plan values and types below
                // carry the brokerage choices.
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
                // Depositoryname is the text of spnNewDPName's selected item, the same text that
                // setUI matched against depository_name.
                params["Depositoryname"] = findViewById<Spinner>(R.id.spnNewDPName).selectedItem.toString()
                // The list is cleared and rebuilt from the boxes in a fixed order: equity cash,
                // equity derivative, currency, commodity, mutual fund, MTF. With equity cash and
                // mutual fund ticked it becomes [equity cash, mutual fund]. Each unticked segment
                // sends empty plan and type values.
                segmentsList.clear()
                if (findViewById<CheckBox>(R.id.equityCheckbox).isChecked) {
                    segmentsList.add(getString(R.string.equity_cash))

                    params["EquityCashIntradayPlan"] = findViewById<EditText>(R.id.brokEqIntra).text.toString()
                    params["EquityCashIntradayType"] = findViewById<Spinner>(R.id.spnEqIntraBrokType).selectedItem.toString()
                    params["EquityCashDeliveryPlan"] = findViewById<EditText>(R.id.brokEqDeliveryCash).text.toString()
                    params["EquityCashDeliveryType"] = findViewById<Spinner>(R.id.spnEqDelBrokType).selectedItem.toString()
                } else {
                    segmentsList.remove(getString(R.string.equity_cash))
                    params["EquityCashIntradayPlan"] = ""
                    params["EquityCashIntradayType"] = ""
                    params["EquityCashDeliveryPlan"] = ""
                    params["EquityCashDeliveryType"] = ""
                }

                if (findViewById<CheckBox>(R.id.equityDerCheckbox).isChecked) {
                    segmentsList.add(getString(R.string.equity_derivative))
                    params["EquityFNOFuturePlan"] = findViewById<EditText>(R.id.brokEqFutureCash).text.toString()
                    params["EquityFNOFutureType"] = findViewById<Spinner>(R.id.spnEqFutureBrokType).selectedItem.toString()
                    params["EquityFNOOptionPlan"] = findViewById<EditText>(R.id.brokEqOption).text.toString()
                    params["EquityFNOOptionType"] = findViewById<Spinner>(R.id.spnEqOptionBrokType).selectedItem.toString()
                } else {
                    segmentsList.remove(getString(R.string.equity_derivative))
                    params["EquityFNOFuturePlan"] = ""
                    params["EquityFNOFutureType"] = ""
                    params["EquityFNOOptionPlan"] = ""
                    params["EquityFNOOptionType"] = ""
                }
                if (findViewById<CheckBox>(R.id.currCheckbox).isChecked) {
                    segmentsList.add(getString(R.string.currency))
                    params["CurrencyFuturePlan"] = findViewById<EditText>(R.id.brokCurrFuture).text.toString()
                    params["CurrencyFutureType"] = findViewById<Spinner>(R.id.spnCurrFutureBrokType).selectedItem.toString()
                    params["CurrencyOptionPlan"] = findViewById<EditText>(R.id.brokCurrOption).text.toString()
                    params["CurrencyOptionType"] = findViewById<Spinner>(R.id.spnCurrOptionBrokType).selectedItem.toString()
                } else {
                    segmentsList.remove(getString(R.string.currency))
                    params["CurrencyFuturePlan"] = ""
                    params["CurrencyFutureType"] = ""
                    params["CurrencyOptionPlan"] = ""
                    params["CurrencyOptionType"] = ""
                }
                if (findViewById<CheckBox>(R.id.commCheckbox).isChecked) {
                    segmentsList.add(getString(R.string.commodity))
                    params["CommodityFuturePlan"] = findViewById<EditText>(R.id.brokCommFuture).text.toString()
                    params["CommodityFutureType"] = findViewById<Spinner>(R.id.spnCommFutureBrokType).selectedItem.toString()
                    params["CommodityOptionPlan"] = findViewById<EditText>(R.id.brokCommOption).text.toString()
                    params["CommodityOptionType"] = findViewById<Spinner>(R.id.spnCommOptionBrokType).selectedItem.toString()
                } else {
                    segmentsList.remove(getString(R.string.commodity))
                    params["CommodityFuturePlan"] = ""
                    params["CommodityFutureType"] = ""
                    params["CommodityOptionPlan"] = ""
                    params["CommodityOptionType"] = ""
                }
                if (findViewById<CheckBox>(R.id.mfCheckbox).isChecked) {
                    segmentsList.add(getString(R.string.mutual_fund))
                } else
                    segmentsList.remove(getString(R.string.mutual_fund))
                if (findViewById<CheckBox>(R.id.mtfCheckbox).isChecked) {
                    segmentsList.add(getString(R.string.mtf))
                }
                // formatArray receives the rebuilt list in the order above and produces the
                // SegmentsPreferred text.
                params["SegmentsPreferred"] = ImageHandle.formatArray(segmentsList)
                // The token is fetched at submit time through Auth.callToken.
                params["TokenId"] = Auth.callToken(this)
                params["DPScheme"] = accSchemeID

                // RMCode is the employee ID when one is stored, otherwise the user ID. An empty
                // empId therefore sends the user ID.
                if (pref!!.empId == "")
                    params["RMCode"] = pref!!.userID
                else
                    params["RMCode"] = pref!!.empId

                // An empty amount field sends "0.0" instead of an empty string. Any other text is
                // sent as typed, for both equity and commodity.
                if (findViewById<EditText>(R.id.amountForEquity).text.toString().isEmpty()) {
                    params["AmountForEquity"] = "0.0"
                } else params["AmountForEquity"] = findViewById<EditText>(R.id.amountForEquity).text.toString()

                if (findViewById<EditText>(R.id.amountForCommodity).text.toString().isEmpty()) {
                    params["AmountForCommodity"] = "0.0"
                } else params["AmountForCommodity"] = findViewById<EditText>(R.id.amountForCommodity).text.toString()

                Log.d("tradingParams", params.toString())
                apiCall(requestCode,
                    params,
                    null,
                    "",
                    "",
                    "/TradingDetails/InsertinviteRMCodeSL")
            }
        } catch (e: Exception) {
            Common.printEr(e)
        }
    }

    /**
     * For tvViewDP2, opens the DP scheme dialog with the current scheme name and ID, the fixed
     * value 0 and the user ID; other views do nothing. pref's userID and the dialog window are
     * forced with !!, and any throw is logged.
     */
    fun clickDP(view: View) {
        try {
            when (view.id) {
                R.id.tvViewDP2 -> {
                    val dialog = DPViewDialog(this, accSchemeName, accSchemeID, 0, pref?.userID!!)
                    dialog.window!!.attributes.windowAnimations = R.style.DialogAnimation
                    dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
                    dialog.show()
                }
            }
        } catch (e: Exception) {
            Common.printEr(e)
        }
    }

    // Posts or uploads the request for the given code and handles its response
    private fun apiCall(
        requestCode: Int, data: HashMap<String, String>,
        imgByte: ByteArray?, key: String, imgCode: String, url: String
    ): Unit {
        // Creates a new APIController over a new ServiceVolley for each call, then picks by
        // request code between post and upload and chooses the response handler. Most codes use
        // the token_yes resource, and RUNNING_ACC uses token_no. Handlers parse the string into
        // the code's model with Common.getObject and force it with !!. A code with no matching
        // branch sends nothing.
        try {
            val apiController: APIController =
                APIController(ServiceVolley() as ServiceInterface)
            if (requestCode == RequestCode.TRAD_VIEW) {
                apiController.post(
                    this,
                    resources.getInteger(R.integer.token_yes),
                    getString(R.string.loading),
                    requestCode,
                    url,
                    data,
                    { s ->
                        val model: TradingModel =
                            Common.getObject(s!!, TradingModel::class.java) as TradingModel
                        // Filling the form from the saved trading details runs only when isSuccess
                        // accepts the response. The MTF model and submit button below are updated
                        // for any parsed response.
                        if (SuccessCode.isSuccess(
                                requestCode,
                                model.ErrorCode,
                                model.ErrorMessage,
                                this
                            )
                        ) {
                            // Selects the saved branch in spnBranch1 by the index of the first
                            // BranchID equal to BranchName1, and passes its verify flag to
                            // setDySpn. If the saved branch is the third entry, setDySpn gets
                            // index 2. With no match the spinner is left alone.
                            for (i in 0 until branchModel.Branch.size) {
                                if (branchModel.Branch[i].BranchID == model.BranchName1) {
                                    DataHandle.setDySpn(
                                        spnBranch1,
                                        i,
                                        model.BranchName1_Verify
                                    )
                                    break
                                }
                            }
                            for (i in 0 until runnAuthModel.RunAcc.size) {
                                if (runnAuthModel.RunAcc[i].Id ==
                                    model.RunningAccountAuthorization
                                ) {
                                    break
                                }
                            }
                            // The commodity category IDs and their verify status are kept for the
                            // commCat click. commCatStatus updates commCatImg and commCat from
                            // them.
                            selectedValue =
                                DataHandle.getIDs(model.CommodityCategoriValue).toTypedArray()
                            comCatStatus = model.isCommodityCategoriDone_Verify
                            AppStatusManage.commCatStatus(
                                model.isCommodityCategoriDone,
                                commCatImg,
                                commCat,
                                comCatStatus, this
                            )
                            // Each saved segment ID, matched case-insensitively, ticks its box and
                            // fills that segment's plan fields and type spinners with their verify
                            // flags. Segments not in the list keep whatever setUI or the user set.
                            // If listener has already attached the checkbox listeners, each box
                            // change also runs onCheckedChanged.
                            for (id in DataHandle.getIDs(model.SegmentsPreferred)) {
                                if (id.equals(getString(R.string.equity_cash), true)) {
                                    equityCheckbox.setChecked(true)
                                    DataHandle.setCheckBox(
                                        equityCheckbox,
                                        model.SegmentPreferred_Verify
                                    )
                                    DataHandle.setData(
                                        brokEqIntra,
                                        model.EquityCashIntradayPlan,
                                        model.EquityCashIntradayPlan_Verify, this
                                    )
                                    DataHandle.setData(
                                        brokEqDeliveryCash,
                                        model.EquityCashDeliveryPlan,
                                        model.EquityCashDeliveryPlan_Verify, this
                                    )
                                    DataHandle.setSpinner(
                                        spnEqIntraBrokType,
                                        model.EquityCashIntradayType,
                                        model.EquityCashIntradayType_Verify
                                    )
                                    DataHandle.setSpinner(
                                        spnEqDelBrokType,
                                        model.EquityCashDeliveryType,
                                        model.EquityCashDeliveryType_Verify
                                    )
                                }
                                if (id.equals(getString(R.string.equity_derivative), true)) {
                                    equityDerCheckbox.setChecked(true)
                                    DataHandle.setCheckBox(
                                        equityDerCheckbox,
                                        model.SegmentPreferred_Verify
                                    )
                                    DataHandle.setData(
                                        brokEqFutureCash,
                                        model.EquityFNOFuturePlan,
                                        model.EquityFNOFuturePlan_Verify, this
                                    )
                                    DataHandle.setData(
                                        brokEqOption,
                                        model.EquityFNOOptionPlan,
                                        model.EquityFNOOptionPlan_Verify, this
                                    )
                                    DataHandle.setSpinner(
                                        spnEqFutureBrokType,
                                        model.EquityFNOFutureType,
                                        model.EquityFNOFutureType_Verify
                                    )
                                    DataHandle.setSpinner(
                                        spnEqOptionBrokType,
                                        model.EquityFNOOptionType,
                                        model.EquityFNOOptionType_Verify
                                    )
                                }
                                if (id.equals(getString(R.string.commodity), true)) {
                                    commCheckbox.setChecked(true)
                                    DataHandle.setCheckBox(
                                        commCheckbox,
                                        model.SegmentPreferred_Verify
                                    )
                                    DataHandle.setData(
                                        brokCommFuture,
                                        model.CommodityFuturePlan,
                                        model.CommodityFuturePlan_Verify, this
                                    )
                                    DataHandle.setData(
                                        brokCommOption,
                                        model.CommodityOptionPlan,
                                        model.CommodityOptionPlan_Verify, this
                                    )
                                    DataHandle.setSpinner(
                                        spnCommFutureBrokType,
                                        model.CommodityFutureType,
                                        model.CommodityFutureType_Verify
                                    )
                                    DataHandle.setSpinner(
                                        spnCommOptionBrokType,
                                        model.CommodityOptionType,
                                        model.CommodityOptionType_Verify
                                    )
                                }
                                if (id.equals(getString(R.string.currency), true)) {
                                    currCheckbox.setChecked(true)
                                    DataHandle.setCheckBox(
                                        currCheckbox,
                                        model.SegmentPreferred_Verify
                                    )
                                    DataHandle.setData(
                                        brokCurrFuture,
                                        model.CurrencyFuturePlan,
                                        model.CurrencyFuturePlan_Verify, this
                                    )
                                    DataHandle.setData(
                                        brokCurrOption,
                                        model.CurrencyOptionPlan,
                                        model.CurrencyOptionPlan_Verify, this
                                    )
                                    DataHandle.setSpinner(
                                        spnCurrFutureBrokType,
                                        model.CurrencyFutureType,
                                        model.CurrencyFutureType_Verify
                                    )
                                    DataHandle.setSpinner(
                                        spnCurrOptionBrokType,
                                        model.CurrencyOptionType,
                                        model.CurrencyOptionType_Verify
                                    )
                                }
                                if (id.equals(getString(R.string.mutual_fund), true)) {
                                    mfCheckbox.setChecked(true)
                                    DataHandle.setCheckBox(
                                        mfCheckbox,
                                        model.SegmentPreferred_Verify
                                    )
                                }
                                // The MTF row is shown only when isShowMTFMOB is "Y" and the
                                // current ID is the MTF segment. Other IDs hide it only while the
                                // MTF checkbox is not yet ticked, so an MTF row once shown stays
                                // shown.
                                if (model.isShowMTFMOB != null) {
                                    if (model.isShowMTFMOB.equals(
                                            "Y",
                                            ignoreCase = true
                                        ) && id.equals(getString(R.string.mtf), ignoreCase = true)
                                    ) {
                                        mtfCheckbox.setChecked(true)
                                        mtfCheckbox.setVisibility(View.VISIBLE)
                                        mtfBrokLayout.setVisibility(View.VISIBLE)
                                        DataHandle.setData(
                                            brokMTFPer,
                                            model.MTFPercentage,
                                            model.SegmentPreferred_Verify, this
                                        )
                                        DataHandle.setData(
                                            brokMTFValue,
                                            model.MTFValue,
                                            model.SegmentPreferred_Verify, this
                                        )
                                        DataHandle.setCheckBox(
                                            mtfCheckbox,
                                            model.SegmentPreferred_Verify
                                        )
                                    } else if (!mtfCheckbox.isChecked) {
                                        mtfCheckbox.setVisibility(View.GONE)
                                        mtfBrokLayout.setVisibility(View.GONE)
                                    }
                                }
                            }
                            // The POA, contract and trading type strings are kept for getTradSet.
                            poaData = model.POA
                            contractData = model.ContractDetails
                            tradeData = model.TradingType
                            Log.d("TAG", setModel!![poa].IsAppDisplay)
                            // The three reject remarks are joined with two spaces between them.
                            // isReject becomes 1 whenever setRemark leaves any text in
                            // rejTradRemark.
                            DataHandle.setRemark(
                                model.POARejectRemark + "  " +
                                model.DerivativeRejectRemark + "  " +
                                model.RejectRemark, this, rejTradRemark
                            )
                            if (rejTradRemark.text.isNotEmpty()) {
                                isReject = 1
                            }
                            // poaVerify and incomeVerify are read by every later getTrad call.
                            poaVerify = model.POAImages_Verify
                            incomeVerify = model.DerivativeImages_Verify
                            documentType = model.DerivativeType
                        }
                        // This runs for any parsed response, not only a successful one. The
                        // condition compares isShowMTFMOB with itself, so it holds whenever that
                        // value is non-null. mtfModel is then rebuilt from the four MTF limits and
                        // the flag.
                        if (model.isShowMTFMOB != null) {
                            if (model.isShowMTFMOB
                                    .equals(
                                        model.isShowMTFMOB,
                                        ignoreCase = true
                                    )
                            ) {
                                mtfModel = MTFBrokModel(
                                    model.MTFMOBMinPer, model.MTFMOBMaxPer,
                                    model.MTFMOBValueMin, model.MTFMOBValueMax,
                                    model.isShowMTFMOB
                                )
                            }
                        }
                        // The submit button state is set from InvestmentExperience for any parsed
                        // response.
                        DataHandle.setSubmit(model.InvestmentExperience, saveTrade)
                    }
                )
            } else if (requestCode == RequestCode.TRAD_SUBMIT) {
                // On success, shows a centered toast and passes "TRADING", the target
                // InviteCardAcivity, the server message and the isReview and isReject flags to
                // submitPage. When isSuccess rejects the response, this handler does nothing more.
                apiController.post(this, resources.getInteger(R.integer.token_yes),
                    getString(R.string.processing), requestCode, url, data, { s ->
                        val model: SuccessModel =
                            Common.getObject(s!!, SuccessModel::class.java) as SuccessModel
                        println("TAG0123 $s")
                        println("TAG6666 $data")
                        if (SuccessCode.isSuccess(
                                requestCode,
                                model.ErrorCode,
                                model.ErrorMessage,
                                this
                            )
                        ) {
                            // modifyType is "modify" once setUI has run, which gives the
                            // modification toast. If setUI never ran it is still null and the
                            // other toast is shown.
                            if (modifyType.equals("modify")) {
                                val toast: Toast = Toast.makeText(
                                    this as Context,
                                    "Invite Link Modify Successfully", Toast.LENGTH_SHORT
                                )
                                toast.setGravity(Gravity.CENTER, 0, 0)
                                toast.show()
                            } else {
                                val toast: Toast = Toast.makeText(
                                    this as Context,
                                    "Invitation sent successfully",
                                    Toast.LENGTH_SHORT
                                )
                                toast.setGravity(Gravity.CENTER, 0, 0)
                                toast.show()
                            }
                            AppStatusManage.submitPage(
                                "TRADING", this,
                                InviteCardAcivity::class.java,
                                model.ErrorMessage, isReview, isReject
                            )
                        }
                    })
            } else if (requestCode == RequestCode.BRANCH) {
                // Branch and DP scheme responses go to their own handler objects, each built with
                // this activity.
                apiController.post(this, resources.getInteger(R.integer.token_yes),
                    getString(R.string.loading), requestCode, url, data, BranchResponseHandler(this))
            } else if (requestCode == RequestCode.DP_SCHEME) {
                apiController.post(this, resources.getInteger(R.integer.token_yes),
                    getString(R.string.loading), requestCode, url, data, SchemeResponseHandler(this))
            } else if (requestCode == RequestCode.DEMAT_VIEW) {
                apiController.post(this, resources.getInteger(R.integer.token_yes),
                    getString(R.string.loading), requestCode, url, data, { s ->
                        val model: DPModel = Common.getObject(s!!, DPModel::class.java) as DPModel
                        // This one error message is ignored without calling isSuccess. Every other
                        // response goes through the usual success check.
                        if (model.ErrorMessage == "RegId cannot be blank") {
                        } else if (SuccessCode.isSuccess(
                                requestCode,
                                model.ErrorCode,
                                model.ErrorMessage,
                                this
                            )
                        ) {
                            if (model.IsDpAccountNew.isBlank() || setModel!![isDP].IsAppDisplay ==
                                "Y"
                            ) {
                            }
                            // IsDpAccountNew picks the case. "Y" replaces accSchemeID with the
                            // saved scheme and marks spnAccScheme with its verify flag. "N" fills
                            // the DP name and ID with their verify flags and keeps the DP image
                            // verify flag. "NO_DP" and any other value change nothing.
                            when (model.IsDpAccountNew) {
                                "Y" -> {
                                    accSchemeID = model.DPScheme
                                    DataHandle.setSpnRej(
                                        spnAccScheme,
                                        model.DPScheme_Verify
                                    )
                                }
                                "N" -> {
                                    DataHandle.setSpinner(
                                        spnDPName,
                                        model.Depositoryname,
                                        model.Depositryname_Verify
                                    )
                                    DataHandle.setData(
                                        etDPId,
                                        model.DPID,
                                        model.DPID_Verify, this
                                    )
                                    dpVerify = model.DPImages_Verify
                                    // A non-empty DPDocID clears dpImgList.
                                    if (model.DPDocID.length > 0) {
                                        DataHandle.getIDs(model.DPDocID)
                                        dpImgList.clear()
                                    }
                                }
                                "NO_DP" -> {}
                            }
                        }
                    })
            } else if (requestCode == RequestCode.RUNNING_ACC) {
                // The running-account options are parsed without a success check and wrapped in a
                // new RunnAdapter. The TRAD_VIEW handler later scans runnAuthModel.
                apiController.post(this, resources.getInteger(R.integer.token_no),
                    getString(R.string.loading), requestCode, url, data, { s ->
                        runnAuthModel =
                            Common.getObject(s!!, RunningModel::class.java) as RunningModel
                        runAdapter = RunnAdapter(this, runnAuthModel.RunAcc)
                    })
            } else if (requestCode == RequestCode.BROKE_RANGE) {
                // brokModel is assigned before the success check, so even a rejected response
                // makes getTrad and onPause usable. Only on success does setup go on to TRAD_VIEW
                // and listener.
                apiController.post(this, resources.getInteger(R.integer.token_yes),
                    getString(R.string.loading), requestCode, url, data, { s ->
                        brokModel = Common.getObject(s!!, BrokerageModel::class.java) as BrokerageModel
                        if (SuccessCode.isSuccess(
                                requestCode,
                                brokModel.ErrorCode,
                                brokModel.ErrorMessage,
                                this
                            )
                        ) {
                            // setUI runs as soon as listener is called, while the TRAD_VIEW answer
                            // comes through its own handler. Both fill the same boxes, fields and
                            // spinners, and the values set by whichever runs later remain.
                            sendRequest(RequestCode.TRAD_VIEW, null, null, null)
                            listener()
                        }
                    })
            } else if (requestCode == RequestCode.INCOM_UPLOAD) {
            } else if (requestCode == RequestCode.INCOM_PDF_UPLOAD) {
                // PDF uploads use upload instead of post, sending the bytes, key and image code,
                // and ignore the response.
                apiController.upload(this, imgByte!!, key, imgCode, requestCode,
                    url, data, { })
            } else if (requestCode == RequestCode.POA_UPLOAD) {
            }
        } catch (ex: Exception) {
            Common.printEr(ex)
        }
    }

    override fun onPause() {
        super.onPause()
        // onPause saves through a freshly built process. Saving is skipped until the brokerage
        // ranges and the saved trade details are available.
        if (::brokModel.isInitialized && objModel != null) {
            getTrad().saveData()
        }
    }


    override fun onResume() {
        super.onResume()

    }

    /**
     * Builds an InvitaionSetProcess from the settings list and the POA, contract and trading type
     * strings. Those strings are stored by a successful TRAD_VIEW response and are empty until
     * then.
     */
    private fun getTradSet(): InvitaionSetProcess {
        return InvitaionSetProcess(setModel, poaData, contractData, tradeData)
    }

    /**
     * Builds a new InvitaionProcess on every call from current state. It takes the user ID, the
     * companion's trade details and preferences, mtfModel, branch, and every segment box, layout,
     * brokerage field and type spinner. It adds brokModel, the income and POA flags and lists,
     * segmentsList and ComCatActivity's maps. Nothing carries over between calls, and it throws
     * while pref, objModel or objPref is null or brokModel is unset.
     */
    private fun getTrad(): InvitaionProcess {

        return InvitaionProcess(
            this,
            pref!!.userID,
            objModel!!,
            objPref!!,
            mtfModel,
            branch,
            findViewById(R.id.equityCheckbox),
            findViewById(R.id.equityDerCheckbox),
            findViewById(R.id.commCheckbox),
            findViewById(R.id.currCheckbox),
            findViewById(R.id.mtfCheckbox),
            findViewById(R.id.equityDelLayout),
            findViewById(R.id.equityIntraLayout),
            findViewById(R.id.equityFutureLayout),
            findViewById(R.id.equityOptLayout),
            findViewById(R.id.commFutLayout),
            findViewById(R.id.commOptLayout),
            findViewById(R.id.currFutLayout),
            findViewById(R.id.currOptLayout),
            findViewById(R.id.mtfLayout),
            findViewById(R.id.brokEqDeliveryCash),
            findViewById(R.id.brokEqIntra),
            findViewById(R.id.brokEqFutureCash),
            findViewById(R.id.brokEqOption),
            findViewById(R.id.brokCommFuture),
            findViewById(R.id.brokCommOption),
            findViewById(R.id.brokCurrFuture),
            findViewById(R.id.brokCurrOption),
            findViewById(R.id.brokMTFPer),
            findViewById(R.id.brokMTFValue),
            findViewById(R.id.spnEqDelBrokType),
            findViewById(R.id.spnEqIntraBrokType),
            findViewById(R.id.spnEqFutureBrokType),
            findViewById(R.id.spnEqOptionBrokType),
            findViewById(R.id.spnCommFutureBrokType),
            findViewById(R.id.spnCommOptionBrokType),
            findViewById(R.id.spnCurrFutureBrokType),
            findViewById(R.id.spnCurrOptionBrokType),
            brokModel, incomeVerify, incomeImgList, poaVerify, poaImgList,
            segmentsList, ComCatActivity.mapCategory, ComCatActivity.mapValue
        )

    }

    /**
     * Returns the activity_invitation2 layout, the same one whose synthetic view properties this
     * class imports.
     */
    override fun getLayoutResourceId(): Int {
        return R.layout.activity_invitation2
    }

    /**
     * Required by OnItemSelectedListener. A spinner losing its selection needs no action here.
     */
    override fun onNothingSelected(parent: AdapterView<*>?) {

    }
}
