/*
 * Drives the nominee step. On create it sends NOM_LIST_VIEW, and the reply fills the card list, up
 * to three share fields, the opt-in radios, the reject remark and the form images. Saving with
 * nominees sends NOM_ALLOC and, on success, chains NOM_STATUS; with none it sends NOM_STATUS
 * directly, and a successful NOM_STATUS goes to AppStatusManage.submitPage. The form image goes
 * pick (818), crop (819), then NOM_FORM_UPLOAD. sendRequest builds each request's parameters and
 * apiCall posts it and handles the reply, while a freshly built NomDetProcess validates, applies
 * settings and saves the draft.
 */
package com.mellero.view.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.android.volley.NetworkResponse
import com.mellero.R
import com.mellero.controller.pref.LoginPref
import com.mellero.controller.pref.ObjPref
import com.mellero.controller.pref.PanPref
import com.mellero.controller.pref.SettingPref
import com.mellero.controller.process.NomDetProcess
import com.mellero.controller.service.APIController
import com.mellero.controller.service.Const
import com.mellero.controller.service.RequestCode
import com.mellero.controller.service.ServiceVolley
import com.mellero.controller.utility.Alerts
import com.mellero.controller.utility.AppStatusManage
import com.mellero.controller.utility.Common
import com.mellero.controller.utility.DataHandle
import com.mellero.controller.utility.ImageHandle
import com.mellero.controller.utility.ImagePicker
import com.mellero.controller.utility.SuccessCode
import com.mellero.model.ImageModel
import com.mellero.model.NomDetailModel
import com.mellero.model.NomList
import com.mellero.model.SettingDataModel
import com.mellero.model.SuccessModel
import com.mellero.model.pref_model.ImgDataModel
import com.mellero.model.pref_model.NomFormDModel
import com.mellero.model.pref_model.PanDetailsModel
import com.mellero.view.adapter.NomListAdapter
import com.mellero.view.appcomp.AppCompPage
import com.theartofdev.edmodo.cropper.CropImage
import kotlinx.android.synthetic.main.activity_nominee.*

/**
 * Nominee list of the application: opt in or out of nomination, the share of each nominee, the
 * signed nominee form, and the way to add, edit or delete a nominee.
 */
class NomineeActivity : AppCompPage() {

    // These are filled once in initV from preferences. Later code dereferences them with !!, so it
    // depends on initV having assigned them.
    private var pref: LoginPref? = null
    private var panPref: PanPref? = null
    private var setPref: SettingPref? = null
    private var setModel: ArrayList<SettingDataModel>? = null
    private var panModel: PanDetailsModel? = null

    // nomModel is set by the NOM_LIST_VIEW reply. nomList and nomFormImgList are created in initV
    // and then cleared and refilled in place, so the adapter and every NomDetProcess see the same
    // list objects.
    private lateinit var nomModel: NomDetailModel
    private lateinit var nomList: ArrayList<NomList>
    private lateinit var nomFormImgList: ArrayList<ImgDataModel>

    // nomFormVerify holds the form images' verify value from the last list reply. isReview comes
    // from intent extra "1", and isReject becomes 1 once a reject remark is shown; both are passed
    // to submitPage.
    private var nomFormVerify = 0
    private var isReview = 0
    private var isReject = 0

    // Because these live in the companion, one ObjPref and one draft NomFormDModel are shared by
    // all instances and replaced each time initV runs.
    companion object {
        var objPref: ObjPref? = null
        var objModel: NomFormDModel? = null
    }

    override fun getLayoutResourceId(): Int {
        return R.layout.activity_nominee
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initV()
    }

    // Runs once from onCreate. Preferences come first because the first request and getNomDet read
    // them, then the lists and the layout manager, and the list request goes last.
    private fun initV() {
        try {
            Common.actionBar(getString(R.string.nominee_title), this)
            pref = LoginPref(this)
            panPref = PanPref(this)
            setPref = SettingPref(this)
            objPref = ObjPref(this)
            setModel = setPref!!.setting
            panModel = panPref!!.panDetails
            objModel = objPref!!.nomFormDetails
            isReview = intent.getIntExtra("1", 0)
            nomList = ArrayList()
            nomFormImgList = ArrayList()
            nomCardList.layoutManager = LinearLayoutManager(this)
            sendRequest(RequestCode.NOM_LIST_VIEW, null, null, null, null, null, null, null)
        } catch (e: Exception) {
            Common.printEr(e)
        }
    }

