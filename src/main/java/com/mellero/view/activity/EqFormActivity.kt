/*
 * Runs the application hub. On create it loads the field settings and the active application, and
 * showApp paints each page status, the PAN image, the KRA tick and the terms colour from the
 * returned ActiveModel. Taps go to clickEq, which opens a page through AppStatusManage, opens a
 * dialog, or sends a request. Every request is built by sendRequest, which adds UserId, PanNo and
 * RegId, and sent by apiCall, whose callback chains any follow-up request. The picker, cropper,
 * video recorder and DigiLocker web page report back through onActivityResult codes 808, 809, 829
 * and 999, which feed sendRequest again.
 */
package com.mellero.view.activity

import android.content.Intent
import android.os.Bundle
import android.view.View

import com.mellero.R
import com.mellero.controller.pref.LoginPref
import com.mellero.controller.pref.PanPref
import com.mellero.controller.pref.SettingPref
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
import com.mellero.controller.utility.SuccessCode
import com.mellero.controller.version.Version
import com.mellero.model.AadhaarDataModel
import com.mellero.model.AadhaarModel
import com.mellero.model.ActiveModel
import com.mellero.model.ImageModel
import com.mellero.model.KRAModel
import com.mellero.model.SettingModel
import com.mellero.model.SuccessModel
import com.mellero.model.TrancModel
import com.mellero.model.pref_model.ImgDataModel
import com.mellero.model.pref_model.PanDetailsModel
import com.mellero.view.appcomp.AppComp
import com.mellero.view.dialog.AadhaarDialog
import com.mellero.view.dialog.KRACDialog
import com.mellero.view.dialog.ResetDialog
import com.mellero.view.dialog.TNCDialog
import com.theartofdev.edmodo.cropper.CropImage
import kotlinx.android.synthetic.main.activity_eq_form.*

/**
 * Application hub: shows the status of every page of the application and opens them, and holds
 * the PAN proof, KRA fetch, terms, IPV, client DigiLocker, reset and final submit.
 */
class EqFormActivity : AppComp() {

    // Being in the companion object, the row is shared by all instances and set again by each
    // initV; it is lateinit, so reading it before the first initV throws.
    companion object {
        /** The terms row; TNCDialog colours it green once the terms are accepted. */
        lateinit var TNC: View
    }

    // Set in initV before any request is sent; sendRequest and the callbacks dereference them with
    // !!.
    private var pref: LoginPref? = null
    private var panPref: PanPref? = null
    // Read once in initV, after any notification extras are saved, so every request carries that
    // PAN and RegId.
    private var panModel: PanDetailsModel? = null
    // Blank until ACTIVE_APP succeeds; clickEq, startActivity and the PAN upload callback all read
    // statuses from whatever is stored here.
    private var model = ActiveModel()
    // Image entries behind panImgList, cleared before each refill so only the latest PAN image is
    // listed.
    private var panImgData = ArrayList<ImgDataModel>()
    // Kept from the IPV_RECORD response until the 829 result, because the recorder's result intent
    // is not read for it.
    private var ipvTransaction = ""

    override fun getLayoutResourceId(): Int {
        return R.layout.activity_eq_form
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initV()
    }

    // Order matters. TNC is set before any dialog can use it. The extras are saved to PanPref
    // before panModel is read; otherwise the two startup requests would carry the previously
    // stored PAN and RegId.
    private fun initV() {
        try {
            Common.actionBar(getString(R.string.app_form), this)
            pref = LoginPref(this)
            panPref = PanPref(this)
            TNC = tncLayout
            // A "KYC REJECTED" notification opens the hub with the application's PAN and RegId.
            if (intent.hasExtra("RegId")) {
                // The stored details are read, changed and written back, so fields other than
                // PanNo and RegID keep their values.
                val details = panPref!!.panDetails
                details.setPanNo(intent.getStringExtra("PanNo"))
                details.setRegID(intent.getStringExtra("RegId"))
                panPref!!.setPanDetails(details)
            }
            panModel = panPref!!.panDetails
            // SETTING saves the field settings; ACTIVE_APP loads the statuses that showApp paints.
            sendRequest(RequestCode.SETTING, null, "", null, null)
            sendRequest(RequestCode.ACTIVE_APP, null, "", null, null)
        } catch (e: Exception) {
            Common.printEr(e)
        }
    }

