/*
 * Runs the permanent address page. initV loads the saved PAN and address draft from preferences
 * and asks the server for the stored address. A successful view response fills the fields,
 * rebuilds the image list and starts a pincode search, which fills the state field and the city
 * spinner. Button taps go through clickAdd into sendRequest, which builds the parameters, while
 * apiCall posts them and handles each callback. getAdd builds a new AddProcess from the current
 * views and fields on every call, and onPause saves the draft through it.
 */
package com.mellero.view.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView

import com.android.volley.NetworkResponse
import com.mellero.R
import com.mellero.controller.pref.LoginPref
import com.mellero.controller.pref.ObjPref
import com.mellero.controller.pref.PanPref
import com.mellero.controller.process.AddProcess
import com.mellero.controller.service.APIController
import com.mellero.controller.service.RequestCode
import com.mellero.controller.service.ServiceVolley
import com.mellero.controller.utility.AppStatusManage
import com.mellero.controller.utility.Common
import com.mellero.controller.utility.DataHandle
import com.mellero.controller.utility.ImageHandle
import com.mellero.controller.utility.ImagePicker
import com.mellero.controller.utility.SuccessCode
import com.mellero.controller.version.Version
import com.mellero.model.AddressModel
import com.mellero.model.ImageModel
import com.mellero.model.PinModel
import com.mellero.model.SuccessModel
import com.mellero.model.pref_model.AddDModel
import com.mellero.model.pref_model.ImgDataModel
import com.mellero.model.pref_model.PanDetailsModel
import com.mellero.view.adapter.CityAdapter
import com.mellero.view.appcomp.AppCompPage
import com.theartofdev.edmodo.cropper.CropImage
import kotlinx.android.synthetic.main.activity_address.*

/**
 * Permanent address page: pincode lookup for state and city, address proof images, save.
 */
class AddressActivity : AppCompPage(), AdapterView.OnItemSelectedListener {

    // These are companion fields, so they are shared by all instances; initV reassigns both every
    // time the page is created.
    companion object {
        var objPref: ObjPref? = null
        var objModel: AddDModel? = null
    }

    private var pref: LoginPref? = null
    private var panPref: PanPref? = null
    private var panModel: PanDetailsModel? = null
    // Read from the intent extra keyed "1"; it is passed to AppStatusManage.submitPage together
    // with isReject.
    private var isReview = 0
    private var isReject = 0
    // Set from PermAddImages_Verify in the view response and passed into every ImageHandle.addImg
    // call and every AddProcess.
    private var addVerify = 0
    // Image entries build up here: the list is cleared before it is rebuilt from server IDs, and
    // each successful upload appends to it.
    private var addImgData = ArrayList<ImgDataModel>()
    // Stays "India" unless the view response carries a non-empty PermCountry.
    private var country = "India"
    // Kept apart from the spinner because the spinner items come from pinModel; the value is
    // updated by spinner selection, the view response and the pincode search.
    var city: String = ""
    // Assigned in the pincode callback before the city spinner gets an adapter, so onItemSelected
    // can only fire after it is set.
    lateinit var pinModel: PinModel
    lateinit var cityAdapter: CityAdapter

    override fun getLayoutResourceId(): Int {
        return R.layout.activity_address
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initV()
    }

    // The preferences must be assigned before getAdd runs, because getAdd forces pref, objPref and
    // objModel. Any exception, such as a null PAN detail, is logged and leaves the page half set
    // up.
    private fun initV() {
        try {
            Common.actionBar(getString(R.string.address), this)
            pref = LoginPref(this)
            panPref = PanPref(this)
            objPref = ObjPref(this)
            panModel = panPref!!.panDetails
            objModel = objPref!!.addDetails
            isReview = intent.getIntExtra("1", 0)
            spnCity.onItemSelectedListener = this
            // The view request runs asynchronously. setData on the next line therefore uses the
            // local draft at once, and it runs again after the server data arrives.
            sendRequest(RequestCode.ADDRESS_VIEW, null)
            getAdd().setData()
        } catch (e: Exception) {
            Common.printEr(e)
        }
    }

    // The position indexes CountryList directly, because cityAdapter is built from that same list.
    override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        city = pinModel.CountryList[position].City
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {}

    // Each button sends its request only when the matching AddProcess check passes.
    fun clickAdd(view: View) {
        try {
            val add = getAdd()
            when (view.id) {
                R.id.pinSearch -> if (add.isPinVaild()) sendRequest(RequestCode.PIN_SEARCH, null)
                // 806 is the request code that onActivityResult matches in order to start
                // cropping.
                R.id.addImg -> if (add.isImgPresent()) ImagePicker.onPickImage(806, this)
                R.id.saveAdd -> if (add.isValid()) sendRequest(RequestCode.ADDRESS_SUBMIT, null)
            }
        } catch (e: Exception) {
            Common.printEr(e)
        }
    }

