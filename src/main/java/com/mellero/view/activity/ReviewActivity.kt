/*
 * Loads a server-side review of a multi-section application and shows it as read-only text, with
 * buttons that reopen a section for editing or show that section's uploaded document images.
 * onCreate calls initV, which reads the login and PAN preferences, creates empty image lists and
 * calls sendRequest with the REVIEW code. sendRequest builds the UserId, PanNo and RegId
 * parameters and passes them to apiCall, which posts them and parses the reply into a ReviewModel
 * inside a callback. That callback stores each section's status in fields, fills the layout's
 * views and refills the per-section image lists. clickReview and showView read that shared state,
 * so they depend on the callback having run first.
 */
package com.mellero.view.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.mellero.R
import com.mellero.controller.pref.LoginPref
import com.mellero.controller.pref.PanPref
import com.mellero.controller.service.APIController
import com.mellero.controller.service.RequestCode
import com.mellero.controller.service.ServiceVolley
import com.mellero.controller.utility.Alerts
import com.mellero.controller.utility.AppStatusManage
import com.mellero.controller.utility.Common
import com.mellero.controller.utility.DataHandle
import com.mellero.controller.utility.ImageHandle
import com.mellero.controller.utility.SuccessCode
import com.mellero.controller.version.Version
import com.mellero.model.ReviewModel
import com.mellero.model.pref_model.ImgDataModel
import com.mellero.model.pref_model.PanDetailsModel
import com.mellero.view.adapter.NomDetailAdapter
import com.mellero.view.appcomp.AppCompPage

/**
 * Single activity holding the request, the response handling and the click dispatch; all shared
 * state lives in the nullable fields below.
 */
class ReviewActivity : AppCompPage() {

    /**
     * Overrides the AppCompPage member to name R.layout.activity_review; every id looked up with
     * findViewById in apiCall is expected to exist in that layout, or the lookup yields null and
     * the following access throws.
     */
    override fun getLayoutResourceId(): Int {
        return R.layout.activity_review
    }

    /**
     * Assigned in initV; sendRequest and the callback read userID from it with `!!`, so both rely
     * on initV having run.
     */
    private var pref: LoginPref? = null
    /**
     * Kept only so initV can read panDetails from it once.
     */
    private var panPref: PanPref? = null

    /**
     * Snapshot of the PAN details taken in initV; its panNo and regID become the PanNo and RegId
     * request parameters.
     */
    private var panModel: PanDetailsModel? = null

    /**
     * Section statuses stay null until the review response arrives. clickReview dereferences them
     * with `!!`, so a modify tap before the response throws a NullPointerException that its catch
     * logs, and nothing opens.
     */
    private var basicStatus: String? = null
    private var addStatus: String? = null
    private var tradStatus: String? = null
    private var dpStatus: String? = null
    private var bankStatus: String? = null
    private var otherStatus: String? = null
    /**
     * Filled from the nominee section's NomineeStatus field rather than a Status field like the
     * other six.
     */
    private var nomStatus: String? = null

    /**
     * Image entry lists for the sections. initV creates them empty, and the callback clears and
     * refills the ones whose section succeeds. showView hands one of them to ShowImgActivity, so a
     * list that is still empty produces the unavailable alert instead.
     */
    private var basicImgModel: ArrayList<ImgDataModel>? = null
    private var fatcaImgModel: ArrayList<ImgDataModel>? = null
    private var addrImgModel: ArrayList<ImgDataModel>? = null
    private var tradImgModel: ArrayList<ImgDataModel>? = null
    private var dpImgModel: ArrayList<ImgDataModel>? = null
    private var otherImgModel: ArrayList<ImgDataModel>? = null
    private var nomFImgModel: ArrayList<ImgDataModel>? = null
    private var bankImgModel: ArrayList<ImgDataModel>? = null
    private var tinImgModel: ArrayList<ImgDataModel>? = null


    /**
     * super.onCreate runs first so the base class is set up before initV touches prefs, the action
     * bar and the network.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initV()
    }

    /**
     * Order matters here: the prefs and panModel must be set before sendRequest reads them, and
     * the lists must exist before the callback calls clear on them with `!!`. Any exception is
     * logged, and the screen then stays without data.
     */
    private fun initV() {
        try {
            val title = getString(R.string.review)
            // The title comes from the review string resource and goes to Common.actionBar with
            // this activity.
            Common.actionBar(title, this)

            pref = LoginPref(this)
            panPref = PanPref(this)
            // panPref was assigned on the line above, so its `!!` cannot fail here; panDetails is
            // read once and not refreshed later.
            panModel = panPref!!.panDetails

            // The lists are allocated before the request is sent, so the callback's `!!.clear()`
            // calls never meet a null list.
            basicImgModel = ArrayList()
            fatcaImgModel = ArrayList()
            addrImgModel = ArrayList()
            tradImgModel = ArrayList()
            dpImgModel = ArrayList()
            otherImgModel = ArrayList()
            nomFImgModel = ArrayList()
            bankImgModel = ArrayList()
            tinImgModel = ArrayList()

            // The REVIEW code selects the only branch in both sendRequest and apiCall; any other
            // code does nothing there.
            val review = RequestCode.REVIEW
            sendRequest(review)
        } catch (e: Exception) {
            Common.printEr(e)
        }
    }