    /**
     * onClick of every row of the hub (set in the layout).
     */
    fun clickEq(view: View) {
        try {
            val m = model
            when (view.id) {
                // Each page row passes its own status first and the status of the page before it
                // last. Basic comes first, so it gets the literal PENDING; Address gets Basic's
                // status, and so on down to Review. Review has no status of its own, so it passes
                // PENDING first and the nominee status last.
                R.id.basicLayout -> AppStatusManage.statusClick(m.BasicDetailsStaus, 1, "BASIC", this, Version.getBasic(), "PENDING")
                R.id.addressLayout -> AppStatusManage.statusClick(m.ContactDetailsStaus, 1, "ADDRESS", this, AddressActivity::class.java, m.BasicDetailsStaus)
                R.id.tradingLayout -> AppStatusManage.statusClick(m.TradingDetailsStaus, 1, "TRADING", this, Version.getTrade(), m.ContactDetailsStaus)
                R.id.dpLayout -> AppStatusManage.statusClick(m.DPDetailsStaus, 1, "DP_DETAILS", this, DPActivity::class.java, m.TradingDetailsStaus)
                R.id.bankLayout -> AppStatusManage.statusClick(m.BankDetailsStaus, 1, "BANK", this, BankActivity::class.java, m.DPDetailsStaus)
                R.id.otherLayout -> AppStatusManage.statusClick(m.OtherDetailsStaus, 1, "OTHER", this, OtherActivity::class.java, m.BankDetailsStaus)
                R.id.nomineeLayout -> AppStatusManage.statusClick(m.NominationDetailsStaus, 1, "NOMINEE", this, NomineeActivity::class.java, m.OtherDetailsStaus)
                R.id.reviewLayout -> AppStatusManage.statusClick("PENDING", 1, "REVIEW", this, ReviewActivity::class.java, m.NominationDetailsStaus)
                // 808 comes back to onActivityResult, which hands the picked image to the cropper
                // under 809.
                R.id.panImg -> ImagePicker.onPickImage(808, this)
                R.id.kraRD -> KRACDialog(this, kraRD).show()
                R.id.tncLayout -> TNCDialog(this, panPref!!).show()
                // The recording request goes out only when DataHandle.isConduct accepts the status
                // that ipvStatus derives from the IPV and Other details.
                R.id.ipvLayout -> if (DataHandle.isConduct(AppStatusManage.ipvStatus(m.IPVStatus, m.OtherDetailsStaus), this)) {
                    sendRequest(RequestCode.IPV_RECORD, null, "", null, null)
                }
                R.id.aadhaarLayout -> sendRequest(RequestCode.AADHAAR_DATA, null, "", null, null)
                R.id.resetApp -> ResetDialog(this, panImgList, panImg).show()
                // Final submit needs two things: isFinal must accept every page status plus IPV,
                // and the terms flag that showApp copies into PanPref must be set. Failing isFinal
                // sends nothing from here; missing terms shows the alert.
                R.id.finalSubmit -> if (AppStatusManage.isFinal(m.BasicDetailsStaus, m.ContactDetailsStaus, m.TradingDetailsStaus,
                        m.DPDetailsStaus, m.BankDetailsStaus, m.OtherDetailsStaus, m.NominationDetailsStaus, m.IPVStatus, this)) {
                    if (panPref!!.terms) {
                        sendRequest(RequestCode.FINAL_SUBMIT, null, "", null, null)
                    } else {
                        Alerts.alert(this, getString(R.string.termNCon))
                    }
                }
            }
        } catch (e: Exception) {
            Common.printEr(e)
        }
    }

