/*
 * Drives the "other details" step of a registration flow: education, occupation, annual income,
 * net worth, PEP status, PMLA risk category and reason, designation, IPV data and IPV images. On
 * create it reads the login, PAN, setting and other-details preferences, fills default IPV fields
 * and requests four master lists. Each list response fills a spinner and bumps a counter, and the
 * fourth response requests the saved details, which fill the form and reselect spinners by ID.
 * Choosing a PMLA category loads its reasons, and images go through picker, cropper, compression
 * and upload. Permission checks, validation and saving go through a fresh OtherProcess from
 * getOther, and a successful submit hands off to AppStatusManage with NomineeActivity as the next
 * screen.
 */
package com.mellero.view.activity

import android.app.Activity
import android.app.DatePickerDialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.DatePicker

import com.android.volley.NetworkResponse
import com.mellero.R
import com.mellero.controller.pref.LoginPref
import com.mellero.controller.pref.ObjPref
import com.mellero.controller.pref.PanPref
import com.mellero.controller.pref.SettingPref
import com.mellero.controller.process.OtherProcess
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
import com.mellero.model.AnnIncModel
import com.mellero.model.EduModel
import com.mellero.model.ImageModel
import com.mellero.model.OccuptnModel
import com.mellero.model.OtherModel
import com.mellero.model.PmlaCatModel
import com.mellero.model.PmlaReasModel
import com.mellero.model.SettingDataModel
import com.mellero.model.SuccessModel
import com.mellero.model.pref_model.ImgDataModel
import com.mellero.model.pref_model.OtherDModel
import com.mellero.model.pref_model.PanDetailsModel
import com.mellero.view.adapter.AnnIncAdapter
import com.mellero.view.adapter.EduAdapter
import com.mellero.view.adapter.OccuptnAdapter
import com.mellero.view.adapter.PmlaCatAdapter
import com.mellero.view.adapter.PmlaReasAdapter
import com.mellero.view.appcomp.AppCompPage
import com.theartofdev.edmodo.cropper.CropImage
import kotlinx.android.synthetic.main.activity_other.*

import java.util.Locale

class OtherActivity : AppCompPage(), DatePickerDialog.OnDateSetListener
{
    // Master-list responses, assigned only inside their network callbacks; reading one before its
    // response has arrived throws UninitializedPropertyAccessException, which is why the
    // saved-details request waits for all four lists.
    lateinit var eduModel: EduModel
    lateinit var occuptnModel: OccuptnModel
    lateinit var annIncModel: AnnIncModel
    lateinit var pmlaResModel: PmlaReasModel
    lateinit var pmlaCatModel: PmlaCatModel

    // Spinner adapters, rebuilt on each response for their list.
    lateinit var eduAdapter: EduAdapter
    lateinit var occAdapter: OccuptnAdapter
    lateinit var annAdapter: AnnIncAdapter
    lateinit var pmlaReasAdapter: PmlaReasAdapter
    lateinit var pmlaCatAdapter: PmlaCatAdapter

    // Index into setModel for the PMLA category setting, set in setSetting and read by the
    // saved-details handler to decide whether category and reason get reject marking.
    private var cat = 0
    // master lists loaded so far
    private var lists = 0
    // Taken from the launching intent's "1" extra (0 when absent) and passed on unchanged to
    // AppStatusManage.submitPage.
    private var isReview = 0
    // Becomes 1 once the saved details produce a non-empty reject remark, and is then passed to
    // AppStatusManage.submitPage.
    private var isReject = 0
    // SourceOfData from the saved details; when it is 1 the submit sends empty strings for all
    // four IPV image fields instead of reading the first image.
    private var sourceData = 0
    // IPVImages_Verify from the saved details, handed to every ImageHandle.addImg call and to
    // OtherProcess.
    private var otherVerify = 0

    // Selected master-list IDs, written by the spinner listeners and empty until a selection
    // fires; pmlaCat and pmlaCatReasn can also be prefilled by setSetting or the saved details so
    // later list responses can select them.
    var education = ""
    var occupation = ""
    var annualInc = ""
    var pmlaCat = ""
    var pmlaCatReasn = ""

