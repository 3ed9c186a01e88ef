/*
 * Runs the trading step of the PL flow. initV sends RUNNING_ACC and COMM_CAT_REQUEST, and the
 * running-account reply then sends TRAD_VIEW, whose reply restores boxes, plans, radios, remarks
 * and documents in setTrading. Picking position 1 of a plan spinner requests that segment's
 * brokerage plans, and documents go pick, crop, upload. Saving rebuilds segmentsList, validates
 * through LDTradProcess and sends TRAD_SUBMIT, whose success goes to AppStatusManage.submitPage.
 * sendRequest builds the parameters, and apiCall posts them and handles the replies.
 */
package com.mellero.view.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.CompoundButton

import com.android.volley.NetworkResponse
import com.mellero.R
import com.mellero.controller.pref.LoginPref
import com.mellero.controller.pref.ObjPref
import com.mellero.controller.pref.PanPref
import com.mellero.controller.pref.SettingPref
import com.mellero.controller.process.LDTradProcess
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
import com.mellero.model.ComCatModel
import com.mellero.model.ImageModel
import com.mellero.model.RunningModel
import com.mellero.model.SettingDataModel
import com.mellero.model.SuccessModel
import com.mellero.model.TradingModel
import com.mellero.model.pref_model.ImgDataModel
import com.mellero.model.pref_model.LDTradeDModel
import com.mellero.model.pref_model.PanDetailsModel
import com.mellero.view.adapter.RunnAdapter
import com.mellero.view.appcomp.AppCompPage
import com.mellero.view.dialog.PDFPassDialog
import com.theartofdev.edmodo.cropper.CropImage
import com.toptoche.searchablespinnerlibrary.SearchableSpinner

import kotlinx.android.synthetic.main.activity_p_l_trading.*

/**
 * Trading details of the PL flavour: segments, running account, contract note, trading type, POA,
 * derivative proof, commodity categories and a PL brokerage plan per segment.
 */
class PLTradingActivity : AppCompPage(), AdapterView.OnItemSelectedListener, CompoundButton.OnCheckedChangeListener {

    // Companion state is shared by all instances. The two maps are filled from COMM_CAT_REQUEST by
    // category index and read at submit through ComCatActivity.categoryParams; objPref and
    // objModel are replaced in initV.
    companion object {
        var mapCategoryList = mutableMapOf<Int, String>()
        var mapValueList = mutableMapOf<Int, String>()
        var objPref: ObjPref? = null
        var objModel: LDTradeDModel? = null
    }

    private var setPref: SettingPref? = null
    private var setModel: ArrayList<SettingDataModel>? = null
    private var panPref: PanPref? = null
    private var pref: LoginPref? = null
    private var panModel: PanDetailsModel? = null

    // Public so the running-account callback and listener can reach them. runnAuthModel is
    // lateinit and setTrading reads it, so TRAD_VIEW is sent only from the RUNNING_ACC reply.
    // runnAccAuth stays empty until an account is picked or a saved one matches.
    lateinit var runAdapter: RunnAdapter
    lateinit var runnAuthModel: RunningModel
    var runnAccAuth = ""

    // selectedValue holds the saved commodity category ids handed to the category screen. The
    // image lists collect uploaded and restored document ids, and segmentsList is the
    // preferred-segment list kept in step with the checkboxes.
    private lateinit var selectedValue: Array<String>
    private lateinit var incomeImgList: ArrayList<ImgDataModel>
    private lateinit var poaImgList: ArrayList<ImgDataModel>
    private lateinit var segmentsList: MutableList<String>

    private var branch = ""
    // comCatStatus is the category step's verify value. isReview comes from intent extra "1", and
    // isReject turns 1 when a reject remark shows.
    private var comCatStatus = 0
    private var isReview = 0
    private var isReject = 0

    // Per-segment plan text: each Brok is the saved brokerage code and each Desc the saved plan
    // name. They are filled in setTrading, passed to LDTradProcess, and the Brok codes are shown
    // by the eye buttons.
    var eqIntraDesc = ""
    var eqIntraBrok = ""
    var eqDelDesc = ""
    var eqDelBrok = ""
    var eqFutDesc = ""
    var eqFutBrok = ""
    var eqOptDesc = ""
    var eqOptBrok = ""
    var commFutDesc = ""
    var commFutBrok = ""
    var commOptDesc = ""
    var commOptBrok = ""
    var currFutDesc = ""
    var currFutBrok = ""
    var currOptDesc = ""
    var currOptBrok = ""