    /**
     * Pages skip ahead when the page after them is already approved: Basic skips Address, DP
     * skips Bank.
     */
    override fun startActivity(intent: Intent, options: Bundle?) {
        // Every launch through this override carries both flags, including startActivity(Intent),
        // which calls this two-argument form. The values come from the current model, so before
        // ACTIVE_APP returns they reflect a blank ActiveModel.
        intent.putExtra("isAddApproved", if (AppStatusManage.isApproved(model.ContactDetailsStaus)) 1 else 0)
        intent.putExtra("isBankApproved", if (AppStatusManage.isApproved(model.BankDetailsStaus)) 1 else 0)
        super.startActivity(intent, options)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        try {
            // Cancelled or failed results are ignored, so backing out of the picker, cropper,
            // recorder or web page changes nothing.
            if (resultCode == RESULT_OK) {
                when (requestCode) {
                    // First step of the PAN upload: the picked image goes to the cropper, whose
                    // result comes back as 809.
                    808 -> CropImage.activity(ImagePicker.getImageFromResultUri(this, resultCode, data)).start(this, 809)
                    // Second step: the cropped file is compressed and its bytes uploaded. A null
                    // compression result throws and is only logged, so nothing is sent.
                    809 -> sendRequest(RequestCode.PAN_UPLOAD,
                        ImagePicker.compressImage(CropImage.getActivityResult(data).uri.path)!!, "", null, null)
                    // 829 is the code handed to DataHandle.recordVideo; the transaction saved from
                    // IPV_RECORD is reported back with it.
                    829 -> sendRequest(RequestCode.IPV_UPDATE, null, "", ipvTransaction, null)
                    // 999 is the WebActivity launch; its Transaction extra names the DigiLocker
                    // record to validate.
                    999 -> sendRequest(RequestCode.AADHAAR_DATA_SHOW, null, "", data!!.getStringExtra("Transaction"), null)
                }
            }
        } catch (e: Exception) {
            Common.printEr(e)
        }
    }

    /**
     * @param value the date of birth for FETCH_KRA, the transaction for IPV_UPDATE and
     * AADHAAR_DATA_SHOW
     */
    fun sendRequest(requestCode: Int, img: ByteArray?, type: String, value: String?, extra: String?) {
        try {
            val params = HashMap<String, String>()
            params["UserId"] = pref!!.userID
            params["PanNo"] = panModel!!.panNo
            params["RegId"] = panModel!!.regID!!
            when (requestCode) {
                RequestCode.SETTING -> apiCall(requestCode, params, img, "/SystemManagement/ViewFieldWiseSetting")
                RequestCode.ACTIVE_APP -> apiCall(requestCode, params, img, "/ActiveApplication/GetActiveApplicationSL")
                RequestCode.PAN_UPLOAD -> {
                    params["Type"] = "IMAGE"
                    apiCall(requestCode, params, img, "/MultiPartImageUpload/PANUpload")
                }
                RequestCode.FETCH_KRA -> {
                    // value must be non-null here, as for IPV_UPDATE and AADHAAR_DATA_SHOW below,
                    // or the catch drops the request.
                    params["DOB"] = value!!
                    apiCall(requestCode, params, img, "/CVLData/GetCVLData")
                }
                RequestCode.CVL_FLAG -> apiCall(requestCode, params, img, "/CVLData/UpdateCVLFlag")
                RequestCode.IPV_RECORD -> apiCall(requestCode, params, img, "/IPV/ConductIPV")
                RequestCode.IPV_UPDATE -> {
                    params["TransactionId"] = value!!
                    apiCall(requestCode, params, img, "/IPV/UpdateIPVStatus")
                }
                RequestCode.AADHAAR_DATA -> {
                    params["Flag"] = "INSERT"
                    apiCall(requestCode, params, img, "/AadhaarData/SaveDigiLockerAuditLogDetails")
                }
                RequestCode.AADHAAR_DATA_SHOW -> {
                    params["TransactionID"] = value!!
                    params["Flag"] = "1"
                    apiCall(requestCode, params, img, "/AadhaarData/ValidateIsDigiLockerDone")
                }
                RequestCode.FINAL_SUBMIT -> {
                    params["isTermsAndCondition"] = "1"
                    apiCall(requestCode, params, img, "/ClientSLFinalStatus/UpdateFinalStatus")
                }
            }
        } catch (e: Exception) {
            Common.printEr(e)
        }
    }

