/*
 * Drives the commodity add-on form through chained requests. The brokerage-range reply triggers
 * either the LD plan list, whose reply then requests the saved add-on, or the saved add-on
 * directly; the category list is fetched on its own. sendRequest fills each request's parameters,
 * and apiCall posts it and handles the reply, often by calling sendRequest for the next step.
 * Reading, checking and saving the form go through a fresh CommProcess built from the current
 * views and fields on every call. Submitting saves first and, only on success, sends the final
 * submit, clears the draft and opens eSign.
 */
package com.mellero.view.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.RadioGroup
import android.widget.Spinner

import com.android.volley.NetworkResponse
import com.mellero.R
import com.mellero.controller.pref.LoginPref
import com.mellero.controller.pref.ObjPref
import com.mellero.controller.pref.PanPref
import com.mellero.controller.process.CommProcess
import com.mellero.controller.service.APIController
import com.mellero.controller.service.APIs
import com.mellero.controller.service.RequestCode
import com.mellero.controller.service.ServiceVolley
import com.mellero.controller.utility.AppStatusManage
import com.mellero.controller.utility.Common
import com.mellero.controller.utility.DataHandle
import com.mellero.controller.utility.ImageHandle
import com.mellero.controller.utility.ImagePicker
import com.mellero.controller.utility.SuccessCode
import com.mellero.controller.version.Version
import com.mellero.model.BrokerageModel
import com.mellero.model.ComCatModel
import com.mellero.model.CommodityModel
import com.mellero.model.ImageModel
import com.mellero.model.LDBrokModel
import com.mellero.model.SuccessModel
import com.mellero.model.pref_model.CommDModel
import com.mellero.model.pref_model.ImgDataModel
import com.mellero.model.pref_model.PanDetailsModel
import com.mellero.view.adapter.BrokAdapter
import com.mellero.view.appcomp.AppComp
import com.theartofdev.edmodo.cropper.CropImage

import kotlinx.android.synthetic.main.activity_com_form.*

/**
 * Commodity add-on of an existing client: commodity future and option brokerage (LD plans and
 * brokerages, or typed rates within the RM's ranges), commodity categories, margin cheque and
 * derivative proof; saving submits the add-on and opens eSign.
 */
class ComFormActivity : AppComp(), AdapterView.OnItemSelectedListener, RadioGroup.OnCheckedChangeListener {

    // These live in the companion, so every instance and any other class reading
    // ComFormActivity.objPref or objModel sees the values set by the most recent initV.
    companion object {
        var objPref: ObjPref? = null
        var objModel: CommDModel? = null
    }

    private var pref: LoginPref? = null
    private var panPref: PanPref? = null
    private var panModel: PanDetailsModel? = null

    // This field is not assigned within this class; setPlan treats a null model or a null
    // BrokerageName list as no match, so no saved plan is selected.
    var ldBrokModel: LDBrokModel? = null
    lateinit var brokAdapter: BrokAdapter
    // brokModel is set only by the BROKE_RANGE reply. getComm reads it, so calling getComm before
    // that reply throws UninitializedPropertyAccessException, which onPause checks for.
    private lateinit var brokModel: BrokerageModel
    // These are public vars. getComm passes their values at call time, so a CommProcess built
    // earlier does not see later changes.
    var commFutPlan = ""
    var commFutBrok = ""
    var commOptPlan = ""
    var commOptBrok = ""

