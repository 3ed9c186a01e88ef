/*
 * Runs a screen where the user enters an invitee's mobile number, email and branch, picks trading
 * segments with their brokerage, checks the input and posts an invitation. onCreate loads the
 * stored login, PAN, setting and trade data, then starts the start-up requests. The brokerage-plan
 * response unlocks the rest of the screen: it requests the saved trading details and only then
 * attaches the checkbox, spinner and expansion listeners. Checkbox listeners keep segmentsList in
 * step with the ticked segments. Range checks, spinner changes and the onPause save each go
 * through a fresh InvitaionProcess built by getTrad(). All network work goes through apiCall,
 * which maps each RequestCode to an APIController post or upload and its response handling.
 */
package com.mellero.view.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.AdapterView
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import com.mellero.R
import com.mellero.controller.pref.LoginPref
import com.mellero.controller.pref.ObjPref
import com.mellero.controller.pref.PanPref
import com.mellero.controller.pref.SettingPref
import com.mellero.controller.process.Brokerage
import com.mellero.controller.process.InvitaionProcess
import com.mellero.controller.process.InvitaionSetProcess
import com.mellero.controller.service.APIController
import com.mellero.controller.service.Auth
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
import com.mellero.model.DPModel
import com.mellero.model.DPSchModel
import com.mellero.model.ExDPModel
import com.mellero.model.MTFBrokModel
import com.mellero.model.RunningModel
import com.mellero.model.SettingDataModel
import com.mellero.model.SuccessModel
import com.mellero.model.TradingModel
import com.mellero.model.pref_model.ImgDataModel
import com.mellero.model.pref_model.PanDetailsModel
import com.mellero.model.pref_model.TradeDModel
import com.mellero.view.adapter.BranchAdapter
import com.mellero.view.adapter.BrokerAdapter
import com.mellero.view.adapter.DPSchemeAdapter
import com.mellero.view.adapter.RunnAdapter
import com.mellero.view.appcomp.AppComp
import com.mellero.view.dialog.DPViewDialog
import com.theartofdev.edmodo.cropper.CropImage

import kotlinx.android.synthetic.main.activity_invitation2.*

import net.cachapa.expandablelayout.ExpandableLayout

/**
 * The activity is its own expansion, checked-change and item-selected listener. listener()
 * registers this one instance on many views, so each of the three callbacks below tells its source
 * apart by view id.
 */