    // A new NomDetProcess is built on every call. Views and lists are passed by reference, but
    // nomFormVerify is an Int copied at call time, so a process built before the list reply sees
    // 0.
    private fun getNomDet(): NomDetProcess {
        return NomDetProcess(
            this, pref!!.userID, objModel!!, setModel, rgNom, rdYesNom, rdNoNom,
            etNom1Per, etNom2Per, etNom3Per, nomFormList, nomFormImg, nomFormVerify,
            nomList, nomFormImgList
        )
    }

    fun clickNom(view: View) {
        try {
            when (view.id) {
                R.id.addNom -> {
                    // Nominees are capped at three. With 0, 1 or 2, the add screen opens and
                    // NOMINEE_COUNT carries the current count; with 3, an alert is shown instead.
                    if (nomList.size < 3) {
                        panPref!!.nomID = ""
                        Const.NOMINEE_COUNT = nomList.size.toString()
                        objPref!!.clearPref()
                        finish()
                        Common.intentHandle(0, this, NomDetailActivity::class.java)
                    } else {
                        Alerts.alert(this, getString(R.string.nomMax))
                    }
                }
                R.id.nomFormImg -> {
                    // The picker opens only when NomDetProcess grants permission, and its result
                    // returns to onActivityResult as 818.
                    if (getNomDet().isPermission()) {
                        ImagePicker.onPickImage(818, this)
                    }
                }
                R.id.saveNom -> {
                    if (getNomDet().isValid()) {
                        // With nominees, the shares are saved first and the status follows from
                        // the NOM_ALLOC reply. With none, only the Y or N status is sent.
                        if (nomList.isNotEmpty()) {
                            sendRequest(RequestCode.NOM_ALLOC, null, etNom1Per.text.toString(),
                                etNom2Per.text.toString(), etNom3Per.text.toString(), null, null, null)
                        } else {
                            sendRequest(RequestCode.NOM_STATUS, null, null, null, null,
                                if (rdYesNom.isChecked) "Y" else "N", null, null)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            Common.printEr(e)
        }
    }

    // Two steps run in order: 818 starts the cropper with 819, and 819 compresses the crop and
    // uploads it. A result other than RESULT_OK ends the chain at that step.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        try {
            when (requestCode) {
                818 -> {
                    if (resultCode == Activity.RESULT_OK) {
                        CropImage.activity(ImagePicker.getImageFromResultUri(this, resultCode, data))
                            .start(this, 819)
                    }
                }
                819 -> {
                    if (resultCode == Activity.RESULT_OK) {
                        val result = CropImage.getActivityResult(data)
                        // The nominee form caption serves as both the file name and the document
                        // type of the upload.
                        sendRequest(RequestCode.NOM_FORM_UPLOAD, ImagePicker.compressImage(result.uri.path)!!,
                            null, null, null, null, getString(R.string.nom_form_caption), getString(R.string.nom_form_caption))
                    }
                }
            }
        } catch (e: Exception) {
            Common.printEr(e)
        }
    }

    /**
     * per1..per3 are the shares sent with NOM_ALLOC, isNominate the choice sent with NOM_STATUS,
     * docName and docType name an uploaded nominee form image.
     */
    fun sendRequest(requestCode: Int, img: ByteArray?, per1: String?, per2: String?, per3: String?,
                    isNominate: String?, docName: String?, docType: String?) {
        try {
            // Every request sends UserId. All but the upload also send PanNo and RegId from the
            // PAN details.
            val map = HashMap<String, String>()
            when (requestCode) {
                RequestCode.NOM_LIST_VIEW -> {
                    map["UserId"] = pref!!.userID
                    map["PanNo"] = panModel!!.panNo
                    map["RegId"] = panModel!!.regID!!
                    apiCall(requestCode, map, null, "", "", "/NomineeDetails/ViewAllNomineeDetails")
                }
                RequestCode.NOM_ALLOC -> {
                    // per has three slots matched to nomList by index. With two nominees, the map
                    // gets Nominee1id, N1Percentage, Nominee2id and N2Percentage, and no third
                    // pair.
                    val per = arrayOf(per1, per2, per3)
                    map["UserId"] = pref!!.userID
                    map["PanNo"] = panModel!!.panNo
                    map["RegId"] = panModel!!.regID!!
                    for (i in nomList.indices) {
                        map["Nominee" + (i + 1) + "id"] = nomList[i].Id
                        map["N" + (i + 1) + "Percentage"] = per[i]!!
                    }
                    apiCall(requestCode, map, null, "", "", "/NomineeDetails/UpdateNomineeAllocation")
                }
                RequestCode.NOM_STATUS -> {
                    map["UserId"] = pref!!.userID
                    map["PanNo"] = panModel!!.panNo
                    map["RegId"] = panModel!!.regID!!
                    map["IsNominate"] = isNominate!!
                    // Only the first image's docName and docType are sent directly; the name and
                    // temp-id fields come from ImageHandle over the whole list. With no images,
                    // these four keys are left out.
                    if (nomFormImgList.isNotEmpty()) {
                        map["NomineeFormDocuments"] = nomFormImgList[0].docName
                        map["NomineeFormDocumentsType"] = nomFormImgList[0].docType
                        map["NomineeFormDocumentsName"] = ImageHandle.imgType(nomFormImgList, nomFormImgList[0].docName)
                        map["NomineeFormTemImageID"] = ImageHandle.imgID(nomFormImgList)
                    }
                    apiCall(requestCode, map, null, "", "", "/NomineeDetails/UpdateNomineeStatus")
                }
                RequestCode.NOM_FORM_UPLOAD -> {
                    map["UserId"] = pref!!.userID
                    // The upload sends a fixed MOBRequestID, Type IMAGE and an empty Password
                    // instead of the PAN fields.
                    map["MOBRequestID"] = "23223"
                    map["Type"] = "IMAGE"
                    map["Password"] = ""
                    apiCall(requestCode, map, img, docName!!, docType!!, "/MultiPartImageUpload/MediaUpload")
                }
            }
        } catch (e: Exception) {
            Common.printEr(e)
        }
    }

    // Posts by request code and handles each reply in its callback. The callbacks run when the
    // response arrives, so this try covers only starting the call.
    private fun apiCall(request: Int, params: HashMap<String, String>,
                        img: ByteArray?, imgName: String, imgType: String, path: String) {
        try {
            val controller = APIController(ServiceVolley())
            when (request) {
                RequestCode.NOM_LIST_VIEW -> {
                    controller.post(this, resources.getInteger(R.integer.token_yes), getString(R.string.loading),
                        request, path, params) { response ->
                        nomModel = Common.getObject(response, NomDetailModel::class.java) as NomDetailModel
                        if (SuccessCode.isSuccess(request, nomModel.ErrorCode, nomModel.ErrorMessage, this)) {
                            // Cleared and refilled in place, so the list handed to NomDetProcess
                            // and to the new adapter stays the same object.
                            nomList.clear()
                            nomList.addAll(nomModel.NomineeDetails)
                            Const.NOMINEE_COUNT = nomList.size.toString()
                            nomCardList.adapter = NomListAdapter(nomList, this)
                            val perList = arrayOf(etNom1Per, etNom2Per, etNom3Per)
                            val perLayouts = arrayOf(nom1PerLayout, nom2PerLayout, nom3PerLayout)
                            // Shows one share field per nominee. With one nominee, the first
                            // layout shows its Percentage, and the second and third are hidden and
                            // emptied.
                            for (i in perList.indices) {
                                if (i < nomList.size) {
                                    perLayouts[i].visibility = View.VISIBLE
                                    perList[i].setText(nomList[i].Percentage)
                                } else {
                                    perLayouts[i].visibility = View.GONE
                                    perList[i].setText("")
                                }
                            }
                            // Compared ignoring case; any value other than Y or N leaves both
                            // radios as they were.
                            if (nomModel.IsNominate.equals("Y", true)) {
                                rdYesNom.isChecked = true
                            } else if (nomModel.IsNominate.equals("N", true)) {
                                rdNoNom.isChecked = true
                            }
                            DataHandle.setRemark(nomModel.NomineeFormRejectRemark, this, rejectNomRemark)
                            // isReject depends on the text that DataHandle.setRemark put in the
                            // view, not on the raw model field.
                            if (rejectNomRemark.text.isNotEmpty())
                                isReject = 1
                            nomFormVerify = nomModel.NomineeFormImages_Verify
                            // The list is cleared before each id from NomineeFormDocID is added,
                            // so a repeated reply does not double the images. nomFormVerify is set
                            // just above so the images carry the new value.
                            if (nomModel.NomineeFormDocID.isNotEmpty()) {
                                val imgIDs = DataHandle.getIDs(nomModel.NomineeFormDocID)
                                nomFormImgList.clear()
                                for (i in imgIDs.indices) {
                                    ImageHandle.addImg(
                                        this, imgIDs[i], pref!!.userID,
                                        getString(R.string.nom_form_caption),
                                        getString(R.string.nom_form_caption),
                                        nomModel.NomineeFormRejectRemark,
                                        nomFormImgList, nomFormList, nomFormImg, nomFormVerify, 2
                                    )
                                }
                            }
                            // setData runs last, after nomList and the images are filled and with
                            // the fresh nomFormVerify.
                            getNomDet().setData()
                        }
                        // Runs whether or not the reply succeeded, keyed on IsNominate.
                        DataHandle.setSubmit(nomModel.IsNominate, saveNom)
                    }
                }
                RequestCode.NOM_ALLOC -> {
                    controller.post(this, resources.getInteger(R.integer.token_yes), getString(R.string.processing),
                        request, path, params) { response ->
                        val model = Common.getObject(response, SuccessModel::class.java) as SuccessModel
                        if (SuccessCode.isSuccess(request, model.ErrorCode, model.ErrorMessage, this)) {
                            // Once the shares are saved, the same Y or N choice goes out as
                            // NOM_STATUS.
                            sendRequest(RequestCode.NOM_STATUS, null, null, null, null,
                                if (rdYesNom.isChecked) "Y" else "N", null, null)
                        }
                    }
                }
                RequestCode.NOM_STATUS -> {
                    controller.post(this, resources.getInteger(R.integer.token_yes), getString(R.string.processing),
                        request, path, params) { response ->
                        val model = Common.getObject(response, SuccessModel::class.java) as SuccessModel
                        if (SuccessCode.isSuccess(request, model.ErrorCode, model.ErrorMessage, this)) {
                            AppStatusManage.submitPage("NOMINEE", this, ReviewActivity::class.java,
                                model.ErrorMessage, isReview, isReject)
                        }
                    }
                }
                RequestCode.NOM_FORM_UPLOAD -> {
                    // The reply bytes are decoded to a String before parsing. On failure nothing
                    // is added; otherwise the new RequestID joins nomFormImgList with an empty
                    // remark, and the scroll view moves to the image.
                    controller.upload(this, img!!, imgName, imgType, request, path, params) { response: NetworkResponse ->
                        val imgModel = Common.getObject(String(response.data), ImageModel::class.java) as ImageModel
                        if (!SuccessCode.isSuccess(request, imgModel.ErrorCode, imgModel.ErrorMessage, this@NomineeActivity)) return@upload
                        ImageHandle.addImg(
                            this, imgModel.RequestID, pref!!.userID, imgName, imgType, "",
                            nomFormImgList, nomFormList, nomFormImg, nomFormVerify, 2
                        )
                        Common.focusOnImg(scrollNomList, nomFormImg)
                    }
                }
            }
        } catch (e: Exception) {
            Common.printEr(e)
        }
    }

    // Saves the draft through NomDetProcess every time the screen pauses.
    override fun onPause() {
        super.onPause()
        getNomDet().saveData()
    }

    // Applies the IsNomination setting each time the screen resumes.
    override fun onResume() {
        super.onResume()
        getNomDet().setSetting("IsNomination")
    }
}