    // The same list instance is passed to every CommProcess and to ImageHandle.addImg, so images
    // added by an upload or by setComm all land in one list.
    private lateinit var incomeImgList: ArrayList<ImgDataModel>
    // selectedValue starts empty and is replaced by the saved category IDs; it is handed to the
    // category screen when commCat is clicked.
    private lateinit var selectedValue: Array<String>
    // These hold the default category names and each category's first value, keyed by position
    // 0..n-1. They are filled by the category reply and used on submit only when ComCatActivity's
    // maps are both empty.
    private val mapCategoryList = mutableMapOf<Int, String>()
    private val mapValueList = mutableMapOf<Int, String>()
    // comCatStatus and incomeVerify stay 0 until setComm copies the saved verification states.
    // Their values are passed at call time into CommProcess and addImg.
    private var comCatStatus = 0
    private var incomeVerify = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initV()
    }

    override fun getLayoutResourceId() = R.layout.activity_com_form

    // Any exception during setup is only logged, so a failure partway through, such as a null pref
    // detail, leaves the later steps, including both requests, unrun.
    private fun initV() {
        try {
            Common.actionBar(getString(R.string.trade2_comm_form), this)
            pref = LoginPref(this)
            panPref = PanPref(this)
            objPref = ObjPref(this)
            // The PAN details and the commodity draft are read once here and kept in fields;
            // sendRequest uses these fields and never reads the prefs again.
            panModel = panPref!!.panDetails
            objModel = objPref!!.commDetails
            incomeImgList = ArrayList()
            selectedValue = arrayOf()
            Common.setHeader(incomeLayout, getString(R.string.derivative_header))
            // Only LD mode swaps the layouts; otherwise the layout's initial visibility stands.
            if (Version.isTradeLD()) {
                ldCommLayout.visibility = View.VISIBLE
                nonLDCommLayout.visibility = View.GONE
            }
            // The radio listener is attached before any request is sent, so any check made while
            // filling the page from the saved add-on also shows or hides the cheque fields.
            rgComMarCheq.setOnCheckedChangeListener(this)
            // Ranges, then (LD) the plans, then the saved add-on, one after the other.
            sendRequest(RequestCode.BROKE_RANGE, null, null, null)
            // Unlike the range chain, this request does not wait on any other reply; its maps are
            // read only at submit time.
            sendRequest(RequestCode.COMM_CAT_REQUEST, null, null, null)
        } catch (e: Exception) {
            Common.printEr(e)
        }
    }

    // getComm builds a new CommProcess on every call, so successive calls act on separate
    // instances that share only the views, prefs and incomeImgList passed in. It throws if
    // brokModel is uninitialised or if pref, objModel or objPref is null.
    private fun getComm(): CommProcess {
        return CommProcess(this, pref!!.userID, objModel!!, objPref!!, scrollCom, Version.isTradeLD(),
                commFutPlan, commFutBrok, commOptPlan, commOptBrok, brokModel, commFutLayout, commOptLayout,
                brokCommFuture, brokCommOption, spnCommFutureBrokType, spnCommOptionBrokType, rgComMarCheq,
                rdYesMarCom, etMarginAmtCom, etAdvBrokCom, etCheqAmtCom, etChequeNoCom, spnIncomeDoc,
                inImgList, incomeImg, incomeVerify, incomeImgList)
    }

    /* Runs once the page is filled, so restoring the brokerage types is not taken as a pick */
    fun listener() {
        spnCommFutureBrokType.onItemSelectedListener = this
        spnCommOptionBrokType.onItemSelectedListener = this
    }

    // A selection on either brokerage-type spinner is handed, by the spinner's view ID, to a fresh
    // CommProcess; parent is asserted non-null.
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        getComm().checkSpn(parent!!.id)
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {}

    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        // Only the Yes button shows the cheque fields; No, or a cleared group with checkedId -1,
        // hides them.
        marginCheqComLayout.visibility = if (checkedId == R.id.rdYesMarCom) View.VISIBLE else View.GONE
    }

    // One handler serves every button of the form and dispatches by view ID; an exception is
    // logged and that click is dropped.
    fun clickComm(view: View) {
        try {
            when (view.id) {
                R.id.commFutBtn -> commFutLayout.toggle()
                R.id.commOptionBtn -> commOptLayout.toggle()
                // Both OK buttons share one range check, which tells the two segments apart by the
                // ID passed.
                R.id.btnOkbrokCommFuture, R.id.btnOkbrokCommOption -> getComm().checkRange(view.id)
                // The category screen receives the saved verification state and the currently
                // selected value IDs.
                R.id.commCat -> AppStatusManage.intentBundle(comCatStatus, this, selectedValue, 0)
                // The picker opens only when CommProcess accepts the chosen document type; its
                // result comes back under request code 810.
                R.id.incomeImg -> if (getComm().isImgType()) ImagePicker.onPickImage(810, this)
                // Saving sends only COMM_SUBMIT; COMM_FINAL is sent from the submit reply.
                R.id.saveComm -> if (getComm().isValid()) sendRequest(RequestCode.COMM_SUBMIT, null, null, null)
            }
        } catch (e: Exception) {
            Common.printEr(e)
        }
    }

    // The image flow has two steps. Code 810 is the picker's result, which is handed to the
    // cropper under code 811; code 811 carries the cropped file, which is compressed and uploaded.
    // A result other than RESULT_OK at either step ends the flow silently.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        try {
            when (requestCode) {
                810 -> if (resultCode == Activity.RESULT_OK) {
                    CropImage.activity(ImagePicker.getImageFromResultUri(this, resultCode, data)).start(this, 811)
                }
                811 -> if (resultCode == Activity.RESULT_OK) {
                    // The compressed bytes are asserted non-null; if they are null, the catch logs
                    // the error and no upload is sent.
                    val compressFile = ImagePicker.compressImage(CropImage.getActivityResult(data).uri.path)
                    sendRequest(RequestCode.INCOM_UPLOAD, compressFile!!, null, null)
                }
            }
        } catch (e: Exception) {
            Common.printEr(e)
        }
    }

    /*
     * Api Call: for LD_BROK_RATE segment is the rate type and brokID the plan's ID
     * * */
    fun sendRequest(requestCode: Int, img: ByteArray?, segment: String?, brokID: String?) {
        try {
            val params = HashMap<String, String>()
            // Every request carries UserId; each branch adds only its own keys.
            params["UserId"] = pref!!.userID
            when (requestCode) {
                RequestCode.BROKE_RANGE -> {
                    params["SessionId"] = pref!!.sessionID
                    apiCall(requestCode, params, null, APIs.API_BROK_RANGE, null)
                }
                RequestCode.COMM_CAT_REQUEST -> apiCall(requestCode, params, null, APIs.API_COMM_CAT, null)
                RequestCode.LD_BROK_PLAN -> apiCall(requestCode, params, null, "/BrokeragePlan/GetLDBrokeragePlanNameOnRMUserID", null)
                // segment and brokID must be non-null here. segment is also passed to apiCall so
                // the reply handler knows which segment the brokerages belong to.
                RequestCode.LD_BROK_RATE -> {
                    params["BrokerageId"] = brokID!!
                    params["Type"] = segment!!
                    params["SessionId"] = pref!!.sessionID
                    params["SearchOption"] = ""
                    params["PageNo"] = ""
                    params["RowsPerPage"] = ""
                    apiCall(requestCode, params, null, "/BrokeragePlan/GetLDBrokerageByRMUserIDAndType", segment)
                }
                // View and final submit send the same PAN and registration ID and differ only in
                // endpoint.
                RequestCode.COMM_VIEW, RequestCode.COMM_FINAL -> {
                    params["PanNo"] = panModel!!.panNo
                    params["RegId"] = panModel!!.regID!!
                    apiCall(requestCode, params, null, if (requestCode == RequestCode.COMM_VIEW) APIs.API_VIEW_COMM else APIs.API_COM_FINAL_SUBMIT, null)
                }
                RequestCode.INCOM_UPLOAD -> {
                    params["MOBRequestID"] = "23223"
                    params["Type"] = "IMAGE"
                    params["Password"] = ""
                    apiCall(requestCode, params, img, APIs.API_IMG_UPLOAD, null)
                }
                RequestCode.COMM_SUBMIT -> {
                    // The form is read through a fresh CommProcess. Each !! below throws if a
                    // needed field is null, and the catch then drops the submit without sending
                    // it.
                    val model = getComm().saveData()
                    val ld = Version.isTradeLD()
                    params["CreatedBy"] = pref!!.userID
                    params["ModifiedBy"] = pref!!.userID
                    params["PanNo"] = panModel!!.panNo
                    params["RegId"] = panModel!!.regID!!
                    params["SegmentsPreferred"] = getString(R.string.commodity)
                    // In LD mode the plan names and LD brokerages are sent and the type fields are
                    // empty. Otherwise the typed plans and types are sent and the plan names are
                    // empty; for example, non-LD sends CommodityFuturePlanName "" with comFutPlan
                    // and comFutType.
                    params["CommodityFuturePlanName"] = if (ld) model.ldComFutPlan!! else ""
                    params["CommodityFuturePlan"] = if (ld) model.ldComFutBrok!! else model.comFutPlan!!
                    params["CommodityFutureType"] = if (ld) "" else model.comFutType!!
                    params["CommodityOptionPlanName"] = if (ld) model.ldComOptPlan!! else ""
                    params["CommodityOptionPlan"] = if (ld) model.ldComOptBrok!! else model.comOptPlan!!
                    params["CommodityOptionType"] = if (ld) "" else model.comOptType!!
                    // The categories picked on the category screen win over the defaults loaded
                    // with the page.
                    if (ComCatActivity.mapCategory.isEmpty() && ComCatActivity.mapValue.isEmpty()) {
                        params["CommodityCategoriKey"] = Common.sortHashMap(mapCategoryList)
                        params["CommodityCategoriValue"] = Common.sortHashMap(mapValueList)
                    } else {
                        // If only one of ComCatActivity's maps is non-empty, both the key and the
                        // value still come from ComCatActivity.
                        params["CommodityCategoriKey"] = Common.sortHashMap(ComCatActivity.mapCategory)
                        params["CommodityCategoriValue"] = Common.sortHashMap(ComCatActivity.mapValue)
                    }
                    params["isCommodityCategoriDone"] = "1"
                    params["CommodityMarginCheque"] = model.commMargCheq!!
                    // The cheque fields are sent only when Yes is checked at this moment, judged
                    // from the button rather than from model.commMargCheq.
                    val cheque = rdYesMarCom.isChecked
                    params["CommodityMarginAmount"] = if (cheque) model.marginAmtCom!! else ""
                    params["CommodityTradingAccountOpeningCharges"] = if (cheque) model.accOpnChrgCom!! else ""
                    params["CommodityChequeAmount"] = if (cheque) model.cheqAmtCom!! else ""
                    params["CommodityChequeNo"] = if (cheque) model.cheqNoCom!! else ""
                    // Only the first image's document name and type are sent. An empty image list
                    // throws at income[0], and the submit is dropped.
                    val income = model.incomeImg!!
                    params["DerivativeDocuments"] = income[0].docName
                    params["DerivativeDocumentsType"] = income[0].docType
                    params["DerivativeTemImageID"] = ImageHandle.imgID(income)
                    params["DerivativeDocumentsName"] = ImageHandle.imgType(income, income[0].docType)
                    apiCall(requestCode, params, null, APIs.API_SUBMIT_COMM, null)
                }
            }
        } catch (e: Exception) {
            Common.printEr(e)
        }
    }

    // Every branch except INCOM_UPLOAD posts form parameters with the token flag read from
    // resources. The try catches failures while building and sending; the reply lambdas have no
    // catch of their own.
    private fun apiCall(request: Int, params: HashMap<String, String>, img: ByteArray?, path: String, segment: String?) {
        try {
            val common = APIController(ServiceVolley())
            val tokenYes = resources.getInteger(R.integer.token_yes)
            when (request) {
                RequestCode.BROKE_RANGE -> {
                    common.post(this, tokenYes, getString(R.string.loading), request, path, params) { response ->
                        brokModel = Common.getObject(response, BrokerageModel::class.java) as BrokerageModel
                        if (SuccessCode.isSuccess(request, brokModel.ErrorCode, brokModel.ErrorMessage, this@ComFormActivity)) {
                            // The next step depends on the mode: LD fetches plans first, and
                            // non-LD goes straight to the saved add-on.
                            sendRequest(if (Version.isTradeLD()) RequestCode.LD_BROK_PLAN else RequestCode.COMM_VIEW, null, null, null)
                        }
                    }
                }
                RequestCode.LD_BROK_PLAN -> {
                    common.post(this, tokenYes, getString(R.string.loading), request, path, params) { response ->
                        BrokPlanLoadedHandler(this).invoke(response)
                        sendRequest(RequestCode.COMM_VIEW, null, null, null)
                    }
                }
                // The LD brokerage reply goes to SegmentBrokLoadHandler together with the segment
                // it was requested for.
                RequestCode.LD_BROK_RATE -> common.post(this, tokenYes, getString(R.string.loading), request, path, params, SegmentBrokLoadHandler(this, segment))
                RequestCode.COMM_CAT_REQUEST -> {
                    common.post(this, tokenYes, getString(R.string.loading), request, path, params) { response ->
                        val model = Common.getObject(response, ComCatModel::class.java) as ComCatModel
                        if (SuccessCode.isSuccess(request, model.ErrorCode, model.ErrorMessage, this@ComFormActivity)) {
                            // The maps are rebuilt from scratch. For example, two categories give
                            // keys 0 and 1, each holding its name and its first value's name; a
                            // category with no values throws at CommodityValue[0].
                            mapCategoryList.clear()
                            mapValueList.clear()
                            for (i in 0 until model.CommodityCategori.size) {
                                mapCategoryList[i] = model.CommodityCategori[i].CategoriName
                                mapValueList[i] = model.CommodityCategori[i].CommodityValue[0].CategoriValueName
                            }
                        }
                    }
                }
                RequestCode.COMM_VIEW -> {
                    common.post(this, tokenYes, getString(R.string.loading), request, path, params) { response ->
                        val model = Common.getObject(response, CommodityModel::class.java) as CommodityModel
                        if (SuccessCode.isSuccess(request, model.ErrorCode, model.ErrorMessage, this@ComFormActivity)) {
                            setComm(model)
                        }
                        // listener() runs even when the view reply reports an error, so the type
                        // spinners respond to user picks either way.
                        listener()
                    }
                }
                RequestCode.INCOM_UPLOAD -> {
                    // The reply body bytes are decoded with Kotlin's default UTF-8 before parsing.
                    // The document label is read again from the spinner when the reply arrives, so
                    // a change made in between labels the added image with the new choice.
                    common.upload(this, img!!, spnIncomeDoc.selectedItem.toString(), getString(R.string.derivative_caption), request, path, params) { response: NetworkResponse ->
                        val model = Common.getObject(String(response.data), ImageModel::class.java) as ImageModel
                        if (!SuccessCode.isSuccess(request, model.ErrorCode, model.ErrorMessage, this@ComFormActivity)) return@upload
                        ImageHandle.addImg(this@ComFormActivity, model.RequestID, pref!!.userID, spnIncomeDoc.selectedItem.toString(), getString(R.string.derivative_caption), "", incomeImgList, inImgList, incomeImg, incomeVerify, 4)
                        // After an image is added, the page scrolls to the image area.
                        Common.focusOnImg(scrollCom, incomeImg)
                    }
                }
                RequestCode.COMM_SUBMIT -> {
                    common.post(this, tokenYes, getString(R.string.processing), request, path, params) { response ->
                        val model = Common.getObject(response, SuccessModel::class.java) as SuccessModel
                        if (SuccessCode.isSuccess(request, model.ErrorCode, model.ErrorMessage, this@ComFormActivity)) {
                            // The final submit is sent only after the save succeeds.
                            sendRequest(RequestCode.COMM_FINAL, null, null, null)
                        }
                    }
                }
                RequestCode.COMM_FINAL -> {
                    common.post(this, tokenYes, getString(R.string.processing), request, path, params) { response ->
                        val model = Common.getObject(response, SuccessModel::class.java) as SuccessModel
                        if (SuccessCode.isSuccess(request, model.ErrorCode, model.ErrorMessage, this@ComFormActivity)) {
                            // The draft is cleared only after the final submit succeeds, just
                            // before moving to eSign.
                            objPref!!.clearPref()
                            Common.intentHandle(1, this@ComFormActivity, EsignActivity::class.java)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            Common.printEr(e)
        }
    }

    /* Fills the page from the saved add-on, then puts the draft over it */
    private fun setComm(model: CommodityModel) {
        // LD mode stores the four saved strings and selects the saved plans; non-LD fills the
        // typed rates and the type spinners instead.
        if (Version.isTradeLD()) {
            commFutPlan = model.CommodityFuturePlanName
            commFutBrok = model.CommodityFuturePlan
            commOptPlan = model.CommodityOptionPlanName
            commOptBrok = model.CommodityOptionPlan
            setPlan(spnCommFutBrokPlan, commFutPlan, model.CommodityFuturePlanName_Verify, "CommodityFuture")
            setPlan(spnCommOptBrokPlan, commOptPlan, model.CommodityOptionPlanName_Verify, "CommodityOption")
        } else {
            DataHandle.setData(brokCommFuture, model.CommodityFuturePlan, model.CommodityFuturePlan_Verify, this)
            DataHandle.setSpinner(spnCommFutureBrokType, model.CommodityFutureType, model.CommodityFutureType_Verify)
            DataHandle.setData(brokCommOption, model.CommodityOptionPlan, model.CommodityOptionPlan_Verify, this)
            DataHandle.setSpinner(spnCommOptionBrokType, model.CommodityOptionType, model.CommodityOptionType_Verify)
        }
        // The saved category values become the IDs handed to the category screen, and its
        // verification state gates that screen.
        selectedValue = DataHandle.getIDs(model.CommodityCategoriValue).toTypedArray()
        comCatStatus = model.isCommodityCategoriDone_Verify
        AppStatusManage.commCatStatus(model.isCommodityCategoriDone, commCatImg, commCat, comCatStatus, this)
        DataHandle.setRadio(rgComMarCheq, model.CommodityMarginCheque, model.CommodityMarginCheque_Verify, rdYesMarCom, rdNoMarginCom)
        DataHandle.setData(etMarginAmtCom, model.CommodityMarginAmount, model.CommodityMarginAmount_Verify, this)
        DataHandle.setData(etAdvBrokCom, model.CommodityTradingAccountOpeningCharges, model.CommodityTradingAccountOpeningCharges_Verify, this)
        DataHandle.setData(etCheqAmtCom, model.CommodityChequeAmount, model.CommodityChequeAmount_Verify, this)
        DataHandle.setData(etChequeNoCom, model.CommodityChequeNo, model.CommodityChequeNo_Verify, this)
        DataHandle.setRemark(model.DerivativeRejectRemark, this, rejComRemark)
        incomeVerify = model.DerivativeImages_Verify
        // Images are rebuilt only when IDs were saved, and the list is cleared first so that a
        // repeated view reply does not duplicate them.
        if (model.DerivativeDocID.isNotEmpty()) {
            // The document spinner is set first because each addImg call below reads its selected
            // item as the image label.
            DataHandle.setSpinner(spnIncomeDoc, model.DerivativeDocType, model.DerivativeImages_Verify)
            incomeImgList.clear()
            for (docId in DataHandle.getIDs(model.DerivativeDocID)) {
                ImageHandle.addImg(this, docId, pref!!.userID, spnIncomeDoc.selectedItem.toString(), getString(R.string.derivative_caption), model.DerivativeRejectRemark, incomeImgList, inImgList, incomeImg, incomeVerify, 4)
            }
        }
        // setData and scrollDown each build their own CommProcess, after every saved value is on
        // the views.
        getComm().setData()
        getComm().scrollDown()
    }

    /* A saved LD plan is selected by its name; its brokerages, asked for again, select the saved one */
    private fun setPlan(plan: Spinner, name: String, verify: Int, segment: String) {
        // The plan name is matched ignoring case; a null model or list gives -1 and nothing is
        // selected. Example: a saved "gold" against ["Silver", "Gold"] gives i = 1.
        val i = ldBrokModel?.BrokerageName?.indexOfFirst { it.Name.equals(name, true) } ?: -1
        if (i >= 0) {
            // A spinner already at position i reports no selection change when set to i again, so
            // in that case only, the brokerages of the saved plan are requested here.
            if (plan.selectedItemPosition == i) {
                sendRequest(RequestCode.LD_BROK_RATE, null, segment, ldBrokModel!!.BrokerageName!![i].ID)
            }
            DataHandle.setDySpn(plan, i, verify)
        }
    }

    override fun onPause() {
        super.onPause()
        // Saving the draft needs brokModel, so a pause before the range reply arrives skips it.
        if (::brokModel.isInitialized) getComm().saveData()
    }
}