    // Handles the image preview and modify buttons of each section
    fun clickReview(view: View) {
        try {
            // Dispatches on the tapped view's id; an id not listed below falls through with no
            // action and no message.
            when (view.id) {
                R.id.nextReview -> {
                    // Moves on to EqFormActivity through Common.intentHandle with the mode
                    // argument 1.
                    Common.intentHandle(1, this@ReviewActivity, EqFormActivity::class.java)
                }

                R.id.modifyBasic -> {
                    // Each modify call passes the section's own status, the constant 4, a section
                    // label, the target screen and a second status. For most sections that second
                    // status belongs to the section handled just before it in this when: address
                    // gets basic, trading gets address, DP gets trading, bank gets DP, other gets
                    // bank, nominee gets other. Basic passes its own status twice. The basic and
                    // trading targets come from Version at call time instead of a fixed class.
                    AppStatusManage.statusClick(basicStatus!!, 4, "BASIC", this@ReviewActivity, Version.getBasic(), basicStatus!!)
                }

                R.id.modifyFatca -> {
                    // Same call as modifyBasic, with the same status, label and target, so the
                    // FATCA modify button leads to the same place as the basic one.
                    AppStatusManage.statusClick(basicStatus!!, 4, "BASIC", this@ReviewActivity, Version.getBasic(), basicStatus!!)
                }

                R.id.modifyAddress -> {
                    AppStatusManage.statusClick(addStatus!!, 4, "ADDRESS", this@ReviewActivity, AddressActivity::class.java, basicStatus!!)
                }

                R.id.modifyTrading -> {
                    AppStatusManage.statusClick(tradStatus!!, 4, "TRADING", this@ReviewActivity, Version.getTrade(), addStatus!!)
                }

                R.id.modifyDP -> {
                    AppStatusManage.statusClick(dpStatus!!, 4, "DP_DETAILS", this@ReviewActivity, DPActivity::class.java, tradStatus!!)
                }

                R.id.modifyBank -> {
                    AppStatusManage.statusClick(bankStatus!!, 4, "BANK", this@ReviewActivity, BankActivity::class.java, dpStatus!!)
                }

                R.id.modifyOther -> {
                    AppStatusManage.statusClick(otherStatus!!, 4, "OTHER", this@ReviewActivity, OtherActivity::class.java, bankStatus!!)
                }

                R.id.modifyNominee -> {
                    AppStatusManage.statusClick(nomStatus!!, 4, "NOMINEE", this@ReviewActivity, NomineeActivity::class.java, otherStatus!!)
                }

                R.id.basicImg -> {
                    // Image buttons pass the matching section list to showView. The lists are
                    // filled by the callback, so before it runs each tap only shows the
                    // unavailable alert.
                    showView(basicImgModel!!)
                }

                R.id.nomImg -> {
                    // nomFImgModel holds the nominee form images first, then one entry per
                    // nominee, in the order the callback added them.
                    showView(nomFImgModel!!)
                }

                R.id.addressImg -> {
                    showView(addrImgModel!!)
                }

                R.id.tradingImg -> {
                    showView(tradImgModel!!)
                }

                R.id.DPImg -> {
                    // The DPImg view is hidden by the callback unless the existing-account branch
                    // finds DP document IDs, so this case is only reachable when dpImgModel has
                    // been filled there.
                    showView(dpImgModel!!)
                }

                R.id.otherImg -> {
                    showView(otherImgModel!!)
                }

                R.id.fatcaImg -> {
                    // fatcaImgModel holds the entries built from the basic section's ForeignDocID
                    // list.
                    showView(fatcaImgModel!!)
                }
            }
        } catch (e: Exception) {
            Common.printEr(e)
        }
    }

    /**
     * Opens the image viewer on the given list, starting at index 0, or shows the imageUnavailable
     * alert when the list is empty. For example, a list with three entries opens ShowImgActivity
     * on the first one.
     */
    private fun showView(model: ArrayList<ImgDataModel>) {
        try {
            if (model.isNotEmpty()) {
                val intent = Intent(this@ReviewActivity, ShowImgActivity::class.java)
                // The ArrayList is passed through the Serializable putExtra overload under the
                // img_upload string key, so its ImgDataModel elements must be serializable when
                // the intent is marshalled.
                intent.putExtra(getString(R.string.img_upload), model)
                // The start index goes under the position string key; 0 always selects the first
                // entry of the list.
                intent.putExtra(getString(R.string.position), 0)
                startActivity(intent)
                // Alerts.animateActivity is called only after startActivity has been issued.
                Alerts.animateActivity(this)
            } else {
                val string = getString(R.string.imageUnavailable)
                Alerts.alert(this@ReviewActivity, string)
            }
        } catch (e: Exception) {
            Common.printEr(e)
        }
    }

