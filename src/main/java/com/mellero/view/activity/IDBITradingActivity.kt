/*
 * Collects and submits a client's trading details on one scrolling page: branch, running account
 * authorization, one brokerage plan with its per-segment rates, preferred segments, contract note,
 * trading type, POA and derivative income proof. On start it chains four requests: the branch
 * list, the running accounts, the plan list and then the saved details. Each request is sent from
 * the previous one's callback, and the saved details refill the widgets. Picking an image goes
 * through pick, crop and compress, and a PDF is checked, before a multipart upload whose answer
 * adds the document to the matching list. Most screen state lives in fields that getIDBITrad
 * copies into a fresh LDTradProcess on every call, so validation, saving and submission see the
 * values current at that moment.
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
import com.mellero.controller.process.LDTradProcess
import com.mellero.controller.process.TradSetProcess
import com.mellero.controller.service.APIController
import com.mellero.controller.service.APIs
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
import com.mellero.model.IDBIBrokModel
import com.mellero.model.IDBIBrokRateData
import com.mellero.model.ImageModel
import com.mellero.model.RunningModel
import com.mellero.model.SettingDataModel
import com.mellero.model.SuccessModel
import com.mellero.model.TradingModel
import com.mellero.model.pref_model.ImgDataModel
import com.mellero.model.pref_model.LDTradeDModel
import com.mellero.model.pref_model.PanDetailsModel
import com.mellero.view.adapter.BranchAdapter
import com.mellero.view.adapter.IDBIBrokAdapter
import com.mellero.view.adapter.RunnAdapter
import com.mellero.view.appcomp.AppCompPage
import com.mellero.view.dialog.PDFPassDialog
import com.theartofdev.edmodo.cropper.CropImage

import kotlinx.android.synthetic.main.activity_i_d_b_i_trading.*

/**
 * Trading details of the IDBI flavour: one IDBI brokerage plan for every segment, whose rates
 * (getIDBIBrokerageONPlanName) are shown per segment and sent as each segment's brokerage, besides
 * branch, running account, contract note, trading type, POA and derivative proof.
 */
class IDBITradingActivity : AppCompPage(), CompoundButton.OnCheckedChangeListener {

    // These companion fields belong to the class, not to one screen, so every instance shares
    // them; initV reassigns both each time a page is created, and the last page created wins.
    companion object {
        var objPref: ObjPref? = null
        var objModel: LDTradeDModel? = null
    }

    // setModel is the settings list read once in initV; onResume turns its keys into positions
    // (trad, contract, poa) that setTrading then looks up with getOrNull.
    private var setPref: SettingPref? = null
    private var setModel: ArrayList<SettingDataModel>? = null
    private var panPref: PanPref? = null
    private var pref: LoginPref? = null
    private var panModel: PanDetailsModel? = null

    // branch holds the BranchID of the selected branch; setTrading sets it only when the saved
    // BranchName1 equals an ID in branchModel, otherwise it keeps its current value.
    lateinit var branchModel: BranchModel
    lateinit var branchAdapter: BranchAdapter
    var branch = ""
    lateinit var brokModel: IDBIBrokModel
    lateinit var brokAdapter: IDBIBrokAdapter
    // The name of the one chosen plan. It is passed as the plan of every non-commodity segment,
    // and apiCall compares the trimmed plan name in each rate answer to it exactly.
    var eqDelPlan = ""
    lateinit var runnAuthModel: RunningModel
    lateinit var runAdapter: RunnAdapter
    // runnAccAuth holds the Id of the chosen running account; like branch, setTrading sets it only
    // on an exact match with the saved value.
    var runnAccAuth = ""

    // Rates of the chosen plan, per segment
    private var eqDelBrok = ""
    // All six rates stay empty until a rate answer for the current plan arrives, and they reach
    // the server only through getIDBITrad, which hands them to LDTradProcess beside the plan name.
    private var eqIntraBrok = ""
    private var eqFutBrok = ""
    private var eqOptBrok = ""
    private var currFutBrok = ""
    private var currOptBrok = ""

    // Uploads append to these document lists, while setTrading clears each one before refilling it
    // from saved IDs.
    private lateinit var incomeImgList: ArrayList<ImgDataModel>
    private lateinit var poaImgList: ArrayList<ImgDataModel>
    // Starts in initV with equity cash only and is rebuilt in full by segments(); the same list
    // object is passed to LDTradProcess and sent through formatArray on submit.
    private lateinit var segmentsList: MutableList<String>