    // Preference wrappers created in initV; getOther, sendRequest and setSetting dereference them
    // with !!, so they must not run before initV.
    private var pref: LoginPref? = null
    private var panPref: PanPref? = null
    private var setPref: SettingPref? = null
    private var setModel: ArrayList<SettingDataModel>? = null
    private var panModel: PanDetailsModel? = null
    // One list shared by reference with ImageHandle.addImg and OtherProcess, so images added after
    // an upload are visible to the next OtherProcess without rebuilding it.
    private lateinit var otherImgList: ArrayList<ImgDataModel>

    // Static slots set by initV and read with !! in getOther; because they live in the companion,
    // they are shared by every instance of this activity.
    companion object {
        var objPref: ObjPref? = null
        var objModel: OtherDModel? = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initV()
    }
    // Setup order matters: the preference objects must exist before settings, PAN and other
    // details are read from them, and callAPI comes last so the spinners and fields its callbacks
    // touch are already bound.
    private fun initV() {
        try {
            Common.actionBar(getString(R.string.others_det), this)
            pref = LoginPref(this)
            panPref = PanPref(this)
            setPref = SettingPref(this)
            objPref = ObjPref(this)
            setModel = setPref!!.setting
            panModel = panPref!!.panDetails
            objModel = objPref!!.otherDetails
            // Filled later from the saved details when those carry a non-empty value; until then
            // the IPV fields show these local defaults.
            isReview = intent.getIntExtra("1",0)
            otherImgList = ArrayList()
            etDesignation.setText(getString(R.string.sales))
            etIPVDate.setText(Common.currDate)
            // Upper-casing uses a fixed English locale so the result does not depend on the device
            // language.
            etIPV.setText(pref!!.loginName!!.uppercase(Locale.ENGLISH))
            Common.setHeader(otherIpvLayout,getString(R.string.ipv_header))
            Common.editWatcher(etNetWorth,layoutNetWrthDate)
            Common.editTextCurrDate(etNetWorthDate,this,this)
            callAPI()
        }catch (e:Exception){
            Common.printEr(e)
        }
    }
    // The four requests are independent and may finish in any order; the lists counter, not call
    // order, decides when the saved details are fetched.
    private fun callAPI() {
        try {
            sendRequest(RequestCode.EDUCATION, null,null)
            sendRequest(RequestCode.OCCUPATION,null,null)
            sendRequest(RequestCode.ANNUAL_INC,null,null)
            sendRequest(RequestCode.PMLA_CAT,null,null)
        }catch (e:Exception){
            Common.printEr(e)
        }
    }
    // Dispatches by the clicked view's id; an OtherProcess is built up front from current state
    // even for the two tooltip ids, which only show an alert.
    fun submitOther(view: View) {
        try {
            val other = getOther()
            when(view.id){
                R.id.ipvImg->{
                    if(other.isPermission()){
                        // 816: picked image comes back in onActivityResult
                        ImagePicker.onPickImage(816,this)
                    }
                }
                // Sends nothing when validation fails; OTHER_SUBMIT then rebuilds its values from
                // another fresh OtherProcess in sendRequest.
                R.id.saveOther->{
                    if(other.isValid()){
                        sendRequest(RequestCode.OTHER_SUBMIT,null,null)
                    }
                }
                R.id.tvPEP->{
                    Alerts.alert(this,getString(R.string.pep_des))
                }
                R.id.tvPLRiskCat->{
                    Alerts.alert(this,getString(R.string.pmla_cat_tooltip))
                }
            }
        }catch (e:Exception){
            Common.printEr(e)
        }
    }
    // Results other than RESULT_OK are ignored for both request codes, so a cancelled pick or crop
    // leaves the form unchanged.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        try{
            when(requestCode){
                // picked image: open the cropper
                816->{
                    if(resultCode == Activity.RESULT_OK){
                        CropImage.activity(ImagePicker.getImageFromResultUri(this, resultCode, data))
                            .start(this, 817)
                    }
                }
                // cropped image: compress and upload
                817->{
                    if (resultCode == Activity.RESULT_OK) {
                        // If the crop result is missing or compression returns null, the exception
                        // is only printed and nothing is uploaded.
                        try {
                            val result = CropImage.getActivityResult(data)
                            sendRequest(RequestCode.UPLOAD_IPV,ImagePicker.compressImage(result.uri.path)!!,null)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }
        }catch (e:Exception){
            Common.printEr(e)
        }
    }
    // Maps a request code to its parameters and endpoint, then hands off to apiCall. The pmlaCat
    // parameter shadows the field of the same name and is used only by PMLA_CAT_REAS, where it
    // must be non-null; img is used only by UPLOAD_IPV.
    fun sendRequest(requestCode: Int,img:ByteArray?,pmlaCat:String?) {
        try {
            when(requestCode){
                // The four master-list requests carry no parameters and no image.
                RequestCode.ANNUAL_INC->{
                    apiCall(requestCode,HashMap(),null,"","","/DropDownManagement/GetAnnualIncomeMaster")
                }
                RequestCode.EDUCATION->{
                    apiCall(requestCode,HashMap(),null,"","","/DropDownManagement/GetEducationMaster")
                }
                RequestCode.OCCUPATION->{
                    apiCall(requestCode,HashMap(),null,"","","/DropDownManagement/GetOccupationMaster")
                }
                RequestCode.PMLA_CAT->{
                    apiCall(requestCode,HashMap(),null,"","","/DropDownManagement/GetPMLARiskCategory")
                }
                RequestCode.PMLA_CAT_REAS->{
                    val map = HashMap<String,String>()
                    map["PMLRiskID"] = pmlaCat!!
                    apiCall(requestCode,map,null,"","","/DropDownManagement/GetPMLARiskReasonMaster")
                }
                // Needs panModel with a non-null regID; a missing value throws here and is only
                // logged by the catch below, so the form stays unfilled.
                RequestCode.OTHER_VIEW->{
                    val map = HashMap<String,String>()
                    map["UserId"] = pref!!.userID
                    map["PanNo"] = panModel!!.panNo
                    map["RegId"] = panModel!!.regID!!
                    apiCall(requestCode,map,null,"","","/OtherDetails/ViewOtherDetails")
                }
                RequestCode.OTHER_VIEW->{
                    val map = HashMap<String,String>()
                    map["UserId"] = pref!!.userID
                    map["PanNo"] = panModel!!.panNo
                    map["RegId"] = panModel!!.regID!!
                    apiCall(requestCode,map,null,"","","/OtherDetails/ViewOtherDetails")
                }
                // Image name and image type are both sent as the personal_caption string.
                RequestCode.UPLOAD_IPV->{
                    val map = HashMap<String,String>()
                    map["UserId"] = pref!!.userID
                    map["MOBRequestID"] = "23223"
                    map["Type"] = "IMAGE"
                    map["Password"] = ""
                    val imgName = getString(R.string.personal_caption)
                    val imgType = getString(R.string.personal_caption)
                    apiCall(requestCode,map,img,imgName,imgType,"/MultiPartImageUpload/MediaUpload")
                }
                RequestCode.OTHER_SUBMIT->{
                    // saveData supplies every value; each field is dereferenced with !!, so one
                    // null aborts the whole submit through the catch below without sending
                    // anything.
                    val model = getOther().saveData()
                    val map = HashMap<String,String>()
                    map["UserId"] = pref!!.userID
                    map["CreatedBy"] = pref!!.userID
                    map["ModifiedBy"] = pref!!.userID
                    map["PanNo"] = panModel!!.panNo
                    map["RegId"] = panModel!!.regID!!
                    map["EducationID"] = model.eductn!!
                    map["AnnualIncomeID"] = model.annualInc!!
                    map["OccupationId"] = model.occuptn!!
                    map["Networth"] = model.networth!!
                    map["NetworthDate"] = model.networthDt!!
                    map["PEPType"] = model.pep!!
                    map["PMLARiskCategoryID"] = model.pmlaCat!!
                    map["PMLAReasonID"] = model.pmlaReason!!
                    map["Designation"]  = model.designtn!!
                    map["IPVDoneby"] = model.ipvBy!!
                    map["IPVDate"] = model.ipvDt!!
                    map["Remark"] = model.remark!!
                    // Example: with sourceData 0 the four IPV fields come from otherImg, so the
                    // list must hold at least one image or index 0 throws; with sourceData 1 all
                    // four are sent as empty strings.
                    if(sourceData!=1){
                        map["IPVDocuments"] = model.otherImg!![0].docName
                        map["IPVTemImageID"] = ImageHandle.imgID(model.otherImg!!)
                        map["IPVDocumentsName"] = ImageHandle.imgType(model.otherImg!!,model.otherImg!![0].docName)
                        map["IPVDocumentsType"]  = model.otherImg!![0].docType
                    }else{
                        map["IPVDocuments"] = ""
                        map["IPVTemImageID"] = ""
                        map["IPVDocumentsName"] = ""
                        map["IPVDocumentsType"]  = ""
                    }
                    apiCall(requestCode,map,null,"","","/OtherDetails/InsertUpdateOtherDetails")
                }
            }
        }catch (e:Exception){
            Common.printEr(e)
        }
    }

    // Builds a new APIController around ServiceVolley for each call and attaches a per-request
    // callback. This try only covers setting up the request; an exception thrown inside a callback
    // is not caught here if the callback runs after apiCall has returned.
    private fun apiCall(request:Int,params: HashMap<String, String>,
                        img: ByteArray?,imgName: String,imgType: String, path: String) {
        try {
            val controller = APIController(ServiceVolley())
            when (request) {
                RequestCode.ANNUAL_INC -> {
                    controller.post(
                        this,
                        resources.getInteger(R.integer.token_no),
                        getString(R.string.loading),
                        request,
                        path,
                        params,
                        { response ->
                            annIncModel = Common.getObject(response!!, AnnIncModel::class.java) as AnnIncModel
                            // The adapter and listener are replaced on every response; the
                            // listener copies the selected row's Id into annualInc.
                            annAdapter = AnnIncAdapter(this@OtherActivity, annIncModel.AnnualIncomeMasterList)
                            spnAnIncome.adapter = annAdapter
                            spnAnIncome.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                                override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, p3: Long) {
                                    annualInc = annIncModel.AnnualIncomeMasterList[position].Id
                                    spnAnIncome.setSelection(position)
                                }
                                override fun onNothingSelected(parent: AdapterView<*>?) {}
                            }
                            // Example: responses arrive as education, occupation, PMLA category,
                            // annual income; the counter goes 1, 2, 3, 4 and only this fourth
                            // response sends OTHER_VIEW. If any of the four never succeeds, the
                            // saved details are never requested.
                            if (++lists == 4) sendRequest(RequestCode.OTHER_VIEW,null,null)
                        })

                }
                RequestCode.EDUCATION -> {
                    controller.post(
                        this,
                        resources.getInteger(R.integer.token_no),
                        getString(R.string.loading),
                        request,
                        path,
                        params,
                        { response ->
                            eduModel = Common.getObject(response!!, EduModel::class.java) as EduModel
                            eduAdapter = EduAdapter(this@OtherActivity, eduModel.EducationMasterList)
                            spnEducation.adapter = eduAdapter
                            spnEducation.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                                override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, p3: Long) {
                                    education = eduModel.EducationMasterList[position].Id
                                    spnEducation.setSelection(position)
                                }
                                override fun onNothingSelected(parent: AdapterView<*>?) {}
                            }
                            if (++lists == 4) sendRequest(RequestCode.OTHER_VIEW,null,null)

                        })

                }
                RequestCode.OCCUPATION -> {
                    controller.post(
                        this,
                        resources.getInteger(R.integer.token_no),
                        getString(R.string.loading),
                        request,
                        path,
                        params,
                        { response ->
                            occuptnModel = Common.getObject(
                                response!!,
                                OccuptnModel::class.java
                            ) as OccuptnModel
                            occAdapter =
                                OccuptnAdapter(this@OtherActivity, occuptnModel.OccupationMasterList)
                            spnOccupation.adapter = occAdapter
                            spnOccupation.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                                override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, p3: Long) {
                                    occupation = occuptnModel.OccupationMasterList[position].Id
                                    spnOccupation.setSelection(position)
                                }
                                override fun onNothingSelected(parent: AdapterView<*>?) {}
                            }
                            if (++lists == 4) sendRequest(RequestCode.OTHER_VIEW,null,null)
                        })

                }
                RequestCode.PMLA_CAT -> {
                    controller.post(
                        this,
                        resources.getInteger(R.integer.token_no),
                        getString(R.string.loading),
                        request,
                        path,
                        params,
                        { response ->
                            pmlaCatModel = Common.getObject(
                                response!!,
                                PmlaCatModel::class.java
                            ) as PmlaCatModel
                            pmlaCatAdapter =
                                PmlaCatAdapter(this@OtherActivity, pmlaCatModel.PMLARiskCategoryList)
                            spnPLRiskCat.adapter = pmlaCatAdapter
                            // pmlaCat is normally already filled from the settings default in
                            // onResume or from a previous choice; when its ID matches a row, that
                            // row is selected without animation and its reasons are requested. If
                            // no row matches, nothing is selected and no reasons are loaded here.
                            if(pmlaCat.isNotEmpty()){
                                for(i in 0 until pmlaCatModel.PMLARiskCategoryList.size){
                                    if(pmlaCatModel.PMLARiskCategoryList[i].ID
                                        == pmlaCat){
                                        spnPLRiskCat.setSelection(i,false)
                                        pmlaCat = pmlaCatModel.PMLARiskCategoryList[i].ID
                                        sendRequest(RequestCode.PMLA_CAT_REAS,null,pmlaCat)
                                        break
                                    }
                                }
                            }else{
                                spnPLRiskCat.setSelection(0,false)
                                pmlaCat = pmlaCatModel.PMLARiskCategoryList[0].ID
                            }
                            // Installed after the initial selection; every later category choice
                            // stores the new ID and reloads the reason list for it.
                            spnPLRiskCat.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                                override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, p3: Long) {
                                    pmlaCat = pmlaCatModel.PMLARiskCategoryList[position].ID
                                    sendRequest(RequestCode.PMLA_CAT_REAS,null,pmlaCat)
                                }
                                override fun onNothingSelected(parent: AdapterView<*>?) {}
                            }
                            // The OTHER_VIEW handler walks all four master lists, so the saved
                            // details are requested once the last of them has loaded.
                            if (++lists == 4) sendRequest(RequestCode.OTHER_VIEW,null,null)
                        })

                }
                // Runs once per category change, replacing the reason adapter each time.
                RequestCode.PMLA_CAT_REAS -> {
                    controller.post(
                        this,
                        resources.getInteger(R.integer.token_no),
                        getString(R.string.loading),
                        request,
                        path,
                        params,
                        { response ->
                            pmlaResModel = Common.getObject(
                                response!!,
                                PmlaReasModel::class.java
                            ) as PmlaReasModel
                            pmlaReasAdapter =
                                PmlaReasAdapter(this@OtherActivity, pmlaResModel.PMLARiskResionList)
                            spnPLRiskCatRes.adapter = pmlaReasAdapter
                            // pmlaCatReasn may come from the settings default or from the saved
                            // details; a matching reason is selected, otherwise nothing is
                            // selected and the old value stays. With an empty value the first
                            // reason is used, which needs a non-empty list.
                            if(pmlaCatReasn.isNotEmpty()){
                                for(i in 0 until pmlaResModel.PMLARiskResionList.size){
                                    if(pmlaResModel.PMLARiskResionList[i].PMLRiskReasonID
                                        == pmlaCatReasn){
                                        pmlaCatReasn = pmlaResModel.PMLARiskResionList[i].PMLRiskReasonID
                                        spnPLRiskCatRes.setSelection(i,false)
                                        break
                                    }
                                }
                            }else{
                                spnPLRiskCatRes.setSelection(0,false)
                                pmlaCatReasn = pmlaResModel.PMLARiskResionList[0].PMLRiskReasonID
                            }
                            spnPLRiskCatRes.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                                override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, p3: Long) {
                                    spnPLRiskCatRes.setSelection(position)
                                    pmlaCatReasn = pmlaResModel.PMLARiskResionList[position].PMLRiskReasonID
                                }
                                override fun onNothingSelected(parent: AdapterView<*>?) {}
                            }
                        })

                }
                // Runs only after all four master-list models exist, so the ID lookups below can
                // read them.
                RequestCode.OTHER_VIEW -> {
                    controller.post(
                        this,
                        resources.getInteger(R.integer.token_yes),
                        getString(R.string.loading),
                        request,
                        path,
                        params,
                        { response ->
                            val model = Common.getObject(response!!, OtherModel::class.java) as OtherModel
                            if(SuccessCode.isSuccess(request,model.ErrorCode,model.ErrorMessage,this@OtherActivity)){
                                // Each field gets its stored value together with its verify flag;
                                // DataHandle decides how the flag affects the view.
                                DataHandle.setData(etFeedback,model.Remark,model.Remark_Verify,this@OtherActivity)
                                DataHandle.setData(etNetWorth,model.Networth,model.Networth_Verify,this@OtherActivity)
                                DataHandle.setData(etNetWorthDate,model.NetworthDate,model.NetworthDate_Verify,this@OtherActivity)
                                // Designation, IPV done-by and IPV date are only overwritten when
                                // the server sends a value, so the defaults from initV stay
                                // otherwise; verify flag 1 is passed for all three.
                                if(model.Designation.isNotEmpty()){
                                    DataHandle.setData(etDesignation,model.Designation,1,this@OtherActivity)
                                }
                                if(model.IPVDoneby.isNotEmpty()){
                                    DataHandle.setData(etIPV,model.IPVDoneby,1,this@OtherActivity)
                                }
                                if(model.IPVDate.isNotEmpty()){
                                    DataHandle.setData(etIPVDate,model.IPVDate,1,this@OtherActivity)
                                }
                                DataHandle.setRadio(rgPEP,model.PEPType,model.PEPType_Verify,rdYesPEP,rdNoPEP)
                                // Storing the saved reason ID lets the reason response that
                                // follows the category reselection below pick it instead of the
                                // first row.
                                val pmlaCatReason = model.PMLAReasonID
                                if(pmlaCatReason.isNotEmpty()){
                                    pmlaCatReasn = pmlaCatReason
                                }
                                // toInt throws on a non-numeric SourceOfData, which stops the rest
                                // of this handler.
                                sourceData = model.SourceOfData.toInt()
                                // Spinners are matched by ID, not position; an ID not in the list
                                // leaves that spinner as it was.
                                for(i in 0 until eduModel.EducationMasterList.size){
                                    if(eduModel.EducationMasterList[i].Id == model.EducationID){
                                        DataHandle.setDySpn(spnEducation,i,model.Education_Verify)
                                        break
                                    }
                                }
                                for(i in 0 until occuptnModel.OccupationMasterList.size){
                                    if(occuptnModel.OccupationMasterList[i].Id == model.OccupationID){
                                        DataHandle.setDySpn(spnOccupation,i,model.Occupation_Verify)
                                        break
                                    }
                                }
                                for(i in 0 until annIncModel.AnnualIncomeMasterList.size){
                                    if(annIncModel.AnnualIncomeMasterList[i].Id == model.AnnualIncomeID){
                                        DataHandle.setDySpn(spnAnIncome,i,model.AnnualIncome_Verify)
                                        break
                                    }
                                }
                                for(i in 0 until pmlaCatModel.PMLARiskCategoryList.size){
                                    if(pmlaCatModel.PMLARiskCategoryList[i].ID == model.PMLARiskCategoryID){
                                        // Changing the category position fires the listener
                                        // installed in the PMLA_CAT callback, which requests
                                        // reasons for the saved category.
                                        spnPLRiskCat.setSelection(i)
                                        break
                                    }
                                }
                                // cat comes from setSetting in onResume; reject marking for
                                // category and reason is applied only when that setting's
                                // IsAppDisplay is "Y".
                                if(setModel!![cat].IsAppDisplay == "Y"){
                                    DataHandle.setSpnRej(spnPLRiskCat,model.PMLARiskCategory_Verify)
                                    DataHandle.setSpnRej(spnPLRiskCatRes,model.PMLAReason_Verify)
                                }
                                // The IPV and general reject remarks are joined with two spaces;
                                // isReject is decided by the text the remark view ends up showing.
                                val rejectRemark =
                                    model.IPVRejectRemark+"  "+model.RejectRemark
                                DataHandle.setRemark(rejectRemark, this@OtherActivity,rejOtherRemark)
                                if(rejOtherRemark.text.isNotEmpty())
                                    isReject = 1
                                otherVerify = model.IPVImages_Verify
                                if(model.IPVDocID.isNotEmpty()){
                                    val imgIDs = DataHandle.getIDs(model.IPVDocID)
                                    // Cleared first so that loading the saved details again does
                                    // not add duplicates to images already in the list.
                                    otherImgList.clear()
                                    for (i in 0 until imgIDs.size) {
                                        ImageHandle.addImg(
                                            this@OtherActivity, imgIDs[i],
                                            pref!!.userID,
                                            getString(R.string.personal_caption),
                                            getString(R.string.personal_caption),
                                            model.IPVRejectRemark,
                                            otherImgList, ipvImgList,ipvImg,otherVerify,1
                                        )
                                    }
                                }
                                // Hands the now-filled values and views to a fresh OtherProcess.
                                getOther().setData()
                            }
                            // Runs whether or not the response reported success.
                            DataHandle.setSubmit(model.EducationID,saveOther)
                        })

                }
                RequestCode.UPLOAD_IPV -> {
                    controller.upload(
                        this,img!!,imgName,imgType,
                        request,
                        path,
                        params,
                        { response: NetworkResponse ->
                            val imgModel = Common.getObject(String(response.data), ImageModel::class.java) as ImageModel
                            // On an error code, no image entry is added.
                            if (!SuccessCode.isSuccess(request, imgModel.ErrorCode, imgModel.ErrorMessage, this@OtherActivity)) return@upload
                            // The new image is added with an empty reject remark, unlike images
                            // loaded from the saved details, which carry IPVRejectRemark.
                            ImageHandle.addImg(
                                this@OtherActivity, imgModel.RequestID,
                                pref!!.userID,
                                getString(R.string.personal_caption),
                                getString(R.string.personal_caption),
                                "",
                                otherImgList, ipvImgList,ipvImg,otherVerify,1
                            )
                            // Scrolls to the image area so the newly added image is visible.
                            Common.focusOnImg(scrollOther,ipvImg)
                        })

                }
                RequestCode.OTHER_SUBMIT -> {
                    controller.post(
                        this,
                        resources.getInteger(R.integer.token_yes),
                        getString(R.string.processing),
                        request,
                        path,
                        params,
                        { response ->
                            val model = Common.getObject(response!!, SuccessModel::class.java) as SuccessModel
                            // Only a successful submit moves on; on failure the user stays on this
                            // screen.
                            if(SuccessCode.isSuccess(request,model.ErrorCode,model.ErrorMessage,this@OtherActivity)){
                                AppStatusManage.submitPage("OTHER",this@OtherActivity,
                                    NomineeActivity::class.java,model.ErrorMessage,isReview,isReject)
                            }
                        })

                }
            }
        }catch (e:Exception){
            Common.printEr(e)
        }
    }

    // Saves the current state through OtherProcess when the activity loses focus, including when
    // the image picker or cropper opens; the returned model is not used here.
    override fun onPause() {
        super.onPause()
        getOther().saveData()
    }
    override fun onResume() {
        super.onResume()
        setSetting()
    }
    // This runs on every resume, but the defaults only fill a category or reason that is still
    // empty, so a choice made before leaving is kept, even after returning from the cropper.
    private fun setSetting() {
        // setSetting on OtherProcess returns the index of the named entry, used as an index into
        // setModel for both the category and the reason defaults.
        try {
            val other = getOther()
            cat =  other.setSetting("PMLARiskCategory")
            val reas =  other.setSetting("PMLAReason")
            if (pmlaCat.isEmpty()) pmlaCat = setModel!![cat].AppDefaultValue
            if (pmlaCatReasn.isEmpty()) pmlaCatReasn = setModel!![reas].AppDefaultValue
        }catch (e:Exception){
            Common.printEr(e)
        }
    }
    // Builds a new OtherProcess on every call. Strings and Ints such as education, pmlaCat and
    // sourceData are passed by value, so the object reflects their values at construction time,
    // while views and otherImgList are passed by reference.
    private fun getOther(): OtherProcess {
        return OtherProcess(this,pref!!.userID, objModel!!, objPref!!, setModel, education,occupation,annualInc,
            etNetWorth, etNetWorthDate, rdYesPEP, rgPEP, pmlaCat, pmlaCatReasn, spnPLRiskCat,
            spnPLRiskCatRes, pref!!.loginName,sourceData,getString(R.string.sales),etIPVDate.text.toString(),
        etFeedback,ipvImgLayout, ipvImgList,ipvImg,otherVerify,otherImgList)
    }
    // DatePicker months are zero-based, so March arrives as 2 and is passed on as 3.
    override fun onDateSet(view: DatePicker, year: Int, month: Int, dayOfMonth: Int) {
        try {
            Common.setNetDate(year,month+1,dayOfMonth,etNetWorthDate,this)
        }catch (e:Exception){
            Common.printEr(e)
        }
    }
    // Layout that AppCompPage inflates for this screen.
    override fun getLayoutResourceId(): Int {
        return R.layout.activity_other
    }
}