    /**
     * Builds the parameters for a request code and hands them to apiCall. Only RequestCode.REVIEW
     * is handled; any other code returns quietly.
     */
    fun sendRequest(requestCode: Int) {
        try {
            if (requestCode == RequestCode.REVIEW) {
                val params = HashMap<String, String>()
                // UserId comes from the login pref and PanNo from the PAN snapshot taken in initV.
                params["UserId"] = pref!!.userID
                params["PanNo"] = panModel!!.panNo
                // regID is nullable; if it is missing, `!!` throws, the catch logs the exception
                // and no request is sent, so the screen stays empty.
                params["RegId"] = panModel!!.regID!!
                // The relative path is passed through unchanged to APIController.post.
                apiCall(requestCode, params, "/Review/ViewReviewDetails")
            }
        } catch (e: Exception) {
            Common.printEr(e)
        }
    }

    /**
     * Creates a fresh ServiceVolley and APIController for each call, then posts the parameters;
     * all response handling happens in the trailing lambda.
     */
    private fun apiCall(request: Int, params: HashMap<String, String>, path: String) {
        try {
            val serviceReq = ServiceVolley()
            val apiController = APIController(serviceReq)

            if (request == RequestCode.REVIEW) {
                // The token flag is read from the token_yes integer resource and the message from
                // the loading string, and both go to post unchanged.
                val isToken = resources.getInteger(R.integer.token_yes)
                val message = getString(R.string.loading)
                // The lambda runs with the raw response. `it!!` means a null response throws
                // inside the callback, where the callback's own try catches and logs it.
                apiController.post(this@ReviewActivity, isToken, message, request, path, params) {
                    try {
                    // Common.getObject maps the raw response onto ReviewModel; if the `as` cast
                    // fails, the ClassCastException is caught by the try just above.
                    val reviewModel = Common.getObject(it!!, ReviewModel::class.java) as ReviewModel

                    // The seven section models are read without null checks. All seven are
                    // dereferenced for their status immediately, so a missing section throws
                    // before any view is filled.
                    val basicModel = reviewModel.BasicDetails
                    val contactModel = reviewModel.ContactDetails
                    val tradModel = reviewModel.Trading
                    val dpModel = reviewModel.getDPDetails
                    val bankModel = reviewModel.BankDetails
                    val otherModel = reviewModel.OtherDetails
                    val nomModel = reviewModel.ViewAllNomine

                    // The statuses are stored before any success check, so the modify buttons get
                    // values even when the top-level ErrorCode reports failure.
                    basicStatus = basicModel.Status
                    addStatus = contactModel.Status
                    tradStatus = tradModel.Status
                    dpStatus = dpModel.Status
                    bankStatus = bankModel.Status
                    otherStatus = otherModel.Status
                    nomStatus = nomModel.NomineeStatus

                    // The outer gate is the top-level ErrorCode. Inside it each section is gated
                    // by its own ErrorCode, so one failing section is skipped while the others
                    // still fill. The basic check passes its own ErrorMessage; the later checks
                    // pass the top-level ErrorMessage.
                    if (SuccessCode.isSuccess(request, reviewModel.ErrorCode, reviewModel.ErrorMessage, this)) {
                        if (SuccessCode.isSuccess(request, basicModel.ErrorCode, basicModel.ErrorMessage, this)) {
                            val rAppName = findViewById<TextView>(R.id.rAppName)
                            // Plain concatenation: prefix "Mr", first "A", an empty middle name
                            // and last "B" give "Mr. A  B", with two spaces. A null part is
                            // rendered by Kotlin's string plus as the text "null".
                            val text = basicModel.NamePrefix + ". " + basicModel.FirstName + " " + basicModel.MiddleName + " " + basicModel.LastName
                            rAppName.text = text

                            val rFatherName = findViewById<TextView>(R.id.rFatherName)
                            // The prefix is added with no space, so "X" becomes "MR.X". The same
                            // applies to the mother's name below.
                            rFatherName.text = "MR." + basicModel.FatherSpouseName

                            val rMotherName = findViewById<TextView>(R.id.rMotherName)
                            rMotherName.text = "MRS." + basicModel.MotherName

                            val rGender = findViewById<TextView>(R.id.rGender)
                            var value = basicModel.Gender
                            // Each field goes to DataHandle.setRevData with `!!`. A single null
                            // field throws, and since one try wraps the whole callback, every
                            // later view and image list is then left unfilled.
                            DataHandle.setRevData(rGender, value!!)

                            val rNationality = findViewById<TextView>(R.id.rNationality)
                            value = basicModel.Nationality
                            DataHandle.setRevData(rNationality, value!!)

                            val rMaritalStatus = findViewById<TextView>(R.id.rMaritalStatus)
                            value = basicModel.Marital_Status
                            DataHandle.setRevData(rMaritalStatus, value!!)

                            val rTaxRes = findViewById<TextView>(R.id.rTaxRes)
                            value = basicModel.TaxResident
                            DataHandle.setRevData(rTaxRes, value!!)

                            val rTinNo = findViewById<TextView>(R.id.rTinNo)
                            value = basicModel.TIN
                            DataHandle.setRevData(rTinNo, value!!)

                            val rCountyBirth = findViewById<TextView>(R.id.rCountyBirth)
                            value = basicModel.CountryofBirth
                            DataHandle.setRevData(rCountyBirth, value!!)

                            val rCityBirth = findViewById<TextView>(R.id.rCityBirth)
                            value = basicModel.PlaceofBirth
                            DataHandle.setRevData(rCityBirth, value!!)

                            val rCountyJur = findViewById<TextView>(R.id.rCountyJur)
                            value = basicModel.CountryofJurisdiction
                            DataHandle.setRevData(rCountyJur, value!!)

                            val rAdd1 = findViewById<TextView>(R.id.rAdd1)
                            value = basicModel.ForeignAddress1
                            DataHandle.setRevData(rAdd1, value!!)

                            val rAdd2 = findViewById<TextView>(R.id.rAdd2)
                            value = basicModel.ForeignAddress2
                            DataHandle.setRevData(rAdd2, value!!)

                            val rAdd3 = findViewById<TextView>(R.id.rAdd3)
                            value = basicModel.ForeignAddress3
                            DataHandle.setRevData(rAdd3, value!!)

                            val rState = findViewById<TextView>(R.id.rState)
                            value = basicModel.ForeignState
                            DataHandle.setRevData(rState, value!!)

                            val rCity = findViewById<TextView>(R.id.rCity)
                            value = basicModel.ForeignCity
                            DataHandle.setRevData(rCity, value!!)

                            val rPincode = findViewById<TextView>(R.id.rPincode)
                            value = basicModel.ForeignPin
                            DataHandle.setRevData(rPincode, value!!)

                            val rCountry = findViewById<TextView>(R.id.rCountry)
                            value = basicModel.ForeignCountry
                            DataHandle.setRevData(rCountry, value!!)

                            val rEmail = findViewById<TextView>(R.id.rEmail)
                            value = basicModel.Email_ID
                            DataHandle.setRevData(rEmail, value!!)

                            val rEmailRel = findViewById<TextView>(R.id.rEmailRel)
                            value = basicModel.Email_ID_Relation
                            DataHandle.setRevData(rEmailRel, value!!)

                            val rMobile = findViewById<TextView>(R.id.rMobile)
                            value = basicModel.MobileNo
                            DataHandle.setRevData(rMobile, value!!)

                            val rMobileRel = findViewById<TextView>(R.id.rMobileRel)
                            value = basicModel.MobileNo_Relation
                            DataHandle.setRevData(rMobileRel, value!!)

                            // Clearing first stops the lists from growing if the callback runs
                            // again on a later sendRequest.
                            basicImgModel!!.clear()
                            fatcaImgModel!!.clear()

                            // ClientDocID and SignatureDocID each add one entry to basicImgModel
                            // with no ID splitting. Their caption and title are the same string,
                            // so the argument order does not matter here.
                            if (basicModel.ClientDocID!!.isNotEmpty()) {
                                val userID = pref!!.userID
                                val caption = getString(R.string.client_caption)
                                val title = getString(R.string.client_caption)
                                ImageHandle.addReviewImg(basicModel.ClientDocID, userID, caption, title, basicImgModel!!)
                            }

                            if (basicModel.SignatureDocID!!.isNotEmpty()) {
                                val userID = pref!!.userID
                                val caption = getString(R.string.signature_caption)
                                val title = getString(R.string.signature_caption)
                                ImageHandle.addReviewImg(basicModel.SignatureDocID, userID, caption, title, basicImgModel!!)
                            }

                            if (basicModel.ForeignDocID!!.isNotEmpty()) {
                                // ForeignDocID is turned into a list by DataHandle.getIDs, and one
                                // TIN-captioned entry is added to fatcaImgModel per item.
                                val idList = DataHandle.getIDs(basicModel.ForeignDocID)
                                for (i in idList.indices) {
                                    val id = idList[i]
                                    val userID = pref!!.userID
                                    val caption = getString(R.string.tin_caption)
                                    val title = getString(R.string.tin_caption)
                                    ImageHandle.addReviewImg(id, userID, caption, title, fatcaImgModel!!)
                                }
                            }
                        }

                        // This is the contact section, whose images feed the address button.
                        if (SuccessCode.isSuccess(request, reviewModel.ContactDetails.ErrorCode, reviewModel.ErrorMessage, this)) {
                            addrImgModel!!.clear()

                            val rCAdd1 = findViewById<TextView>(R.id.rCAdd1)
                            var value = contactModel.PermAddress1
                            DataHandle.setRevData(rCAdd1, value!!)

                            val rCAdd2 = findViewById<TextView>(R.id.rCAdd2)
                            value = contactModel.PermAddress2
                            DataHandle.setRevData(rCAdd2, value!!)

                            val rCAdd3 = findViewById<TextView>(R.id.rCAdd3)
                            value = contactModel.PermAddress3
                            DataHandle.setRevData(rCAdd3, value!!)

                            val rCState = findViewById<TextView>(R.id.rCState)
                            value = contactModel.PermState
                            DataHandle.setRevData(rCState, value!!)

                            val rACity = findViewById<TextView>(R.id.rACity)
                            value = contactModel.PermCity
                            DataHandle.setRevData(rACity, value!!)

                            val rCPincode = findViewById<TextView>(R.id.rCPincode)
                            value = contactModel.PermPinCode
                            DataHandle.setRevData(rCPincode, value!!)

                            // Permanent address document IDs are expanded through getIDs. Here the
                            // third argument is the document type from the response and the fourth
                            // is the fixed address caption.
                            if (contactModel.PermAddDocID!!.isNotEmpty()) {
                                val idList = DataHandle.getIDs(contactModel.PermAddDocID)
                                addrImgModel!!.clear()
                                for (i in idList.indices) {
                                    val id = idList[i]
                                    val userID = pref!!.userID
                                    val title = contactModel.PermAddDocType!!
                                    val caption = getString(R.string.addr_caption)
                                    ImageHandle.addReviewImg(id, userID, title, caption, addrImgModel!!)
                                }
                            }
                        }

                        if (SuccessCode.isSuccess(request, reviewModel.Trading.ErrorCode, reviewModel.ErrorMessage, this)) {
                            tradImgModel!!.clear()

                            // Each trading segment shows three values through setRevTrad: the
                            // plan, the type and the plan name. Any of the three being null throws
                            // and stops the rest of the callback.
                            val rInstraDay = findViewById<TextView>(R.id.rInstraDay)
                            var value1 = tradModel.EquityCashIntradayPlan
                            val value2 = tradModel.EquityCashIntradayType
                            val value3 = tradModel.EquityCashIntradayPlanName
                            DataHandle.setRevTrad(rInstraDay, value1!!, value2!!, value3!!)

                            val rDelivery = findViewById<TextView>(R.id.rDelivery)
                            value1 = tradModel.EquityCashDeliveryPlan
                            val value4 = tradModel.EquityCashDeliveryType
                            val value5 = tradModel.EquityCashDeliveryPlanName
                            DataHandle.setRevTrad(rDelivery, value1!!, value4!!, value5!!)

                            val rEFuture = findViewById<TextView>(R.id.rEFuture)
                            value1 = tradModel.EquityFNOFuturePlan
                            val value6 = tradModel.EquityFNOFutureType
                            val value7 = tradModel.EquityFNOFuturePlanName
                            DataHandle.setRevTrad(rEFuture, value1!!, value6!!, value7!!)

                            val rEOption = findViewById<TextView>(R.id.rEOption)
                            value1 = tradModel.EquityFNOOptionPlan
                            val value8 = tradModel.EquityFNOOptionType
                            val value9 = tradModel.EquityFNOOptionPlanName
                            DataHandle.setRevTrad(rEOption, value1!!, value8!!, value9!!)

                            val rCurrFuture = findViewById<TextView>(R.id.rCurrFuture)
                            value1 = tradModel.CurrencyFuturePlan
                            val value10 = tradModel.CurrencyFutureType
                            val value11 = tradModel.CurrencyFuturePlanName
                            DataHandle.setRevTrad(rCurrFuture, value1!!, value10!!, value11!!)

                            val rCurrOption = findViewById<TextView>(R.id.rCurrOption)
                            value1 = tradModel.CurrencyOptionPlan
                            val value12 = tradModel.CurrencyOptionType
                            val value13 = tradModel.CurrencyOptionPlanName
                            DataHandle.setRevTrad(rCurrOption, value1!!, value12!!, value13!!)

                            val rCommFuture = findViewById<TextView>(R.id.rCommFuture)
                            value1 = tradModel.CommodityFuturePlan
                            val value14 = tradModel.CommodityFutureType
                            val value15 = tradModel.CommodityFuturePlanName
                            DataHandle.setRevTrad(rCommFuture, value1!!, value14!!, value15!!)

                            val rCommOption = findViewById<TextView>(R.id.rCommOption)
                            value1 = tradModel.CommodityOptionPlan
                            val value16 = tradModel.CommodityOptionType
                            val value17 = tradModel.CommodityOptionPlanName
                            DataHandle.setRevTrad(rCommOption, value1!!, value16!!, value17!!)


                            // From here on, the trading values are single fields shown with
                            // setRevData, as in the basic section.
                            val rTrading = findViewById<TextView>(R.id.rTrading)
                            var value = tradModel.TradingType
                            DataHandle.setRevData(rTrading, value!!)

                            val rContract = findViewById<TextView>(R.id.rContract)
                            value = tradModel.ContractDetails
                            DataHandle.setRevData(rContract, value!!)

                            val rNoOfYear = findViewById<TextView>(R.id.rNoOfYear)
                            value = tradModel.InvestmentExperience
                            DataHandle.setRevData(rNoOfYear, value!!)

                            val rBranch1 = findViewById<TextView>(R.id.rBranch1)
                            value = tradModel.BranchName1
                            DataHandle.setRevData(rBranch1, value!!)

                            val rBranch2 = findViewById<TextView>(R.id.rBranch2)
                            value = tradModel.BranchName2
                            DataHandle.setRevData(rBranch2, value!!)

                            val rPOA = findViewById<TextView>(R.id.rPOA)
                            value = tradModel.POA
                            DataHandle.setRevData(rPOA, value!!)

                            // Derivative entries are added before POA entries, so when both exist,
                            // ShowImgActivity's position 0 shows the first derivative image.
                            if (tradModel.DerivativeDocID!!.isNotEmpty()) {
                                val idList = DataHandle.getIDs(tradModel.DerivativeDocID)
                                for (i in idList.indices) {
                                    val id = idList[i]
                                    val userID = pref!!.userID
                                    val title = tradModel.DerivativeDocType!!
                                    val caption = getString(R.string.derivative_caption)
                                    ImageHandle.addReviewImg(id, userID, title, caption, tradImgModel!!)
                                }
                            }

                            if (tradModel.POADocID!!.isNotEmpty()) {
                                val idList = DataHandle.getIDs(tradModel.POADocID)
                                for (i in idList.indices) {
                                    val id = idList[i]
                                    val userID = pref!!.userID
                                    val caption = getString(R.string.poa_caption)
                                    // For the POA entries, caption and title are the same string,
                                    // unlike the derivative entries above, which put the
                                    // response's document type in the third argument.
                                    val title = getString(R.string.poa_caption)
                                    ImageHandle.addReviewImg(id, userID, caption, title, tradImgModel!!)
                                }
                            }
                        }

                        if (SuccessCode.isSuccess(request, reviewModel.getDPDetails.ErrorCode, reviewModel.ErrorMessage, this)) {
                            dpImgModel!!.clear()
                            // DPImg is hidden up front and made visible again only in the "N"
                            // branch when DPDocID is non-empty, so for a new account the image
                            // button stays hidden.
                            val DPImg = findViewById<ImageView>(R.id.DPImg)
                            DPImg.visibility = View.GONE

                            val rOpenDemat = findViewById<TextView>(R.id.rOpenDemat)
                            // IsDpAccountNew passes through `!!` here, so the equals checks below
                            // always see a non-null value.
                            var value = dpModel.IsDpAccountNew
                            DataHandle.setRevData(rOpenDemat, value!!)

                            // The match ignores case, so "y" or "Y" shows the new-account layout,
                            // "n" or "N" shows the existing-account layout, and any other value
                            // hides both.
                            if (dpModel.IsDpAccountNew.equals("Y", true)) {
                                val newDPLayout = findViewById<LinearLayout>(R.id.newDPLayout)
                                newDPLayout.visibility = View.VISIBLE

                                val exDPLayout = findViewById<LinearLayout>(R.id.exDPLayout)
                                exDPLayout.visibility = View.GONE

                                val rDPEx = findViewById<TextView>(R.id.rDPEx)
                                value = dpModel.IsDpExternal
                                // IsDpExternal goes through DataHandle.setExDPRad rather than
                                // setRevData.
                                DataHandle.setExDPRad(rDPEx, value!!)

                                val rDepName = findViewById<TextView>(R.id.rDepName)
                                value = dpModel.Depositoryname
                                DataHandle.setRevData(rDepName, value!!)

                                val rExDPName = findViewById<TextView>(R.id.rExDPName)
                                value = dpModel.DPBrokerName
                                DataHandle.setRevData(rExDPName, value!!)

                                val rBSDA = findViewById<TextView>(R.id.rBSDA)
                                value = dpModel.BSDA
                                DataHandle.setRevData(rBSDA, value!!)

                                val rAccOpnSchm = findViewById<TextView>(R.id.rAccOpnSchm)
                                value = dpModel.DPScheme_Name
                                DataHandle.setRevData(rAccOpnSchm, value!!)
                            } else if (dpModel.IsDpAccountNew.equals("N", true)) {
                                val newDPLayout = findViewById<LinearLayout>(R.id.newDPLayout)
                                newDPLayout.visibility = View.GONE

                                val exDPLayout = findViewById<LinearLayout>(R.id.exDPLayout)
                                exDPLayout.visibility = View.VISIBLE

                                val rExDepName = findViewById<TextView>(R.id.rExDepName)
                                value = dpModel.Depositoryname
                                DataHandle.setRevData(rExDepName, value!!)

                                val rDematName = findViewById<TextView>(R.id.rDematName)
                                value = dpModel.DPName
                                DataHandle.setRevData(rDematName, value!!)

                                val rDematID = findViewById<TextView>(R.id.rDematID)
                                value = dpModel.DPID
                                DataHandle.setRevData(rDematID, value!!)

                                val rBOID = findViewById<TextView>(R.id.rBOID)
                                value = dpModel.BOID
                                DataHandle.setRevData(rBOID, value!!)

                                if (dpModel.DPDocID!!.isNotEmpty()) {
                                    // This looks up the same DPImg view by id again to make it
                                    // visible.
                                    val DPImg2 = findViewById<ImageView>(R.id.DPImg)
                                    DPImg2.visibility = View.VISIBLE

                                    // The DP document IDs are expanded through getIDs, and one
                                    // entry per item is added to dpImgModel.
                                    val idList = DataHandle.getIDs(dpModel.DPDocID)
                                    for (i in idList.indices) {
                                        val id = idList[i]
                                        val userID = pref!!.userID
                                        val caption = getString(R.string.dp_caption)
                                        val title = getString(R.string.dp_caption)
                                        ImageHandle.addReviewImg(id, userID, caption, title, dpImgModel!!)
                                    }
                                }
                            } else {
                                // Hiding both layouts for an unexpected value keeps only the
                                // rOpenDemat text visible for this section.
                                val newDPLayout = findViewById<LinearLayout>(R.id.newDPLayout)
                                newDPLayout.visibility = View.GONE

                                val exDPLayout = findViewById<LinearLayout>(R.id.exDPLayout)
                                exDPLayout.visibility = View.GONE
                            }
                        }

                        // The bank section fills text views only and adds nothing to any image
                        // list.
                        if (SuccessCode.isSuccess(request, reviewModel.BankDetails.ErrorCode, reviewModel.ErrorMessage, this)) {
                            val rBankName = findViewById<TextView>(R.id.rBankName)
                            var value = bankModel.BankName
                            DataHandle.setRevData(rBankName, value!!)

                            val rIFSC = findViewById<TextView>(R.id.rIFSC)
                            value = bankModel.IFSCCode
                            DataHandle.setRevData(rIFSC, value!!)

                            val rMICR = findViewById<TextView>(R.id.rMICR)
                            value = bankModel.MICRCode
                            DataHandle.setRevData(rMICR, value!!)

                            val rBranchName = findViewById<TextView>(R.id.rBranchName)
                            value = bankModel.BranchName
                            DataHandle.setRevData(rBranchName, value!!)

                            val rBranchAdd = findViewById<TextView>(R.id.rBranchAdd)
                            value = bankModel.BankBranchAddress
                            DataHandle.setRevData(rBranchAdd, value!!)

                            val rAccType = findViewById<TextView>(R.id.rAccType)
                            value = bankModel.AccountTypeValue
                            DataHandle.setRevData(rAccType, value!!)

                            val rBankAccNum = findViewById<TextView>(R.id.rBankAccNum)
                            value = bankModel.BankAccountNumber
                            DataHandle.setRevData(rBankAccNum, value!!)

                            val rUPIID = findViewById<TextView>(R.id.rUPIID)
                            value = bankModel.UPI_ID
                            DataHandle.setRevData(rUPIID, value!!)

                            val rPayMode = findViewById<TextView>(R.id.rPayMode)
                            value = bankModel.PaymentmodeValue
                            DataHandle.setRevData(rPayMode, value!!)

                            // The equity money fields come first; the commodity fields from
                            // rCMargincheq on follow the same pattern.
                            val rMargincheq = findViewById<TextView>(R.id.rMargincheq)
                            value = bankModel.EquityMarginCheque
                            DataHandle.setRevData(rMargincheq, value!!)

                            val rMarginAmt = findViewById<TextView>(R.id.rMarginAmt)
                            value = bankModel.EquityMarginAmount
                            DataHandle.setRevData(rMarginAmt, value!!)

                            val rDPAccAmt = findViewById<TextView>(R.id.rDPAccAmt)
                            value = bankModel.EquityDematAccountOpeningCharges
                            DataHandle.setRevData(rDPAccAmt, value!!)

                            val rAdvBrokAmt = findViewById<TextView>(R.id.rAdvBrokAmt)
                            value = bankModel.EquityTradingAccountOpeningCharges
                            DataHandle.setRevData(rAdvBrokAmt, value!!)

                            val rCheqAmt = findViewById<TextView>(R.id.rCheqAmt)
                            value = bankModel.EquityChequeAmount
                            DataHandle.setRevData(rCheqAmt, value!!)

                            val rCheqNum = findViewById<TextView>(R.id.rCheqNum)
                            value = bankModel.EquityChequeNo
                            DataHandle.setRevData(rCheqNum, value!!)

                            val rCMargincheq = findViewById<TextView>(R.id.rCMargincheq)
                            value = bankModel.CommodityMarginCheque
                            DataHandle.setRevData(rCMargincheq, value!!)

                            val rCMarginAmt = findViewById<TextView>(R.id.rCMarginAmt)
                            value = bankModel.CommodityMarginAmount
                            DataHandle.setRevData(rCMarginAmt, value!!)

                            val rCAdvBrokAmt = findViewById<TextView>(R.id.rCAdvBrokAmt)
                            value = bankModel.CommodityTradingAccountOpeningCharges
                            DataHandle.setRevData(rCAdvBrokAmt, value!!)

                            val rCCheqAmt = findViewById<TextView>(R.id.rCCheqAmt)
                            value = bankModel.CommodityChequeAmount
                            DataHandle.setRevData(rCCheqAmt, value!!)

                            val rCCheqNum = findViewById<TextView>(R.id.rCCheqNum)
                            value = bankModel.CommodityChequeNo
                            DataHandle.setRevData(rCCheqNum, value!!)
                        }

                        // The other-details section, which fills its text views and then the IPV
                        // images.
                        if (SuccessCode.isSuccess(request, reviewModel.OtherDetails.ErrorCode, reviewModel.ErrorMessage, this)) {
                            otherImgModel!!.clear()

                            val rEducatn = findViewById<TextView>(R.id.rEducatn)
                            var value1 = otherModel.EducationValue
                            DataHandle.setRevData(rEducatn, value1!!)

                            val rAnnInc = findViewById<TextView>(R.id.rAnnInc)
                            value1 = otherModel.AnnualIncomeValue
                            DataHandle.setRevData(rAnnInc, value1!!)

                            val rOccuptn = findViewById<TextView>(R.id.rOccuptn)
                            value1 = otherModel.OccupationValue
                            DataHandle.setRevData(rOccuptn, value1!!)

                            // NetworthDate and IPVDate are shown exactly as the response gives
                            // them; no date formatting happens here.
                            val rNetDate = findViewById<TextView>(R.id.rNetDate)
                            value1 = otherModel.NetworthDate
                            DataHandle.setRevData(rNetDate, value1!!)

                            val rNetworth = findViewById<TextView>(R.id.rNetworth)
                            value1 = otherModel.Networth
                            DataHandle.setRevData(rNetworth, value1!!)

                            val rPEPRel = findViewById<TextView>(R.id.rPEPRel)
                            value1 = otherModel.PEPType
                            DataHandle.setRevData(rPEPRel, value1!!)

                            val rPMLACat = findViewById<TextView>(R.id.rPMLACat)
                            value1 = otherModel.PMLARiskCategoryValue
                            DataHandle.setRevData(rPMLACat, value1!!)

                            val rPMLAReas = findViewById<TextView>(R.id.rPMLAReas)
                            value1 = otherModel.PMLAReasonValue
                            DataHandle.setRevData(rPMLAReas, value1!!)

                            val rIPVBy = findViewById<TextView>(R.id.rIPVBy)
                            value1 = otherModel.IPVDoneby
                            DataHandle.setRevData(rIPVBy, value1!!)

                            val rDesignatn = findViewById<TextView>(R.id.rDesignatn)
                            value1 = otherModel.Designation
                            DataHandle.setRevData(rDesignatn, value1!!)

                            val rIPVDate = findViewById<TextView>(R.id.rIPVDate)
                            value1 = otherModel.IPVDate
                            DataHandle.setRevData(rIPVDate, value1!!)

                            val rRemark = findViewById<TextView>(R.id.rRemark)
                            value1 = otherModel.Remark
                            DataHandle.setRevData(rRemark, value1!!)

                            // IPV document IDs are expanded through getIDs, and one entry per item
                            // is added to otherImgModel.
                            if (otherModel.IPVDocID!!.isNotEmpty()) {
                                val idList = DataHandle.getIDs(otherModel.IPVDocID)
                                for (i in idList.indices) {
                                    val id = idList[i]
                                    val userID = pref!!.userID
                                    val caption = getString(R.string.personal_caption)
                                    val title = getString(R.string.personal_caption)
                                    ImageHandle.addReviewImg(id, userID, caption, title, otherImgModel!!)
                                }
                            }
                        }

                        if (SuccessCode.isSuccess(request, reviewModel.ViewAllNomine.ErrorCode, reviewModel.ErrorMessage, this)) {
                            nomFImgModel!!.clear()

                            // The nominee list is a vertical RecyclerView whose layout manager and
                            // adapter are replaced on each successful response.
                            val manager = LinearLayoutManager(this@ReviewActivity)
                            manager.orientation = RecyclerView.VERTICAL
                            val nomList = findViewById<RecyclerView>(R.id.nomList)
                            nomList.layoutManager = manager
                            nomList.setHasFixedSize(true)

                            // NomineeDetails is used without a null check, both here and in the
                            // loop below.
                            val details = nomModel.NomineeDetails
                            val adapter = NomDetailAdapter(details, this@ReviewActivity)
                            nomList.adapter = adapter
                            nomList.adapter!!.notifyDataSetChanged()

                            // The nominee form entries are added first. For example, form IDs that
                            // expand to 2 items plus 3 nominees give nomFImgModel 5 entries, with
                            // the form pages at positions 0 and 1.
                            if (nomModel.NomineeFormDocID!!.isNotEmpty()) {
                                val idList = DataHandle.getIDs(nomModel.NomineeFormDocID)
                                for (i in idList.indices) {
                                    val id = idList[i]
                                    val userID = pref!!.userID
                                    val caption = getString(R.string.nom_form_caption)
                                    val title = getString(R.string.nom_form_caption)
                                    ImageHandle.addReviewImg(id, userID, caption, title, nomFImgModel!!)
                                }
                            }

                            if (nomModel.NomineeDetails.isNotEmpty()) {
                                for (i in nomModel.NomineeDetails.indices) {
                                    // One entry is added per nominee, whatever it holds:
                                    // TempTableId is used as the ID, DocumentType goes in the
                                    // third argument and DocumentName in the fourth. A null in any
                                    // of these throws and stops the loop.
                                    val id = nomModel.NomineeDetails[i].TempTableId!!
                                    val userID = pref!!.userID
                                    val title = nomModel.NomineeDetails[i].DocumentType!!
                                    val caption = nomModel.NomineeDetails[i].DocumentName!!
                                    ImageHandle.addReviewImg(id, userID, title, caption, nomFImgModel!!)
                                }
                            }
                        }
                    }
                    } catch (e: Exception) {
                        // Views and lists filled before a failure keep their contents; only the
                        // work after the throwing line is skipped.
                        Common.printEr(e)
                    }
                }
            }
        } catch (e: Exception) {
            // This catch covers creating the controller and issuing the post; exceptions inside
            // the response lambda are handled by its own try.
            Common.printEr(e)
        }
    }
}
