/*
 * Collects a client's trading details and posts them to the server. Loading is a chain of replies:
 * branch list, then running accounts, then brokerage ranges, whose success requests the saved
 * details and attaches the listeners; the saved-details reply then fills every view through
 * setTrading. Commodity categories load alongside into the shared companion maps. Range checks,
 * validation and the saved snapshot go through a TradProcess that getTrad rebuilds from the
 * current fields on every call. Save refreshes the segment list, validates and sends TRAD_SUBMIT
 * with a filled or blank entry per segment.
 */
package com.mellero.view.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.Spinner

import com.android.volley.NetworkResponse
import com.mellero.R
import com.mellero.controller.pref.LoginPref
import com.mellero.controller.pref.ObjPref
import com.mellero.controller.pref.PanPref
import com.mellero.controller.pref.SettingPref
import com.mellero.controller.process.TradProcess
import com.mellero.controller.process.TradSetProcess
import com.mellero.controller.service.APIController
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
import com.mellero.model.BrokerageModel
import com.mellero.model.ComCatModel
import com.mellero.model.MTFBrokModel
import com.mellero.model.ImageModel
import com.mellero.model.RunningModel
import com.mellero.model.SettingDataModel
import com.mellero.model.SuccessModel
import com.mellero.model.TradingModel
import com.mellero.model.pref_model.ImgDataModel
import com.mellero.model.pref_model.TradeDModel
import com.mellero.model.pref_model.PanDetailsModel
import com.mellero.view.adapter.BranchAdapter
import com.mellero.view.adapter.RunnAdapter
import com.mellero.view.appcomp.AppCompPage
import com.mellero.view.dialog.PDFPassDialog
import com.theartofdev.edmodo.cropper.CropImage

import kotlinx.android.synthetic.main.activity_trading.*

/**
 * Trading details of the regular flavour: segments, branch, running account, contract note,
 * trading type, POA, derivative proof, commodity categories, and per segment a typed brokerage and
 * its type, checked against the RM's brokerage ranges, with MTF when the server offers it.
 */
class TradingActivity : AppCompPage(), AdapterView.OnItemSelectedListener, CompoundButton.OnCheckedChangeListener {

    // Companion members are shared by every instance of this activity and outlive it, so values
    // loaded on one visit are still there on the next.
    companion object {
        /**
         * Category index to category name, filled by the COMM_CAT_REQUEST reply; getTrad falls
         * back to it when ComCatActivity.mapCategory is empty.
         */
        var mapCategoryList = mutableMapOf<Int, String>()
        /**
         * Category index to the first value name of that category, filled alongside
         * mapCategoryList and used as its fallback partner.
         */
        var mapValueList = mutableMapOf<Int, String>()
        /**
         * Set anew in initV on each creation and handed to every TradProcess built by getTrad.
         */
        var objPref: ObjPref? = null
        var objModel: TradeDModel? = null
    }

    private var setPref: SettingPref? = null
    private var setModel: ArrayList<SettingDataModel>? = null
    private var panPref: PanPref? = null
    private var pref: LoginPref? = null
    private var panModel: PanDetailsModel? = null

    // Both are set only by the RUNNING_ACC reply. setTrading reads runnAuthModel, which the reply
    // chain guarantees has arrived before TRAD_VIEW is sent.
    lateinit var runAdapter: RunnAdapter
    lateinit var runnAuthModel: RunningModel
    // Id of the chosen running account; empty until the spinner reports a selection or setTrading
    // finds the saved Id in the list.
    var runnAccAuth = ""

    // Ids of the saved commodity categories, passed on to the category screen when commCat is
    // clicked.
    private lateinit var selectedValue: Array<String>
    private lateinit var incomeImgList: ArrayList<ImgDataModel>
    private lateinit var poaImgList: ArrayList<ImgDataModel>
    private lateinit var segmentsList: MutableList<String>

    // BranchID of the chosen branch, sent as BranchName1; stays empty if no selection is made and
    // the saved branch is not in the list.
    private var branch = ""
    // Verify status of the commodity categories from the saved details, passed to the category
    // screen.
    private var comCatStatus = 0
    // isReview comes from the intent extra "1" (default 0) and isReject becomes 1 when a reject
    // remark is shown; both go to submitPage after a successful save.
    private var isReview = 0
    private var isReject = 0

    // Set by the BROKE_RANGE reply. Any getTrad call before that throws
    // UninitializedPropertyAccessException, which the surrounding try blocks catch.
    private lateinit var brokModel: BrokerageModel
    // Starts as a default model and is replaced only when the saved details carry isShowMTFMOB.
    private var mtfModel = MTFBrokModel()
    // Set by the BRANCH reply; setTrading walks its Branch list to select the saved branch.
    private lateinit var branchModel: BranchModel
    private lateinit var branchAdapter: BranchAdapter