class InvitationActivity2 : AppComp(), ExpandableLayout.OnExpansionUpdateListener,
    CompoundButton.OnCheckedChangeListener, AdapterView.OnItemSelectedListener {
    /**
     * Read from PanPref in initV. The DEMAT and TRAD requests force-unwrap its panNo and regID, so
     * a missing PAN record makes those builders throw; the catch in sendRequest logs it and no
     * request goes out.
     */
    private var panModel: PanDetailsModel? = null
    private var panPref: PanPref? = null
    private var isDepos = 0
    private var isDP = 0
    private var isExDP = 0
    private var isPDF = false
    /**
     * Assigned only by the BROKE_RANGE response. getTrad() passes it on, so any getTrad() call
     * before that response throws on the uninitialized lateinit; onPause checks isInitialized for
     * this reason.
     */
    private lateinit var brokModel: BrokerageModel
    /**
     * Commodity-category IDs. Empty until TRAD_VIEW fills it from CommodityCategoriValue, then
     * handed to AppStatusManage.intentBundle when commCat is clicked.
     */
    private lateinit var selectedValue: Array<String>

    private var kycLocation = ""
    private var incomeVerify = 0
    private var dpVerify = 0
    /**
     * The three lists are created empty in initV. They are passed by reference to every
     * InvitaionProcess from getTrad(), so each new instance works on the same list objects.
     */
    private lateinit var incomeImgList: ArrayList<ImgDataModel>
    private lateinit var dpImgList: ArrayList<ImgDataModel>
    private var exDPModel: ExDPModel? = null
    private var poaVerify = 0
    private var poa = 0

    private lateinit var poaImgList: ArrayList<ImgDataModel>
    private var documentType = ""
    private var brokAdapter: BrokerAdapter? = null
    private var poaData: String? = ""
    private var contractData: String? = ""
    private var tradeData: String? = ""
    /**
     * The TRAD_VIEW handler reads branchModel.Branch, so branchModel must be set before that
     * response is handled; otherwise the lateinit access throws.
     */
    internal lateinit var branchAdapter: BranchAdapter
    internal lateinit var branchModel: BranchModel
    /**
     * Verify status of the commodity category, 0 until TRAD_VIEW sets it from
     * isCommodityCategoriDone_Verify; both intentBundle and commCatStatus receive it.
     */
    private var comCatStatus: Int = 0
    /**
     * Set by the RUNNING_ACC response together with runAdapter, and read by the TRAD_VIEW handler.
     */
    private lateinit var runnAuthModel: RunningModel
    private lateinit var runAdapter: RunnAdapter
    private var isBSDA: Int = 0
    /**
     * accSchemeID is taken from DEMAT_VIEW when IsDpAccountNew is "Y". It is sent as DPScheme on
     * submit and, with accSchemeName, passed to the DP view dialog. Both stay empty until
     * something sets them.
     */
    var accSchemeName = ""
    var accSchemeID = ""
    internal lateinit var schemeAdapter: DPSchemeAdapter
    private var isBankApproved = 0
    private var runnAccAuth: String = ""
    /**
     * Settings list from SettingPref. TRAD_VIEW and DEMAT_VIEW index it with poa and isDP, both 0,
     * so it must hold at least one entry when those responses arrive.
     */
    private var setModel: ArrayList<SettingDataModel>? = null
    /**
     * Display names of the chosen segments. initV seeds it with equity cash, onCheckedChanged adds
     * and removes names as boxes change, and TRAD_SUBMIT clears and rebuilds it from the boxes.
     * ArrayList.add keeps duplicates and remove drops only the first match, so one add and one
     * remove per toggle keep the counts even.
     */
    private lateinit var segmentsList: MutableList<String>
    /**
     * Read from the intent extra keyed "1" and forwarded unchanged to submitPage after a
     * successful submit.
     */
    private var isReview = 0
    /**
     * Set to 1 when TRAD_VIEW leaves any text in rejTradRemark; also forwarded to submitPage.
     */
    private var isReject = 0
    private var contract = 0
    /**
     * Supplies userID, sessionID and empId. Set in initV and force-unwrapped by every request
     * builder.
     */
    private var pref: LoginPref? = null
    private var trad = 0
    private var setPref: SettingPref? = null
    internal lateinit var schModel: DPSchModel
    private var brokerName = ""
    /**
     * MTF bounds and show flag. It starts as a default MTFBrokModel and is replaced whenever
     * TRAD_VIEW returns a non-null isShowMTFMOB. The MTF checks in clickTrad run only while its
     * isShow equals "Y", ignoring case.
     */
    private var mtfModel = MTFBrokModel()
    /**
     * Picks the success toast in the TRAD_SUBMIT handler. Kotlin's equals on a nullable String
     * returns false for null, so a null value gives the "sent" message.
     */
    private var modifyType: String? = null
    private var modifyMobileNo: String? = null
    private var modifyEmailAdd: String? = null
    private var modifyId: String? = null
    /**
     * Set true by the touch listener on spnDPName.
     */
    private var isSpinnerTouched = false
    /**
     * Sent as BranchName1 and passed to getTrad(). The saveTrade click refuses to submit while it
     * is empty; branch2 goes out as BranchName2.
     */
    var branch = ""
    private var branch2 = ""
    private var branch3 = ""
    private var branch4 = ""

    /**
     * Shared by every instance of this activity. initV reassigns both on each create, and
     * getTrad() force-unwraps them.
     */
    companion object {
        var objModel: TradeDModel? = null
        var objPref: ObjPref? = null
    }

    /**
     * Layout resource handed to the AppComp base class; the synthetic view properties used
     * throughout this class come from the same layout.
     */
    override fun getLayoutResourceId(): Int {
        return R.layout.activity_invitation2
    }

    /**
     * All start-up work, including the network calls, happens in initV after the base setup.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initV()
    }

    /**
     * Must run first: it creates segmentsList and the image lists that the listeners and getTrad()
     * use, and it loads the prefs that the request builders force-unwrap. Only after that does it
     * call callAPI. An exception skips the remaining steps and is logged by Common.printEr.
     */
    private fun initV() {
        try {
            (findViewById(R.id.saveTrade) as TextView).text = "INVITE"
            Common.actionBar(getString(R.string.invite_link), this)
            segmentsList = ArrayList()
            pref = LoginPref(this)
            panPref = PanPref(this)
            objPref = ObjPref(this)
            setPref = SettingPref(this)
            setModel = setPref!!.setting
            panModel = panPref!!.panDetails
            objModel = objPref!!.tradDetails
            setModel = setPref!!.setting
            panModel = panPref!!.panDetails
            objModel = objPref!!.tradDetails
            incomeImgList = ArrayList()
            dpImgList = ArrayList()
            poaImgList = ArrayList()
            selectedValue = arrayOf()
            // A missing extra yields 0.
            isReview = intent.getIntExtra("1", 0)
            // Equity cash is listed from the start because onCheckedChanged has no branch for
            // equityCheckbox; TRAD_SUBMIT later rebuilds the list from the actual boxes.
            segmentsList.add(getString(R.string.equity_cash))
            callAPI()

        } catch (e: Exception) {
            Common.printEr(e)
        }
    }

    /**
     * Starts the start-up requests in a row. The first three go to the public four-argument
     * sendRequest; the calls with three arguments resolve to the private overload. Each response
     * is handled on its own in apiCall, and the only chaining is BROKE_RANGE leading to TRAD_VIEW.
     */
    private fun callAPI() {
        try {
            sendRequest(RequestCode.BRANCH, null, null, null)
            sendRequest(RequestCode.RUNNING_ACC, null, null, null)
            sendRequest(RequestCode.BROKE_RANGE, null, null, null)
            sendRequest(RequestCode.EX_DEMAT, null, null)
            // Passes 0 as isExDP, which the DP_SCHEME builder sends as "0" in IsSchemeExternal.
            sendRequest(RequestCode.DP_SCHEME, null, 0)
            sendRequest(RequestCode.DEMAT_VIEW, null, null)
        } catch (e: Exception) {
            Common.printEr(e)
        }
    }


    /**
     * Three-argument overload for the DP requests. Each branch builds a fresh map holding the user
     * ID, then hands it to apiCall with its endpoint path. Image name and type are blank except
     * for DP_UPLOAD. The isExDP parameter shadows the field of the same name.
     */
    private fun sendRequest(requestCode: Int, img: ByteArray?, isExDP: Int?) {
        try {
            when (requestCode) {
                RequestCode.EX_DEMAT -> {
                    val params = HashMap<String, String>()
                    params["UserId"] = pref!!.userID
                    apiCall(requestCode, params, null, "", "", "/SystemManagement/ViewExternalDPBroker")
                }
                RequestCode.DP_SCHEME -> {
                    val params = HashMap<String, String>()
                    // Int?.toString() turns 0 into "0"; a null argument would be sent as the text
                    // "null".
                    params["IsSchemeExternal"] = isExDP.toString()
                    params["UserId"] = pref!!.userID
                    apiCall(requestCode, params, null, "", "", "/DropDownManagement/DPSchemeName")
                }
                RequestCode.DEMAT_SUBMIT -> {
                    val params = HashMap<String, String>()
                    params["UserId"] = pref!!.userID
                    // regID is force-unwrapped as well, so a PAN record without a registration id
                    // throws here and the request is not made.
                    params["PanNo"] = panModel!!.panNo
                    params["RegId"] = panModel!!.regID!!
                    params["CreatedBy"] = pref!!.userID
                    params["ModifiedBy"] = pref!!.userID
                    apiCall(requestCode, params, null, "", "", "/DPDetails/InsertUpdateDPDetails")
                }
                RequestCode.DEMAT_VIEW -> {
                    val params = HashMap<String, String>()
                    params["UserId"] = pref!!.userID
                    params["PanNo"] = panModel!!.panNo
                    params["RegId"] = panModel!!.regID!!
                    apiCall(
                        requestCode, params, null, "", "",
                        "/DPDetails/ViewDPDetails")
                }
                RequestCode.DP_UPLOAD -> {
                    val params = HashMap<String, String>()
                    params["UserId"] = pref!!.userID
                    params["MOBRequestID"] = "23223"
                    params["Type"] = "IMAGE"
                    params["Password"] = ""
                    // The DP caption string serves as both the image name and the image type of
                    // the upload.
                    apiCall(requestCode, params, img, getString(R.string.dp_caption),
                        getString(R.string.dp_caption),
                        "/MultiPartImageUpload/MediaUpload")
                }
            }
        } catch (e: Exception) {
            Common.printEr(e)
        }
    }

    /**
     * Called only from the BROKE_RANGE success path, so the spinner and checkbox callbacks, which
     * reach getTrad(), fire only once brokModel exists. It registers this activity on nine
     * expandable layouts, six segment checkboxes and nine spinners.
     */
    private fun listener() {
        try {
            equityDelLayout.setOnExpansionUpdateListener(this)
            equityIntraLayout.setOnExpansionUpdateListener(this)
            equityFutureLayout.setOnExpansionUpdateListener(this)
            equityOptLayout.setOnExpansionUpdateListener(this)
            currFutLayout.setOnExpansionUpdateListener(this)
            currOptLayout.setOnExpansionUpdateListener(this)
            commFutLayout.setOnExpansionUpdateListener(this)
            commOptLayout.setOnExpansionUpdateListener(this)
            mtfLayout.setOnExpansionUpdateListener(this)
            equityCheckbox.setOnCheckedChangeListener(this)
            equityDerCheckbox.setOnCheckedChangeListener(this)
            commCheckbox.setOnCheckedChangeListener(this)
            currCheckbox.setOnCheckedChangeListener(this)
            mfCheckbox.setOnCheckedChangeListener(this)
            mtfCheckbox.setOnCheckedChangeListener(this)
            spnEqDelBrokType.onItemSelectedListener = this
            spnEqIntraBrokType.onItemSelectedListener = this
            spnEqFutureBrokType.onItemSelectedListener = this
            spnEqOptionBrokType.onItemSelectedListener = this
            spnCommFutureBrokType.onItemSelectedListener = this
            spnCommOptionBrokType.onItemSelectedListener = this
            spnCurrFutureBrokType.onItemSelectedListener = this
            spnCurrOptionBrokType.onItemSelectedListener = this

            spnDPName.onItemSelectedListener = this
            // Returning false leaves the touch to the spinner, so it still opens; the lambda only
            // records that the user touched it.
            spnDPName.setOnTouchListener { _, _ ->

                isSpinnerTouched = true
                false
            }
        } catch (e: Exception) {
            Common.printEr(e)
        }

    }

    /**
     * Shows or hides each segment's brokerage panel and adds or removes its name in segmentsList.
     * The state is read from the box itself, which here equals isChecked. Setting isChecked in
     * code, as TRAD_VIEW does, runs this too, but only when the state actually changes.
     */
    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        when (button.id) {
            R.id.commCheckbox -> {
                if (commCheckbox.isChecked) {
                    commodityBrokLayout.visibility = View.VISIBLE
                    segmentsList.add(getString(R.string.commodity))
                } else {
                    commodityBrokLayout.visibility = View.GONE
                    segmentsList.remove(getString(R.string.commodity))
                }
            }

            R.id.currCheckbox -> {
                if (currCheckbox.isChecked) {
                    currencyBrokLayout.visibility = View.VISIBLE
                    // Example: ticking and then unticking currency adds the name and removes it
                    // again, leaving the list as it was.
                    segmentsList.add(getString(R.string.currency))
                } else {
                    currencyBrokLayout.visibility = View.GONE
                    segmentsList.remove(getString(R.string.currency))
                }
            }

            R.id.equityDerCheckbox -> {
                if (equityDerCheckbox.isChecked) {
                    equityDerBrokLayout.visibility = View.VISIBLE
                    segmentsList.add(getString(R.string.equity_derivative))
                    Log.d("Tag", "Visible")
                } else {
                    equityDerBrokLayout.visibility = View.GONE
                    segmentsList.remove(getString(R.string.equity_derivative))
                    Log.d("Tag", "inVisible")
                }
            }

            // Mutual funds have no brokerage panel, so only the list changes.
            R.id.mfCheckbox -> {
                if (mfCheckbox.isChecked) {
                    segmentsList.add(getString(R.string.mutual_fund))
                } else {
                    segmentsList.remove(getString(R.string.mutual_fund))
                }
            }

            R.id.mtfCheckbox -> {
                if (mtfCheckbox.isChecked) {
                    mtfBrokLayout.visibility = View.VISIBLE
                    segmentsList.add(getString(R.string.mtf))
                } else {
                    mtfBrokLayout.visibility = View.GONE
                    segmentsList.remove(getString(R.string.mtf))
                }
            }
        }
    }

    /**
     * Called for every update of any of the nine registered layouts. Each when here yields
     * View.VISIBLE for every state, so the seven listed sections are visible after any update.
     */
    override fun onExpansionUpdate(expansionFraction: Float, state: Int) {
        try {
            equityFutureLayout.visibility = when (state) {
                ExpandableLayout.State.EXPANDING -> View.VISIBLE
                else -> View.VISIBLE
            }

            equityOptLayout.visibility = when (state) {
                ExpandableLayout.State.EXPANDING -> View.VISIBLE
                else -> View.VISIBLE
            }

            currFutLayout.visibility = when (state) {
                ExpandableLayout.State.EXPANDING -> View.VISIBLE
                else -> View.VISIBLE
            }

            currOptLayout.visibility = when (state) {
                ExpandableLayout.State.EXPANDING -> View.VISIBLE
                else -> View.VISIBLE
            }

            commFutLayout.visibility = when (state) {
                ExpandableLayout.State.EXPANDING -> View.VISIBLE
                else -> View.VISIBLE
            }

            commOptLayout.visibility = when (state) {
                ExpandableLayout.State.EXPANDING -> View.VISIBLE
                else -> View.VISIBLE
            }

            mtfLayout.visibility = when (state) {
                ExpandableLayout.State.EXPANDING -> View.VISIBLE
                else -> View.VISIBLE
            }
        } catch (e: Exception) {
            Common.printEr(e)
        }
    }

    /**
     * Single click handler for the trading section; its (View) signature suits an XML onClick
     * attribute. getTrad() runs before the when, so until BROKE_RANGE has set brokModel every
     * click throws. The outer catch logs it and nothing happens, not even a panel toggle.
     */
    fun clickTrad(view: View) {
        try {
            // This local trad shadows the trad field.
            val trad = getTrad()
            when (view.id) {
                R.id.commFutBtn -> commFutLayout.toggle()
                R.id.commOptionBtn -> commOptLayout.toggle()
                R.id.currFutureBtn -> currFutLayout.toggle()
                R.id.currOptionBtn -> currOptLayout.toggle()
                R.id.equityDelBtn -> equityDelLayout.toggle()
                R.id.equityFutBtn -> equityFutureLayout.toggle()
                R.id.equityIntraBtn -> equityIntraLayout.toggle()
                R.id.equityOptBtn -> equityOptLayout.toggle()
                R.id.mtfBtn -> mtfLayout.toggle()
                R.id.tvContractNote1 -> {
                    Alerts.alert(this, getString(R.string.contract_tooltip))
                }

                R.id.tvTradingType1 -> {
                    Alerts.alert(this, getString(R.string.trading_tooltip))
                }
                // The eight OK buttons share one branch; InvitaionProcess.checkRange receives the
                // id of the pressed button.
                R.id.btnOkbrokEqCashDelivery,
                R.id.btnOkbrokEqCash,
                R.id.btnOkbrokEqFuture,
                R.id.btnOkbrokEqOption,
                R.id.btnOkbrokCommFuture,
                R.id.btnOkbrokCommOption,
                R.id.btnOkbrokCurrFuture,
                R.id.btnOkbrokCurrOption -> {
                    trad.checkRange(view.id)
                }

                // Opens the commodity category flow with the current verify status and the IDs
                // last loaded by TRAD_VIEW.
                R.id.commCat -> {
                    AppStatusManage.intentBundle(comCatStatus, this, selectedValue, 0)
                }

                // Checks run top to bottom and stop at the first failure with an alert: mobile,
                // email, branch, then each ticked segment's brokerage fields, then MTF. A return
                // inside these blocks leaves clickTrad entirely, so no request is sent.
                R.id.saveTrade -> {
                    try {
                        val edtMobileNo = findViewById<EditText>(R.id.inviteeMobileNo)
                        if (edtMobileNo.text.toString().isEmpty()) {
                            Alerts.alert(this@InvitationActivity2, "Please Enter Mobile No")

                        } else {
                            val edtEmail = findViewById<EditText>(R.id.inviteeEmail)
                            if (edtEmail.text.toString().isEmpty()) {
                                Alerts.alert(this@InvitationActivity2, "Please enter email address")

                            } else {
                                if (branch.isEmpty()) {
                                    Alerts.alert(this, getString(R.string.branch_err))
                                }else {
                                    val isbocheck = equityCheckbox.isChecked
                                    if (isbocheck) {
                                        if (brokEqDeliveryCash.text.isEmpty()) {
                                            Alerts.alert(this, getString(R.string.equityDeliveryEr))
                                            return
                                        }
                                        if (!Brokerage.checkValidRange(Common.toDouble(brokEqDeliveryCash.text.toString()), Common.toDouble(brokModel.EquicashDelFixMinVal), Common.toDouble(brokModel.EquicashDelFixMaxVal), Common.toDouble(brokModel.EquiCashDelPercMinVal), Common.toDouble(brokModel.EquiCashDelPercMaxVal), equityDelLayout, spnEqDelBrokType, brokEqDeliveryCash, this)) return
                                        if (brokEqIntra.text.isEmpty()) {
                                            Alerts.alert(this, getString(R.string.equityIntraEr))
                                            return
                                        }
                                        if (!Brokerage.checkValidRange(Common.toDouble(brokEqIntra.text.toString()), Common.toDouble(brokModel.EquiCashIntradayFixMinVal), Common.toDouble(brokModel.EquiCashIntradayFixMaxVal), Common.toDouble(brokModel.EquiCashIntradayPercMinVal), Common.toDouble(brokModel.EquiCashIntradayPercMaxVal), equityIntraLayout, spnEqIntraBrokType, brokEqIntra, this)) return
                                    }

                                    // Derivative segments use checkValidLotRange, which also takes
                                    // per-lot minimum and maximum values from the plan, converted
                                    // with Common.toInt.
                                    if (equityDerCheckbox.isChecked) {
                                        if (brokEqFutureCash.text.isEmpty()) {
                                            Alerts.alert(this, getString(R.string.equityFutureEr))
                                            return
                                        }

                                        if (!Brokerage.checkValidLotRange(Common.toDouble(brokEqFutureCash.text.toString()), Common.toDouble(brokModel.EquiFutureFixMinVal), Common.toDouble(brokModel.EquiFutureFixMaxVal), Common.toDouble(brokModel.EquiFuturePercMinVal), Common.toDouble(brokModel.EquiFuturePercMaxVal), Common.toInt(brokModel.EquiOptionPerLotMinVal), Common.toInt(brokModel.EquiOptionPerLotMaxVal), equityFutureLayout, spnEqFutureBrokType, brokEqFutureCash, this)) return
                                        if (brokEqOption.text.isEmpty()) {
                                            Alerts.alert(this, getString(R.string.equityOptionEr))
                                            return
                                        }

                                        if (!Brokerage.checkValidLotRange(Common.toDouble(brokEqOption.text.toString()), Common.toDouble(brokModel.EquiOptionFixMinVal), Common.toDouble(brokModel.EquiOptionFixMaxVal), Common.toDouble(brokModel.EquiOptionPercMinVal), Common.toDouble(brokModel.EquiOptionPercMaxVal), Common.toInt(brokModel.EquiOptionPerLotMinVal), Common.toInt(brokModel.EquiOptionPerLotMaxVal), equityOptLayout, spnEqOptionBrokType, brokEqOption, this)) return
                                    }

                                    if (commCheckbox.isChecked) {
                                        if (brokCommFuture.text.isEmpty()) {
                                            Alerts.alert(this, getString(R.string.commFutureEr))
                                            return
                                        }
                                        if (!Brokerage.checkValidLotRange(Common.toDouble(brokCommFuture.text.toString()), Common.toDouble(brokModel.CommFutureFixMinVal), Common.toDouble(brokModel.CommFutureFixMaxVal), Common.toDouble(brokModel.CommFuturePercMinVal), Common.toDouble(brokModel.CommFuturePercMaxVal), Common.toInt(brokModel.CommFuturePerLotMinVal), Common.toInt(brokModel.CommFuturePerLotMaxVal), commFutLayout, spnCommFutureBrokType, brokCommFuture, this)) return

                                        if (!Brokerage.checkValidLotRange(Common.toDouble(brokCommOption.text.toString()), Common.toDouble(brokModel.CommOptionFixMinVal), Common.toDouble(brokModel.CommOptionFixMaxVal), Common.toDouble(brokModel.CommOptionPercMinVal), Common.toDouble(brokModel.CommOptionPercMaxVal), Common.toInt(brokModel.CommOptionPerLotMinVal), Common.toInt(brokModel.CommOptionPerLotMaxVal), commOptLayout, spnCommOptionBrokType, brokCommOption, this)) return
                                    }

                                    if (currCheckbox.isChecked) {
                                        if (brokCurrFuture.text.isEmpty()) {
                                            Alerts.alert(this, getString(R.string.currFutureEr))
                                            return
                                        }
                                        if (!Brokerage.checkValidLotRange(Common.toDouble(brokCurrFuture.text.toString()), Common.toDouble(brokModel.CurrFutureFixMinVal), Common.toDouble(brokModel.CurrFutureFixMaxVal), Common.toDouble(brokModel.CurrFuturePercMinVal), Common.toDouble(brokModel.CurrFuturePercMaxVal), Common.toInt(brokModel.CurrFuturePerLotMinVal), Common.toInt(brokModel.CurrFuturePerLotMaxVal), currFutLayout, spnCurrFutureBrokType, brokCurrFuture, this)) return

                                        if (brokCurrOption.text.isEmpty()) {
                                            Alerts.alert(this, getString(R.string.currOptionEr))
                                            return
                                        }
                                        if (!Brokerage.checkValidLotRange(Common.toDouble(brokCurrOption.text.toString()), Common.toDouble(brokModel.CurrOptionFixMinVal), Common.toDouble(brokModel.CurrOptionFixMaxVal), Common.toDouble(brokModel.CurrOptionPercMinVal), Common.toDouble(brokModel.CurrOptionPercMaxVal), Common.toInt(brokModel.CurrOptionPerLotMinVal), Common.toInt(brokModel.CurrOptionPerLotMaxVal), currOptLayout, spnCurrOptionBrokType, brokCurrOption, this)) return
                                    }

                                    // Applies only when the server enabled MTF and the box is
                                    // ticked. Both calls get the same bounds; the flag after
                                    // mtfLayout is 1 for the percentage field and 0 for the value
                                    // field.
                                    if (mtfModel.isShow.equals("Y", true) && mtfCheckbox.isChecked) {
                                        if (brokMTFPer.text.isEmpty()) {
                                            Alerts.alert(this, getString(R.string.mtfPerEr))
                                            return
                                        }
                                        if (!Brokerage.checkValidMTFRange(Common.toDouble(brokMTFPer.text.toString()), Common.toDouble(mtfModel.minValue), Common.toDouble(mtfModel.maxValue), Common.toDouble(mtfModel.minPer), Common.toDouble(mtfModel.maxPer), mtfLayout, 1, brokMTFPer, this)) return

                                        if (brokMTFValue.text.isEmpty()) {
                                            Alerts.alert(this, getString(R.string.mtfValEr))
                                            return
                                        }

                                        if (!Brokerage.checkValidMTFRange(Common.toDouble(brokMTFValue.text.toString()), Common.toDouble(mtfModel.minValue), Common.toDouble(mtfModel.maxValue), Common.toDouble(mtfModel.minPer), Common.toDouble(mtfModel.maxPer), mtfLayout, 0, brokMTFValue, this)) return
                                    }

                                    // This count uses the list kept by the listeners. The
                                    // four-argument sendRequest handles TRAD_SUBMIT, rebuilds the
                                    // list from the boxes and checks for empty again.
                                    if (segmentsList.size == 0) Alerts.alert(this, getString(R.string.select_segment_err))
                                    else sendRequest(RequestCode.TRAD_SUBMIT, null, null, null)
                                }

                            }
                        }
                    } catch (e: Exception) {
                        Common.printEr(e)
                    }
                }

            }

        } catch (e: Exception) {
            Common.printEr(e)
        }
    }

    /**
     * Acts only on the eight brokerage-type spinners; spnDPName is registered too but matches no
     * branch. Each selection has a fresh InvitaionProcess check that spinner by its id.
     */
    override fun onItemSelected(spinner: AdapterView<*>, view: View?, pos: Int, p3: Long) {
        try {
            when (spinner.id) {
                R.id.spnEqDelBrokType, R.id.spnEqIntraBrokType, R.id.spnEqFutureBrokType, R.id.spnEqOptionBrokType, R.id.spnCommFutureBrokType, R.id.spnCommOptionBrokType, R.id.spnCurrFutureBrokType, R.id.spnCurrOptionBrokType -> {
                    getTrad().checkSpn(spinner.id)
                }
            }
        } catch (e: Exception) {
            Common.printEr(e)
        }
    }

    override fun onNothingSelected(p0: AdapterView<*>?) {

    }

    /**
     * Handles two-stage image picks. A pick result under 810 or 812 goes to the cropper, which
     * reports back under 811 or 813. Only then, and only on RESULT_OK, is the cropped file
     * compressed and passed to the income or POA upload request. Result 825 carries a picked
     * document whose path ImageHandle.isFileValid checks before the PDF upload request.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            810 -> {
                try {
                    CropImage.activity(
                        ImagePicker.getImageFromResultUri(
                            this, resultCode, data
                        )
                    )
                        .start(this, 811)
                } catch (e: Exception) {
                    Common.printEr(e)
                }
            }
            811 -> {
                try {
                    val result: CropImage.ActivityResult = CropImage.getActivityResult(data)
                    if (resultCode == Activity.RESULT_OK) {
                        try {
                            // compressImage's result is force-unwrapped; a null throws and is
                            // printed by the inner catch, so no request is made. The password goes
                            // as an empty string and the type as IMAGE.
                            sendRequest(RequestCode.INCOM_UPLOAD,
                                ImagePicker.compressImage(result.uri.path)!!, "", "IMAGE")
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                } catch (e: Exception) {
                    Common.printEr(e)
                }
            }
            812 -> {
                try {
                    CropImage.activity(
                        ImagePicker.getImageFromResultUri(
                            this, resultCode, data
                        )
                    )
                        .start(this, 813)
                } catch (e: Exception) {
                    Common.printEr(e)
                }
            }
            813 -> {
                try {
                    val result: CropImage.ActivityResult = CropImage.getActivityResult(data)
                    if (resultCode == Activity.RESULT_OK) {
                        try {
                            sendRequest(RequestCode.POA_UPLOAD,
                                ImagePicker.compressImage(result.uri.path)!!, "", "IMAGE")
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                } catch (e: Exception) {
                    Common.printEr(e)
                }
            }
            825 -> {
                try {
                    // data!! throws when the result carries no intent, and the catch logs it. A
                    // null path from isFileValid skips the request.
                    val path = ImageHandle.isFileValid(data!!.data, this)
                    if (path != null) {
                        sendRequest(RequestCode.INCOM_PDF_UPLOAD, path, "", "PDF")
                    }
                } catch (e: Exception) {
                    Common.printEr(e)
                }
            }
        }
    }

    /**
     * Four-argument overload for the trading, branch, account and upload requests. password and
     * type are force-unwrapped by the income upload branches only. Same pattern as the private
     * overload: build a fresh map, then call apiCall with the endpoint path.
     */
    fun sendRequest(requestCode: Int, img: ByteArray?, password: String?, type: String?) {
        try {
            when (requestCode) {
                RequestCode.TRAD_VIEW -> {
                    val params = HashMap<String, String>()
                    params["UserId"] = pref!!.userID
                    params["PanNo"] = panModel!!.panNo
                    params["RegId"] = panModel!!.regID!!
                    apiCall(
                        requestCode, params, null, "", "",
                        "/TradingDetails/ViewTradingDetails"
                    )
                }
                RequestCode.BROKE_RANGE -> {
                    val params = HashMap<String, String>()
                    params["UserId"] = pref!!.userID
                    // The brokerage range request also needs the stored session ID.
                    params["SessionId"] = pref!!.sessionID
                    apiCall(
                        requestCode, params, null, "", "",
                        "/BrokeragePlan/ViewNONAPIBrokeragePlanRMOnRMUserID"
                    )
                }
                RequestCode.INCOM_PDF_UPLOAD -> {
                    val params = HashMap<String, String>()
                    params["UserId"] = pref!!.userID
                    params["MOBRequestID"] = "23223"
                    params["Type"] = type!!
                    params["Password"] = password!!
                }
                RequestCode.INCOM_UPLOAD -> {
                    val params = HashMap<String, String>()
                    params["UserId"] = pref!!.userID
                    params["MOBRequestID"] = "23223"
                    params["Type"] = type!!
                    params["Password"] = password!!
                }
                RequestCode.POA_UPLOAD -> {
                    val params = HashMap<String, String>()
                    params["UserId"] = pref!!.userID
                    params["MOBRequestID"] = "23223"
                    params["Type"] = "IMAGE"
                    params["Password"] = ""
                    // As with DP uploads, the POA caption is both the image name and the image
                    // type.
                    apiCall(requestCode, params, img, getString(R.string.poa_caption),
                        getString(R.string.poa_caption),
                        "/MultiPartImageUpload/MediaUpload")
                }
                RequestCode.BRANCH -> {

                    val params = HashMap<String, String>()
                    params["UserId"] = pref!!.userID
                    apiCall(requestCode, params, null, "", "",
                        "/Administration/GetBranchForSL")
                }
                RequestCode.RUNNING_ACC -> {
                    val params = HashMap<String, String>()
                    params["UserId"] = pref!!.userID
                    apiCall(requestCode, params, null, "", "",
                        "/DropDownManagement/RunningAccountAuthorization")
                }

                // Builds the invitation. Flag and LinkType are fixed at "1", id and the plan-name
                // keys are blank, and a new-account DP marker goes with the chosen depository.
                // Each segment's plan values and types come from its fields and spinners. Unticked
                // segments send empty strings for their four keys, so every key is present in
                // every request.
                RequestCode.TRAD_SUBMIT -> {
                    val params = HashMap<String, String>()
                    params["id"] = ""
                    params["Flag"] = "1"
                    params["UserId"] = pref!!.userID
                    params["MobileNo"] = inviteeMobileNo.text.toString()
                    params["EmailAddress"] = inviteeEmail.text.toString()
                    params["LinkType"] = "1"
                    params["BranchName1"] = branch
                    params["BranchName2"] = branch2
                    params["EquityCashIntradayPlanName"] =""
                    params["EquityCashDeliveryPlanName"] = ""
                    params["EquityFNOFuturePlanName"] = ""
                    params["EquityFNOOptionPlanName"] = ""
                    params["CurrencyFuturePlanName"] = ""
                    params["CurrencyOptionPlanName"] = ""
                    params["CommodityFuturePlanName"] = ""
                    params["CommodityOptionPlanName"] = ""
                    params["IsDpAccountNew"] = "Y"
                    params["IsDpExternal"] = "0"
                    // Takes spnNewDPName's current item as text.
                    params["Depositoryname"] = spnNewDPName.selectedItem.toString()

                    // Rebuilds segmentsList from the checkboxes, so SegmentsPreferred matches
                    // exactly what is ticked, whatever the listeners did before. Example: with
                    // only equity cash and mutual fund ticked, the list becomes the equity_cash
                    // and mutual_fund strings, in that order.
                    segmentsList.clear()

                    if (equityCheckbox.isChecked) {
                        segmentsList.add(getString(R.string.equity_cash))
                        params["EquityCashIntradayPlan"] = brokEqIntra.text.toString()
                        params["EquityCashIntradayType"] =
                            spnEqIntraBrokType.selectedItem.toString()
                        params["EquityCashDeliveryPlan"] =
                            brokEqDeliveryCash.text.toString()
                        params["EquityCashDeliveryType"] =
                            spnEqDelBrokType.selectedItem.toString()
                    } else {
                        segmentsList.remove(getString(R.string.equity_cash))
                        params["EquityCashIntradayPlan"] =""
                        params["EquityCashIntradayType"]=""
                        params["EquityCashDeliveryPlan"]=""
                        params["EquityCashDeliveryType"] =""
                    }
                    if (equityDerCheckbox.isChecked) {
                        segmentsList.add(getString(R.string.equity_derivative))
                        params["EquityFNOFuturePlan"] =
                            brokEqFutureCash.text.toString()
                        params["EquityFNOFutureType"] =
                            spnEqFutureBrokType.selectedItem.toString()
                        params["EquityFNOOptionPlan"] = brokEqOption.text.toString()
                        params["EquityFNOOptionType"] =
                            spnEqOptionBrokType.selectedItem.toString()
                    } else {
                        segmentsList.remove(getString(R.string.equity_derivative))
                        params["EquityFNOFuturePlan"] =""
                        params["EquityFNOFutureType"] =""
                        params["EquityFNOOptionPlan"] = ""
                        params["EquityFNOOptionType"] =""
                    }
                    if (currCheckbox.isChecked) {
                        segmentsList.add(getString(R.string.currency))
                        params["CurrencyFuturePlan"] = brokCurrFuture.text.toString()
                        params["CurrencyFutureType"] =
                            spnCurrFutureBrokType.selectedItem.toString()
                        params["CurrencyOptionPlan"] = brokCurrOption.text.toString()
                        params["CurrencyOptionType"] =
                            spnCurrOptionBrokType.selectedItem.toString()
                    } else {
                        segmentsList.remove(getString(R.string.currency))
                        params["CurrencyFuturePlan"] =""
                        params["CurrencyFutureType"] =""
                        params["CurrencyOptionPlan"] = ""
                        params["CurrencyOptionType"] =""
                    }
                    if (commCheckbox.isChecked) {
                        segmentsList.add(getString(R.string.commodity))
                        params["CommodityFuturePlan"] = brokCommFuture.text.toString()
                        params["CommodityFutureType"] =
                            spnCommFutureBrokType.selectedItem.toString()
                        params["CommodityOptionPlan"] = brokCommOption.text.toString()
                        params["CommodityOptionType"] =
                            spnCommOptionBrokType.selectedItem.toString()
                    } else {
                        segmentsList.remove(getString(R.string.commodity))
                        params["CommodityFuturePlan"] =""
                        params["CommodityFutureType"] =""
                        params["CommodityOptionPlan"] = ""
                        params["CommodityOptionType"] =""
                    }
                    if (mfCheckbox.isChecked) segmentsList.add(getString(R.string.mutual_fund))
                    else {
                        segmentsList.remove(getString(R.string.mutual_fund))
                    }
                    // The MTF name is added whenever its box is ticked; the MTF percentage and
                    // value fields are not put into this map.
                    if (mtfCheckbox.isChecked) segmentsList.add(getString(R.string.mtf))
                    // The list stays empty on this return, and the next submit rebuilds it from
                    // scratch.
                    if (segmentsList.isEmpty()) {
                        Alerts.alert(this, getString(R.string.select_segment_err))
                        return
                    }
                    // ImageHandle.formatArray turns the list into the one string value the map
                    // needs.
                    params["SegmentsPreferred"] = ImageHandle.formatArray(segmentsList)
                    params["TokenId"] = Auth.callToken(this)
                    params["DPScheme"] = accSchemeID
                    // Falls back to the user ID when empId is the empty string; for example, an
                    // empId of "" and a userID of U send U.
                    params["RMCode"] =
                        if (pref!!.empId == "") pref!!.userID else pref!!.empId
                    // Blank amounts are sent as "0.0"; any other text is sent as typed, with no
                    // number check here.
                    if (amountForEquity.text.toString().isEmpty()) {
                        params["AmountForEquity"] = "0.0"
                    } else {
                        params["AmountForEquity"] = amountForEquity.text.toString()
                    }
                    if (amountForCommodity.text.toString().isEmpty()) {
                        params["AmountForCommodity"] = "0.0"
                    } else {
                        params["AmountForCommodity"] = amountForCommodity.text.toString()
                    }
                    // The logged copy leaves out TokenId.
                    Log.d("tradingParams", params.filterKeys { it != "TokenId" }.toString())
                    apiCall(requestCode, params, null, "", "",
                        "/TradingDetails/InsertinviteRMCodeSL")
                }
            }

        } catch (e: Exception) {
            Common.printEr(e)
        }
    }

    /**
     * Only tvViewDP2 opens the DP scheme dialog, with the current scheme name and ID.
     * pref?.userID!! throws if pref or userID is null, which the catch logs. The animation and
     * transparent background are set before show().
     */
    fun clickDP(view: View) {
        try {
            if (view.id == R.id.tvViewDP2) {
                val dialog = DPViewDialog(this, accSchemeName, accSchemeID, 0, pref?.userID!!)
                dialog.window!!.attributes.windowAnimations = R.style.DialogAnimation
                dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
                dialog.show()
            }
        } catch (e: Exception) {
            Common.printEr(e)
        }
    }

    /**
     * Every call makes a new ServiceVolley and APIController, and the request code picks how the
     * call is made and answered. Each post gets a token flag from integer resources, a progress
     * message, the code, the path and the params, plus either a lambda or a callback object.
     * RUNNING_ACC uses token_no; every other post uses token_yes.
     */
    private fun apiCall(request: Int, params: HashMap<String, String>, img: ByteArray?, imgName: String, imgType: String, path: String
    ) {
        try {

            val serviceVolley = ServiceVolley()
            val controller = APIController(serviceVolley)
            when (request) {
                // Restores a saved trading form. It needs branchModel and runnAuthModel already
                // set by their own responses; body is force-unwrapped and cast to TradingModel.
                // Spinners, checkboxes and fields are filled only on success, while the MTF bounds
                // and the submit state below are applied either way.
                RequestCode.TRAD_VIEW -> {

                    controller.post(this@InvitationActivity2,
                        resources.getInteger(R.integer.token_yes),
                        getString(R.string.loading),
                        request,
                        path,
                        params) { body ->
                        val tradModel = Common.getObject(body!!, TradingModel::class.java) as TradingModel
                        if (SuccessCode.isSuccess(request,
                                tradModel.ErrorCode,
                                tradModel.ErrorMessage,
                                this@InvitationActivity2)) {
                            // Selects the first branch whose BranchID equals BranchName1. With IDs
                            // A, B, C and BranchName1 B, index 1 goes to setDySpn with the verify
                            // flag; with no match, spnBranch1 is left as it was.
                            for (i in 0 until branchModel.Branch.size) {
                                if (branchModel.Branch[i].BranchID == tradModel.BranchName1) {
                                    DataHandle.setDySpn(spnBranch1, i, tradModel.BranchName1_Verify)
                                    break
                                }
                            }

                            for (i in 0 until runnAuthModel.RunAcc.size) {
                                if (runnAuthModel.RunAcc[i].Id == tradModel.RunningAccountAuthorization) {
                                    break
                                }
                            }

                            // CommodityCategoriValue is split into IDs by DataHandle.getIDs and
                            // kept for the commodity category click.
                            selectedValue = DataHandle.getIDs(tradModel.CommodityCategoriValue).toTypedArray()
                            comCatStatus = tradModel.isCommodityCategoriDone_Verify
                            AppStatusManage.commCatStatus(tradModel.isCommodityCategoriDone, commCatImg, commCat, comCatStatus, this@InvitationActivity2)


                            // Tick each preferred segment and fill in its brokerage values
                            val segArr = DataHandle.getIDs(tradModel.SegmentsPreferred)
                            // Each ID is compared with every segment name, ignoring case, so their
                            // order in the string does not matter. Setting isChecked here fires
                            // onCheckedChanged, which shows the panel and adds the name to
                            // segmentsList; a box that is already ticked does not fire again.
                            for (i in segArr.indices) {
                                if (segArr[i].equals(getString(R.string.equity_cash), true)) {
                                    equityCheckbox.isChecked = true
                                    DataHandle.setCheckBox(equityCheckbox, tradModel.SegmentPreferred_Verify)
                                    DataHandle.setData(brokEqIntra, tradModel.EquityCashIntradayPlan, tradModel.EquityCashIntradayPlan_Verify, this@InvitationActivity2)
                                    DataHandle.setData(brokEqDeliveryCash, tradModel.EquityCashDeliveryPlan, tradModel.EquityCashDeliveryPlan_Verify, this@InvitationActivity2)
                                    DataHandle.setSpinner(spnEqIntraBrokType, tradModel.EquityCashIntradayType, tradModel.EquityCashIntradayType_Verify)
                                    DataHandle.setSpinner(spnEqDelBrokType, tradModel.EquityCashDeliveryType, tradModel.EquityCashDeliveryType_Verify)
                                }
                                if (segArr[i].equals(getString(R.string.equity_derivative), true)) {
                                    equityDerCheckbox.isChecked = true

                                    DataHandle.setCheckBox(equityDerCheckbox, tradModel.SegmentPreferred_Verify)
                                    DataHandle.setData(brokEqFutureCash, tradModel.EquityFNOFuturePlan, tradModel.EquityFNOFuturePlan_Verify, this@InvitationActivity2)
                                    DataHandle.setData(brokEqOption, tradModel.EquityFNOOptionPlan, tradModel.EquityFNOOptionPlan_Verify, this@InvitationActivity2)
                                    DataHandle.setSpinner(spnEqFutureBrokType, tradModel.EquityFNOFutureType, tradModel.EquityFNOFutureType_Verify)
                                    DataHandle.setSpinner(spnEqOptionBrokType, tradModel.EquityFNOOptionType, tradModel.EquityFNOOptionType_Verify)
                                }


                                if (segArr[i].equals(getString(R.string.commodity), true)) {
                                    commCheckbox.isChecked = true
                                    DataHandle.setCheckBox(commCheckbox, tradModel.SegmentPreferred_Verify)
                                    DataHandle.setData(brokCommFuture, tradModel.CommodityFuturePlan, tradModel.CommodityFuturePlan_Verify, this@InvitationActivity2)
                                    DataHandle.setData(brokCommOption, tradModel.CommodityOptionPlan, tradModel.CommodityOptionPlan_Verify, this@InvitationActivity2)
                                    DataHandle.setSpinner(spnCommFutureBrokType, tradModel.CommodityFutureType, tradModel.CommodityFutureType_Verify)
                                    DataHandle.setSpinner(spnCommOptionBrokType, tradModel.CommodityOptionType, tradModel.CommodityOptionType_Verify)
                                }
                                if (segArr[i].equals(getString(R.string.currency), true)) {
                                    currCheckbox.isChecked = true
                                    DataHandle.setCheckBox(currCheckbox, tradModel.SegmentPreferred_Verify)
                                    DataHandle.setData(brokCurrFuture, tradModel.CurrencyFuturePlan, tradModel.CurrencyFuturePlan_Verify, this@InvitationActivity2)
                                    DataHandle.setData(brokCurrOption, tradModel.CurrencyOptionPlan, tradModel.CurrencyOptionPlan_Verify, this@InvitationActivity2)
                                    DataHandle.setSpinner(spnCurrFutureBrokType, tradModel.CurrencyFutureType, tradModel.CurrencyFutureType_Verify)
                                    DataHandle.setSpinner(spnCurrOptionBrokType, tradModel.CurrencyOptionType, tradModel.CurrencyOptionType_Verify)
                                }
                                if (segArr[i].equals(getString(R.string.mutual_fund), true)) {
                                    mfCheckbox.isChecked = true
                                    DataHandle.setCheckBox(mfCheckbox, tradModel.SegmentPreferred_Verify)
                                }

                                // MTF is shown only when the server enables it
                                if (tradModel.isShowMTFMOB != null) {
                                    if (tradModel.isShowMTFMOB.equals("Y", true) && segArr[i].equals(getString(R.string.mtf), true)) {
                                        mtfCheckbox.isChecked = true
                                        mtfCheckbox.visibility = View.VISIBLE
                                        DataHandle.setData(brokMTFPer, tradModel.MTFPercentage, tradModel.SegmentPreferred_Verify, this@InvitationActivity2)
                                        DataHandle.setData(brokMTFValue, tradModel.MTFValue, tradModel.SegmentPreferred_Verify, this@InvitationActivity2)
                                        mtfBrokLayout.visibility = View.VISIBLE
                                        DataHandle.setCheckBox(mtfCheckbox, tradModel.SegmentPreferred_Verify)
                                    } else {
                                        mtfCheckbox.visibility = View.GONE
                                        mtfBrokLayout.visibility = View.GONE
                                    }
                                }

                            }

                            // Stored for getTradSet().
                            poaData = tradModel.POA
                            contractData = tradModel.ContractDetails
                            tradeData = tradModel.TradingType


                            // Indexes setModel with poa, which is 0.
                            Log.d("TAG", setModel!![poa].IsAppDisplay)


                            // The three reject remarks are joined with two spaces between each. If
                            // rejTradRemark then holds any text, isReject becomes 1 for
                            // submitPage.
                            DataHandle.setRemark(tradModel.POARejectRemark + "  " + tradModel.DerivativeRejectRemark + "  " + tradModel.RejectRemark, this@InvitationActivity2,
                                rejTradRemark)
                            if (rejTradRemark.text.length > 0) isReject = 1

                            // Verify flags and document type read by later getTrad() calls.
                            poaVerify = tradModel.POAImages_Verify
                            incomeVerify = tradModel.DerivativeImages_Verify
                            documentType = tradModel.DerivativeType
                        }

                        // This sits outside the success check, so MTF bounds are taken from any
                        // response whose isShowMTFMOB is non-null; clickTrad then checks the MTF
                        // fields against them.
                        if (tradModel.isShowMTFMOB != null) {
                            if (tradModel.isShowMTFMOB.equals(tradModel.isShowMTFMOB, true)) {
                                mtfModel = MTFBrokModel(
                                    tradModel.MTFMOBMinPer,
                                    tradModel.MTFMOBMaxPer,
                                    tradModel.MTFMOBValueMin,
                                    tradModel.MTFMOBValueMax,
                                    tradModel.isShowMTFMOB
                                )

                            }

                        }
                        // Runs for every response, successful or not.
                        DataHandle.setSubmit(tradModel.InvestmentExperience, saveTrade)
                    }
                }
                // Uses the processing message. On success it shows a centred toast and passes the
                // server message, isReview and isReject to submitPage, with InviteCardAcivity as
                // the target.
                RequestCode.TRAD_SUBMIT ->

                    controller.post(this@InvitationActivity2,
                        resources.getInteger(R.integer.token_yes),
                        getString(R.string.processing),
                        request, path, params) { body ->
                        val modelS = Common.getObject(body!!, SuccessModel::class.java) as SuccessModel
                        // Prints the response and the params, without TokenId, to standard output.
                        println("TAG12345 " + body.toString())
                        println("TAG99999 " + params.filterKeys { it != "TokenId" })
                        if (SuccessCode.isSuccess(request, modelS.ErrorCode, modelS.ErrorMessage, this@InvitationActivity2)) {
                            if (modifyType.equals("modify")) {
                                val toast = Toast.makeText(this, "Invite Link Modify Successfully", Toast.LENGTH_SHORT)
                                toast.setGravity(Gravity.CENTER, 0, 0)
                                toast.show()
                            } else {
                                val toast = Toast.makeText(this, "Invitation sent successfully", Toast.LENGTH_SHORT)
                                toast.setGravity(Gravity.CENTER, 0, 0)
                                toast.show()
                            }
                            AppStatusManage.submitPage("TRADING", this@InvitationActivity2, InviteCardAcivity::class.java, modelS.ErrorMessage, isReview, isReject)
                        }
                    }

                // Handled by InvitationBranchCallback, which is given this activity.
                RequestCode.BRANCH -> {

                    controller.post(this@InvitationActivity2,
                        resources.getInteger(R.integer.token_yes),
                        getString(R.string.loading),
                        request, path, params, InvitationBranchCallback(this@InvitationActivity2))
                }

                RequestCode.DP_SCHEME -> {

                    controller.post(this@InvitationActivity2,
                        resources.getInteger(R.integer.token_yes),
                        getString(R.string.loading),
                        request,
                        path, params, InvitationSchemeCallback(this@InvitationActivity2))
                }

                // A response whose ErrorMessage is exactly "RegId cannot be blank" is ignored,
                // with no success check. Otherwise IsDpAccountNew decides. "Y" keeps the DP scheme
                // ID for submit and marks its spinner with the verify flag. "N" fills the
                // depository spinner and the DP ID and records the image verify flag. "NO_DP", or
                // any other value, changes nothing.
                RequestCode.DEMAT_VIEW -> {

                    controller.post(this@InvitationActivity2,
                        resources.getInteger(R.integer.token_yes),
                        getString(R.string.loading),
                        request, path, params) { body ->
                        val demAcc = Common.getObject(body!!, DPModel::class.java) as DPModel
                        if (demAcc.ErrorMessage != "RegId cannot be blank") {
                            if (SuccessCode.isSuccess(request, demAcc.ErrorCode, demAcc.ErrorMessage, this@InvitationActivity2)) {
                                if (demAcc.IsDpAccountNew.isBlank()) {
                                } else {
                                    if (setModel!![isDP].IsAppDisplay == "Y") {
                                    }
                                }
                                when (demAcc.IsDpAccountNew) {
                                    "NO_DP" -> {

                                    }
                                    "Y" -> {
                                        accSchemeID = demAcc.DPScheme
                                        DataHandle.setSpnRej(spnAccScheme, demAcc.DPScheme_Verify)

                                    }
                                    "N" -> {
                                        DataHandle.setSpinner(spnDPName, demAcc.Depositoryname, demAcc.Depositryname_Verify)
                                        DataHandle.setData(etDPId, demAcc.DPID, demAcc.DPID_Verify, this@InvitationActivity2)
                                        dpVerify = demAcc.DPImages_Verify
                                        // A non-empty DPDocID empties dpImgList.
                                        if (demAcc.DPDocID.isNotEmpty()) {
                                            DataHandle.getIDs(demAcc.DPDocID)
                                            dpImgList.clear()
                                        }

                                    }
                                }

                            }
                        }
                    }
                }

                // Stores the model and an adapter built on its RunAcc list, with no success check;
                // TRAD_VIEW reads runnAuthModel later.
                RequestCode.RUNNING_ACC -> {

                    controller.post(this@InvitationActivity2,
                        resources.getInteger(R.integer.token_no),
                        getString(R.string.loading),
                        request,
                        path, params) { body ->
                        runnAuthModel = Common.getObject(body!!, RunningModel::class.java) as RunningModel
                        runAdapter = RunnAdapter(this@InvitationActivity2, runnAuthModel.RunAcc)
                    }
                }

                // Unlocks the rest of the screen: on success it requests the saved trading details
                // and attaches the listeners. brokModel is assigned before the success check, so
                // even a failed response counts as initialized for onPause and clickTrad, but then
                // no listeners are attached.
                RequestCode.BROKE_RANGE -> {

                    controller.post(
                        this@InvitationActivity2,
                        resources.getInteger(R.integer.token_yes),
                        getString(R.string.loading),
                        request,

                        path, params
                    ) { body ->
                        brokModel = Common.getObject(body!!, BrokerageModel::class.java) as BrokerageModel
                        if (SuccessCode.isSuccess(request, brokModel.ErrorCode, brokModel.ErrorMessage, this@InvitationActivity2)) {
                            sendRequest(RequestCode.TRAD_VIEW, null, null, null)
                            listener()
                        }
                    }

                }

                RequestCode.INCOM_UPLOAD -> {
                    // No upload is made for this request here
                }
                // img is force-unwrapped, and InvitationUploadCallback receives the upload's
                // result.
                RequestCode.INCOM_PDF_UPLOAD -> {
                    controller.upload(this@InvitationActivity2, img!!, imgName,
                        imgType, request, path, params, InvitationUploadCallback)
                }
                RequestCode.POA_UPLOAD -> {
                    // No upload is made for this request here
                }
            }
        } catch (e: Exception) {
            Common.printEr(e)
        }
    }


    /**
     * Saves the form through InvitaionProcess whenever the activity pauses, but only once
     * brokModel exists, since getTrad() would throw without it.
     */
    override fun onPause() {
        super.onPause()
        if (::brokModel.isInitialized) getTrad().saveData()
    }

    override fun onResume() {
        super.onResume()

    }

    /**
     * Bundles the settings with the POA, contract and trading-type strings that TRAD_VIEW stored;
     * before that response they hold their initial empty strings.
     */
    private fun getTradSet(): InvitaionSetProcess = InvitaionSetProcess(setModel, poaData, contractData, tradeData)
    /**
     * Builds a new InvitaionProcess on every call from the current state. The branch string and
     * the verify ints are copied at call time, while views, lists, brokModel and mtfModel are
     * passed as references. It force-unwraps pref, objModel and objPref and reads the lateinit
     * brokModel, so it throws before initV has run or before the brokerage plan has loaded. The
     * last two arguments are read from ComCatActivity when the call is made.
     */
    private fun getTrad(): InvitaionProcess = InvitaionProcess(
        this,
        pref!!.userID,
        objModel!!,
        objPref!!,
        mtfModel,
        branch,
        equityCheckbox,
        equityDerCheckbox,
        commCheckbox,
        currCheckbox,
        mtfCheckbox,
        equityDelLayout,
        equityIntraLayout,
        equityFutureLayout,
        equityOptLayout,
        commFutLayout,
        commOptLayout,
        currFutLayout,
        currOptLayout,
        mtfLayout,
        brokEqDeliveryCash,
        brokEqIntra,
        brokEqFutureCash,
        brokEqOption,
        brokCommFuture,
        brokCommOption,
        brokCurrFuture,
        brokCurrOption,
        brokMTFPer,
        brokMTFValue,
        spnEqDelBrokType,
        spnEqIntraBrokType,
        spnEqFutureBrokType,
        spnEqOptionBrokType,
        spnCommFutureBrokType,
        spnCommOptionBrokType,
        spnCurrFutureBrokType,
        spnCurrOptionBrokType,
        brokModel,
        incomeVerify,
        incomeImgList,
        poaVerify,
        poaImgList,
        segmentsList,
        ComCatActivity.mapCategory,
        ComCatActivity.mapValue
    )
}