    // PAN_UPLOAD goes out as a multipart upload and returns early. Every other code is posted with
    // the token_yes setting and the loading text, and the callback switches on the same code to
    // parse its own model and choose the next step.
    private fun apiCall(request: Int, params: HashMap<String, String>, img: ByteArray?, path: String) {
        val controller = APIController(ServiceVolley())
        try {
            if (request == RequestCode.PAN_UPLOAD) {
                controller.upload(this, img!!, getString(R.string.pan_caption), getString(R.string.pan_caption),
                    request, path, params) { response ->
                    val image = Common.getObject(String(response.data), ImageModel::class.java) as ImageModel
                    if (!SuccessCode.isSuccess(request, image.ErrorCode, image.ErrorMessage, this@EqFormActivity)) return@upload
                    // The old entry is cleared so the list shows only the new image, tagged with
                    // the PAN verify state of the last loaded model.
                    panImgData.clear()
                    ImageHandle.addImg(this, image.RequestID, pref!!.userID, getString(R.string.pan_caption),
                        getString(R.string.pan_caption), "", panImgData, panImgList, panImg, model.PANImages_Verify, 1)
                }
                // Without this return the upload would also fall through to the post below.
                return
            }
            controller.post(this, resources.getInteger(R.integer.token_yes), getString(R.string.loading),
                request, path, params) { json: String? ->
                when (request) {
                    RequestCode.SETTING -> {
                        val setting = Common.getObject(json!!, SettingModel::class.java) as SettingModel
                        // Saved only when ErrorCode is 0, with no message on failure, unlike the
                        // other responses that go through SuccessCode.
                        if (setting.ErrorCode == 0) SettingPref(this).setting = setting.FieldWiseSettingData
                    }
                    RequestCode.ACTIVE_APP -> {
                        val m = Common.getObject(json!!, ActiveModel::class.java) as ActiveModel
                        // Only this model's ErrorCode goes through Common.toInt; on success
                        // showApp repaints the whole hub.
                        if (SuccessCode.isSuccess(request, Common.toInt(m.ErrorCode), m.ErrorMessage, this)) showApp(m)
                    }
                    RequestCode.FETCH_KRA -> {
                        val kra = Common.getObject(json!!, KRAModel::class.java) as KRAModel
                        // A good KRA fetch chains CVL_FLAG, whose success reloads the statuses in
                        // the else branch; a failure unticks kraRD again.
                        if (SuccessCode.isSuccess(request, kra.ErrorCode, kra.ErrorMessage!!, this)) {
                            sendRequest(RequestCode.CVL_FLAG, null, "", null, null)
                        } else {
                            kraRD.isChecked = false
                        }
                    }
                    RequestCode.IPV_RECORD -> {
                        val tr = Common.getObject(json!!, TrancModel::class.java) as TrancModel
                        if (SuccessCode.isSuccess(request, tr.ErrorCode, tr.ErrorMessage, this)) {
                            // Stored before recording starts so the 829 result can send it with
                            // IPV_UPDATE.
                            ipvTransaction = tr.TransactionId
                            DataHandle.recordVideo(this, model.MobileNo, tr.TransactionId, tr.IPVBrokerCode,
                                tr.RequestTokenId, 829, model.DOB, model.PANName, model.PanNo)
                        }
                    }
                    RequestCode.AADHAAR_DATA -> {
                        val a = Common.getObject(json!!, AadhaarModel::class.java) as AadhaarModel
                        if (SuccessCode.isSuccess(request, a.ErrorCode, a.ErrorMessage, this)) {
                            // Keeps the part of the return URL before /ClientSide; for example
                            // a/b/ClientSide/c gives a/b. Without that marker the whole URL is
                            // kept.
                            Const.DIGILOCKERBASEURL = a.DigiLockeReturnURL.split("/ClientSide")[0]
                            val web = Intent(this, WebActivity::class.java)
                            web.putExtra("Transaction", a.TransactionID)
                            // The query string appends the transaction id, client id, DigiLocker
                            // URL and return URL from the response to digiLockerBaseURL in that
                            // order.
                            web.putExtra("AADHAAR_URL", digiLockerBaseURL + "?TransactionID=" + a.TransactionID +
                                    "&client_id=" + a.Client_id + "&DigiLockerURL=" + a.DigiLockerURL +
                                    "&DigiLockeReturnURL=" + a.DigiLockeReturnURL)
                            // 999 routes the web result back to onActivityResult.
                            startActivityForResult(web, 999)
                        }
                    }
                    RequestCode.AADHAAR_DATA_SHOW -> {
                        val a = Common.getObject(json!!, AadhaarDataModel::class.java) as AadhaarDataModel
                        // A successful validation shows the fetched Aadhaar data in AadhaarDialog.
                        if (SuccessCode.isSuccess(request, a.ErrorCode, a.ErrorMessage, this)) AadhaarDialog(this, a).show()
                    }
                    RequestCode.FINAL_SUBMIT -> {
                        val s = Common.getObject(json!!, SuccessModel::class.java) as SuccessModel
                        if (SuccessCode.isSuccess(request, s.ErrorCode, s.ErrorMessage, this)) {
                            // Success leaves the hub for EsignActivity.
                            Common.intentHandle(1, this, EsignActivity::class.java)
                        }
                    }
                    else -> {
                        // CVL_FLAG and IPV_UPDATE: reload the statuses
                        val s = Common.getObject(json!!, SuccessModel::class.java) as SuccessModel
                        if (SuccessCode.isSuccess(request, s.ErrorCode, s.ErrorMessage, this)) {
                            sendRequest(RequestCode.ACTIVE_APP, null, "", null, null)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            Common.printEr(e)
        }
    }

    // model is replaced first, so later clicks and launches use these statuses.
    private fun showApp(m: ActiveModel) {
        model = m
        appName.text = m.PANName
        AppStatusManage.changeImg(m.BasicDetailsStaus, basicImg, "BASIC", this)
        AppStatusManage.changeImg(m.ContactDetailsStaus, addressImg, "ADDRESS", this)
        AppStatusManage.changeImg(m.TradingDetailsStaus, tradingImg, "TRADING", this)
        AppStatusManage.changeImg(m.DPDetailsStaus, dpImg, "DP_DETAILS", this)
        AppStatusManage.changeImg(m.BankDetailsStaus, bankImg, "BANK", this)
        AppStatusManage.changeImg(m.OtherDetailsStaus, otherImg, "OTHER", this)
        AppStatusManage.changeImg(m.NominationDetailsStaus, nomineeImg, "NOMINEE", this)
        AppStatusManage.ipvPage(m.IPVStatus, ipvImg, ipvLayout, this)
        // SourceOfData 1 ticks kraRD and locks it; any other value unticks it and leaves it
        // enabled for the KRA dialog.
        kraRD.isChecked = m.SourceOfData == 1
        kraRD.isEnabled = m.SourceOfData != 1
        // The terms flag comes from the server on each load, overwriting the stored one, and the
        // row colour follows it.
        panPref!!.terms = m.isTermsAndCondition
        TNC.background = getDrawable(if (m.isTermsAndCondition) R.drawable.rounded_green_rec_box else R.drawable.rounded_white_rec_box)
        DataHandle.setRemark(m.PANRejectRemark, this, rejPanRemark)
        // The PAN list is reset and the picker shown. When PANDocID is empty nothing is added, so
        // the picker stays the only PAN view.
        panImgData.clear()
        panImgList.adapter = null
        panImg.visibility = View.VISIBLE
        if (m.PANDocID.isNotEmpty()) {
            ImageHandle.addImg(this, m.PANDocID, pref!!.userID, getString(R.string.pan_caption),
                getString(R.string.pan_caption), m.PANRejectRemark, panImgData, panImgList, panImg, m.PANImages_Verify, 1)
        }
    }
}
