/*
 * Loads the lists the trading form needs, fills the form from saved details and submits it. Every
 * request goes through sendRequest, which builds the parameters, and then apiCall, which posts
 * them and handles the answer. Answers can trigger further requests, as the AR_BROK chain and
 * setTrading's group reload do. Form state lives in this activity's fields and is handed by value
 * to a fresh ARTradProcess for loading, validating and saving. Documents pass through the picker,
 * cropping and compression before upload, and are then listed under their section.
 */
package com.mellero.view.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.CompoundButton

import com.android.volley.NetworkResponse
import com.mellero.R
import com.mellero.controller.pref.LoginPref
import com.mellero.controller.pref.ObjPref
import com.mellero.controller.pref.PanPref
import com.mellero.controller.pref.SettingPref
import com.mellero.controller.process.ARTradProcess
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
import com.mellero.model.ARBrokModel
import com.mellero.model.ComCatModel
import com.mellero.model.Group2Model
import com.mellero.model.GroupModel
import com.mellero.model.ImageModel
import com.mellero.model.RunningModel
import com.mellero.model.SettingDataModel
import com.mellero.model.SuccessModel
import com.mellero.model.TradingModel
import com.mellero.model.pref_model.ImgDataModel
import com.mellero.model.pref_model.LDTradeDModel
import com.mellero.model.pref_model.PanDetailsModel
import com.mellero.view.adapter.Group2Adapter
import com.mellero.view.adapter.GroupAdapter
import com.mellero.view.adapter.RunnAdapter
import com.mellero.view.appcomp.AppCompPage
import com.mellero.view.dialog.PDFPassDialog
import com.theartofdev.edmodo.cropper.CropImage
import com.toptoche.searchablespinnerlibrary.SearchableSpinner

import kotlinx.android.synthetic.main.activity_a_r_trading.*

/**
 * Trading details of the Anand Rathi flavour: two branch groups (GetGroup1 / GetGroup2), and per
 * segment a brokerage slab from GetBrok, besides running account, contract note, trading type,
 * POA, derivative proof and commodity categories.
 */
class ARTradingActivity : AppCompPage(), CompoundButton.OnCheckedChangeListener {

    companion object {
        /**
         * Position-keyed maps filled together by the COMM_CAT_REQUEST answer: each category's name
         * and the name of its first value. They live in the companion, so they survive across
         * instances and hold whatever the last answer put in them. The submit hands both to
         * ComCatActivity.categoryParams.
         */
        var mapCategoryList = mutableMapOf<Int, String>()
        var mapValueList = mutableMapOf<Int, String>()
        /**
         * Set in initV; objModel is the trading details read from ObjPref and given to
         * ARTradProcess.
         */
        var objPref: ObjPref? = null
        var objModel: LDTradeDModel? = null
    }

    private var setPref: SettingPref? = null
    // Setting rows looked up by the trad, contract and poa indexes to decide which radio groups
    // setTrading fills.
    private var setModel: ArrayList<SettingDataModel>? = null
    private var panPref: PanPref? = null
    private var pref: LoginPref? = null
    private var panModel: PanDetailsModel? = null

    var groupModel: GroupModel? = null
    lateinit var groupAdapter: GroupAdapter
    var group2Model: Group2Model? = null
    lateinit var group2Adapter: Group2Adapter
    // Chosen first- and second-level groups, sent as BranchName1 and BranchName2. setTrading fills
    // them from saved details before asking for the groups again.
    var branch = ""
    var branch2 = ""

    // One slab list per segment and type, filled as the AR_BROK chain answers. setSlab reads them
    // directly, so setTrading must not run before the lists for the saved segments have arrived,
    // because reading an unset lateinit throws.
    lateinit var equityIntModel: ARBrokModel
    lateinit var equityDelModel: ARBrokModel
    lateinit var equityFutModel: ARBrokModel
    lateinit var equityOptModel: ARBrokModel
    lateinit var comFutModel: ARBrokModel
    lateinit var comOptModel: ARBrokModel
    lateinit var curFutModel: ARBrokModel
    lateinit var curOptModel: ARBrokModel
    // The slab chosen for each segment type. setTrading sets these through setSlab, and they are
    // handed to ARTradProcess, whose saveData supplies the plans the submit sends.
    var eqIntraBrok = ""
    var eqDelBrok = ""
    var eqFutBrok = ""
    var eqOptBrok = ""
    var commFutBrok = ""
    var commOptBrok = ""
    var currFutBrok = ""
    var currOptBrok = ""