    // documentType is IMAGE or PDF for the derivative proof. poaData, contractData and tradeData
    // are saved choices fed to TradSetProcess; trad, contract and poa are setModel indexes set in
    // onResume; the Verify fields hold the image verify values.
    private var documentType = ""
    private var poaData = ""
    private var contractData = ""
    private var tradeData = ""
    private var trad = 0
    private var contract = 0
    private var poa = 0
    private var incomeVerify = 0
    private var poaVerify = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initV()
    }

    override fun getLayoutResourceId() = R.layout.activity_p_l_trading

    // Order matters here: preferences before any request, branch before getLDTrad, and
    // segmentsList starting with equity cash. listener() runs last, so any box that setData
    // changes goes through onCheckedChanged.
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
            objModel = objPref!!.ldTradDetails
            incomeImgList = ArrayList()
            poaImgList = ArrayList()
            selectedValue = arrayOf()
            isReview = intent.getIntExtra("1", 0)
            // The PL branch is the RM's own branch code.
            branch = pref!!.branchCode.trim()
            spnBranch1.text = branch
            Common.setHeader(incomeLayout, getString(R.string.derivative_header))
            Common.setHeader(poaLayout, getString(R.string.poa_header))
            segmentsList.add(getString(R.string.equity_cash))
            // TRAD_VIEW is not sent here; it follows the RUNNING_ACC reply.
            sendRequest(RequestCode.RUNNING_ACC, null, null, null, null, null)
            sendRequest(RequestCode.COMM_CAT_REQUEST, null, null, null, null, null)
            listener()
        } catch (e: Exception) {
            Common.printEr(e)
        }
    }

    // Built fresh on each call with the poa, contract and trade strings as they stand at that
    // moment.
    private fun getTradSet(): TradSetProcess {
        return TradSetProcess(setModel, rgContract, rdECN, rdPhysical, rgTradingType, onlineType, offlineType, bothType,
                poaRG, rdYesPOA, rdNoPOA, poaImgLay, poaData, contractData, tradeData)
    }

    // A new LDTradProcess is built per call. Views and lists are shared by reference, but the
    // strings and Ints (runnAccAuth, documentType, plan codes, verify values) are copied at call
    // time, so call it after those fields are current.
    private fun getLDTrad(): LDTradProcess {
        return LDTradProcess(this, pref!!.userID, objModel!!, objPref!!, scrollTrade, branch, rgContract, rgTradingType,
                poaRG, rdYesPOA, pdfRG, rdYesPDF, rdNoPDF, documentType, incomPDFLayout, incomImgLayout, runnAccAuth,
                etExperience, equityCheckbox, equityDerCheckbox, commCheckbox, currCheckbox,
                eqDelDesc, eqDelBrok, eqIntraDesc, eqIntraBrok, eqFutDesc, eqFutBrok, eqOptDesc, eqOptBrok,
                commFutDesc, commFutBrok, commOptDesc, commOptBrok, currFutDesc, currFutBrok, currOptDesc, currOptBrok,
                spnIncomeDoc, inPDFList, incomePDF, inImgList, incomeImg, incomeVerify, incomeImgList,
                pImgList, poaImg, poaVerify, poaImgList, segmentsList)
    }

    private fun listener() {
        try {
            spnEqDelBrokPlan.onItemSelectedListener = this
            spnEqIntraBrokPlan.onItemSelectedListener = this
            spnEqFutBrokPlan.onItemSelectedListener = this
            spnEqOptBrokPlan.onItemSelectedListener = this
            spnCommFutBrokPlan.onItemSelectedListener = this
            spnCommOptBrokPlan.onItemSelectedListener = this
            spnCurrFutBrokPlan.onItemSelectedListener = this
            spnCurrOptBrokPlan.onItemSelectedListener = this
            equityCheckbox.setOnCheckedChangeListener(this)
            equityDerCheckbox.setOnCheckedChangeListener(this)
            commCheckbox.setOnCheckedChangeListener(this)
            currCheckbox.setOnCheckedChangeListener(this)
            mfCheckbox.setOnCheckedChangeListener(this)
            getLDTrad().setData()
        } catch (e: Exception) {
            Common.printEr(e)
        }
    }

    // The equity and mutual-fund boxes only refresh segmentsList. The other three also show or
    // hide their brokerage block and recheck the proof image area.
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
        }
        segments()
    }

    /* The preferred segments follow the boxes as they stand */
    private fun segments() {
        // Rebuilt in a fixed order. With derivative and commodity checked, the list is equity
        // derivative then commodity, whatever order they were ticked in.
        segmentsList.clear()
        if (equityCheckbox.isChecked) segmentsList.add(getString(R.string.equity_cash))
        if (equityDerCheckbox.isChecked) segmentsList.add(getString(R.string.equity_derivative))
        if (currCheckbox.isChecked) segmentsList.add(getString(R.string.currency))
        if (commCheckbox.isChecked) segmentsList.add(getString(R.string.commodity))
        if (mfCheckbox.isChecked) segmentsList.add(getString(R.string.mutual_fund))
    }

    // The derivative proof area shows for any of derivative, commodity or currency, the same test
    // that sends the Derivative docParams at submit.
    private fun imgVisible() {
        if (equityDerCheckbox.isChecked || commCheckbox.isChecked || currCheckbox.isChecked) {
            derImageLayout.visibility = View.VISIBLE
        } else {
            derImageLayout.visibility = View.GONE
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {}

    fun clickPLTrad(view: View) {
        try {
            when (view.id) {
                // Each segment button toggles its expandable plan block.
                R.id.equityDelBtn -> equityDelLayout.toggle()
                R.id.equityIntraBtn -> equityIntraLayout.toggle()
                R.id.equityFutBtn -> equityFutureLayout.toggle()
                R.id.equityOptBtn -> equityOptLayout.toggle()
                R.id.currFutureBtn -> currFutLayout.toggle()
                R.id.currOptionBtn -> currOptLayout.toggle()
                R.id.commFutBtn -> commFutLayout.toggle()
                R.id.commOptionBtn -> commOptLayout.toggle()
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
                // The income proof pickers open only when isImgType passes; image picks return as
                // 810 and PDFs as 825.
                R.id.incomeImg -> if (getLDTrad().isImgType()) ImagePicker.onPickImage(810, this)
                R.id.incomePDF -> if (getLDTrad().isImgType()) ImagePicker.onPickPDF(825, this)
                R.id.poaImg -> if (getLDTrad().isPermission()) ImagePicker.onPickImage(812, this)
                // Opens the commodity category screen with the saved category ids and their verify
                // status.
                R.id.commCat -> AppStatusManage.intentBundle(comCatStatus, this, selectedValue, 0)
                // Each eye shows the PL brokerage slab for a plan spinner, together with that
                // segment's stored brokerage code.
                R.id.equityDeliveryEye -> Alerts.plBrokSlab(this, spnEqDelBrokPlan, eqDelBrok)
                R.id.equityIntraEye -> Alerts.plBrokSlab(this, spnEqIntraBrokPlan, eqIntraBrok)
                R.id.equityFutureEye -> Alerts.plBrokSlab(this, spnEqFutBrokPlan, eqFutBrok)
                R.id.equityOptionEye -> Alerts.plBrokSlab(this, spnEqOptBrokPlan, eqOptBrok)
                R.id.commFutureEye -> Alerts.plBrokSlab(this, spnCommFutBrokPlan, commFutBrok)
                R.id.commOptionEye -> Alerts.plBrokSlab(this, spnCommOptBrokPlan, commOptBrok)
                R.id.currFutureEye -> Alerts.plBrokSlab(this, spnCurrFutBrokPlan, currFutBrok)
                R.id.currOptionEye -> Alerts.plBrokSlab(this, spnCurrOptBrokPlan, currOptBrok)
                R.id.tvContractNote -> Alerts.alert(this, getString(R.string.contract_tooltip))
                R.id.tvTradingType -> Alerts.alert(this, getString(R.string.trading_tooltip))
                R.id.saveLDTrade -> {
                    // segments() runs first so the list matches the boxes, and then LDTradProcess
                    // validates.
                    segments()
                    if (getLDTrad().isValid()) {
                        sendRequest(RequestCode.TRAD_SUBMIT, null, null, null, null, null)
                    }
                }
            }
        } catch (e: Exception) {
            Common.printEr(e)
        }
    }

    /*
     * Position 1 of a plan spinner is a chosen plan: its text is the brokerage code whose plans
     * fill the segment's brokerage spinner. Any other position clears that spinner.
     */
    override fun onItemSelected(parent: AdapterView<*>, p1: View?, pos: Int, p3: Long) {
        try {
            when (parent.id) {
                // These segment names go only to PLBrokResponseHandler; they are not put in the
                // request parameters.
                R.id.spnEqDelBrokPlan -> planPicked(pos, parent, "EquityCashDelivery", spnEqDelBrok)
                R.id.spnEqIntraBrokPlan -> planPicked(pos, parent, "EquityCashIntraday", spnEqIntraBrok)
                R.id.spnEqFutBrokPlan -> planPicked(pos, parent, "EquityFuture", spnEqFutureBrok)
                R.id.spnEqOptBrokPlan -> planPicked(pos, parent, "EquityOption", spnEqOptionBrok)
                R.id.spnCommFutBrokPlan -> planPicked(pos, parent, "CommodityFuture", spnCommFutureBrok)
                R.id.spnCommOptBrokPlan -> planPicked(pos, parent, "CommodityOption", spnCommOptionBrok)
                R.id.spnCurrFutBrokPlan -> planPicked(pos, parent, "CurrencyFuture", spnCurrFutBrok)
                R.id.spnCurrOptBrokPlan -> planPicked(pos, parent, "CurrencyOption", spnCurrOptionBrok)
            }
        } catch (e: Exception) {
            Common.printEr(e)
        }
    }

    private fun planPicked(pos: Int, plan: AdapterView<*>, segment: String, brok: AdapterView<*>) {
        // Example: choosing position 1 in spnEqFutBrokPlan sends PL_BROK_PLAN with EquityFuture
        // and that item's text as BrokerageCode. Choosing position 0 sets spnEqFutureBrok's
        // adapter to null.
        if (pos == 1) {
            sendRequest(RequestCode.PL_BROK_PLAN, null, segment, plan.selectedItem.toString(), null, null)
        } else {
            brok.adapter = null
        }
    }

    // Images go through 810 or 812 to the cropper, then 811 or 813 compress and upload them as
    // IMAGE with an empty password. A PDF at 825 is checked by isFileValid and skipped when that
    // returns null; results other than RESULT_OK stop the chain.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        try {
            when (requestCode) {
                810 -> if (resultCode == Activity.RESULT_OK) {
                    CropImage.activity(ImagePicker.getImageFromResultUri(this, resultCode, data)).start(this, 811)
                }
                811 -> if (resultCode == Activity.RESULT_OK) {
                    val compressFile = ImagePicker.compressImage(CropImage.getActivityResult(data).uri.path)
                    sendRequest(RequestCode.INCOM_UPLOAD, compressFile!!, null, null, "", "IMAGE")
                }
                812 -> if (resultCode == Activity.RESULT_OK) {
                    CropImage.activity(ImagePicker.getImageFromResultUri(this, resultCode, data)).start(this, 813)
                }
                813 -> if (resultCode == Activity.RESULT_OK) {
                    val compressFile = ImagePicker.compressImage(CropImage.getActivityResult(data).uri.path)
                    sendRequest(RequestCode.POA_UPLOAD, compressFile!!, null, null, "", "IMAGE")
                }
                825 -> if (resultCode == Activity.RESULT_OK) {
                    val compressFile = ImageHandle.isFileValid(data!!.data, this)
                    if (compressFile != null) {
                        sendRequest(RequestCode.INCOM_PDF_UPLOAD, compressFile, null, null, "", "PDF")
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
    fun sendRequest(requestCode: Int, img: ByteArray?, segment: String?, brokID: String?, password: String?, type: String?) {
        try {
            val params = HashMap<String, String>()
            // UserId goes with every request; the other keys depend on the code.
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
                RequestCode.PL_BROK_PLAN -> {
                    // BranchCode comes straight from the login preference, not from the trimmed
                    // branch field.
                    params["BrokerageCode"] = brokID!!
                    params["BranchCode"] = pref!!.branchCode
                    apiCall(requestCode, params, null, "", "", "/Backoffice/getPLBrokeragePlanName", segment)
                }
                // Both income uploads share this branch. Type and Password come from the caller,
                // and the file is named after the selected income document type.
                RequestCode.INCOM_UPLOAD, RequestCode.INCOM_PDF_UPLOAD -> {
                    params["MOBRequestID"] = "23223"
                    params["Type"] = type!!
                    params["Password"] = password!!
                    apiCall(requestCode, params, img, spnIncomeDoc.selectedItem.toString(), getString(R.string.derivative_caption), "/MultiPartImageUpload/MediaUpload", null)
                }
                RequestCode.POA_UPLOAD -> {
                    params["MOBRequestID"] = "23223"
                    params["Type"] = "IMAGE"
                    params["Password"] = ""
                    apiCall(requestCode, params, img, getString(R.string.poa_caption), getString(R.string.poa_caption), "/MultiPartImageUpload/MediaUpload", null)
                }
                RequestCode.TRAD_SUBMIT -> {
                    // saveData supplies the model whose experience, plans and image ids fill the
                    // body. A null among its !! fields throws here, and the outer catch then drops
                    // the submit.
                    val model = getLDTrad().saveData()
                    params["CreatedBy"] = pref!!.userID
                    params["ModifiedBy"] = pref!!.userID
                    params["PanNo"] = panModel!!.panNo
                    params["RegId"] = panModel!!.regID!!
                    // Only the first branch name is filled; the other branch names, KYC location,
                    // plan names and MTF fields are sent empty.
                    params["BranchName1"] = branch
                    params["BranchName2"] = ""
                    params["BranchName3"] = ""
                    params["BranchName4"] = ""
                    params["KYCLocation"] = ""
                    params["BrokeragePlanEquityName"] = ""
                    params["BrokeragePlanCommodityName"] = ""
                    params["SegmentsPreferred"] = ImageHandle.formatArray(segmentsList)
                    params["RunningAccountAuthorization"] = runnAccAuth
                    params["ContractDetails"] = DataHandle.getContract(rdECN)
                    params["TradingType"] = DataHandle.getTrading(onlineType, offlineType)
                    params["POA"] = DataHandle.getRadioData(rdYesPOA)
                    params["InvestmentExperience"] = model.exp!!
                    // Each segment's plans go through planParams with that box's state. The
                    // derivative proof is sent when derivative, currency or commodity is ticked.
                    val equity = equityCheckbox.isChecked
                    val derivative = equityDerCheckbox.isChecked
                    val currency = currCheckbox.isChecked
                    val commodity = commCheckbox.isChecked
                    DataHandle.planParams(params, "EquityCashIntraday", equity, model.intraPlan, model.intraBrok)
                    DataHandle.planParams(params, "EquityCashDelivery", equity, model.delPlan, model.delBrok)
                    DataHandle.planParams(params, "EquityFNOFuture", derivative, model.eqFutPlan, model.eqFutBrok)
                    DataHandle.planParams(params, "EquityFNOOption", derivative, model.eqOptPlan, model.eqOptBrok)
                    DataHandle.planParams(params, "CurrencyFuture", currency, model.curFutPlan, model.curFutBrok)
                    DataHandle.planParams(params, "CurrencyOption", currency, model.curOptPlan, model.curOptBrok)
                    DataHandle.planParams(params, "CommodityFuture", commodity, model.comFutPlan, model.comFutBrok)
                    DataHandle.planParams(params, "CommodityOption", commodity, model.comOptPlan, model.comOptBrok)
                    ComCatActivity.categoryParams(params, commodity, mapCategoryList, mapValueList)
                    params["MTFValue"] = ""
                    params["MTFPercentage"] = ""
                    ImageHandle.docParams(params, "Derivative", derivative || currency || commodity, model.incomeImg!!)
                    ImageHandle.docParams(params, "POA", rdYesPOA.isChecked, model.poaImg!!)
                    apiCall(requestCode, params, null, "", "", "/TradingDetails/InsertUpdateTradingDetails", null)
                }
            }
        } catch (e: Exception) {
            Common.printEr(e)
        }
    }

    // Posts by request code. The callbacks run when the reply arrives, outside this try.
    private fun apiCall(request: Int, params: HashMap<String, String>, img: ByteArray?, imgName: String, imgType: String, path: String, segment: String?) {
        try {
            val common = APIController(ServiceVolley())
            val tokenYes = resources.getInteger(R.integer.token_yes)
            when (request) {
                RequestCode.RUNNING_ACC -> {
                    // Unlike the other calls, this one uses token_no.
                    common.post(this, resources.getInteger(R.integer.token_no), getString(R.string.loading), request, path, params) { response ->
                        PLTradingRunningAccountCallback(this).invoke(response)
                        // The saved details name a running account, so they are read once the list is in.
                        sendRequest(RequestCode.TRAD_VIEW, null, null, null, null, null)
                    }
                }
                RequestCode.PL_BROK_PLAN -> {
                    // PLBrokResponseHandler receives the segment and the sent params to handle
                    // that segment's plan list.
                    common.post(this, tokenYes, getString(R.string.loading), request, path, params, PLBrokResponseHandler(this, segment, params))
                }
                RequestCode.TRAD_VIEW -> {
                    common.post(this, tokenYes, getString(R.string.loading), request, path, params) { response ->
                        val model = Common.getObject(response, TradingModel::class.java) as TradingModel
                        if (SuccessCode.isSuccess(request, model.ErrorCode, model.ErrorMessage, this@PLTradingActivity)) {
                            setTrading(model)
                        }
                        // setSubmit runs even on failure, keyed on the reply's ErrorMessage.
                        DataHandle.setSubmit(model.ErrorMessage, saveLDTrade)
                    }
                }
                RequestCode.TRAD_SUBMIT -> {
                    common.post(this, tokenYes, getString(R.string.processing), request, path, params) { response ->
                        val model = Common.getObject(response, SuccessModel::class.java) as SuccessModel
                        if (SuccessCode.isSuccess(request, model.ErrorCode, model.ErrorMessage, this@PLTradingActivity)) {
                            AppStatusManage.submitPage("TRADING", this@PLTradingActivity, DPActivity::class.java, model.ErrorMessage, isReview, isReject)
                        }
                    }
                }
                RequestCode.COMM_CAT_REQUEST -> {
                    common.post(this, tokenYes, getString(R.string.processing), request, path, params) { response ->
                        val model = Common.getObject(response, ComCatModel::class.java) as ComCatModel
                        if (SuccessCode.isSuccess(request, model.ErrorCode, model.ErrorMessage, this@PLTradingActivity)) {
                            // The maps are cleared and refilled by index: category i maps to its
                            // name and to the name of its first CommodityValue.
                            mapCategoryList.clear()
                            mapValueList.clear()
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
                        if (!SuccessCode.isSuccess(request, model.ErrorCode, model.ErrorMessage, this@PLTradingActivity)) return@upload
                        // A successful image upload marks the proof as IMAGE before adding it, so
                        // the radio and layouts switch to the image side.
                        documentType = "IMAGE"
                        DataHandle.setPDFRadio(pdfRG, documentType, incomeVerify, rdYesPDF, rdNoPDF, incomPDFLayout, incomImgLayout)
                        ImageHandle.addImg(this@PLTradingActivity, model.RequestID, pref!!.userID, spnIncomeDoc.selectedItem.toString(), getString(R.string.derivative_caption), "", incomeImgList, inImgList, incomeImg, incomeVerify, 4)
                        Common.focusOnImg(scrollTrade, incomeImg)
                    }
                }
                RequestCode.INCOM_PDF_UPLOAD -> {
                    common.upload(this, img!!, imgName, imgType, request, path, params) { response: NetworkResponse ->
                        val model = Common.getObject(String(response.data), ImageModel::class.java) as ImageModel
                        // Any answer but "Success" (a password-protected PDF) asks for the password
                        // and resends the same bytes.
                        var code = 123456
                        // Example: a message of "success" in any case uses the reply's ErrorCode;
                        // any other message keeps 123456 as the code given to isSuccess.
                        if ("Success".equals(model.ErrorMessage, true)) {
                            code = model.ErrorCode
                        }
                        if (SuccessCode.isSuccess(request, code, model.ErrorMessage, this@PLTradingActivity)) {
                            documentType = "PDF"
                            DataHandle.setPDFRadio(pdfRG, documentType, incomeVerify, rdYesPDF, rdNoPDF, incomPDFLayout, incomImgLayout)
                            ImageHandle.addPDF(this@PLTradingActivity, model.RequestID, pref!!.userID, spnIncomeDoc.selectedItem.toString(), getString(R.string.derivative_caption), "", incomeImgList, inPDFList, incomePDF, incomeVerify, 1)
                            Common.focusOnImg(scrollTrade, incomePDF)
                        } else {
                            val dialog = PDFPassDialog(this@PLTradingActivity, img, "TRADING")
                            dialog.window!!.attributes.windowAnimations = R.style.DialogAnimation
                            dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
                            dialog.show()
                        }
                    }
                }
                RequestCode.POA_UPLOAD -> {
                    common.upload(this, img!!, imgName, imgType, request, path, params) { response: NetworkResponse ->
                        val model = Common.getObject(String(response.data), ImageModel::class.java) as ImageModel
                        if (!SuccessCode.isSuccess(request, model.ErrorCode, model.ErrorMessage, this@PLTradingActivity)) return@upload
                        ImageHandle.addImg(this@PLTradingActivity, model.RequestID, pref!!.userID, getString(R.string.poa_caption), getString(R.string.poa_caption), "", poaImgList, pImgList, poaImg, poaVerify, 5)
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
        // The first RunAcc entry with the saved Id sets runnAccAuth and the spinner position with
        // its verify value. With no match, both stay as they were.
        for (i in 0 until runnAuthModel.RunAcc.size) {
            if (runnAuthModel.RunAcc[i].Id == model.RunningAccountAuthorization) {
                runnAccAuth = model.RunningAccountAuthorization
                DataHandle.setDySpn(spnRunAuth, i, model.RunningAccountAuthorization_Verify)
                break
            }
        }
        selectedValue = DataHandle.getIDs(model.CommodityCategoriValue).toTypedArray()
        comCatStatus = model.isCommodityCategoriDone_Verify
        AppStatusManage.commCatStatus(model.isCommodityCategoriDone, commCatImg, commCat, comCatStatus, this)
        val verify = model.SegmentPreferred_Verify
        val ids = DataHandle.getIDs(model.SegmentsPreferred)
        // Only the equity box is cleared before the loop. Box changes go through onCheckedChanged,
        // so segmentsList and the brokerage blocks are rebuilt as each saved id is applied; ids
        // are matched to the segment strings ignoring case.
        equityCheckbox.isChecked = false
        for (id in ids) {
            when {
                id.equals(getString(R.string.equity_cash), true) -> {
                    equityCheckbox.isChecked = true
                    DataHandle.setCheckBox(equityCheckbox, verify)
                    eqIntraBrok = model.EquityCashIntradayPlan.trim()
                    eqIntraDesc = model.EquityCashIntradayPlanName.trim()
                    eqDelBrok = model.EquityCashDeliveryPlan.trim()
                    eqDelDesc = model.EquityCashDeliveryPlanName.trim()
                    setPlan(spnEqIntraBrokPlan, spnEqIntraBrok, eqIntraBrok, model.EquityCashIntradayPlanName_Verify, model.EquityCashIntradayPlan_Verify)
                    setPlan(spnEqDelBrokPlan, spnEqDelBrok, eqDelBrok, model.EquityCashDeliveryPlanName_Verify, model.EquityCashDeliveryPlan_Verify)
                }
                id.equals(getString(R.string.equity_derivative), true) -> {
                    equityDerCheckbox.isChecked = true
                    DataHandle.setCheckBox(equityDerCheckbox, verify)
                    eqFutBrok = model.EquityFNOFuturePlan.trim()
                    eqFutDesc = model.EquityFNOFuturePlanName.trim()
                    eqOptBrok = model.EquityFNOOptionPlan.trim()
                    eqOptDesc = model.EquityFNOOptionPlanName.trim()
                    setPlan(spnEqFutBrokPlan, spnEqFutureBrok, eqFutBrok, model.EquityFNOFuturePlanName_Verify, model.EquityFNOFuturePlan_Verify)
                    setPlan(spnEqOptBrokPlan, spnEqOptionBrok, eqOptBrok, model.EquityFNOOptionPlanName_Verify, model.EquityFNOOptionPlan_Verify)
                }
                id.equals(getString(R.string.commodity), true) -> {
                    commCheckbox.isChecked = true
                    DataHandle.setCheckBox(commCheckbox, verify)
                    commFutBrok = model.CommodityFuturePlan.trim()
                    commFutDesc = model.CommodityFuturePlanName.trim()
                    commOptBrok = model.CommodityOptionPlan.trim()
                    commOptDesc = model.CommodityOptionPlanName.trim()
                    setPlan(spnCommFutBrokPlan, spnCommFutureBrok, commFutBrok, model.CommodityFuturePlanName_Verify, model.CommodityFuturePlan_Verify)
                    setPlan(spnCommOptBrokPlan, spnCommOptionBrok, commOptBrok, model.CommodityOptionPlanName_Verify, model.CommodityOptionPlan_Verify)
                }
                id.equals(getString(R.string.currency), true) -> {
                    currCheckbox.isChecked = true
                    DataHandle.setCheckBox(currCheckbox, verify)
                    currFutBrok = model.CurrencyFuturePlan.trim()
                    currFutDesc = model.CurrencyFuturePlanName.trim()
                    currOptBrok = model.CurrencyOptionPlan.trim()
                    currOptDesc = model.CurrencyOptionPlanName.trim()
                    setPlan(spnCurrFutBrokPlan, spnCurrFutBrok, currFutBrok, model.CurrencyFuturePlanName_Verify, model.CurrencyFuturePlan_Verify)
                    setPlan(spnCurrOptBrokPlan, spnCurrOptionBrok, currOptBrok, model.CurrencyOptionPlanName_Verify, model.CurrencyOptionPlan_Verify)
                }
                id.equals(getString(R.string.mutual_fund), true) -> {
                    mfCheckbox.isChecked = true
                    DataHandle.setCheckBox(mfCheckbox, verify)
                }
            }
        }
        DataHandle.setData(etExperience, model.InvestmentExperience, model.InvestmentExperience_Verify, this)
        poaData = model.POA
        contractData = model.ContractDetails
        tradeData = model.TradingType
        // getOrNull stops an index outside setModel, or a null setModel, from throwing. A radio
        // group is restored only when its setting has IsAppDisplay exactly "Y".
        if (setModel?.getOrNull(poa)?.IsAppDisplay == "Y") {
            DataHandle.setPOARadio(poaRG, model.POA, model.POA_Verify, rdYesPOA, rdNoPOA, poaImgLay)
        }
        if (setModel?.getOrNull(contract)?.IsAppDisplay == "Y") {
            DataHandle.set3Radio(rgContract, contractData, model.ContractDetails_Verify, rdECN, rdPhysical, null, 4)
        }
        if (setModel?.getOrNull(trad)?.IsAppDisplay == "Y") {
            DataHandle.set3Radio(rgTradingType, tradeData, model.TradingType_Verify, onlineType, offlineType, bothType, 5)
        }
        // The POA, derivative and general reject remarks are joined with two spaces into one
        // remark view, and that view's text decides isReject.
        DataHandle.setRemark(model.POARejectRemark + "  " + model.DerivativeRejectRemark + "  " + model.RejectRemark, this, rejTradRemark)
        if (rejTradRemark.text.isNotEmpty()) {
            isReject = 1
        }
        poaVerify = model.POAImages_Verify
        incomeVerify = model.DerivativeImages_Verify
        // documentType decides how each saved id is added: exactly "PDF" uses addPDF, anything
        // else addImg. The verify values are set just above so the documents carry the new flags.
        documentType = model.DerivativeType
        imgVisible()
        // The income list is cleared before refilling, so a repeated TRAD_VIEW reply does not
        // double it. The document spinner is set first because each entry takes its selected text.
        if (model.DerivativeDocID.isNotEmpty()) {
            DataHandle.setSpinner(spnIncomeDoc, model.DerivativeDocType, model.DerivativeImages_Verify)
            DataHandle.setPDFRadio(pdfRG, documentType, model.DerivativeImages_Verify, rdYesPDF, rdNoPDF, incomPDFLayout, incomImgLayout)
            incomeImgList.clear()
            for (docId in DataHandle.getIDs(model.DerivativeDocID)) {
                if (documentType == "PDF") {
                    ImageHandle.addPDF(this, docId, pref!!.userID, spnIncomeDoc.selectedItem.toString(), getString(R.string.derivative_caption), model.DerivativeRejectRemark, incomeImgList, inPDFList, incomePDF, incomeVerify, 1)
                } else {
                    ImageHandle.addImg(this, docId, pref!!.userID, spnIncomeDoc.selectedItem.toString(), getString(R.string.derivative_caption), model.DerivativeRejectRemark, incomeImgList, inImgList, incomeImg, incomeVerify, 4)
                }
            }
        }
        if (model.POADocID.isNotEmpty()) {
            poaImgList.clear()
            for (docId in DataHandle.getIDs(model.POADocID)) {
                ImageHandle.addImg(this, docId, pref!!.userID, getString(R.string.poa_caption), getString(R.string.poa_caption), model.POARejectRemark, poaImgList, pImgList, poaImg, poaVerify, 5)
            }
        }
        // setData and scrollDown come last, after every field and list above is filled.
        getLDTrad().setData()
        getLDTrad().scrollDown()
    }

    /* A saved brokerage code marks its plan as chosen, which reloads the segment's plans */
    private fun setPlan(plan: SearchableSpinner, brok: SearchableSpinner, code: String, planVerify: Int, brokVerify: Int) {
        // An empty code leaves both spinners untouched.
        if (code.isNotEmpty()) {
            DataHandle.setDySearchSpn(plan, 1, planVerify)
            DataHandle.setSearchSpnRej(brok, brokVerify)
        }
    }

    // Saves the draft through LDTradProcess on every pause.
    override fun onPause() {
        super.onPause()
        getLDTrad().saveData()
    }

    // Each setSetting call returns the setModel index that setTrading checks; trad, contract and
    // poa stay 0 until this runs.
    override fun onResume() {
        super.onResume()
        try {
            val ts = getTradSet()
            trad = ts.setSetting("TradingType")
            contract = ts.setSetting("ContractDetails")
            poa = ts.setSetting("IsPOA")
        } catch (e: Exception) {
            Common.printEr(e)
        }
    }
}