    // isReview comes from the intent extra "1" with default 0; isReject becomes 1 once a reject
    // remark shows. Both go to submitPage after a successful save.
    private var isReview = 0
    private var isReject = 0
    // Becomes IMAGE or PDF after an upload succeeds, or takes the saved DerivativeType; setTrading
    // rebuilds the saved list as PDFs only when it is exactly "PDF".
    private var documentType = ""
    // The saved POA, contract and trading type values, copied into TradSetProcess each time
    // getTradSet is called.
    private var poaData = ""
    private var contractData = ""
    private var tradeData = ""
    // These are positions in setModel set by onResume and stay 0 until it runs; a position past
    // the end of the list makes getOrNull give null, so that radio group is not filled.
    private var trad = 0
    private var contract = 0
    private var poa = 0
    // Verify flags from the saved details, passed to every document add so new and saved entries
    // follow the same flag.
    private var incomeVerify = 0
    private var poaVerify = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initV()
    }

    override fun getLayoutResourceId() = R.layout.activity_i_d_b_i_trading

    // The whole set-up sits in one try, so an exception in any step is only logged and the steps
    // after it do not run.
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
            // The key is the literal "1"; a missing extra leaves isReview at 0.
            isReview = intent.getIntExtra("1", 0)
            Common.setHeader(incomeLayout, getString(R.string.derivative_header))
            Common.setHeader(poaLayout, getString(R.string.poa_header))
            // Equity cash is the preferred segment until a box is toggled or the page is saved,
            // and either of those rebuilds the list through segments().
            segmentsList.add(getString(R.string.equity_cash))
            // Branch, running account and plans are asked one after the other, so the saved details
            // that follow find all three lists filled.
            sendRequest(RequestCode.BRANCH, null, null, null, null, null)
            // Once attached, every change of state on these boxes, including those made by
            // setTrading, updates the layouts and segmentsList.
            listener()
            // This process is built while branch, runnAccAuth and the plan are still empty;
            // setTrading calls setData again with the saved values.
            getIDBITrad().setData()
        } catch (e: Exception) {
            Common.printEr(e)
        }
    }

    // Built anew on each call with the current poaData, contractData and tradeData; onResume uses
    // it only to look up setting positions by key.
    private fun getTradSet(): TradSetProcess {
        return TradSetProcess(setModel, rgContract, rdECN, rdPhysical, rgTradingType, onlineType, offlineType, bothType,
                poaRG, rdYesPOA, rdNoPOA, poaImgLay, poaData, contractData, tradeData)
    }

    /* The one IDBI plan is the plan of every segment; IDBI plans carry no commodity rate */
    private fun getIDBITrad(): LDTradProcess {
        // Strings are immutable, so the process keeps the values the fields had when it was built,
        // and later changes to the branch, plan or rates need a new call. Plans and rates go in
        // pairs: delivery, intraday, equity future and equity option, then two blank pairs, then
        // currency future and currency option.
        return LDTradProcess(this, pref!!.userID, objModel!!, objPref!!, scrollTrade, branch, rgContract, rgTradingType,
                poaRG, rdYesPOA, pdfRG, rdYesPDF, rdNoPDF, documentType, incomPDFLayout, incomImgLayout, runnAccAuth,
                etExperience, equityCheckbox, equityDerCheckbox, commCheckbox, currCheckbox,
                eqDelPlan, eqDelBrok, eqDelPlan, eqIntraBrok, eqDelPlan, eqFutBrok, eqDelPlan, eqOptBrok,
                "", "", "", "", eqDelPlan, currFutBrok, eqDelPlan, currOptBrok,
                spnIncomeDoc, inPDFList, incomePDF, inImgList, incomeImg, incomeVerify, incomeImgList,
                pImgList, poaImg, poaVerify, poaImgList, segmentsList)
    }

    // mfCheckbox only joins the segment list; it has no rate layout of its own.
    private fun listener() {
        equityCheckbox.setOnCheckedChangeListener(this)
        equityDerCheckbox.setOnCheckedChangeListener(this)
        currCheckbox.setOnCheckedChangeListener(this)
        mfCheckbox.setOnCheckedChangeListener(this)
    }

    // Each box shows or hides its own rate layout. For example, with only currency checked,
    // currencyBrokLayout and derImageLayout are visible and segmentsList holds just the currency
    // string.
    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        when (button.id) {
            R.id.equityCheckbox -> equityCashBrokLayout.visibility = if (isChecked) View.VISIBLE else View.GONE
            R.id.equityDerCheckbox -> equityDerBrokLayout.visibility = if (isChecked) View.VISIBLE else View.GONE
            R.id.currCheckbox -> currencyBrokLayout.visibility = if (isChecked) View.VISIBLE else View.GONE
        }
        // Derivative proof is asked for when either derivatives or currency is checked, the same
        // rule TRAD_SUBMIT uses for the Derivative documents.
        derImageLayout.visibility = if (equityDerCheckbox.isChecked || currCheckbox.isChecked) View.VISIBLE else View.GONE
        segments()
    }

    /* The preferred segments follow the boxes as they stand */
    private fun segments() {
        // The order is fixed whatever order the boxes were clicked in: checking currency and then
        // equity cash still gives cash first, then currency.
        segmentsList.clear()
        if (equityCheckbox.isChecked) segmentsList.add(getString(R.string.equity_cash))
        if (equityDerCheckbox.isChecked) segmentsList.add(getString(R.string.equity_derivative))
        if (currCheckbox.isChecked) segmentsList.add(getString(R.string.currency))
        if (mfCheckbox.isChecked) segmentsList.add(getString(R.string.mutual_fund))
    }

    // The two PDF radios swap which income layout is visible. Both income picks are gated by
    // isImgType and the POA pick by isPermission, each on a freshly built process.
    fun clickTrad(view: View) {
        try {
            when (view.id) {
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
                R.id.incomeImg -> if (getIDBITrad().isImgType()) ImagePicker.onPickImage(810, this)
                R.id.incomePDF -> if (getIDBITrad().isImgType()) ImagePicker.onPickPDF(825, this)
                R.id.poaImg -> if (getIDBITrad().isPermission()) ImagePicker.onPickImage(812, this)
                R.id.tvContractNote -> Alerts.alert(this, getString(R.string.contract_tooltip))
                R.id.tvTradingType -> Alerts.alert(this, getString(R.string.trading_tooltip))
                R.id.saveTrade -> {
                    // isValid and the sent SegmentsPreferred both read this list, so rebuilding it
                    // first keeps them in line with the boxes even if none was toggled since
                    // initV.
                    segments()
                    if (getIDBITrad().isValid()) {
                        sendRequest(RequestCode.TRAD_SUBMIT, null, null, null, null, null)
                    }
                }
            }
        } catch (e: Exception) {
            Common.printEr(e)
        }
    }

    // Request codes pair up: 810 and 812 pick an image and start a crop answered as 811 and 813,
    // which compress the image and upload it for income proof and POA; 825 brings a PDF. Any
    // result other than RESULT_OK is dropped, and an exception is only logged.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        try {
            when (requestCode) {
                810 -> if (resultCode == Activity.RESULT_OK) {
                    // The picked image goes to the cropper first, so only the cropped file reaches
                    // compression and upload.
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
                    // When isFileValid gives null, nothing is uploaded and nothing is shown here.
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
    fun sendRequest(requestCode: Int, img: ByteArray?, segment: String?, planName: String?, password: String?, type: String?) {
        try {
            // Every request starts with UserId, and each case adds its own keys before choosing a
            // path. planName, type and password use !!, so a call without them throws, the catch
            // logs it and nothing is sent.
            val params = HashMap<String, String>()
            params["UserId"] = pref!!.userID
            when (requestCode) {
                // The three list requests carry only UserId.
                RequestCode.BRANCH -> apiCall(requestCode, params, null, "", "", "/Administration/GetBranchForSL")
                RequestCode.RUNNING_ACC -> apiCall(requestCode, params, null, "", "", "/DropDownManagement/RunningAccountAuthorization")
                RequestCode.IDBI_BROK_PLAN -> apiCall(requestCode, params, null, "", "", APIs.API_IDBI_BROK_PLAN)
                RequestCode.IDBI_BROK_RATE -> {
                    params["PlanName"] = planName!!
                    apiCall(requestCode, params, null, "", "", APIs.API_IDBI_BROK_RATE)
                }
                RequestCode.TRAD_VIEW -> {
                    // The saved details are looked up by the PAN number and registration ID from
                    // PanPref.
                    params["PanNo"] = panModel!!.panNo
                    params["RegId"] = panModel!!.regID!!
                    apiCall(requestCode, params, null, "", "", "/TradingDetails/ViewTradingDetails")
                }
                RequestCode.INCOM_UPLOAD, RequestCode.INCOM_PDF_UPLOAD -> {
                    // Both income uploads share one path. Type and Password come from the caller,
                    // and onActivityResult always passes an empty password.
                    params["MOBRequestID"] = "23223"
                    params["Type"] = type!!
                    params["Password"] = password!!
                    // The chosen document kind in spnIncomeDoc becomes the upload's name, with the
                    // derivative caption as its type.
                    apiCall(requestCode, params, img, spnIncomeDoc.selectedItem.toString(), getString(R.string.derivative_caption), "/MultiPartImageUpload/MediaUpload")
                }
                RequestCode.POA_UPLOAD -> {
                    params["MOBRequestID"] = "23223"
                    params["Type"] = "IMAGE"
                    params["Password"] = ""
                    apiCall(requestCode, params, img, getString(R.string.poa_caption), getString(R.string.poa_caption), "/MultiPartImageUpload/MediaUpload")
                }
                RequestCode.TRAD_SUBMIT -> {
                    // saveData runs first, and its model supplies the experience, the plan and
                    // rate pairs and the document IDs; the branch, running account and plan name
                    // come straight from the fields.
                    val model = getIDBITrad().saveData()
                    params["CreatedBy"] = pref!!.userID
                    params["ModifiedBy"] = pref!!.userID
                    params["PanNo"] = panModel!!.panNo
                    params["RegId"] = panModel!!.regID!!
                    params["BranchName1"] = branch
                    params["BranchName2"] = ""
                    params["BranchName3"] = ""
                    params["BranchName4"] = ""
                    params["KYCLocation"] = ""
                    // The one plan name goes as the equity plan name; the commodity plan name is
                    // always blank.
                    params["BrokeragePlanEquityName"] = eqDelPlan
                    params["BrokeragePlanCommodityName"] = ""
                    // formatArray turns the preferred segments, in the fixed order segments()
                    // keeps, into one parameter.
                    params["SegmentsPreferred"] = ImageHandle.formatArray(segmentsList)
                    params["RunningAccountAuthorization"] = runnAccAuth
                    params["ContractDetails"] = DataHandle.getContract(rdECN)
                    params["TradingType"] = DataHandle.getTrading(onlineType, offlineType)
                    params["POA"] = DataHandle.getRadioData(rdYesPOA)
                    params["InvestmentExperience"] = model.exp!!
                    val equity = equityCheckbox.isChecked
                    val derivative = equityDerCheckbox.isChecked
                    val currency = currCheckbox.isChecked
                    // Each segment's plan and rate go through planParams with its box's flag: cash
                    // covers intraday and delivery, derivatives the two FNO keys and currency its
                    // own two. The commodity keys always get false and blanks.
                    DataHandle.planParams(params, "EquityCashIntraday", equity, model.intraPlan, model.intraBrok)
                    DataHandle.planParams(params, "EquityCashDelivery", equity, model.delPlan, model.delBrok)
                    DataHandle.planParams(params, "EquityFNOFuture", derivative, model.eqFutPlan, model.eqFutBrok)
                    DataHandle.planParams(params, "EquityFNOOption", derivative, model.eqOptPlan, model.eqOptBrok)
                    DataHandle.planParams(params, "CurrencyFuture", currency, model.curFutPlan, model.curFutBrok)
                    DataHandle.planParams(params, "CurrencyOption", currency, model.curOptPlan, model.curOptBrok)
                    DataHandle.planParams(params, "CommodityFuture", false, "", "")
                    DataHandle.planParams(params, "CommodityOption", false, "", "")
                    params["CommodityCategoriKey"] = ""
                    params["CommodityCategoriValue"] = ""
                    params["isCommodityCategoriDone"] = "0"
                    params["MTFValue"] = ""
                    params["MTFPercentage"] = ""
                    // Derivative documents go with the flag "derivatives or currency checked", and
                    // POA documents with the Yes radio.
                    ImageHandle.docParams(params, "Derivative", derivative || currency, model.incomeImg!!)
                    ImageHandle.docParams(params, "POA", rdYesPOA.isChecked, model.poaImg!!)
                    apiCall(requestCode, params, null, "", "", "/TradingDetails/InsertUpdateTradingDetails")
                }
            }
        } catch (e: Exception) {
            Common.printEr(e)
        }
    }

    // A new APIController over a new ServiceVolley is made for every call. The start-up chain runs
    // BRANCH, RUNNING_ACC, IDBI_BROK_PLAN and then TRAD_VIEW, each next request sent right after
    // the previous callback returns, whatever the answer was.
    private fun apiCall(request: Int, params: HashMap<String, String>, img: ByteArray?, imgName: String, imgType: String, path: String) {
        try {
            val common = APIController(ServiceVolley())
            val tokenYes = resources.getInteger(R.integer.token_yes)
            when (request) {
                RequestCode.BRANCH -> {
                    common.post(this, tokenYes, getString(R.string.loading), request, path, params) { response ->
                        IDBITradingBranchCallback(this).invoke(response)
                        sendRequest(RequestCode.RUNNING_ACC, null, null, null, null, null)
                    }
                }
                RequestCode.RUNNING_ACC -> {
                    // Only the running-account request passes token_no; every other request uses
                    // token_yes.
                    common.post(this, resources.getInteger(R.integer.token_no), getString(R.string.loading), request, path, params) { response ->
                        IDBITradingRunningAccountCallback(this).invoke(response)
                        sendRequest(RequestCode.IDBI_BROK_PLAN, null, null, null, null, null)
                    }
                }
                RequestCode.IDBI_BROK_PLAN -> {
                    common.post(this, tokenYes, getString(R.string.loading), request, path, params) { response ->
                        IDBITradingPlanListCallback(this).invoke(response)
                        sendRequest(RequestCode.TRAD_VIEW, null, null, null, null, null)
                    }
                }
                RequestCode.IDBI_BROK_RATE -> {
                    common.post(this, tokenYes, getString(R.string.loading), request, path, params) { response ->
                        val rate = Common.getObject(response, IDBIBrokRateData::class.java) as IDBIBrokRateData
                        // An answer for a plan picked before the current one is left out.
                        if (SuccessCode.isSuccess(request, Common.toInt(rate.ErrorCode), Common.checkNull(rate.ErrorMessage), this@IDBITradingActivity)
                                && Common.checkNull(rate.PLAN_NAME).trim() == eqDelPlan) {
                            // For example, with eqDelPlan "Gold", an answer naming " Gold " passes
                            // after the trim, while a late answer for "Silver", or for "gold" in
                            // another case, leaves the rates as they are. Each accepted rate is
                            // stored and shown at once.
                            eqDelBrok = Common.checkNull(rate.EQUITY_DELIVERY)
                            eqIntraBrok = Common.checkNull(rate.EQUITY_INTRADAY)
                            eqFutBrok = Common.checkNull(rate.EQUITY_FNO)
                            eqOptBrok = Common.checkNull(rate.EQUITY_OPTIONS)
                            currFutBrok = Common.checkNull(rate.CURRENCY_FUTURE)
                            currOptBrok = Common.checkNull(rate.CURRENCY_OPTION)
                            rateEqDel.text = eqDelBrok
                            rateEqIntra.text = eqIntraBrok
                            rateEqFut.text = eqFutBrok
                            rateEqOpt.text = eqOptBrok
                            rateCurrFut.text = currFutBrok
                            rateCurrOpt.text = currOptBrok
                        }
                    }
                }
                RequestCode.TRAD_VIEW -> {
                    common.post(this, tokenYes, getString(R.string.loading), request, path, params) { response ->
                        val model = Common.getObject(response, TradingModel::class.java) as TradingModel
                        if (SuccessCode.isSuccess(request, model.ErrorCode, model.ErrorMessage, this@IDBITradingActivity)) {
                            setTrading(model)
                        }
                        // setSubmit runs whether or not the view succeeded, and gets the server's
                        // message.
                        DataHandle.setSubmit(model.ErrorMessage, saveTrade)
                    }
                }
                RequestCode.TRAD_SUBMIT -> {
                    common.post(this, tokenYes, getString(R.string.processing), request, path, params) { response ->
                        val model = Common.getObject(response, SuccessModel::class.java) as SuccessModel
                        if (SuccessCode.isSuccess(request, model.ErrorCode, model.ErrorMessage, this@IDBITradingActivity)) {
                            // Only on success does the page hand over to DPActivity, passing
                            // isReview and isReject.
                            AppStatusManage.submitPage("TRADING", this@IDBITradingActivity, DPActivity::class.java, model.ErrorMessage, isReview, isReject)
                        }
                    }
                }
                RequestCode.INCOM_UPLOAD -> {
                    // A failed answer returns before anything changes; on success documentType
                    // switches to IMAGE and the PDF radios follow it.
                    common.upload(this, img!!, imgName, imgType, request, path, params) { response: NetworkResponse ->
                        val model = Common.getObject(String(response.data), ImageModel::class.java) as ImageModel
                        if (!SuccessCode.isSuccess(request, model.ErrorCode, model.ErrorMessage, this@IDBITradingActivity)) return@upload
                        documentType = "IMAGE"
                        DataHandle.setPDFRadio(pdfRG, documentType, incomeVerify, rdYesPDF, rdNoPDF, incomPDFLayout, incomImgLayout)
                        ImageHandle.addImg(this@IDBITradingActivity, model.RequestID, pref!!.userID, spnIncomeDoc.selectedItem.toString(), getString(R.string.derivative_caption), "", incomeImgList, inImgList, incomeImg, incomeVerify, 4)
                        Common.focusOnImg(scrollTrade, incomeImg)
                    }
                }
                RequestCode.INCOM_PDF_UPLOAD -> {
                    common.upload(this, img!!, imgName, imgType, request, path, params) { response: NetworkResponse ->
                        val model = Common.getObject(String(response.data), ImageModel::class.java) as ImageModel
                        // Any answer but "Success" (a password-protected PDF) asks for the password
                        // and resends the same bytes.
                        val code = if ("Success".equals(model.ErrorMessage, true)) model.ErrorCode else 123456
                        // The message is compared ignoring case, so "SUCCESS" also keeps the
                        // server's own error code.
                        if (SuccessCode.isSuccess(request, code, model.ErrorMessage, this@IDBITradingActivity)) {
                            documentType = "PDF"
                            DataHandle.setPDFRadio(pdfRG, documentType, incomeVerify, rdYesPDF, rdNoPDF, incomPDFLayout, incomImgLayout)
                            ImageHandle.addPDF(this@IDBITradingActivity, model.RequestID, pref!!.userID, spnIncomeDoc.selectedItem.toString(), getString(R.string.derivative_caption), "", incomeImgList, inPDFList, incomePDF, incomeVerify, 1)
                            Common.focusOnImg(scrollTrade, incomePDF)
                        } else {
                            // The dialog gets the same byte array that was just sent, with the tag
                            // "TRADING".
                            val dialog = PDFPassDialog(this@IDBITradingActivity, img, "TRADING")
                            dialog.window!!.attributes.windowAnimations = R.style.DialogAnimation
                            dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
                            dialog.show()
                        }
                    }
                }
                RequestCode.POA_UPLOAD -> {
                    // POA uploads never touch documentType; they only add to poaImgList and
                    // pImgList.
                    common.upload(this, img!!, imgName, imgType, request, path, params) { response: NetworkResponse ->
                        val model = Common.getObject(String(response.data), ImageModel::class.java) as ImageModel
                        if (!SuccessCode.isSuccess(request, model.ErrorCode, model.ErrorMessage, this@IDBITradingActivity)) return@upload
                        ImageHandle.addImg(this@IDBITradingActivity, model.RequestID, pref!!.userID, getString(R.string.poa_caption), getString(R.string.poa_caption), "", poaImgList, pImgList, poaImg, poaVerify, 5)
                        Common.focusOnImg(scrollTrade, poaImg)
                    }
                }
            }
        } catch (e: Exception) {
            Common.printEr(e)
        }
    }

    /* Fills the page from the saved trading details; the saved plan is picked again, so its rates come in */
    private fun setTrading(model: TradingModel) {
        // The branch and running account are matched by exact ID. With no match, the field and the
        // spinner keep their current state.
        for (i in 0 until branchModel.Branch.size) {
            if (branchModel.Branch[i].BranchID == model.BranchName1) {
                branch = model.BranchName1
                DataHandle.setDySpn(spnBranch1, i, model.BranchName1_Verify)
                break
            }
        }
        for (i in 0 until runnAuthModel.RunAcc.size) {
            if (runnAuthModel.RunAcc[i].Id == model.RunningAccountAuthorization) {
                runnAccAuth = model.RunningAccountAuthorization
                DataHandle.setDySpn(spnRunAuth, i, model.RunningAccountAuthorization_Verify)
                break
            }
        }
        // A null plan list counts as empty. Names match after a trim and ignoring case, and only
        // the spinner is set here; eqDelPlan is not assigned in this method.
        val plans = brokModel.PlanName ?: ArrayList()
        for (i in 0 until plans.size) {
            if (Common.checkNull(plans[i].PLAN_NAME).trim().equals(model.BrokeragePlanEquityName.trim(), true)) {
                DataHandle.setDySearchSpn(spnEqDelBrokPlan, i, model.BrokeragePlanEquityName_Verify)
                break
            }
        }
        val verify = model.SegmentPreferred_Verify
        // Setting isChecked fires onCheckedChanged when the state changes, so each line below also
        // updates the layouts and segmentsList. Only equity cash is cleared first; the other boxes
        // stay checked if they already were.
        equityCheckbox.isChecked = false
        // Saved IDs are compared, ignoring case, with the same strings that segments() adds.
        for (id in DataHandle.getIDs(model.SegmentsPreferred)) {
            when {
                id.equals(getString(R.string.equity_cash), true) -> {
                    equityCheckbox.isChecked = true
                    DataHandle.setCheckBox(equityCheckbox, verify)
                }
                id.equals(getString(R.string.equity_derivative), true) -> {
                    equityDerCheckbox.isChecked = true
                    DataHandle.setCheckBox(equityDerCheckbox, verify)
                }
                id.equals(getString(R.string.currency), true) -> {
                    currCheckbox.isChecked = true
                    DataHandle.setCheckBox(currCheckbox, verify)
                }
                id.equals(getString(R.string.mutual_fund), true) -> {
                    mfCheckbox.isChecked = true
                    DataHandle.setCheckBox(mfCheckbox, verify)
                }
            }
        }
        DataHandle.setData(etExperience, model.InvestmentExperience, model.InvestmentExperience_Verify, this)
        // These saved values reach TradSetProcess the next time getTradSet is called.
        poaData = model.POA
        contractData = model.ContractDetails
        tradeData = model.TradingType
        // Each radio group is filled only when its settings row has IsAppDisplay "Y"; a null
        // setModel or a position past its end skips the group.
        if (setModel?.getOrNull(poa)?.IsAppDisplay == "Y") {
            DataHandle.setPOARadio(poaRG, model.POA, model.POA_Verify, rdYesPOA, rdNoPOA, poaImgLay)
        }
        if (setModel?.getOrNull(contract)?.IsAppDisplay == "Y") {
            DataHandle.set3Radio(rgContract, contractData, model.ContractDetails_Verify, rdECN, rdPhysical, null, 4)
        }
        if (setModel?.getOrNull(trad)?.IsAppDisplay == "Y") {
            DataHandle.set3Radio(rgTradingType, tradeData, model.TradingType_Verify, onlineType, offlineType, bothType, 5)
        }
        // The three remarks are joined with two spaces between them. isReject turns 1 only if the
        // remark view ends up with text, and nothing here sets it back to 0.
        DataHandle.setRemark(model.POARejectRemark + "  " + model.DerivativeRejectRemark + "  " + model.RejectRemark, this, rejTradRemark)
        if (rejTradRemark.text.isNotEmpty()) {
            isReject = 1
        }
        poaVerify = model.POAImages_Verify
        incomeVerify = model.DerivativeImages_Verify
        documentType = model.DerivativeType
        // Saved derivative documents are rebuilt only when DerivativeDocID is non-empty. The list
        // is cleared first so a second load adds no duplicates, and each ID goes in as a PDF only
        // when documentType is exactly "PDF".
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
        // Saved POA documents follow the same clear-then-refill rule, always as images.
        if (model.POADocID.isNotEmpty()) {
            poaImgList.clear()
            for (docId in DataHandle.getIDs(model.POADocID)) {
                ImageHandle.addImg(this, docId, pref!!.userID, getString(R.string.poa_caption), getString(R.string.poa_caption), model.POARejectRemark, poaImgList, pImgList, poaImg, poaVerify, 5)
            }
        }
        // Two fresh processes are built: setData now sees the branch and running account found
        // above, and scrollDown runs on the second one.
        getIDBITrad().setData()
        getIDBITrad().scrollDown()
    }

    // saveData runs every time the page leaves the foreground, the same step that TRAD_SUBMIT
    // starts with.
    override fun onPause() {
        super.onPause()
        getIDBITrad().saveData()
    }

    // The setting positions are refreshed on every resume, and a TRAD_VIEW answer uses whatever
    // values they hold when it arrives.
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