    // Running account options. setTrading matches the saved id against RunAcc, and runnAccAuth
    // holds the id sent as RunningAccountAuthorization.
    lateinit var runnAuthModel: RunningModel
    lateinit var runAdapter: RunnAdapter
    var runnAccAuth = ""

    // Ids of the chosen commodity category values. It starts empty and is passed to the category
    // screen so that the screen opens with them.
    private lateinit var selectedValue: Array<String>
    // Uploaded documents of each section. ImageHandle.addImg and addPDF receive them along with
    // the views that show them, and saveData's incomeImg and poaImg feed ImageHandle.docParams on
    // submit.
    private lateinit var incomeImgList: ArrayList<ImgDataModel>
    private lateinit var poaImgList: ArrayList<ImgDataModel>
    // Names of the preferred segments, sent joined by ImageHandle.formatArray. initV seeds the
    // list and segments() rebuilds it.
    private lateinit var segmentsList: MutableList<String>

    // Verify flag of the commodity category step, passed to AppStatusManage both on the click and
    // for the saved-data status.
    private var comCatStatus = 0
    // isReview comes from the starting intent, and isReject turns 1 once any reject remark shows;
    // both go to submitPage.
    private var isReview = 0
    private var isReject = 0
    // IMAGE or PDF: which kind of derivative proof was saved or last uploaded, and so which list
    // setTrading refills.
    private var documentType = ""
    // Raw saved values. setTrading stores them and getTradSet passes them to TradSetProcess.
    private var poaData = ""
    private var contractData = ""
    private var tradeData = ""
    // Indexes into setModel for the trading type, contract and POA setting rows, found in
    // onResume; each is 0 until then.
    private var trad = 0
    private var contract = 0
    private var poa = 0
    // Verify flags of the derivative and POA images from the saved details, passed to every add
    // and to ARTradProcess.
    private var incomeVerify = 0
    private var poaVerify = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initV()
    }

    override fun getLayoutResourceId() = R.layout.activity_a_r_trading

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
            // The int extra under the key "1", or 0 when absent.
            isReview = intent.getIntExtra("1", 0)
            Common.setHeader(incomeLayout, getString(R.string.derivative_header))
            Common.setHeader(poaLayout, getString(R.string.poa_header))
            // Equity cash is listed before any box changes. segments() replaces the list on the
            // first change and again on save.
            segmentsList.add(getString(R.string.equity_cash))
            // Each sendRequest only posts; the answers come later, so the lines below run before
            // any of them is handled.
            sendRequest(RequestCode.GROUP1, null, null, null, null, null, "")
            // Running account, then the eight slab lists one after the other; the currency option
            // list comes last and asks for the saved trading details (ApiCallHandler).
            sendRequest(RequestCode.RUNNING_ACC, null, null, null, null, null, "")
            sendRequest(RequestCode.COMM_CAT_REQUEST, null, null, null, null, null, "")
            // Runs on a fresh ARTradProcess before any answer has arrived, while branches, slabs
            // and image lists are still empty.
            getARTrad().setData()
        } catch (e: Exception) {
            // Any failure during setup is only logged, and the page stays open with whatever was
            // done before it.
            Common.printEr(e)
        }
    }

    // Built anew on each call, so it takes poaData, contractData and tradeData as they stand at
    // that moment.
    private fun getTradSet(): TradSetProcess {
        return TradSetProcess(setModel, rgContract, rdECN, rdPhysical, rgTradingType, onlineType, offlineType, bothType,
                poaRG, rdYesPOA, rdNoPOA, poaImgLay, poaData, contractData, tradeData)
    }

    // A new process is built on each call. Strings and ints go in with their current values, so a
    // field changed afterwards is seen only by the next getARTrad().
    private fun getARTrad(): ARTradProcess {
        return ARTradProcess(this, pref!!.userID, objModel!!, objPref!!, scrollTrade, branch, branch2, rgContract,
                rgTradingType, poaRG, rdYesPOA, pdfRG, rdYesPDF, rdNoPDF, documentType, incomPDFLayout, incomImgLayout,
                runnAccAuth, etExperience, equityCheckbox, equityDerCheckbox, commCheckbox, currCheckbox,
                eqDelBrok, eqIntraBrok, eqFutBrok, eqOptBrok, commFutBrok, commOptBrok, currFutBrok, currOptBrok,
                spnIncomeDoc, inPDFList, incomePDF, inImgList, incomeImg, incomeVerify, incomeImgList,
                pImgList, poaImg, poaVerify, poaImgList, segmentsList)
    }

    // Routes all five segment boxes to onCheckedChanged. Until this runs, box changes move neither
    // the brokerage layouts nor segmentsList.
    fun listener() {
        try {
            equityCheckbox.setOnCheckedChangeListener(this)
            equityDerCheckbox.setOnCheckedChangeListener(this)
            commCheckbox.setOnCheckedChangeListener(this)
            currCheckbox.setOnCheckedChangeListener(this)
            mfCheckbox.setOnCheckedChangeListener(this)
        } catch (e: Exception) {
            Common.printEr(e)
        }
    }

    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        // Equity cash and mutual fund have no layout of their own here, so they skip the when and
        // only refresh the proof section and the segment list.
        when (button.id) {
            R.id.equityDerCheckbox -> equityDerBrokLayout.visibility = if (isChecked) View.VISIBLE else View.GONE
            R.id.currCheckbox -> currencyBrokLayout.visibility = if (isChecked) View.VISIBLE else View.GONE
            R.id.commCheckbox -> commodityBrokLayout.visibility = if (isChecked) View.VISIBLE else View.GONE
        }
        imgVisible()
        segments()
    }

    /* The preferred segments follow the boxes as they stand */
    private fun segments() {
        // The order is fixed, not the click order: with derivative and commodity checked, the list
        // is equity derivative then commodity, whichever was ticked first.
        segmentsList.clear()
        if (equityCheckbox.isChecked) segmentsList.add(getString(R.string.equity_cash))
        if (equityDerCheckbox.isChecked) segmentsList.add(getString(R.string.equity_derivative))
        if (currCheckbox.isChecked) segmentsList.add(getString(R.string.currency))
        if (commCheckbox.isChecked) segmentsList.add(getString(R.string.commodity))
        if (mfCheckbox.isChecked) segmentsList.add(getString(R.string.mutual_fund))
    }

    private fun imgVisible() {
        // Derivative proof is asked for when derivative, commodity or currency is chosen; equity
        // cash or mutual fund alone hides it. The submit attaches the proof on the same condition.
        derImageLayout.visibility = if (equityDerCheckbox.isChecked || commCheckbox.isChecked || currCheckbox.isChecked) View.VISIBLE else View.GONE
    }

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
                // The PDF radios choose which of the two proof upload sections is shown.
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
                // The request codes pair each picker with its branch in onActivityResult: 810 for
                // the derivative image, 825 for the derivative PDF and 812 for the POA image.
                R.id.incomeImg -> if (getARTrad().isImgType()) ImagePicker.onPickImage(810, this)
                R.id.incomePDF -> if (getARTrad().isImgType()) ImagePicker.onPickPDF(825, this)
                R.id.poaImg -> if (getARTrad().isPermission()) ImagePicker.onPickImage(812, this)
                // Opens the category screen with the current verify flag and the chosen value ids.
                R.id.commCat -> AppStatusManage.intentBundle(comCatStatus, this, selectedValue, 0)
                R.id.tvContractNote -> Alerts.alert(this, getString(R.string.contract_tooltip))
                R.id.tvTradingType -> Alerts.alert(this, getString(R.string.trading_tooltip))
                R.id.saveTrade -> {
                    // Rebuilt first so that validation and the submit see the boxes as they stand,
                    // even when listener() has not been set up.
                    segments()
                    if (getARTrad().isValid()) {
                        sendRequest(RequestCode.TRAD_SUBMIT, null, null, null, null, null, "")
                    }
                }
            }
        } catch (e: Exception) {
            Common.printEr(e)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        try {
            // Images go pick, crop, compress, then upload: 810 crops into 811 for derivative
            // proof, and 812 crops into 813 for POA. A PDF from 825 is checked by
            // ImageHandle.isFileValid and sent only when that returns bytes. A cancelled pick or
            // crop does nothing.
            when (requestCode) {
                810 -> if (resultCode == Activity.RESULT_OK) {
                    CropImage.activity(ImagePicker.getImageFromResultUri(this, resultCode, data)).start(this, 811)
                }
                811 -> if (resultCode == Activity.RESULT_OK) {
                    // compressImage returns null for an undecodable file. The !! then throws, the
                    // catch below logs it, and nothing is uploaded.
                    val compressFile = ImagePicker.compressImage(CropImage.getActivityResult(data).uri.path)
                    sendRequest(RequestCode.INCOM_UPLOAD, compressFile!!, null, null, "", "IMAGE", "")
                }
                812 -> if (resultCode == Activity.RESULT_OK) {
                    CropImage.activity(ImagePicker.getImageFromResultUri(this, resultCode, data)).start(this, 813)
                }
                813 -> if (resultCode == Activity.RESULT_OK) {
                    val compressFile = ImagePicker.compressImage(CropImage.getActivityResult(data).uri.path)
                    sendRequest(RequestCode.POA_UPLOAD, compressFile!!, null, null, "", "IMAGE", "")
                }
                825 -> if (resultCode == Activity.RESULT_OK) {
                    val compressFile = ImageHandle.isFileValid(data!!.data, this)
                    if (compressFile != null) {
                        // The first try goes with an empty password.
                        sendRequest(RequestCode.INCOM_PDF_UPLOAD, compressFile, null, null, "", "PDF", "")
                    }
                }
            }
        } catch (e: Exception) {
            Common.printEr(e)
        }
    }

    /*
     * Api Call: for GROUP2 brokID is the first-level group; for AR_BROK segment and type are the
     * Segment and SchemeCode asked for and findSeg names the slab list the answer fills.
     * * */
    fun sendRequest(requestCode: Int, img: ByteArray?, segment: String?, brokID: String?, password: String?, type: String?, findSeg: String) {
        try {
            // UserId goes with every request except GROUP2, which swaps it for GroupValue.
            val params = HashMap<String, String>()
            params["UserId"] = pref!!.userID
            when (requestCode) {
                RequestCode.GROUP1 -> apiCall(requestCode, params, null, "", "", "/Backoffice/GetGroup1", "")
                RequestCode.GROUP2 -> {
                    params.remove("UserId")
                    params["GroupValue"] = brokID!!
                    apiCall(requestCode, params, null, "", "", "/Backoffice/GetGroup2", "")
                }
                RequestCode.AR_BROK -> {
                    // Segment and SchemeCode must be non-null here. A null throws and is logged by
                    // the catch, the request is never posted, and the slab chain stops there.
                    params["Segment"] = segment!!
                    params["SchemeCode"] = type!!
                    apiCall(requestCode, params, null, "", "", "/Backoffice/GetBrok", findSeg)
                }
                RequestCode.RUNNING_ACC -> apiCall(requestCode, params, null, "", "", "/DropDownManagement/RunningAccountAuthorization", "")
                RequestCode.COMM_CAT_REQUEST -> apiCall(requestCode, params, null, "", "", "/TradingDetails/GetCommodityCategoriMaster", "")
                RequestCode.TRAD_VIEW -> {
                    params["PanNo"] = panModel!!.panNo
                    // regID comes from a Java getter, so the !! is what turns a null into an
                    // exception before posting.
                    params["RegId"] = panModel!!.regID!!
                    apiCall(requestCode, params, null, "", "", "/TradingDetails/ViewTradingDetails", "")
                }
                RequestCode.INCOM_UPLOAD, RequestCode.INCOM_PDF_UPLOAD -> {
                    params["MOBRequestID"] = "23223"
                    // Type is IMAGE or PDF as onActivityResult passes it, and Password is empty on
                    // the first PDF try. The document spinner's selection becomes the upload's
                    // name.
                    params["Type"] = type!!
                    params["Password"] = password!!
                    apiCall(requestCode, params, img, spnIncomeDoc.selectedItem.toString(), getString(R.string.derivative_caption), "/MultiPartImageUpload/MediaUpload", "")
                }
                RequestCode.POA_UPLOAD -> {
                    params["MOBRequestID"] = "23223"
                    params["Type"] = "IMAGE"
                    params["Password"] = ""
                    apiCall(requestCode, params, img, getString(R.string.poa_caption), getString(R.string.poa_caption), "/MultiPartImageUpload/MediaUpload", "")
                }
                RequestCode.TRAD_SUBMIT -> {
                    // saveData runs first so that the experience, slabs and documents sent are
                    // read from the views as they are now.
                    val model = getARTrad().saveData()
                    params["CreatedBy"] = pref!!.userID
                    params["ModifiedBy"] = pref!!.userID
                    params["PanNo"] = panModel!!.panNo
                    params["RegId"] = panModel!!.regID!!
                    params["BranchName1"] = branch
                    params["BranchName2"] = branch2
                    // Branches 3 and 4, the KYC location and the plan names are always sent blank.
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
                    val equity = equityCheckbox.isChecked
                    val derivative = equityDerCheckbox.isChecked
                    val currency = currCheckbox.isChecked
                    val commodity = commCheckbox.isChecked
                    // For example, with equity unchecked both EquityCash plans go out empty, even
                    // if a slab was picked.
                    slab(params, "EquityCashIntraday", equity, model.intraBrok)
                    slab(params, "EquityCashDelivery", equity, model.delBrok)
                    slab(params, "EquityFNOFuture", derivative, model.eqFutBrok)
                    slab(params, "EquityFNOOption", derivative, model.eqOptBrok)
                    slab(params, "CurrencyFuture", currency, model.curFutBrok)
                    slab(params, "CurrencyOption", currency, model.curOptBrok)
                    slab(params, "CommodityFuture", commodity, model.comFutBrok)
                    slab(params, "CommodityOption", commodity, model.comOptBrok)
                    // The commodity flag goes with both category maps; what gets added is decided
                    // by ComCatActivity.categoryParams.
                    ComCatActivity.categoryParams(params, commodity, mapCategoryList, mapValueList)
                    params["MTFValue"] = ""
                    params["MTFPercentage"] = ""
                    // Proof documents follow the same rule as imgVisible, and POA documents go
                    // only with POA set to yes.
                    ImageHandle.docParams(params, "Derivative", derivative || currency || commodity, model.incomeImg!!)
                    ImageHandle.docParams(params, "POA", rdYesPOA.isChecked, model.poaImg!!)
                    apiCall(requestCode, params, null, "", "", "/TradingDetails/InsertUpdateTradingDetails", "")
                }
            }
        } catch (e: Exception) {
            Common.printEr(e)
        }
    }

    /* A chosen segment sends its slab; an unchosen one sends blanks */
    private fun slab(params: HashMap<String, String>, key: String, chosen: Boolean, slab: String?) {
        // Writes three keys per segment type. Example: key CurrencyFuture, chosen, with slab S
        // gives CurrencyFuturePlanName "", CurrencyFuturePlan S and CurrencyFutureType "". A
        // chosen segment with a null slab throws, and the submit is not posted.
        params[key + "PlanName"] = ""
        params[key + "Plan"] = if (chosen) slab!! else ""
        params[key + "Type"] = ""
    }

    /* The slab lists are asked for one after the other, in this order */
    private fun nextBrok(findSeg: String) {
        // Each AR_BROK answer calls this with the list it filled, and this asks for the next list.
        // Example: the Delivery answer asks for EQUITY DERIVATIVE Future, tagged EqFuture.
        // CurOption matches no branch, so the chain ends after eight lists.
        when (findSeg) {
            "" -> sendRequest(RequestCode.AR_BROK, null, "EQUITY CASH", null, null, "Intraday", "Intraday")
            "Intraday" -> sendRequest(RequestCode.AR_BROK, null, "EQUITY CASH", null, null, "Delivery", "Delivery")
            "Delivery" -> sendRequest(RequestCode.AR_BROK, null, "EQUITY DERIVATIVE", null, null, "Future", "EqFuture")
            "EqFuture" -> sendRequest(RequestCode.AR_BROK, null, "EQUITY DERIVATIVE", null, null, "Option", "EqOption")
            "EqOption" -> sendRequest(RequestCode.AR_BROK, null, "COMMODITY", null, null, "Future", "ComFuture")
            "ComFuture" -> sendRequest(RequestCode.AR_BROK, null, "COMMODITY", null, null, "Option", "ComOption")
            "ComOption" -> sendRequest(RequestCode.AR_BROK, null, "CURRENCY", null, null, "Future", "CurFuture")
            "CurFuture" -> sendRequest(RequestCode.AR_BROK, null, "CURRENCY", null, null, "Option", "CurOption")
        }
    }

    private fun apiCall(request: Int, params: HashMap<String, String>, img: ByteArray?, imgName: String, imgType: String, path: String, findSeg: String) {
        try {
            val common = APIController(ServiceVolley())
            // GROUP1, GROUP2, TRAD_VIEW, TRAD_SUBMIT and COMM_CAT_REQUEST pass token_yes; the
            // running account and slab lists pass token_no.
            val tokenYes = resources.getInteger(R.integer.token_yes)
            val tokenNo = resources.getInteger(R.integer.token_no)
            when (request) {
                RequestCode.GROUP1 -> common.post(this, tokenYes, getString(R.string.loading), request, path, params, GroupResponseHandler(this, params))
                RequestCode.GROUP2 -> common.post(this, tokenYes, getString(R.string.loading), request, path, params, Group2ResponseHandler(this, params))
                RequestCode.RUNNING_ACC -> {
                    // nextBrok runs before the answer is handled, so the chain goes on even when
                    // this answer fails or its handler throws.
                    common.post(this, tokenNo, getString(R.string.loading), request, path, params) { response ->
                        nextBrok("")
                        ApiCallSuccessHandler(this).invoke(response)
                    }
                }
                RequestCode.AR_BROK -> {
                    // Same order as above: the next slab list is asked for before this one is
                    // handled.
                    common.post(this, tokenNo, getString(R.string.loading), request, path, params) { response ->
                        nextBrok(findSeg)
                        ApiCallHandler(this, findSeg).invoke(response)
                    }
                }
                RequestCode.TRAD_VIEW -> {
                    common.post(this, tokenYes, getString(R.string.loading), request, path, params) { response ->
                        val model = Common.getObject(response, TradingModel::class.java) as TradingModel
                        // The form is filled only from a successful answer, while setSubmit gets
                        // the message either way.
                        if (SuccessCode.isSuccess(request, model.ErrorCode, model.ErrorMessage, this@ARTradingActivity)) {
                            setTrading(model)
                        }
                        DataHandle.setSubmit(model.ErrorMessage, saveTrade)
                    }
                }
                RequestCode.TRAD_SUBMIT -> {
                    common.post(this, tokenYes, getString(R.string.processing), request, path, params) { response ->
                        val model = Common.getObject(response, SuccessModel::class.java) as SuccessModel
                        if (SuccessCode.isSuccess(request, model.ErrorCode, model.ErrorMessage, this@ARTradingActivity)) {
                            // On success the page moves on through AppStatusManage, tagged
                            // TRADING, with DPActivity next and the review and reject flags passed
                            // along.
                            AppStatusManage.submitPage("TRADING", this@ARTradingActivity, DPActivity::class.java, model.ErrorMessage, isReview, isReject)
                        }
                    }
                }
                RequestCode.COMM_CAT_REQUEST -> {
                    common.post(this, tokenYes, getString(R.string.processing), request, path, params) { response ->
                        val model = Common.getObject(response, ComCatModel::class.java) as ComCatModel
                        if (SuccessCode.isSuccess(request, model.ErrorCode, model.ErrorMessage, this@ARTradingActivity)) {
                            // Cleared first so that a reload with fewer categories leaves no stale
                            // positions. Only the first value of each category is kept, so each
                            // category must carry at least one value.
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
                        // A failed upload returns here, and nothing is added to the lists.
                        if (!SuccessCode.isSuccess(request, model.ErrorCode, model.ErrorMessage, this@ARTradingActivity)) return@upload
                        // A successful image switches the proof type to IMAGE and sets the PDF
                        // radio to match.
                        documentType = "IMAGE"
                        DataHandle.setPDFRadio(pdfRG, documentType, incomeVerify, rdYesPDF, rdNoPDF, incomPDFLayout, incomImgLayout)
                        ImageHandle.addImg(this@ARTradingActivity, model.RequestID, pref!!.userID, spnIncomeDoc.selectedItem.toString(), getString(R.string.derivative_caption), "", incomeImgList, inImgList, incomeImg, incomeVerify, 4)
                        Common.focusOnImg(scrollTrade, incomeImg)
                    }
                }
                RequestCode.INCOM_PDF_UPLOAD -> {
                    common.upload(this, img!!, imgName, imgType, request, path, params) { response: NetworkResponse ->
                        val model = Common.getObject(String(response.data), ImageModel::class.java) as ImageModel
                        // Any answer but "Success" (a password-protected PDF) asks for the password
                        // and resends the same bytes.
                        val code = if ("Success".equals(model.ErrorMessage, true)) model.ErrorCode else 123456
                        if (SuccessCode.isSuccess(request, code, model.ErrorMessage, this@ARTradingActivity)) {
                            documentType = "PDF"
                            DataHandle.setPDFRadio(pdfRG, documentType, incomeVerify, rdYesPDF, rdNoPDF, incomPDFLayout, incomImgLayout)
                            ImageHandle.addPDF(this@ARTradingActivity, model.RequestID, pref!!.userID, spnIncomeDoc.selectedItem.toString(), getString(R.string.derivative_caption), "", incomeImgList, inPDFList, incomePDF, incomeVerify, 1)
                            Common.focusOnImg(scrollTrade, incomePDF)
                        } else {
                            val dialog = PDFPassDialog(this@ARTradingActivity, img, "TRADING")
                            dialog.window!!.attributes.windowAnimations = R.style.DialogAnimation
                            dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
                            dialog.show()
                        }
                    }
                }
                RequestCode.POA_UPLOAD -> {
                    common.upload(this, img!!, imgName, imgType, request, path, params) { response: NetworkResponse ->
                        val model = Common.getObject(String(response.data), ImageModel::class.java) as ImageModel
                        if (!SuccessCode.isSuccess(request, model.ErrorCode, model.ErrorMessage, this@ARTradingActivity)) return@upload
                        ImageHandle.addImg(this@ARTradingActivity, model.RequestID, pref!!.userID, getString(R.string.poa_caption), getString(R.string.poa_caption), "", poaImgList, pImgList, poaImg, poaVerify, 5)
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
        // An empty BranchName1 leaves both groups and the group lists as they are.
        if (model.BranchName1.isNotEmpty()) {
            // The group lists, asked again, select the saved groups.
            branch = model.BranchName1
            branch2 = model.BranchName2
            sendRequest(RequestCode.GROUP1, null, null, null, null, null, "")
        }
        // A saved id not found in RunAcc leaves runnAccAuth and the spinner unchanged.
        for (i in 0 until runnAuthModel.RunAcc.size) {
            if (runnAuthModel.RunAcc[i].Id == model.RunningAccountAuthorization) {
                runnAccAuth = model.RunningAccountAuthorization
                DataHandle.setDySpn(spnRunAuth, i, model.RunningAccountAuthorization_Verify)
                break
            }
        }
        // The saved value ids replace the earlier selection rather than being merged with it.
        selectedValue = DataHandle.getIDs(model.CommodityCategoriValue).toTypedArray()
        comCatStatus = model.isCommodityCategoriDone_Verify
        AppStatusManage.commCatStatus(model.isCommodityCategoriDone, commCatImg, commCat, comCatStatus, this)
        val verify = model.SegmentPreferred_Verify
        // Only equity cash is cleared before the loop; the other boxes keep their state when the
        // saved list leaves them out.
        equityCheckbox.isChecked = false
        // Ids are matched case-insensitively against the string resources, and an unknown id is
        // skipped. Checking a box fires onCheckedChanged when its state changes, once listener()
        // has run, which updates the layouts and segmentsList.
        for (id in DataHandle.getIDs(model.SegmentsPreferred)) {
            when {
                id.equals(getString(R.string.equity_cash), true) -> {
                    equityCheckbox.isChecked = true
                    DataHandle.setCheckBox(equityCheckbox, verify)
                    eqIntraBrok = setSlab(spnEqIntraBrok, equityIntModel, model.EquityCashIntradayPlan, model.EquityCashIntradayPlan_Verify, eqIntraBrok)
                    eqDelBrok = setSlab(spnEqDelBrok, equityDelModel, model.EquityCashDeliveryPlan, model.EquityCashDeliveryPlan_Verify, eqDelBrok)
                }
                id.equals(getString(R.string.equity_derivative), true) -> {
                    equityDerCheckbox.isChecked = true
                    DataHandle.setCheckBox(equityDerCheckbox, verify)
                    eqFutBrok = setSlab(spnEqFutureBrok, equityFutModel, model.EquityFNOFuturePlan, model.EquityFNOFuturePlan_Verify, eqFutBrok)
                    eqOptBrok = setSlab(spnEqOptionBrok, equityOptModel, model.EquityFNOOptionPlan, model.EquityFNOOptionPlan_Verify, eqOptBrok)
                }
                id.equals(getString(R.string.commodity), true) -> {
                    commCheckbox.isChecked = true
                    DataHandle.setCheckBox(commCheckbox, verify)
                    commFutBrok = setSlab(spnCommFutureBrok, comFutModel, model.CommodityFuturePlan, model.CommodityFuturePlan_Verify, commFutBrok)
                    commOptBrok = setSlab(spnCommOptionBrok, comOptModel, model.CommodityOptionPlan, model.CommodityOptionPlan_Verify, commOptBrok)
                }
                id.equals(getString(R.string.currency), true) -> {
                    currCheckbox.isChecked = true
                    DataHandle.setCheckBox(currCheckbox, verify)
                    currFutBrok = setSlab(spnCurrFutBrok, curFutModel, model.CurrencyFuturePlan, model.CurrencyFuturePlan_Verify, currFutBrok)
                    currOptBrok = setSlab(spnCurrOptionBrok, curOptModel, model.CurrencyOptionPlan, model.CurrencyOptionPlan_Verify, currOptBrok)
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
        // getOrNull keeps a missing setting row or a null setModel from throwing, and the radio
        // group is then left unset. Example: poa = 7 with six rows gives null, so the POA radios
        // stay as they were.
        if (setModel?.getOrNull(poa)?.IsAppDisplay == "Y") {
            DataHandle.setPOARadio(poaRG, model.POA, model.POA_Verify, rdYesPOA, rdNoPOA, poaImgLay)
        }
        if (setModel?.getOrNull(contract)?.IsAppDisplay == "Y") {
            DataHandle.set3Radio(rgContract, contractData, model.ContractDetails_Verify, rdECN, rdPhysical, null, 4)
        }
        if (setModel?.getOrNull(trad)?.IsAppDisplay == "Y") {
            DataHandle.set3Radio(rgTradingType, tradeData, model.TradingType_Verify, onlineType, offlineType, bothType, 5)
        }
        // The three remarks are joined with two spaces, and isReject turns 1 only if rejTradRemark
        // ends up with text.
        DataHandle.setRemark(model.POARejectRemark + "  " + model.DerivativeRejectRemark + "  " + model.RejectRemark, this, rejTradRemark)
        if (rejTradRemark.text.isNotEmpty()) {
            isReject = 1
        }
        poaVerify = model.POAImages_Verify
        incomeVerify = model.DerivativeImages_Verify
        documentType = model.DerivativeType
        // Run again because the segment boxes were set above.
        imgVisible()
        if (model.DerivativeDocID.isNotEmpty()) {
            DataHandle.setSpinner(spnIncomeDoc, model.DerivativeDocType, model.DerivativeImages_Verify)
            DataHandle.setPDFRadio(pdfRG, documentType, model.DerivativeImages_Verify, rdYesPDF, rdNoPDF, incomPDFLayout, incomImgLayout)
            // Cleared before refilling so that a repeated load does not duplicate the documents.
            incomeImgList.clear()
            for (docId in DataHandle.getIDs(model.DerivativeDocID)) {
                // The saved type decides the list: PDF ids go to inPDFList, all others to
                // inImgList.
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
        // A fresh process, so setData and scrollDown see the branches, slabs and document type
        // loaded above.
        getARTrad().setData()
        getARTrad().scrollDown()
    }

    /* Selects the saved slab in the segment's list; a slab the list lacks keeps the current one */
    private fun setSlab(spn: SearchableSpinner, brokModel: ARBrokModel, saved: String, verify: Int, current: String): String {
        // Only the slab list of the first dataset, segment and type is searched, and any missing
        // level returns current.
        val slabs = brokModel.dataset.getOrNull(0)?.segments?.getOrNull(0)?.type?.getOrNull(0)?.slab ?: return current
        // Example: a saved " Gold " is trimmed and matches "GOLD" at index 2, so the spinner shows
        // index 2 and "GOLD" is returned, spelled as in the list.
        val i = slabs.indexOfFirst { it.slab.equals(saved.trim(), true) }
        if (i < 0) return current
        DataHandle.setDySearchSpn(spn, i, verify)
        return slabs[i].slab
    }

    override fun onPause() {
        super.onPause()
        // Runs saveData every time the page is left, with a process built on the fields as they
        // are then.
        getARTrad().saveData()
    }

    override fun onResume() {
        super.onResume()
        try {
            // Read on every resume. On first start this runs after initV, since onCreate comes
            // before onResume.
            val ts = getTradSet()
            trad = ts.setSetting("TradingType")
            contract = ts.setSetting("ContractDetails")
            poa = ts.setSetting("IsPOA")
        } catch (e: Exception) {
            Common.printEr(e)
        }
    }
}