    // "IMAGE" or "PDF": taken from the saved DerivativeType, then switched by each successful
    // derivative upload.
    private var documentType = ""
    // Raw saved POA, contract and trading type values, handed to TradSetProcess in getTradSet.
    private var poaData = ""
    private var contractData = ""
    private var tradeData = ""
    // Positions in setModel for the trading type, contract and POA settings, found in onResume;
    // setTrading shows each radio group only when its setting says IsAppDisplay "Y".
    private var trad = 0
    private var contract = 0
    private var poa = 0
    // Verify flags from the saved details, passed to every image or PDF entry added for derivative
    // proof and POA.
    private var incomeVerify = 0
    private var poaVerify = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initV()
    }

    override fun getLayoutResourceId() = R.layout.activity_trading

    // Sets up prefs, lists and headers, then starts the two independent loads; any exception is
    // printed and the page stays partly set up.
    private fun initV() {
        try {
            Common.actionBar(getString(R.string.trading), this)
            segmentsList = ArrayList()
            pref = LoginPref(this)
            panPref = PanPref(this)
            objPref = ObjPref(this)
            setPref = SettingPref(this)
            setModel = setPref!!.setting
            panModel = panPref!!.panDetails
            objModel = objPref!!.tradDetails
            incomeImgList = ArrayList()
            poaImgList = ArrayList()
            selectedValue = arrayOf()
            // The review flag is read from the extra keyed "1" and defaults to 0 when the extra is
            // absent.
            isReview = intent.getIntExtra("1", 0)
            Common.setHeader(incomeLayout, getString(R.string.derivative_header))
            Common.setHeader(poaLayout, getString(R.string.poa_header))
            // Equity cash is listed before any box is read; segments() replaces the whole list on
            // the first checkbox change or on save.
            segmentsList.add(getString(R.string.equity_cash))
            // Branch, running account and brokerage ranges are asked one after the other, so the
            // saved details that follow find all three in place.
            sendRequest(RequestCode.BRANCH, null, null, null)
            // The category load is not part of the chain. Its reply only refills the companion
            // maps, so it may arrive before or after the saved details.
            sendRequest(RequestCode.COMM_CAT_REQUEST, null, null, null)
        } catch (e: Exception) {
            Common.printEr(e)
        }
    }

    // Built from the saved strings as they are now; on the first onResume these are still empty
    // because the saved details have not arrived.
    private fun getTradSet(): TradSetProcess {
        return TradSetProcess(setModel, rgContract, rdECN, rdPhysical, rgTradingType, onlineType, offlineType, bothType,
                poaRG, rdYesPOA, rdNoPOA, poaImgLay, poaData, contractData, tradeData)
    }

    // Each call builds a new TradProcess. Strings and ints such as branch, runnAccAuth,
    // documentType and the verify flags are captured at that moment, so later changes are only
    // seen by a new call.
    private fun getTrad(): TradProcess {
        // Categories the user picked on ComCatActivity win; when none were picked, the server's
        // defaults from COMM_CAT_REQUEST are used. For example, a user who never opens that screen
        // submits mapCategoryList.
        val mapCategory = if (ComCatActivity.mapCategory.isEmpty()) mapCategoryList else ComCatActivity.mapCategory
        val mapValue = if (ComCatActivity.mapValue.isEmpty()) mapValueList else ComCatActivity.mapValue
        return TradProcess(this, pref!!.userID, objModel!!, objPref!!, mtfModel, scrollTrade, branch, rgContract, rgTradingType,
                poaRG, rdYesPOA, pdfRG, rdYesPDF, rdNoPDF, documentType, incomPDFLayout, incomImgLayout, runnAccAuth,
                etExperience, equityCheckbox, equityDerCheckbox, commCheckbox, currCheckbox, mtfCheckbox,
                equityDelLayout, equityIntraLayout, equityFutureLayout, equityOptLayout, commFutLayout, commOptLayout,
                currFutLayout, currOptLayout, mtfLayout, brokEqDeliveryCash, brokEqIntra, brokEqFutureCash, brokEqOption,
                brokCommFuture, brokCommOption, brokCurrFuture, brokCurrOption, brokMTFPer, brokMTFValue,
                spnEqDelBrokType, spnEqIntraBrokType, spnEqFutureBrokType, spnEqOptionBrokType, spnCommFutureBrokType,
                spnCommOptionBrokType, spnCurrFutureBrokType, spnCurrOptionBrokType, brokModel,
                spnIncomeDoc, inPDFList, incomePDF, inImgList, incomeImg, incomeVerify, incomeImgList,
                pImgList, poaImg, poaVerify, poaImgList, segmentsList, mapCategory, mapValue)
    }

    // Runs only after the brokerage ranges load, because onItemSelected and the checkbox handler
    // go through getTrad, which needs brokModel.
    private fun listener() {
        try {
            // Only the brokerage-type spinners use this activity as listener; the branch and
            // running-account spinners get their own listeners in apiCall.
            spnEqDelBrokType.onItemSelectedListener = this
            spnEqIntraBrokType.onItemSelectedListener = this
            spnEqFutureBrokType.onItemSelectedListener = this
            spnEqOptionBrokType.onItemSelectedListener = this
            spnCommFutureBrokType.onItemSelectedListener = this
            spnCommOptionBrokType.onItemSelectedListener = this
            spnCurrFutureBrokType.onItemSelectedListener = this
            spnCurrOptionBrokType.onItemSelectedListener = this
            // The listeners are set before the TRAD_VIEW reply arrives, so the boxes setTrading
            // ticks fire onCheckedChanged and open their brokerage layouts.
            equityCheckbox.setOnCheckedChangeListener(this)
            equityDerCheckbox.setOnCheckedChangeListener(this)
            commCheckbox.setOnCheckedChangeListener(this)
            currCheckbox.setOnCheckedChangeListener(this)
            mfCheckbox.setOnCheckedChangeListener(this)
            mtfCheckbox.setOnCheckedChangeListener(this)
            // Applies the process's current state to the views once listeners are in place.
            getTrad().setData()
        } catch (e: Exception) {
            Common.printEr(e)
        }
    }

    // Derivative, currency and commodity each show their brokerage layout and recheck the proof
    // layout. MTF only shows its layout, because it needs no derivative proof. Equity cash and
    // mutual fund change no layout here, but still rebuild the segment list.
    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        when (button.id) {
            R.id.equityDerCheckbox -> {
                equityDerBrokLayout.visibility = if (isChecked) View.VISIBLE else View.GONE
                imgVisible()
            }
            R.id.currCheckbox -> {
                currencyBrokLayout.visibility = if (isChecked) View.VISIBLE else View.GONE
                imgVisible()
            }
            R.id.commCheckbox -> {
                commodityBrokLayout.visibility = if (isChecked) View.VISIBLE else View.GONE
                imgVisible()
            }
            R.id.mtfCheckbox -> {
                mtfBrokLayout.visibility = if (isChecked) View.VISIBLE else View.GONE
            }
        }
        segments()
    }

    /* The preferred segments follow the boxes as they stand */
    private fun segments() {
        // The list is rebuilt from scratch in a fixed order, whatever order the boxes were ticked
        // in. For example, ticking MTF then currency gives currency, MTF.
        segmentsList.clear()
        if (equityCheckbox.isChecked) segmentsList.add(getString(R.string.equity_cash))
        if (equityDerCheckbox.isChecked) segmentsList.add(getString(R.string.equity_derivative))
        if (currCheckbox.isChecked) segmentsList.add(getString(R.string.currency))
        if (commCheckbox.isChecked) segmentsList.add(getString(R.string.commodity))
        if (mfCheckbox.isChecked) segmentsList.add(getString(R.string.mutual_fund))
        if (mtfCheckbox.isChecked) segmentsList.add(getString(R.string.mtf))
    }

    private fun imgVisible() {
        // Same condition the submit uses to attach derivative documents, so the proof section is
        // visible exactly when it will be sent.
        if (equityDerCheckbox.isChecked || commCheckbox.isChecked || currCheckbox.isChecked) {
            derImageLayout.visibility = View.VISIBLE
        } else {
            derImageLayout.visibility = View.GONE
        }
    }

    // Expand buttons toggle their layouts. OK buttons pass their id to checkRange. The radio
    // buttons swap between PDF and image upload and show or hide POA images. The upload views
    // start a pick only after the process allows it.
    fun clickTrad(view: View) {
        try {
            when (view.id) {
                R.id.equityDelBtn -> equityDelLayout.toggle()
                R.id.equityIntraBtn -> equityIntraLayout.toggle()
                R.id.equityFutBtn -> equityFutureLayout.toggle()
                R.id.equityOptBtn -> equityOptLayout.toggle()
                R.id.currFutureBtn -> currFutLayout.toggle()
                R.id.currOptionBtn -> currOptLayout.toggle()
                R.id.commFutBtn -> commFutLayout.toggle()
                R.id.commOptionBtn -> commOptLayout.toggle()
                R.id.mtfBtn -> mtfLayout.toggle()
                // All ten OK buttons share one branch; checkRange tells them apart by view id.
                R.id.btnOkbrokEqCash, R.id.btnOkbrokEqCashDelivery, R.id.btnOkbrokEqFuture, R.id.btnOkbrokEqOption,
                R.id.btnOkbrokCommFuture, R.id.btnOkbrokCommOption, R.id.btnOkbrokCurrFuture, R.id.btnOkbrokCurrOption,
                R.id.btnOkMTFPer, R.id.btnOkMTFValue -> getTrad().checkRange(view.id)
                R.id.rdYesPDF -> {
                    incomPDFLayout.visibility = View.VISIBLE
                    incomImgLayout.visibility = View.GONE
                }
                R.id.rdNoPDF -> {
                    incomPDFLayout.visibility = View.GONE
                    incomImgLayout.visibility = View.VISIBLE
                }
                R.id.rdYesPOA -> poaImgLay.visibility = View.VISIBLE
                R.id.rdNoPOA -> poaImgLay.visibility = View.GONE
                // Derivative image path: the pick returns on 810, is cropped under 811, then
                // compressed and uploaded in onActivityResult.
                R.id.incomeImg -> if (getTrad().isImgType()) ImagePicker.onPickImage(810, this)
                // The PDF pick returns on 825 and is not cropped, only checked by isFileValid
                // before upload.
                R.id.incomePDF -> if (getTrad().isImgType()) ImagePicker.onPickPDF(825, this)
                // POA images use 812 for the pick and 813 for the crop, so their results never mix
                // with derivative uploads.
                R.id.poaImg -> if (getTrad().isPermission()) ImagePicker.onPickImage(812, this)
                R.id.commCat -> AppStatusManage.intentBundle(comCatStatus, this, selectedValue, 0)
                R.id.tvContractNote -> Alerts.alert(this, getString(R.string.contract_tooltip))
                R.id.tvTradingType -> Alerts.alert(this, getString(R.string.trading_tooltip))
                // Segments are rebuilt before validation so the list checked and sent matches the
                // boxes as they stand.
                R.id.saveTrade -> {
                    segments()
                    if (getTrad().isValid()) {
                        sendRequest(RequestCode.TRAD_SUBMIT, null, null, null)
                    }
                }
            }
        } catch (e: Exception) {
            Common.printEr(e)
        }
    }

    /* A changed brokerage type rechecks its brokerage against that type's range */
    override fun onItemSelected(parent: AdapterView<*>, p1: View?, pos: Int, p3: Long) {
        // Ignores the position and lets the process read the spinner by its id.
        getTrad().checkSpn(parent.id)
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {}

    // Results other than RESULT_OK are ignored. Image picks go to the cropper with the next
    // request code, and a crop result is compressed and uploaded. A PDF is uploaded only when
    // isFileValid returns a non-null byte array.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        try {
            when (requestCode) {
                810 -> if (resultCode == Activity.RESULT_OK) {
                    CropImage.activity(ImagePicker.getImageFromResultUri(this, resultCode, data)).start(this, 811)
                }
                811 -> if (resultCode == Activity.RESULT_OK) {
                    // The compressed bytes are forced with !!, so a failed compression throws, the
                    // catch prints it and nothing is uploaded.
                    val compressFile = ImagePicker.compressImage(CropImage.getActivityResult(data).uri.path)
                    // An empty password is passed because INCOM_UPLOAD reads password!! when
                    // building its parameters.
                    sendRequest(RequestCode.INCOM_UPLOAD, compressFile!!, "", "IMAGE")
                }
                812 -> if (resultCode == Activity.RESULT_OK) {
                    CropImage.activity(ImagePicker.getImageFromResultUri(this, resultCode, data)).start(this, 813)
                }
                813 -> if (resultCode == Activity.RESULT_OK) {
                    val compressFile = ImagePicker.compressImage(CropImage.getActivityResult(data).uri.path)
                    sendRequest(RequestCode.POA_UPLOAD, compressFile!!, "", "IMAGE")
                }
                825 -> if (resultCode == Activity.RESULT_OK) {
                    val compressFile = ImageHandle.isFileValid(data!!.data, this)
                    if (compressFile != null) {
                        sendRequest(RequestCode.INCOM_PDF_UPLOAD, compressFile, "", "PDF")
                    }
                }
            }
        } catch (e: Exception) {
            Common.printEr(e)
        }
    }

    /*
     * Api Call
     * * */
    fun sendRequest(requestCode: Int, img: ByteArray?, password: String?, type: String?) {
        try {
            val params = HashMap<String, String>()
            params["UserId"] = pref!!.userID
            when (requestCode) {
                RequestCode.TRAD_VIEW -> {
                    params["PanNo"] = panModel!!.panNo
                    params["RegId"] = panModel!!.regID!!
                    apiCall(requestCode, params, null, "", "", "/TradingDetails/ViewTradingDetails", null)
                }
                RequestCode.RUNNING_ACC -> {
                    apiCall(requestCode, params, null, "", "", "/DropDownManagement/RunningAccountAuthorization", null)
                }
                RequestCode.COMM_CAT_REQUEST -> {
                    apiCall(requestCode, params, null, "", "", "/TradingDetails/GetCommodityCategoriMaster", null)
                }
                RequestCode.BRANCH -> {
                    apiCall(requestCode, params, null, "", "", "/Administration/GetBranchForSL", null)
                }
                RequestCode.BROKE_RANGE -> {
                    params["SessionId"] = pref!!.sessionID
                    apiCall(requestCode, params, null, "", "", "/BrokeragePlan/ViewNONAPIBrokeragePlanRMOnRMUserID", null)
                }
                RequestCode.INCOM_UPLOAD, RequestCode.INCOM_PDF_UPLOAD -> {
                    params["MOBRequestID"] = "23223"
                    params["Type"] = type!!
                    params["Password"] = password!!
                    // The uploaded file is named after the document type picked in spnIncomeDoc at
                    // upload time.
                    apiCall(requestCode, params, img, spnIncomeDoc.selectedItem.toString(), getString(R.string.derivative_caption), "/MultiPartImageUpload/MediaUpload", null)
                }
                RequestCode.POA_UPLOAD -> {
                    params["MOBRequestID"] = "23223"
                    params["Type"] = "IMAGE"
                    params["Password"] = ""
                    apiCall(requestCode, params, img, getString(R.string.poa_caption), getString(R.string.poa_caption), "/MultiPartImageUpload/MediaUpload", null)
                }
                RequestCode.TRAD_SUBMIT -> {
                    // saveData runs first; if it throws, no parameter is sent and the save is
                    // silently dropped after printing.
                    val model = getTrad().saveData()
                    params["CreatedBy"] = pref!!.userID
                    params["ModifiedBy"] = pref!!.userID
                    params["PanNo"] = panModel!!.panNo
                    params["RegId"] = panModel!!.regID!!
                    params["BranchName1"] = branch
                    params["BranchName2"] = ""
                    params["BranchName3"] = ""
                    params["BranchName4"] = ""
                    params["KYCLocation"] = ""
                    params["BrokeragePlanEquityName"] = ""
                    params["BrokeragePlanCommodityName"] = ""
                    // Uses the list just rebuilt by segments() in clickTrad.
                    params["SegmentsPreferred"] = ImageHandle.formatArray(segmentsList)
                    // Empty when no running account was ever selected or matched.
                    params["RunningAccountAuthorization"] = runnAccAuth
                    params["ContractDetails"] = DataHandle.getContract(rdECN)
                    params["TradingType"] = DataHandle.getTrading(onlineType, offlineType)
                    params["POA"] = DataHandle.getRadioData(rdYesPOA)
                    params["InvestmentExperience"] = model.exp!!
                    val equity = equityCheckbox.isChecked
                    val derivative = equityDerCheckbox.isChecked
                    val currency = currCheckbox.isChecked
                    val commodity = commCheckbox.isChecked
                    // Each checkbox gates a pair of plans. For example, currency ticked fills
                    // CurrencyFuture and CurrencyOption from the model, while an unticked
                    // commodity sends blanks for both commodity plans.
                    plan(params, "EquityCashIntraday", equity, model.intraPlan, model.intraType)
                    plan(params, "EquityCashDelivery", equity, model.delPlan, model.delType)
                    plan(params, "EquityFNOFuture", derivative, model.eqFutPlan, model.eqFutType)
                    plan(params, "EquityFNOOption", derivative, model.eqOptPlan, model.eqOptType)
                    plan(params, "CurrencyFuture", currency, model.curFutPlan, model.curFutType)
                    plan(params, "CurrencyOption", currency, model.curOptPlan, model.curOptType)
                    plan(params, "CommodityFuture", commodity, model.comFutPlan, model.comFutType)
                    plan(params, "CommodityOption", commodity, model.comOptPlan, model.comOptType)
                    // Category fields come from the companion maps, not from ComCatActivity's, and
                    // depend on whether commodity is ticked.
                    ComCatActivity.categoryParams(params, commodity, mapCategoryList, mapValueList)
                    // MTF values are sent only when the box is both shown and ticked. If the saved
                    // details hide MTF, blanks go out even if the box was ticked earlier.
                    val mtf = mtfCheckbox.visibility == View.VISIBLE && mtfCheckbox.isChecked
                    params["MTFValue"] = if (mtf) model.mtfValue!! else ""
                    params["MTFPercentage"] = if (mtf) model.mtfPer!! else ""
                    // The derivative proof is attached on the same three boxes that make
                    // imgVisible show the proof section.
                    ImageHandle.docParams(params, "Derivative", derivative || currency || commodity, model.incomeImg!!)
                    ImageHandle.docParams(params, "POA", rdYesPOA.isChecked, model.poaImg!!)
                    apiCall(requestCode, params, null, "", "", "/TradingDetails/InsertUpdateTradingDetails", null)
                }
            }
        } catch (e: Exception) {
            Common.printEr(e)
        }
    }

    /* A chosen segment sends its typed brokerage and its type; an unchosen one sends blanks */
    private fun plan(params: HashMap<String, String>, key: String, chosen: Boolean, brok: String?, type: String?) {
        // PlanName is always blank. Plan and Type carry the typed brokerage and its type only for
        // a chosen segment; a chosen segment whose value is null throws, and the whole submit is
        // dropped by the catch in sendRequest.
        params[key + "PlanName"] = ""
        params[key + "Plan"] = if (chosen) brok!! else ""
        params[key + "Type"] = if (chosen) type!! else ""
    }

    // A new APIController is made per call, and each request code registers its own reply handler.
    // Replies build the models and either start the next request in the chain or update the views.
    private fun apiCall(request: Int, params: HashMap<String, String>, img: ByteArray?, imgName: String, imgType: String, path: String, segment: String?) {
        try {
            val common = APIController(ServiceVolley())
            // Every request passes token_yes except RUNNING_ACC, which passes token_no.
            val tokenYes = resources.getInteger(R.integer.token_yes)
            when (request) {
                RequestCode.BRANCH -> {
                    common.post(this, tokenYes, getString(R.string.loading), request, path, params) { response ->
                        branchModel = Common.getObject(response, BranchModel::class.java) as BranchModel
                        // The reply is cast without a success check, so the spinner is filled from
                        // whatever branch list the reply holds.
                        branchAdapter = BranchAdapter(this, branchModel.Branch)
                        spnBranch1.adapter = branchAdapter
                        spnBranch1.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                                // The spinner position indexes straight into Branch, since the
                                // adapter is built over that same list.
                                branch = branchModel.Branch[position].BranchID
                            }

                            override fun onNothingSelected(parent: AdapterView<*>?) {}
                        }
                        // The running-account request is sent only from here, after the branch
                        // list is stored, so setTrading can later rely on both models.
                        sendRequest(RequestCode.RUNNING_ACC, null, null, null)
                    }
                }
                RequestCode.RUNNING_ACC -> {
                    common.post(this, resources.getInteger(R.integer.token_no), getString(R.string.loading), request, path, params) { response ->
                        runnAuthModel = Common.getObject(response, RunningModel::class.java) as RunningModel
                        // Spinner positions match RunAcc indexes because the adapter shares that
                        // list.
                        runAdapter = RunnAdapter(this, runnAuthModel.RunAcc)
                        spnRunAuth.adapter = runAdapter
                        spnRunAuth.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                                runnAccAuth = runnAuthModel.RunAcc[position].Id
                            }

                            override fun onNothingSelected(parent: AdapterView<*>?) {}
                        }
                        // Brokerage ranges are requested only after the account list is stored.
                        sendRequest(RequestCode.BROKE_RANGE, null, null, null)
                    }
                }
                RequestCode.BROKE_RANGE -> {
                    common.post(this, tokenYes, getString(R.string.loading), request, path, params) { response ->
                        brokModel = Common.getObject(response, BrokerageModel::class.java) as BrokerageModel
                        // A failed brokerage reply ends the chain: saved details are never asked
                        // for and no listener is attached.
                        if (SuccessCode.isSuccess(request, brokModel.ErrorCode, brokModel.ErrorMessage, this@TradingActivity)) {
                            // The request goes out before listener() runs. Its reply is
                            // asynchronous, so the listeners are in place by the time setTrading
                            // ticks boxes.
                            sendRequest(RequestCode.TRAD_VIEW, null, null, null)
                            listener()
                        }
                    }
                }
                RequestCode.TRAD_VIEW -> {
                    common.post(this, tokenYes, getString(R.string.loading), request, path, params) { response ->
                        val model = Common.getObject(response, TradingModel::class.java) as TradingModel
                        if (SuccessCode.isSuccess(request, model.ErrorCode, model.ErrorMessage, this@TradingActivity)) {
                            setTrading(model)
                        }
                        // Runs on failure too, so the save button's state follows the reply's
                        // message either way.
                        DataHandle.setSubmit(model.ErrorMessage, saveTrade)
                    }
                }
                RequestCode.TRAD_SUBMIT -> {
                    common.post(this, tokenYes, getString(R.string.processing), request, path, params) { response ->
                        val model = Common.getObject(response, SuccessModel::class.java) as SuccessModel
                        if (SuccessCode.isSuccess(request, model.ErrorCode, model.ErrorMessage, this@TradingActivity)) {
                            // Only a successful save leaves the page, carrying the review and
                            // reject flags gathered on load.
                            AppStatusManage.submitPage("TRADING", this@TradingActivity, DPActivity::class.java, model.ErrorMessage, isReview, isReject)
                        }
                    }
                }
                RequestCode.COMM_CAT_REQUEST -> {
                    common.post(this, tokenYes, getString(R.string.processing), request, path, params) { response ->
                        val model = Common.getObject(response, ComCatModel::class.java) as ComCatModel
                        if (SuccessCode.isSuccess(request, model.ErrorCode, model.ErrorMessage, this@TradingActivity)) {
                            // Both maps are cleared before refilling, so categories from an
                            // earlier load or another instance do not linger.
                            mapCategoryList.clear()
                            mapValueList.clear()
                            // Keys are list positions. For example, a second category gets key 1
                            // in both maps, and its value entry is the name of its first
                            // CommodityValue.
                            for (i in 0 until model.CommodityCategori.size) {
                                mapCategoryList[i] = model.CommodityCategori[i].CategoriName
                                mapValueList[i] = model.CommodityCategori[i].CommodityValue[0].CategoriValueName
                            }
                        }
                    }
                }
                RequestCode.INCOM_UPLOAD -> {
                    common.upload(this, img!!, imgName, imgType, request, path, params) { response: NetworkResponse ->
                        val model = Common.getObject(String(response.data), ImageModel::class.java) as ImageModel
                        // A failed upload returns before documentType or the lists change.
                        if (!SuccessCode.isSuccess(request, model.ErrorCode, model.ErrorMessage, this@TradingActivity)) return@upload
                        // An image upload switches the derivative proof to image mode, replacing a
                        // PDF choice in the radio group.
                        documentType = "IMAGE"
                        DataHandle.setPDFRadio(pdfRG, documentType, incomeVerify, rdYesPDF, rdNoPDF, incomPDFLayout, incomImgLayout)
                        // The new entry gets the server's RequestID and the current verify flag.
                        ImageHandle.addImg(this@TradingActivity, model.RequestID, pref!!.userID, spnIncomeDoc.selectedItem.toString(), getString(R.string.derivative_caption), "", incomeImgList, inImgList, incomeImg, incomeVerify, 4)
                        Common.focusOnImg(scrollTrade, incomeImg)
                    }
                }
                RequestCode.INCOM_PDF_UPLOAD -> {
                    common.upload(this, img!!, imgName, imgType, request, path, params) { response: NetworkResponse ->
                        val model = Common.getObject(String(response.data), ImageModel::class.java) as ImageModel
                        // Any answer but "Success" (a password-protected PDF) asks for the password
                        // and resends the same bytes.
                        var code = 123456
                        // Only a case-insensitive "Success" message lets the server's own code
                        // through to isSuccess.
                        if ("Success".equals(model.ErrorMessage, true)) {
                            code = model.ErrorCode
                        }
                        if (SuccessCode.isSuccess(request, code, model.ErrorMessage, this@TradingActivity)) {
                            documentType = "PDF"
                            DataHandle.setPDFRadio(pdfRG, documentType, incomeVerify, rdYesPDF, rdNoPDF, incomPDFLayout, incomImgLayout)
                            ImageHandle.addPDF(this@TradingActivity, model.RequestID, pref!!.userID, spnIncomeDoc.selectedItem.toString(), getString(R.string.derivative_caption), "", incomeImgList, inPDFList, incomePDF, incomeVerify, 1)
                            Common.focusOnImg(scrollTrade, incomePDF)
                        } else {
                            // The dialog gets the same bytes under the "TRADING" tag, so it can
                            // send them again with the password.
                            val dialog = PDFPassDialog(this@TradingActivity, img, "TRADING")
                            dialog.window!!.attributes.windowAnimations = R.style.DialogAnimation
                            dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
                            dialog.show()
                        }
                    }
                }
                RequestCode.POA_UPLOAD -> {
                    common.upload(this, img!!, imgName, imgType, request, path, params) { response: NetworkResponse ->
                        val model = Common.getObject(String(response.data), ImageModel::class.java) as ImageModel
                        // POA uploads only add an image; they never touch documentType or the
                        // derivative radio group.
                        if (!SuccessCode.isSuccess(request, model.ErrorCode, model.ErrorMessage, this@TradingActivity)) return@upload
                        ImageHandle.addImg(this@TradingActivity, model.RequestID, pref!!.userID, getString(R.string.poa_caption), getString(R.string.poa_caption), "", poaImgList, pImgList, poaImg, poaVerify, 5)
                        Common.focusOnImg(scrollTrade, poaImg)
                    }
                }
            }
        } catch (e: Exception) {
            Common.printEr(e)
        }
    }

    /* Fills the page from the saved trading details */
    private fun setTrading(model: TradingModel) {
        // Needs branchModel from the BRANCH reply. When the saved id is not in the list, branch
        // keeps its old value and the spinner is left as is.
        for (i in 0 until branchModel.Branch.size) {
            if (branchModel.Branch[i].BranchID == model.BranchName1) {
                branch = model.BranchName1
                DataHandle.setDySpn(spnBranch1, i, model.BranchName1_Verify)
                break
            }
        }
        // MTF ranges and visibility come from the saved details only when isShowMTFMOB is present;
        // otherwise the current mtfModel stays.
        if (model.isShowMTFMOB != null) {
            mtfModel = MTFBrokModel(model.MTFMOBMinPer, model.MTFMOBMaxPer, model.MTFMOBValueMin, model.MTFMOBValueMax, model.isShowMTFMOB)
        }
        // "Y" is matched ignoring case, so "y" also shows the box. This runs before the segment
        // loop, which needs the box visible to restore MTF.
        mtfCheckbox.visibility = if (mtfModel.isShow.equals("Y", true)) View.VISIBLE else View.GONE
        // Needs runnAuthModel from the RUNNING_ACC reply. An unmatched Id leaves runnAccAuth and
        // the spinner unchanged.
        for (i in 0 until runnAuthModel.RunAcc.size) {
            if (runnAuthModel.RunAcc[i].Id == model.RunningAccountAuthorization) {
                runnAccAuth = model.RunningAccountAuthorization
                DataHandle.setDySpn(spnRunAuth, i, model.RunningAccountAuthorization_Verify)
                break
            }
        }
        // The saved category ids are kept for the category screen, together with their verify
        // status.
        selectedValue = DataHandle.getIDs(model.CommodityCategoriValue).toTypedArray()
        comCatStatus = model.isCommodityCategoriDone_Verify
        AppStatusManage.commCatStatus(model.isCommodityCategoriDone, commCatImg, commCat, comCatStatus, this)
        val verify = model.SegmentPreferred_Verify
        val ids = DataHandle.getIDs(model.SegmentsPreferred)
        // Only equity cash is cleared first, since it is the only box that might be ticked
        // already. The other boxes keep their state and are just ticked for each saved id.
        equityCheckbox.isChecked = false
        // Ids are compared ignoring case with the string resources, and unknown ids are skipped.
        // Each tick fires onCheckedChanged, which opens layouts and rebuilds segmentsList.
        for (id in ids) {
            when {
                id.equals(getString(R.string.equity_cash), true) -> {
                    equityCheckbox.isChecked = true
                    DataHandle.setCheckBox(equityCheckbox, verify)
                    setBrok(brokEqIntra, model.EquityCashIntradayPlan, model.EquityCashIntradayPlan_Verify, spnEqIntraBrokType, model.EquityCashIntradayType, model.EquityCashIntradayType_Verify)
                    setBrok(brokEqDeliveryCash, model.EquityCashDeliveryPlan, model.EquityCashDeliveryPlan_Verify, spnEqDelBrokType, model.EquityCashDeliveryType, model.EquityCashDeliveryType_Verify)
                }
                id.equals(getString(R.string.equity_derivative), true) -> {
                    equityDerCheckbox.isChecked = true
                    DataHandle.setCheckBox(equityDerCheckbox, verify)
                    setBrok(brokEqFutureCash, model.EquityFNOFuturePlan, model.EquityFNOFuturePlan_Verify, spnEqFutureBrokType, model.EquityFNOFutureType, model.EquityFNOFutureType_Verify)
                    setBrok(brokEqOption, model.EquityFNOOptionPlan, model.EquityFNOOptionPlan_Verify, spnEqOptionBrokType, model.EquityFNOOptionType, model.EquityFNOOptionType_Verify)
                }
                id.equals(getString(R.string.commodity), true) -> {
                    commCheckbox.isChecked = true
                    DataHandle.setCheckBox(commCheckbox, verify)
                    setBrok(brokCommFuture, model.CommodityFuturePlan, model.CommodityFuturePlan_Verify, spnCommFutureBrokType, model.CommodityFutureType, model.CommodityFutureType_Verify)
                    setBrok(brokCommOption, model.CommodityOptionPlan, model.CommodityOptionPlan_Verify, spnCommOptionBrokType, model.CommodityOptionType, model.CommodityOptionType_Verify)
                }
                id.equals(getString(R.string.currency), true) -> {
                    currCheckbox.isChecked = true
                    DataHandle.setCheckBox(currCheckbox, verify)
                    setBrok(brokCurrFuture, model.CurrencyFuturePlan, model.CurrencyFuturePlan_Verify, spnCurrFutureBrokType, model.CurrencyFutureType, model.CurrencyFutureType_Verify)
                    setBrok(brokCurrOption, model.CurrencyOptionPlan, model.CurrencyOptionPlan_Verify, spnCurrOptionBrokType, model.CurrencyOptionType, model.CurrencyOptionType_Verify)
                }
                id.equals(getString(R.string.mutual_fund), true) -> {
                    mfCheckbox.isChecked = true
                    DataHandle.setCheckBox(mfCheckbox, verify)
                }
                id.equals(getString(R.string.mtf), true) && mtfCheckbox.visibility == View.VISIBLE -> {
                    mtfCheckbox.isChecked = true
                    DataHandle.setCheckBox(mtfCheckbox, verify)
                    DataHandle.setData(brokMTFPer, model.MTFPercentage, verify, this)
                    DataHandle.setData(brokMTFValue, model.MTFValue, verify, this)
                }
            }
        }
        // Experience, then the raw radio values, are stored before the setting-driven radio groups
        // use them.
        DataHandle.setData(etExperience, model.InvestmentExperience, model.InvestmentExperience_Verify, this)
        poaData = model.POA
        contractData = model.ContractDetails
        tradeData = model.TradingType
        // The index found in onResume may point past the settings; getOrNull then gives null, and
        // the group is not filled.
        if (setModel?.getOrNull(poa)?.IsAppDisplay == "Y") {
            DataHandle.setPOARadio(poaRG, model.POA, model.POA_Verify, rdYesPOA, rdNoPOA, poaImgLay)
        }
        if (setModel?.getOrNull(contract)?.IsAppDisplay == "Y") {
            DataHandle.set3Radio(rgContract, contractData, model.ContractDetails_Verify, rdECN, rdPhysical, null, 4)
        }
        if (setModel?.getOrNull(trad)?.IsAppDisplay == "Y") {
            DataHandle.set3Radio(rgTradingType, tradeData, model.TradingType_Verify, onlineType, offlineType, bothType, 5)
        }
        // The three remarks are joined with two spaces each; whether anything shows is left to
        // setRemark.
        DataHandle.setRemark(model.POARejectRemark + "  " + model.DerivativeRejectRemark + "  " + model.RejectRemark, this, rejTradRemark)
        // The reject flag follows what setRemark left in the view and is passed on when the save
        // succeeds.
        if (rejTradRemark.text.isNotEmpty()) {
            isReject = 1
        }
        // The verify flags are set before the document loops below, which pass them into each
        // entry.
        poaVerify = model.POAImages_Verify
        incomeVerify = model.DerivativeImages_Verify
        // The saved type decides below whether each derivative document is added as a PDF or an
        // image.
        documentType = model.DerivativeType
        imgVisible()
        // The doc-type spinner and radio group are set first, so each added entry takes the
        // restored doc type as its name.
        if (model.DerivativeDocID.isNotEmpty()) {
            DataHandle.setSpinner(spnIncomeDoc, model.DerivativeDocType, model.DerivativeImages_Verify)
            DataHandle.setPDFRadio(pdfRG, documentType, model.DerivativeImages_Verify, rdYesPDF, rdNoPDF, incomPDFLayout, incomImgLayout)
            // Cleared before the ids are added, so a repeated load does not duplicate entries.
            incomeImgList.clear()
            for (docId in DataHandle.getIDs(model.DerivativeDocID)) {
                if (documentType == "PDF") {
                    ImageHandle.addPDF(this, docId, pref!!.userID, spnIncomeDoc.selectedItem.toString(), getString(R.string.derivative_caption), model.DerivativeRejectRemark, incomeImgList, inPDFList, incomePDF, incomeVerify, 1)
                } else {
                    ImageHandle.addImg(this, docId, pref!!.userID, spnIncomeDoc.selectedItem.toString(), getString(R.string.derivative_caption), model.DerivativeRejectRemark, incomeImgList, inImgList, incomeImg, incomeVerify, 4)
                }
            }
        }
        // POA images are restored the same way, each carrying the POA reject remark.
        if (model.POADocID.isNotEmpty()) {
            poaImgList.clear()
            for (docId in DataHandle.getIDs(model.POADocID)) {
                ImageHandle.addImg(this, docId, pref!!.userID, getString(R.string.poa_caption), getString(R.string.poa_caption), model.POARejectRemark, poaImgList, pImgList, poaImg, poaVerify, 5)
            }
        }
        // Two new processes are built, so both see the fields just restored rather than those from
        // before the load.
        getTrad().setData()
        getTrad().scrollDown()
    }

    // Fills one brokerage field and its type spinner, each with its own verify flag.
    private fun setBrok(brok: EditText, value: String, verify: Int, type: Spinner, typeValue: String, typeVerify: Int) {
        DataHandle.setData(brok, value, verify, this)
        DataHandle.setSpinner(type, typeValue, typeVerify)
    }

    override fun onPause() {
        super.onPause()
        // A failure here, including brokModel not set yet, is printed and does not stop the pause.
        try {
            // The process needs the brokerage ranges, which may not have come in yet.
            getTrad().saveData()
        } catch (e: Exception) {
            Common.printEr(e)
        }
    }

    override fun onResume() {
        super.onResume()
        try {
            // Runs after onCreate and before any reply can arrive, so the setting positions are
            // ready when setTrading reads them.
            val ts = getTradSet()
            trad = ts.setSetting("TradingType")
            contract = ts.setSetting("ContractDetails")
            poa = ts.setSetting("IsPOA")
        } catch (e: Exception) {
            Common.printEr(e)
        }
    }
}