    // Picking an image (806) starts the cropper with 807; the cropped result is compressed and
    // uploaded. Results other than RESULT_OK are ignored, and a null compressed image throws at
    // the forced unwrap, which is caught and logged.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        try {
            if (resultCode == RESULT_OK) {
                when (requestCode) {
                    806 -> CropImage.activity(ImagePicker.getImageFromResultUri(this, resultCode, data)).start(this, 807)
                    807 -> sendRequest(RequestCode.ADD_UPLOAD,
                        ImagePicker.compressImage(CropImage.getActivityResult(data).uri.path)!!)
                }
            }
        } catch (e: Exception) {
            Common.printEr(e)
        }
    }

    // UserId goes into every request; img is used only by ADD_UPLOAD.
    fun sendRequest(requestCode: Int, img: ByteArray?) {
        try {
            val params = HashMap<String, String>()
            params["UserId"] = pref!!.userID
            when (requestCode) {
                RequestCode.ADDRESS_VIEW -> {
                    params["PanNo"] = panModel!!.panNo
                    params["RegId"] = panModel!!.regID!!
                    apiCall(requestCode, params, null, "/ContactDetails/ViewContactDetails")
                }
                RequestCode.PIN_SEARCH -> {
                    params["PinCode"] = etPinCode.text.toString()
                    apiCall(requestCode, params, null, "/CityState/GetCitySateOnPincode")
                }
                RequestCode.ADD_UPLOAD -> {
                    params["MOBRequestID"] = "23223"
                    params["Type"] = "IMAGE"
                    params["Password"] = ""
                    apiCall(requestCode, params, img, "/MultiPartImageUpload/MediaUpload")
                }
                RequestCode.ADDRESS_SUBMIT -> {
                    // An empty image list makes imgs[0] throw, which is caught and logged, so
                    // nothing is submitted.
                    val add = getAdd().saveData()!!
                    val imgs = add.addImgM!!
                    params["CreatedBy"] = pref!!.userID
                    params["ModifiedBy"] = pref!!.userID
                    params["PanNo"] = panModel!!.panNo
                    params["RegId"] = panModel!!.regID!!
                    params["PermAddress1"] = add.add1!!
                    params["PermAddress2"] = add.add2!!
                    params["PermAddress3"] = add.add3!!
                    params["PermCountry"] = country
                    params["PermState"] = etState.text.toString()
                    params["PermCity"] = city
                    params["PermPinCode"] = etPinCode.text.toString()
                    params["PermAddDocuments"] = imgs[0].docName
                    params["PermAddDocumentsType"] = imgs[0].docType
                    // The temporary IDs and document names are built from the whole image list,
                    // not only from its first entry.
                    params["PermAddTemImageID"] = ImageHandle.imgID(imgs)
                    params["PermAddDocumentsName"] = ImageHandle.imgType(imgs, imgs[0].docName)
                    apiCall(requestCode, params, null, "/ContactDetails/InsertUpdateContactDetails")
                }
            }
        } catch (e: Exception) {
            Common.printEr(e)
        }
    }

    // Each call creates its own APIController. Every callback parses the JSON into its own model
    // and acts only when SuccessCode.isSuccess accepts the error code.
    private fun apiCall(request: Int, params: HashMap<String, String>, img: ByteArray?, path: String) {
        val controller = APIController(ServiceVolley())
        try {
            when (request) {
                // The view and submit requests pass the token_yes integer resource, and the
                // pincode search passes token_no.
                RequestCode.ADDRESS_VIEW -> controller.post(this, resources.getInteger(R.integer.token_yes),
                    getString(R.string.loading), request, path, params) { json: String? ->
                    val model = Common.getObject(json!!, AddressModel::class.java) as AddressModel
                    if (SuccessCode.isSuccess(request, model.ErrorCode, model.ErrorMessage, this)) {
                        DataHandle.setData(etAdd1, model.PermAddress1, model.PermAddress1_Verify, this)
                        DataHandle.setData(etAdd2, model.PermAddress2, model.PermAddress2_Verify, this)
                        DataHandle.setData(etAdd3, model.PermAddress3, model.PermAddress3_Verify, this)
                        DataHandle.setData(etPinCode, model.PermPinCode, model.PermPinCode_Verify, this)
                        DataHandle.setData(etState, model.PermState, model.PermState_Verify, this)
                        DataHandle.setSpin(spnAddDoc, model.PermAddDocType)
                        if (model.PermCountry.isNotEmpty()) country = model.PermCountry
                        city = model.PermCity
                        // The two rejection remarks are joined with a space. If the remark view
                        // ends up non-empty, isReject becomes 1 for submitPage.
                        DataHandle.setRemark(model.PermAddRejectRemark + " " + model.RejectRemark, this, rejAddRemark)
                        if (rejAddRemark.text.isNotEmpty()) isReject = 1
                        addVerify = model.PermAddImages_Verify
                        // Each ID from DataHandle.getIDs adds one image tile that carries the
                        // server's rejection remark.
                        if (model.PermAddDocID.isNotEmpty()) {
                            addImgData.clear()
                            for (id in DataHandle.getIDs(model.PermAddDocID)) {
                                ImageHandle.addImg(this, id, pref!!.userID, model.PermAddDocType,
                                    getString(R.string.addr_caption), model.PermAddRejectRemark, addImgData,
                                    addImgList, addImg, addVerify, 2)
                            }
                        }
                        // Chaining the pincode search here fills the state field and the city
                        // spinner and reselects the city that was just saved.
                        if (model.PermPinCode.isNotEmpty()) sendRequest(RequestCode.PIN_SEARCH, null)
                        getAdd().setData()
                        getAdd().scrollDown()
                    }
                    // Runs whether or not the response succeeded.
                    DataHandle.setSubmit(model.PermAddress1, saveAdd)
                }
                RequestCode.PIN_SEARCH -> controller.post(this, resources.getInteger(R.integer.token_no),
                    getString(R.string.loading), request, path, params) { json: String? ->
                    pinModel = Common.getObject(json!!, PinModel::class.java) as PinModel
                    if (SuccessCode.isSuccess(request, pinModel.ErrorCode, pinModel.ErrorMessage, this)) {
                        // The state comes from the first entry, so an empty CountryList throws
                        // here and the exception is caught.
                        etState.setText(pinModel.CountryList[0].State)
                        cityAdapter = CityAdapter(this, pinModel.CountryList)
                        spnCity.adapter = cityAdapter
                        // The match ignores case. For example, with city "pune" and a list
                        // [Mumbai, Pune], index 1 is selected; with no match, indexOfFirst gives
                        // -1 and entry 0 is chosen.
                        val saved = pinModel.CountryList.indexOfFirst { it.City.equals(city, true) }
                        spnCity.setSelection(if (saved < 0) 0 else saved)
                        // city is read back at once instead of waiting for the listener, so it
                        // always holds a city from the new list.
                        city = pinModel.CountryList[spnCity.selectedItemPosition].City
                    }
                }
                // The document type label is taken from the current spinner selection. The
                // response bytes are decoded as a String before parsing, and a failed check
                // returns without adding an image.
                RequestCode.ADD_UPLOAD -> controller.upload(this, img!!, spnAddDoc.selectedItem.toString(),
                    getString(R.string.addr_caption), request, path, params) { response: NetworkResponse ->
                    val model = Common.getObject(String(response.data), ImageModel::class.java) as ImageModel
                    if (!SuccessCode.isSuccess(request, model.ErrorCode, model.ErrorMessage, this@AddressActivity)) return@upload
                    ImageHandle.addImg(this, model.RequestID, pref!!.userID, spnAddDoc.selectedItem.toString(),
                        getString(R.string.addr_caption), "", addImgData, addImgList, addImg, addVerify, 2)
                    // Scrolls so the newly added image is in view.
                    Common.focusOnImg(scrollAdd, addImg)
                }
                RequestCode.ADDRESS_SUBMIT -> controller.post(this, resources.getInteger(R.integer.token_yes),
                    getString(R.string.processing), request, path, params) { json: String? ->
                    val model = Common.getObject(json!!, SuccessModel::class.java) as SuccessModel
                    if (SuccessCode.isSuccess(request, model.ErrorCode, model.ErrorMessage, this)) {
                        AppStatusManage.submitPage("ADDRESS", this, Version.getTrade(), model.ErrorMessage,
                            isReview, isReject)
                    }
                }
            }
        } catch (e: Exception) {
            Common.printEr(e)
        }
    }

    // The city and addVerify values are copied into the new instance, so an AddProcess created
    // earlier does not see later changes to them.
    private fun getAdd(): AddProcess {
        return AddProcess(this, pref!!.userID, objPref!!, objModel!!, scrollAdd, etAdd1, etAdd2, etAdd3, etState,
            city, etPinCode, spnAddDoc, addImgList, addImg, addVerify, addImgData)
    }

    // Saves the draft through AddProcess each time the page is paused.
    override fun onPause() {
        super.onPause()
        getAdd().saveData()
    }
}
