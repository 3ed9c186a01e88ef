/*
 * Edits an existing invitation on one screen. The invitation comes from the intent extra
 * "invitationDetails" and holds mobile number, email, amounts, segment checkboxes, branch,
 * brokerage plans per segment, depository name and DP scheme. onCreate runs initV, which loads
 * stored preferences and starts callAPI. callAPI fires several server requests whose callbacks
 * fill the lateinit models. Once the brokerage plan, branch and DP scheme models all exist,
 * listenerWhenReady attaches handlers and fills the form through listener and setUI. The segment
 * checkboxes keep segmentsList and the per-segment plan and rate strings up to date. On UPDATE,
 * isValid runs, then an email-existence check, and only after it passes the TRAD_SUBMIT request
 * that posts the edited form.
 */
package com.mellero.view.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.CompoundButton
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.mellero.R
import com.mellero.controller.pref.LoginPref
import com.mellero.controller.pref.ObjPref
import com.mellero.controller.pref.PanPref
import com.mellero.controller.pref.SettingPref
import com.mellero.controller.service.APIController
import com.mellero.controller.service.Auth
import com.mellero.controller.service.RequestCode
import com.mellero.controller.service.ServiceInterface
import com.mellero.controller.service.ServiceVolley
import com.mellero.controller.utility.Alerts
import com.mellero.controller.utility.AppStatusManage
import com.mellero.controller.utility.Common
import com.mellero.controller.utility.DataHandle
import com.mellero.controller.utility.ImageHandle
import com.mellero.controller.utility.ImagePicker
import com.mellero.controller.utility.SuccessCode
import com.mellero.model.BranchListModel
import com.mellero.model.BranchModel
import com.mellero.model.DPModel
import com.mellero.model.DPSchModel
import com.mellero.model.LDBrokModel
import com.mellero.model.MobileDashboard
import com.mellero.model.RunningModel
import com.mellero.model.SchemeList
import com.mellero.model.SettingDataModel
import com.mellero.model.SuccessModel
import com.mellero.model.TradingModel
import com.mellero.model.pref_model.ImgDataModel
import com.mellero.model.pref_model.LDTradeDModel
import com.mellero.model.pref_model.PanDetailsModel
import com.mellero.view.adapter.BranchAdapter
import com.mellero.view.adapter.BrokAdapter
import com.mellero.view.adapter.DPSchemeAdapter
import com.mellero.view.adapter.RunnAdapter
import com.mellero.view.appcomp.AppComp
import com.theartofdev.edmodo.cropper.CropImage

import kotlinx.android.synthetic.main.activity_l_d_invitation.*

import net.cachapa.expandablelayout.ExpandableLayout

/**
 * The activity is its own expansion and checkbox listener, so onExpansionUpdate and
 * onCheckedChanged receive events from every layout and checkbox that listener() registers. Most
 * state lives in the fields below and is written by asynchronous network callbacks, so which
 * values a method sees depends on which responses have arrived.
 */
class LDInviteUpdateActivity : AppComp(), ExpandableLayout.OnExpansionUpdateListener, CompoundButton.OnCheckedChangeListener {
    private var contract = 0
    private var trad = 0

    private var poa = 0
    /**
     * Sent as BranchName1 and branch2 as BranchName2 in the TRAD_SUBMIT request; being public, it
     * can be set from outside this class.
     */
    var branch = ""
    private var branch2 = ""
    private var branch3 = ""
    private var branch4 = ""
    /**
     * Commodity category verification status from the TRAD_VIEW response, passed to
     * AppStatusManage.intentBundle when commCat is tapped; it stays 0 until that response
     * succeeds.
     */
    private var comCatStatus = 0
    /**
     * The invitation being edited, assigned in listener() from the intent extra. setUI,
     * listenerWhenReady and the TRAD_SUBMIT branch all read it, so using it before listener() runs
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var inviteList: MobileDashboard

    /**
     * Set from DerivativeImages_Verify in the TRAD_VIEW response.
     */
    private var incomeVerify = 0
    private lateinit var incomeImgList: ArrayList<ImgDataModel>

    /**
     * Read from the intent extra keyed "1" (default 0) and handed with isReject to
     * AppStatusManage.submitPage after a successful submit.
     */
    private var isReview = 0
    private var isReject = 0
    private var kycLocation = ""
    /**
     * Set to "modify" by setUI.
     */
    private var modifyType: String? = null
    private var objPref: ObjPref? = null
    private var objModel: LDTradeDModel? = null
    private var panModel: PanDetailsModel? = null
    private var panPref: PanPref? = null

    private var poaVerify = 0
    private lateinit var poaImgList: ArrayList<ImgDataModel>

    private var pref: LoginPref? = null

    /**
     * Commodity category ids split from the TRAD_VIEW response; an empty array until then, and
     * passed as is to AppStatusManage.intentBundle.
     */
    private lateinit var selectedValue: Array<String>
    /**
     * Segment names, as resource strings, that are currently chosen. ArrayList allows duplicates,
     * and remove drops only the first copy, so the same name can appear twice after repeated
     * checks. TRAD_SUBMIT clears and rebuilds the list from the checkboxes before sending, so the
     * submitted value depends only on checkbox state.
     */
    private lateinit var segmentsList: MutableList<String>
    private var setModel: ArrayList<SettingDataModel>? = null
    /**
     * setModel is indexed by isDP in the DEMAT_VIEW handler, so it must hold at least isDP + 1
     * entries there.
     */
    private var setPref: SettingPref? = null
    private lateinit var runAdapter: RunnAdapter
    private var runnAccAuth = ""
    private lateinit var runnAuthModel: RunningModel
    lateinit var brokAdapter: BrokAdapter
    lateinit var brokModel: LDBrokModel
    lateinit var branchAdapter: BranchAdapter
    lateinit var branchModel: BranchModel
    lateinit  var schemeAdapter: DPSchemeAdapter
    lateinit var schModel: DPSchModel
    /**
     * Guards listener() so it runs at most once, although listenerWhenReady is called from every
     * BRANCH, LD_BROK_PLAN and DP_SCHEME response, and BRANCH is requested twice.
     */
    private var uiLoaded = false

    /**
     * Each segment product has a pair of fields. The Plan string is submitted as the ...PlanName
     * field and the Brok string as the ...Plan id field. isValid requires the Brok value of every
     * checked segment to be non-empty.
     */
    var eqIntraPlan = ""
    var eqIntraBrok = ""

    var eqDelPlan = ""
    var eqDelBrok = ""

    var eqFutPlan = ""
    var eqFutBrok = ""

    var eqOptPlan = ""
    var eqOptBrok = ""

    var commFutPlan = ""
    var commFutBrok = ""

    var commOptPlan = ""
    var commOptBrok = ""

    var currFutPlan = ""
    var currFutBrok = ""

    var currOptPlan = ""
    var currOptBrok = ""

    /**
     * Set from DerivativeType in the TRAD_VIEW response.
     */
    private var documentType = ""
    /**
     * isExDP is interpolated into IsSchemeExternal of the DP_SCHEME request, so 0 is sent as "0".
     * isDP is the index used into setModel.
     */
    private var isExDP = 0
    private var isDP = 0
    /**
     * These three are copied from the POA, ContractDetails and TradingType fields of the TRAD_VIEW
     * response.
     */
    private var poaData = ""
    private var contractData = ""
    private var tradeData = ""
    /**
     * Submitted as DPScheme; filled from the DEMAT_VIEW response only when IsDpAccountNew is "Y",
     * otherwise it stays "".
     */
    var accSchemeID = ""
    var accSchemeName = ""

    /**
     * Only starts setup. The form content arrives later through the network callbacks started from
     * initV.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        initV()
    }



    /**
     * Loads preferences before callAPI, because sendRequest dereferences pref and panModel with !!
     * for every request. Any exception here is logged by Common.printEr, and callAPI is then not
     * reached.
     */
    private fun initV() {
        try {
            saveLDTrade.text = "UPDATE"
            val string = getString(R.string.invite_update)

            Common.actionBar(string, this as AppCompatActivity)
            segmentsList = ArrayList()
            pref = LoginPref(this)
            panPref = PanPref(this)
            objPref = ObjPref(this)
            setPref = SettingPref(this)
            // If panPref has no stored PAN details, panModel is null. The TRAD_VIEW and DEMAT_VIEW
            // branches of sendRequest then throw on panModel!!, their catch ignores it, and those
            // requests are never sent.
            setModel = setPref!!.setting
            panModel = panPref!!.panDetails
            objModel = objPref!!.ldTradDetails

            incomeImgList = ArrayList()
            poaImgList = ArrayList()

            selectedValue = arrayOf()

            // The extra key is the literal "1"; when it is absent, isReview defaults to 0.
            isReview = intent.getIntExtra("1", 0)

            val string1 = getString(R.string.equity_cash)

            // Equity cash is seeded here because onCheckedChanged has no case for equityCheckbox.
            // Nothing but the TRAD_SUBMIT rebuild ever adds or removes this name.
            segmentsList.add(string1)



            // Must come after the preference fields are set, since every request reads
            // pref!!.userID.
            callAPI()
        } catch (e: Exception) {
            Common.printEr(e)
        }
    }

    private fun callAPI() {
        try {

            // The six requests below are all sent at once, and their responses arrive
            // asynchronously in any order. TRAD_VIEW is sent from the LD_BROK_PLAN response.
            // listener() and then setUI() run once brokModel, branchModel and schModel have all
            // been filled by the LD_BROK_PLAN, BRANCH and DP_SCHEME responses.
            sendRequest(RequestCode.DP_SCHEME, null, null, null, null, null)
            // BRANCH is sent here and again below. Each response runs BranchLoadCallback and
            // listenerWhenReady, and uiLoaded keeps listener() to a single run.
            sendRequest(RequestCode.BRANCH, null, null, null, null, null)

            // The running account response only builds runAdapter and is not one of the models
            // listenerWhenReady waits for.
            sendRequest(RequestCode.RUNNING_ACC, null, null, null, null, null)

            sendRequest(RequestCode.LD_BROK_PLAN, null, null, null, null, null)
            sendRequest(RequestCode.BRANCH, null, null, null, null, null)
            // DEMAT_VIEW needs panModel's PAN and registration id, like TRAD_VIEW.
            sendRequest(RequestCode.DEMAT_VIEW, null, null, null, null, null)

        } catch (e: Exception) {
            Common.printEr(e)
        }
    }



    /**
     * Called by each readiness response and does nothing until brokModel, branchModel and schModel
     * are all initialized and uiLoaded is still false. For example, if DP_SCHEME arrives first,
     * then LD_BROK_PLAN, only the later BRANCH response finds all three set and runs listener().
     */
    private fun listenerWhenReady() {
        if (!uiLoaded && ::brokModel.isInitialized && ::branchModel.isInitialized && ::schModel.isInitialized) {
            uiLoaded = true
            // listener() assigns inviteList and then runs setUI, so the inviteList reads below
            // depend on this call coming first.
            listener()
            // The invitation's rate ids, set once, so that the plans' rate lists, which arrive
            // later, select the stored rates.
            eqIntraBrok = inviteList.EquityCashIntradayPlan
            eqDelBrok = inviteList.EquityCashDeliveryPlan
            eqFutBrok = inviteList.EquityFNOFuturePlan
            eqOptBrok = inviteList.EquityFNOOptionPlan
            commFutBrok = inviteList.CommodityFuturePlan
            commOptBrok = inviteList.CommodityOptionPlan
            currFutBrok = inviteList.CurrencyFuturePlan
            currOptBrok = inviteList.CurrencyOptionPlan
        }
    }

    /**
     * Fills the views from inviteList and picks spinner positions by matching values against
     * branchModel, brokModel and schModel, which listenerWhenReady guarantees exist. Any exception
     * stops the rest of the filling and is not logged.
     */
    private fun setUI() {


        try {

            // modifyType is written but not read elsewhere in this class.
            modifyType = "modify"

            // The mobile number is shown but cannot be edited here. It is still validated and
            // submitted.
            inviteeMobileNo.isEnabled = false

            inviteeMobileNo.setText(inviteList.MobileNo)
            inviteeEmail.setText(inviteList.EmailAddress)


            amountForEquity.setText(inviteList.AmountForEquity)
            amountForCommodity.setText(inviteList.AmountForCommodity)


            // A segment counts as chosen when its future plan name is non-empty; the option plan
            // name is not looked at. listener() has already registered the checkbox handler, so
            // setting isChecked to a new state also fires onCheckedChanged. That can add the same
            // name to segmentsList a second time.
            if (inviteList.EquityFNOFuturePlanName == "") {
                equityDerBrokLayout.visibility = View.GONE
                segmentsList.remove(getString(R.string.equity_derivative))
                equityDerCheckbox.isChecked = false
            } else {
                equityDerBrokLayout.visibility = View.VISIBLE
                segmentsList.add(getString(R.string.equity_derivative))
                equityDerCheckbox.isChecked = true
            }

            // Same rule as for derivatives, keyed on the commodity future plan name.
            if (inviteList.CommodityFuturePlanName == "") {
                commodityBrokLayout.visibility = View.GONE
                segmentsList.remove(getString(R.string.commodity))
                commCheckbox.isChecked = false
            } else {
                commodityBrokLayout.visibility = View.VISIBLE
                segmentsList.add(getString(R.string.commodity))
                commCheckbox.isChecked = true

            }


            // Same rule again, keyed on the currency future plan name.
            if (inviteList.CurrencyFuturePlanName == "") {
                currencyBrokLayout.visibility = View.GONE
                segmentsList.remove(getString(R.string.currency))
                currCheckbox.isChecked = false
            } else {
                currencyBrokLayout.visibility = View.VISIBLE
                segmentsList.add(getString(R.string.currency))
                currCheckbox.isChecked = true
            }



            // Select branch 1
            for (i in 0 until branchModel.Branch.size) {
                // The loop index is used as the spinner position, so this relies on the branch
                // spinner listing rows in branchModel.Branch order. There is no break, so if two
                // branches share a name the last one is selected.
                val id = (branchModel.Branch[i] as BranchListModel).Branchname

                if (id.equals(inviteList.BranchName1)) {
                    spnBranch1.setSelection(i)
                }

            }






            // A single pass sets all eight plan spinners by exact, case-sensitive name match. With
            // no break, a name listed twice selects its last index. The TRAD_VIEW handler instead
            // matches case-insensitively and stops at the first match.
            for (j in 0 until brokModel.BrokerageName!!.size) {
                if ((brokModel.BrokerageName!![j].Name).equals(inviteList.EquityCashDeliveryPlanName, ignoreCase = false)) {
                    spnEqDelBrokPlan.setSelection(j)
                }
                if ((brokModel.BrokerageName!![j].Name).equals(inviteList.EquityCashIntradayPlanName, ignoreCase = false)) {
                    spnEqIntraBrokPlan.setSelection(j)
                }
                if ((brokModel.BrokerageName!![j].Name).equals(inviteList.EquityFNOFuturePlanName, ignoreCase = false)) {
                    spnEqFutBrokPlan.setSelection(j)
                }
                if ((brokModel.BrokerageName!![j].Name).equals(inviteList.EquityFNOOptionPlanName, ignoreCase = false)) {
                    spnEqOptBrokPlan.setSelection(j)
                }
                if ((brokModel.BrokerageName!![j].Name).equals(inviteList.CommodityFuturePlanName, ignoreCase = false)) {
                    spnCommFutBrokPlan.setSelection(j)
                }
                if ((brokModel.BrokerageName!![j].Name).equals(inviteList.CommodityOptionPlanName, ignoreCase = false)) {
                    spnCommOptBrokPlan.setSelection(j)
                }
                if ((brokModel.BrokerageName!![j].Name).equals(inviteList.CurrencyFuturePlanName, ignoreCase = false)) {
                    spnCurrFutBrokPlan.setSelection(j)
                }
                if ((brokModel.BrokerageName!![j].Name).equals(inviteList.CurrencyOptionPlanName, ignoreCase = false)) {
                    spnCurrOptBrokPlan.setSelection(j)
                }
            }


            // SegmentsPreferred is split by DataHandle.getIDs, but only the mutual fund entry is
            // acted on here, case-insensitively. The other segments were already set from plan
            // names above.
            val segArr = DataHandle.getIDs(inviteList.SegmentsPreferred.toString())
            for (i in segArr.indices) {
                if (segArr[i].equals(getString(R.string.mutual_fund), ignoreCase = true)) {
                    // Checking mfCheckbox here fires onCheckedChanged, which adds the mutual fund
                    // name to segmentsList.
                    mfCheckbox.isChecked = true
                }
            }

            // Depository name selection
            val dpArr = this.resources.getStringArray(R.array.depository_name)

                // The position of the matching name in the depository_name string array becomes
                // the spinner position. If nothing matches, the selection is left unchanged.
                for (l in dpArr.indices) {
                        if (dpArr[l].equals(inviteList.Depositoryname)) {
                            spnDPName.setSelection(l)
                        }
                    }


            // The DP scheme is matched by Id, not by name, against inviteList.DPScheme.
            for (i in 0 until schModel.DPSch.size) {
                val id = (schModel.DPSch[i] as SchemeList).Id
                if (id.equals(inviteList.DPScheme)) {
                    spnAccScheme.setSelection(i)
                }
            }



        } catch (e: Exception) {
            // Unlike the other methods, this catch reads the message and discards it without
            // logging.
            e.message
        }
    }

    /**
     * Registers the handlers first, then loads the invitation and fills the form. If the extra is
     * missing or is not a MobileDashboard, the cast throws, the error is logged, and setUI does
     * not run.
     */
    fun listener() {
        try {

            // All eight expansion layouts share onExpansionUpdate, which reacts the same way
            // whichever layout moved.
            equityDelLayout.setOnExpansionUpdateListener(this)
            equityIntraLayout.setOnExpansionUpdateListener(this)
            equityFutureLayout.setOnExpansionUpdateListener(this)
            equityOptLayout.setOnExpansionUpdateListener(this)
            currFutLayout.setOnExpansionUpdateListener(this)
            currOptLayout.setOnExpansionUpdateListener(this)
            commFutLayout.setOnExpansionUpdateListener(this)
            commOptLayout.setOnExpansionUpdateListener(this)

            // equityCheckbox is registered, but onCheckedChanged has no case for its id, so
            // toggling it changes neither segmentsList nor any layout.
            equityCheckbox.setOnCheckedChangeListener(this)
            equityDerCheckbox.setOnCheckedChangeListener(this)
            commCheckbox.setOnCheckedChangeListener(this)
            currCheckbox.setOnCheckedChangeListener(this)

            mfCheckbox.setOnCheckedChangeListener(this)

            inviteList = intent.getSerializableExtra("invitationDetails") as MobileDashboard

            setUI()




        } catch (e: Exception) {
            Common.printEr(e)
        }
    }

    /**
     * Keeps each segment's brokerage layout visibility and its entry in segmentsList in step with
     * the checkbox. add appends even when the name is already present, while remove drops one
     * copy. Mutual fund has no layout to toggle.
     */
    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        when (button.id) {
            equityDerCheckbox.id -> if (isChecked) {
                equityDerBrokLayout.visibility = View.VISIBLE
                segmentsList.add(getString(R.string.equity_derivative))
            } else {
                equityDerBrokLayout.visibility = View.GONE
                segmentsList.remove(getString(R.string.equity_derivative))

            }

            commCheckbox.id -> if (isChecked) {
                commodityBrokLayout.visibility = View.VISIBLE
                segmentsList.add(getString(R.string.commodity))
            } else {
                commodityBrokLayout.visibility = View.GONE
                segmentsList.remove(getString(R.string.commodity))

            }
            currCheckbox.id -> if (isChecked) {
                currencyBrokLayout.visibility = View.VISIBLE
                segmentsList.add(getString(R.string.currency))
            } else {
                currencyBrokLayout.visibility = View.GONE
                segmentsList.remove(getString(R.string.currency))

            }

            mfCheckbox.id -> if (isChecked) {
                segmentsList.add(getString(R.string.mutual_fund))
            } else {
                segmentsList.remove(getString(R.string.mutual_fund))

            }
        }
    }

    /**
     * Whatever the fraction or state, any expansion update makes all six derivative, currency and
     * commodity layouts visible. The two equity cash layouts are not touched.
     */
    override fun onExpansionUpdate(expansionFraction: Float, state: Int) {
        try {
            equityFutureLayout.visibility = View.VISIBLE
            equityOptLayout.visibility = View.VISIBLE
            currFutLayout.visibility = View.VISIBLE
            currOptLayout.visibility = View.VISIBLE
            commFutLayout.visibility = View.VISIBLE
            commOptLayout.visibility = View.VISIBLE

        } catch (e: Exception) {
            Common.printEr(e)
        }

    }

    /**
     * Dispatches clicks by view id. The two tooltip entries only show alerts, and the button
     * entries only toggle their expandable layout.
     */
    fun clickLDTrad(view: View) {
        try {
            when (view.id) {

                R.id.tvContractNote -> {
                    val string1 = getString(R.string.contract_tooltip)

                    Alerts.alert(this as Activity, string1)
                }

                R.id.tvTradingType -> {
                    val string1 = getString(R.string.trading_tooltip)

                    Alerts.alert(this as Activity, string1)
                }

                // Uses comCatStatus and selectedValue from the TRAD_VIEW response. Before that
                // response they are 0 and an empty array.
                R.id.commCat -> AppStatusManage.intentBundle(comCatStatus, this as Activity, this.selectedValue, 0)


                R.id.saveLDTrade -> {
                    try {
                        // Saving is a chain: isValid, then the EMAIL_BACK existence check, and
                        // only on its zero error code the TRAD_SUBMIT request. The empty strings
                        // fill parameters that the EMAIL_BACK branch does not read.
                        if (isValid()) {
                            sendRequest(RequestCode.EMAIL_BACK, null, null, "", "", "")
                        }
                    } catch (e: Exception) {
                        Common.printEr(e)
                    }
                }
                // The remaining ids only expand or collapse their layout; the resulting
                // onExpansionUpdate call also forces the derivative layouts visible.
                R.id.equityDelBtn -> equityDelLayout.toggle()
                R.id.equityIntraBtn -> equityIntraLayout.toggle()
                R.id.equityFutBtn -> equityFutureLayout.toggle()
                R.id.equityOptBtn -> equityOptLayout.toggle()
                R.id.commFutBtn -> commFutLayout.toggle()
                R.id.commOptionBtn -> commOptLayout.toggle()
                R.id.currFutureBtn -> currFutLayout.toggle()
                R.id.currOptionBtn1 -> currOptLayout.toggle()
            }
        } catch (e: Exception) {
            Common.printEr(e)
        }

    }

    /**
     * Result codes come in pairs: 810 and 812 are image picks that start a crop returning as 811
     * and 813, so each pick comes back here twice. 825 is a file pick. Each case catches and logs
     * its own failures.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            825 -> try {
                // A null data, for example when the pick is cancelled, throws on data!! and is
                // logged. ImageHandle.isFileValid returns null for a rejected file, which skips
                // the request.
                val bs = ImageHandle.isFileValid(data!!.data, this as Activity)
                if (bs != null) sendRequest(RequestCode.INCOM_PDF_UPLOAD, bs, "", null, "", "PDF")
            } catch (e: Exception) {
                Common.printEr(e)
            }

            810 -> try {
                val uri = ImagePicker.getImageFromResultUri(this as Context, resultCode, data)
                // The crop result comes back here as 811, where the income image is compressed and
                // sent.
                CropImage.activity(uri)
                    .start(this as Activity, 811)
            } catch (e: Exception) {
                Common.printEr(e)
            }

            811 -> try {
                val result = CropImage.getActivityResult(data)
                // resultCode is checked only after the crop. A cancelled crop sends nothing.
                if (resultCode == Activity.RESULT_OK) {
                    try {

                        val requestCode1 = RequestCode.INCOM_UPLOAD
                        val uri = result.uri
                        // A null from compressImage throws at the !! below; the inner catch prints
                        // it and nothing is sent.
                        val compressImage = ImagePicker.compressImage(uri.path)

                        sendRequest(requestCode1, compressImage!!, null, null, "", "IMAGE")

                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
            } catch (e: Exception) {
                Common.printEr(e)
            }

            812 -> try {
                val imageFromResultUri = ImagePicker.getImageFromResultUri(this as Context, resultCode, data)
                // The crop result comes back here as 813, the POA upload path.
                CropImage.activity(imageFromResultUri).start(this as Activity, 813)
            } catch (e: Exception) {
                Common.printEr(e)
            }

            813 -> {
                try {
                    val result = CropImage.getActivityResult(data)
                    if (resultCode == Activity.RESULT_OK) {
                        try {

                            // The "" password and "IMAGE" type matter. The POA_UPLOAD branch of
                            // sendRequest dereferences both with !!, and a null would end in its
                            // silent catch with no upload.
                            val requestCode1 = RequestCode.POA_UPLOAD
                            val uri = result.uri
                            val compressImage = ImagePicker.compressImage(uri.path)

                            sendRequest(requestCode1, compressImage!!, null, null, "", "IMAGE")
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    }
                } catch (e: Exception) {
                    Common.printEr(e)
                }

            }
        }
    }

    /**
     * Checks run in a fixed order, and the first failure shows its alert and returns false. For
     * example, with equity checked, a filled mobile and email, a branch chosen and eqDelBrok
     * empty, only the equityDeliveryErLD alert appears and the later checks never run.
     */
    fun isValid(): Boolean {
        if (inviteeMobileNo.text.toString().length == 0) {

            Alerts.alert(this, "Please Enter Mobile No")
            return false
        }

        if (inviteeEmail.text.toString().length == 0) {

            Alerts.alert(this, "Please enter email address");
            return false
        }

        // Compares the selected spinner item with the literal "SELECT".
        if (spnBranch1.selectedItem.equals("SELECT")) {
            val string1 = getString(R.string.group1_err)
            Alerts.alert(this as Activity, string1)

            return false

        }


        // The Brok ids checked here are set in listenerWhenReady from inviteList and in the
        // TRAD_VIEW handler from the server. Both responses are asynchronous, so whichever sets
        // them last determines the value.
        if (equityCheckbox.isChecked) {
            if (eqDelBrok.isEmpty()) {
                val string1 = getString(R.string.equityDeliveryErLD)
                Alerts.alert(this as Activity, string1)

                return false
            }

            if (eqIntraBrok.isEmpty()) {
                val string1 = getString(R.string.equityIntraErLD)
                Alerts.alert(this as Activity, string1)

                return false
            }

        }

        if (equityDerCheckbox.isChecked) {
            if (eqFutBrok.isEmpty()) {
                val string1 = getString(R.string.equityFutureErLD)
                Alerts.alert(this as Activity, string1)

                return false
            }

            if (eqOptBrok.isEmpty()) {
                val string1 = getString(R.string.equityOptionErLD)
                Alerts.alert(this as Activity, string1)

                return false
            }

        }

        if (commCheckbox.isChecked) {

            if (commFutBrok.isEmpty()) {
                val string1 = getString(R.string.commFutureErLD)
                Alerts.alert(this as Activity, string1)

                return false
            }

            if (commOptBrok.isEmpty()) {
                val string1 = getString(R.string.commOptionErLD)
                Alerts.alert(this as Activity, string1)

                return false
            }

        }

        if (currCheckbox.isChecked) {
            if (currFutBrok.isEmpty()) {
                val string1 = getString(R.string.currFutureErLD)
                Alerts.alert(this as Activity, string1)

                return false
            }
            if (currOptBrok.isEmpty()) {
                val string1 = getString(R.string.currOptionErLD)
                Alerts.alert(this as Activity, string1)
                return false
            }
        }

        // initV seeds equity cash and no checkbox handler removes it, so this check passes on a
        // first save. After a TRAD_SUBMIT rebuild, the list reflects only the checked boxes.
        if (segmentsList.size == 0) {
            val string1 = getString(R.string.select_segment_err)
            Alerts.alert(this as Activity, string1)

            return false
        }

        return true
    }

    /**
     * Builds the form fields for each request code and hands them to apiCall with an endpoint
     * path. A code with no branch sends nothing. Any exception, including a !! on a null
     * preference or argument, is swallowed by the empty catch, so the request is neither sent nor
     * logged.
     */
    fun sendRequest(requestCode: Int, img: ByteArray?, segment: String?, brokID: String?, password: String?, type: String?) {
        try {
            // TRAD_VIEW needs the user id plus the stored PAN and registration id; a null regID
            // stops the request through the catch.
            if (requestCode == RequestCode.TRAD_VIEW) {
                val hashMap = HashMap<String, String>()
                hashMap["UserId"] = pref!!.userID
                hashMap["PanNo"] = panModel!!.panNo
                hashMap["RegId"] = panModel!!.regID!!
                apiCall(requestCode, hashMap, null, "", "", "/TradingDetails/ViewTradingDetails", null)
            } else if (requestCode == RequestCode.BRANCH) {
                val hashMap = HashMap<String, String>()
                hashMap["UserId"] = pref!!.userID
                apiCall(requestCode, hashMap, null, "", "", "/Administration/GetBranchForSL", null)
            } else if (requestCode == RequestCode.POA_UPLOAD) {
                val hashMap = HashMap<String, String>()
                hashMap["UserId"] = pref!!.userID
                // MOBRequestID is a fixed literal. The same poa_caption string is passed as both
                // the image name and the image type to apiCall.
                hashMap["MOBRequestID"] = "23223"
                hashMap["Type"] = type!!
                hashMap["Password"] = password!!

                val string = getString(R.string.poa_caption)
                val string1 = getString(R.string.poa_caption)

                apiCall(requestCode, hashMap, img, string, string1, "/MultiPartImageUpload/MediaUpload", null)
            } else if (requestCode == RequestCode.BRANCH) {
                val hashMap = HashMap<String, String>()
                hashMap["UserId"] = pref!!.userID
                apiCall(requestCode, hashMap, null, "", "", "/Administration/GetBranchForSL", null)
            } else if (requestCode == RequestCode.LD_BROK_RATE) {
                val hashMap = HashMap<String, String>()
                hashMap["UserId"] = pref!!.userID
                hashMap["BrokerageId"] = brokID!!
                hashMap["Type"] = segment!!
                hashMap["SessionId"] = pref!!.sessionID
                // Search and paging fields are sent blank.
                hashMap["SearchOption"] = ""
                hashMap["PageNo"] = ""
                hashMap["RowsPerPage"] = ""
                apiCall(requestCode, hashMap, null, "", "", "/BrokeragePlan/GetLDBrokerageByRMUserIDAndType", segment)
            } else if (requestCode == RequestCode.LD_BROK_PLAN) {
                val hashMap = HashMap<String, String>()
                hashMap["UserId"] = pref!!.userID
                apiCall(requestCode, hashMap, null, "", "", "/BrokeragePlan/GetLDBrokeragePlanNameOnRMUserID", null)
            } else if (requestCode == RequestCode.RUNNING_ACC) {
                val hashMap = HashMap<String, String>()
                hashMap["UserId"] = pref!!.userID
                apiCall(requestCode, hashMap, null, "", "", "/DropDownManagement/RunningAccountAuthorization", null)
            } else if (requestCode == RequestCode.DP_SCHEME) {
                val hashMap = HashMap<String, String>()
                // IsSchemeExternal carries isExDP as text.
                hashMap["IsSchemeExternal"] = "$isExDP"

                hashMap["UserId"] = pref!!.userID
                apiCall(requestCode, hashMap, null, "", "", "/DropDownManagement/DPSchemeName", "")
            }

            else if (requestCode == RequestCode.DEMAT_VIEW) {
                val hashMap = HashMap<String, String>()
                hashMap["UserId"] = pref!!.userID
                hashMap["PanNo"] = panModel!!.panNo
                hashMap["RegId"] = panModel!!.regID!!
                apiCall(requestCode, hashMap, null, "", "", "/DPDetails/ViewDPDetails", "")
            } else {
                // The email check sends only the device type and the email typed in the form.
                if (requestCode == RequestCode.EMAIL_BACK) {
                    val hashMap = HashMap<String, String>()
                    hashMap["DeviceType"] = "1"

                    hashMap["EmailAddress"] = inviteeEmail.text.toString()
                    apiCall(requestCode, hashMap, null, "", "", "/OTPManagement/ValidateEmailAlreadyExist", "")
                } else {
                    if (requestCode == RequestCode.MOBILE_BACK) {
                        val hashMap = HashMap<String, String>()
                        hashMap["DeviceType"] = "1"
                        hashMap["PhoneNumber"] = inviteeMobileNo.text.toString()

                        apiCall(requestCode, hashMap, null, "", "", "/OTPManagement/ValidateMobileAlreadyExist", "")
                    } else {
                        // TRAD_SUBMIT repeats the mobile and email checks with its own messages
                        // and also requires a depository name, which isValid does not check.
                        if (requestCode == RequestCode.TRAD_SUBMIT) {
                            if (inviteeMobileNo.text.toString().length == 0) {
                                Alerts.alert(this as Activity, "Enter Mobile Number")
                                return
                            }
                            if (inviteeEmail.text.toString().length == 0) {
                                Alerts.alert(this as Activity, "Enter Email Address")
                                return
                            }


                            if (spnDPName.selectedItem.equals("SELECT")) {
                                Alerts.alert(this as Activity, "Select Depository Name")
                                return
                            }


                            val hashMap = HashMap<String, String>()
                            // The invitation id is converted to text; the "" concatenation adds
                            // nothing.
                            hashMap["id"] = inviteList.Id.toString() + ""
                            // Flag "2" is a fixed literal for this update request.
                            hashMap["Flag"] = "2"


                            hashMap["UserId"] = pref!!.userID
                            hashMap["MobileNo"] = inviteeMobileNo.text.toString()
                            hashMap["EmailAddress"] = inviteeEmail.text.toString()
                            hashMap["LinkType"] = "1"
                            hashMap["BranchName1"] = branch
                            hashMap["BranchName2"] = branch2
                            // Blank defaults for every plan name; the segment blocks below
                            // overwrite them with the chosen or cleared values.
                            hashMap["EquityCashIntradayPlanName"] = ""
                            hashMap["EquityCashDeliveryPlanName"] = ""
                            hashMap["EquityFNOFuturePlanName"] = ""
                            hashMap["EquityFNOOptionPlanName"] = ""
                            hashMap["CurrencyFuturePlanName"] = ""
                            hashMap["CurrencyOptionPlanName"] = ""
                            hashMap["CommodityFuturePlanName"] = ""
                            hashMap["CommodityOptionPlanName"] = ""


                            // IsDpAccountNew "Y" and IsDpExternal "0" are sent fixed, regardless
                            // of what the DEMAT_VIEW response reported.
                            hashMap["IsDpAccountNew"] = "Y"
                            hashMap["IsDpExternal"] = "0"
                            hashMap["Depositoryname"] = spnDPName.selectedItem.toString()

                            // The list is cleared and rebuilt strictly from checkbox state, so any
                            // duplicates left by onCheckedChanged are dropped. The rebuild order
                            // is equity cash, derivative, currency, commodity, mutual fund. With
                            // equity and commodity checked, for example, the list ends up as
                            // [equity cash, commodity].
                            segmentsList.clear()



                            if (equityCheckbox.isChecked) {
                                val string = getString(R.string.equity_cash)
                                segmentsList.add(string)
                                hashMap["EquityCashIntradayPlanName"] = eqIntraPlan
                                hashMap["EquityCashIntradayPlan"] = eqIntraBrok
                                hashMap["EquityCashDeliveryPlanName"] = eqDelPlan
                                hashMap["EquityCashDeliveryPlan"] = eqDelBrok

                            } else {
                                val string = getString(R.string.equity_cash)
                                segmentsList.remove(string)
                                // Unchecked equity cash sends a single space for the plan names
                                // and "" for the ids.
                                hashMap["EquityCashIntradayPlanName"] = " "
                                hashMap["EquityCashIntradayPlan"] = ""
                                hashMap["EquityCashDeliveryPlanName"] = " "
                                hashMap["EquityCashDeliveryPlan"] = ""
                            }

                            if (equityDerCheckbox.isChecked) {
                                val string = getString(R.string.equity_derivative)
                                segmentsList.add(string)
                                hashMap["EquityFNOFuturePlanName"] = eqFutPlan
                                hashMap["EquityFNOFuturePlan"] = eqFutBrok
                                hashMap["EquityFNOOptionPlanName"] = eqOptPlan
                                hashMap["EquityFNOOptionPlan"] = eqOptBrok

                            } else {
                                val string = getString(R.string.equity_derivative)
                                segmentsList.remove(string)
                                // Unchecked derivatives send a single space for both names and for
                                // the future id, and "" for the option id.
                                hashMap["EquityFNOFuturePlanName"] = " "
                                hashMap["EquityFNOFuturePlan"] = " "
                                hashMap["EquityFNOOptionPlanName"] = " "
                                hashMap["EquityFNOOptionPlan"] = ""
                            }

                            if (currCheckbox.isChecked) {
                                val string = getString(R.string.currency)
                                segmentsList.add(string)
                                hashMap["CurrencyFuturePlanName"] = currFutPlan
                                hashMap["CurrencyFuturePlan"] = currFutBrok
                                hashMap["CurrencyOptionPlanName"] = currOptPlan
                                hashMap["CurrencyOptionPlan"] = currOptBrok

                            } else {
                                val string2 = getString(R.string.currency)
                                segmentsList.remove(string2)
                                // Unchecked currency, like unchecked commodity below, sends empty
                                // strings for all four fields.
                                hashMap["CurrencyFuturePlanName"] = ""
                                hashMap["CurrencyFuturePlan"] = ""
                                hashMap["CurrencyOptionPlanName"] = ""
                                hashMap["CurrencyOptionPlan"] = ""
                            }

                            if (commCheckbox.isChecked) {
                                val string = getString(R.string.commodity)
                                segmentsList.add(string)
                                hashMap["CommodityFuturePlanName"] = commFutPlan
                                hashMap["CommodityFuturePlan"] = commFutBrok
                                hashMap["CommodityOptionPlanName"] = commOptPlan
                                hashMap["CommodityOptionPlan"] = commOptBrok

                            } else {
                                val string = getString(R.string.commodity)
                                segmentsList.remove(string)
                                hashMap["CommodityFuturePlanName"] = ""
                                hashMap["CommodityFuturePlan"] = ""
                                hashMap["CommodityOptionPlanName"] = ""
                                hashMap["CommodityOptionPlan"] = ""
                            }

                            if (mfCheckbox.isChecked) {
                                val string = getString(R.string.mutual_fund)
                                segmentsList.add(string)
                            } else {
                                val string = getString(R.string.mutual_fund)
                                segmentsList.remove(string)
                            }
                            // The rebuilt list is serialized by ImageHandle.formatArray into the
                            // single SegmentsPreferred field.
                            hashMap["SegmentsPreferred"] = ImageHandle.formatArray(segmentsList)
                            hashMap["TokenId"] = Auth.callToken(this as Activity)
                            hashMap["DPScheme"] = accSchemeID
                            // RMCode is the employee id when one is stored, otherwise the user id.
                            if (pref!!.empId == "") {
                                hashMap["RMCode"] = pref!!.userID
                            } else {
                                hashMap["RMCode"] = pref!!.empId
                            }


                            // A blank amount is sent as "0.0"; any other text is sent unparsed.
                            if (amountForEquity.text.toString().length == 0) {
                                hashMap["AmountForEquity"] = "0.0"
                            } else {
                                hashMap["AmountForEquity"] = amountForEquity.text.toString()
                            }

                            if (amountForCommodity.text.toString().length == 0) {
                                hashMap["AmountForCommodity"] = "0.0"
                            } else {
                                hashMap["AmountForCommodity"] = amountForCommodity.text.toString()
                            }


                            // The only request that writes the edited invitation; its response is
                            // handled in apiCall.
                            apiCall(requestCode, hashMap, null, "", "", "/TradingDetails/InsertinviteRMCodeSL", "")
                        }
                    }
                }
            }
        } catch (ignored: Exception) {
        }

    }

    /**
     * Creates a new ServiceVolley and APIController for each call and chooses the response handler
     * by request code. post sends the form fields with a progress message resource and a token
     * flag resource. upload sends the bytes with the name and type. Exceptions are logged.
     */
    private fun apiCall(request: Int, params: HashMap<String, String>, img: ByteArray?, imgName: String, imgType: String, path: String, segment: String?) {
        try {
            val volley = ServiceVolley()
            val controller = APIController(volley as ServiceInterface)
            // This branch handles every BRANCH response. It runs BranchLoadCallback and then tries
            // listenerWhenReady.
            if (request == RequestCode.BRANCH) {
                controller.post(this, this.resources.getInteger(R.integer.token_yes), getString(R.string.loading), request, path, params,
                        { s ->
                            BranchLoadCallback(this).invoke(s)
                            listenerWhenReady()
                        })
            } else if (request == RequestCode.TRAD_VIEW) {
                controller.post(this, this.resources.getInteger(R.integer.token_yes), getString(R.string.loading), request, path, params,
                        { response ->
                            val model = Common.getObject(response!!, TradingModel::class.java) as TradingModel
                            if (SuccessCode.isSuccess(request, model.ErrorCode, model.ErrorMessage, this as Activity)) {

                                // Replaces selectedValue and comCatStatus, which the commCat click
                                // passes on.
                                selectedValue = DataHandle.getIDs(model.CommodityCategoriValue).toTypedArray()
                                comCatStatus = model.isCommodityCategoriDone_Verify

                                AppStatusManage.commCatStatus(model.isCommodityCategoriDone, commCatImg, commCat, comCatStatus, this as Context)

                                // DataHandle.getIDs is called again for each entry and each
                                // comparison. Every entry is compared case-insensitively with all
                                // five segment names, so one entry can turn on at most one
                                // segment.
                                for (i in DataHandle.getIDs(model.SegmentsPreferred).indices) {
                                    if (DataHandle.getIDs(model.SegmentsPreferred)[i].equals(getString(R.string.equity_cash), ignoreCase = true)) {
                                        // Setting a checkbox here fires onCheckedChanged if its
                                        // state changes, which adds the segment name to
                                        // segmentsList again for the derivative, commodity,
                                        // currency and mutual fund boxes.
                                        equityCheckbox.isChecked = true
                                        DataHandle.setCheckBox(equityCheckbox, model.SegmentPreferred_Verify)

                                        // These server values overwrite the rate ids set from
                                        // inviteList in listenerWhenReady when this response
                                        // arrives later.
                                        eqIntraBrok = model.EquityCashIntradayPlan
                                        eqDelBrok = model.EquityCashDeliveryPlan

                                        DataHandle.setSearchSpnRej(spnEqIntraBrok, model.EquityCashIntradayPlan_Verify)
                                        DataHandle.setSearchSpnRej(spnEqDelBrok, model.EquityCashDeliveryPlan_Verify)

                                        // Unlike setUI, matching here ignores case and stops at
                                        // the first hit. DataHandle.setDySearchSpn receives the
                                        // index together with the verification flag.
                                        for (j in 0 until brokModel.BrokerageName!!.size) {
                                            if ((brokModel.BrokerageName!![j].Name).equals(model.EquityCashIntradayPlanName, ignoreCase = true)) {
                                                DataHandle.setDySearchSpn(spnEqIntraBrokPlan, j, model.EquityCashIntradayPlanName_Verify)
                                                break
                                            }
                                        }
                                        for (j in 0 until brokModel.BrokerageName!!.size) {
                                            if ((brokModel.BrokerageName!![j].Name).equals(model.EquityCashDeliveryPlanName, ignoreCase = true)) {
                                                DataHandle.setDySearchSpn(spnEqDelBrokPlan, j, model.EquityCashDeliveryPlanName_Verify)

                                                break
                                            }
                                        }
                                    }
                                    if (DataHandle.getIDs(model.SegmentsPreferred)[i].equals(getString(R.string.equity_derivative), ignoreCase = true)) {
                                        equityDerCheckbox.isChecked = true
                                        DataHandle.setCheckBox(equityDerCheckbox, model.SegmentPreferred_Verify)

                                        // Also shows the segment's brokerage layout directly, in
                                        // case the checkbox was already checked and so fired no
                                        // change event.
                                        equityDerBrokLayout.visibility = View.VISIBLE
                                        eqFutBrok = model.EquityFNOFuturePlan
                                        eqOptBrok = model.EquityFNOOptionPlan
                                        DataHandle.setSearchSpnRej(spnEqFutureBrok, model.EquityFNOFuturePlan_Verify)
                                        DataHandle.setSearchSpnRej(spnEqOptionBrok, model.EquityFNOOptionPlan_Verify)

                                        for (j in 0 until brokModel.BrokerageName!!.size) {
                                            if ((brokModel.BrokerageName!![j].Name).equals(model.EquityFNOFuturePlanName, ignoreCase = true)) {
                                                DataHandle.setDySearchSpn(spnEqFutBrokPlan, j, model.EquityFNOFuturePlanName_Verify)

                                                break
                                            }
                                        }
                                        for (j in 0 until brokModel.BrokerageName!!.size) {
                                            if ((brokModel.BrokerageName!![j].Name).equals(model.EquityFNOOptionPlanName, ignoreCase = true)) {
                                                DataHandle.setDySearchSpn(spnEqOptBrokPlan, j, model.EquityFNOOptionPlanName_Verify)
                                                break
                                            }
                                        }
                                    }
                                    if (DataHandle.getIDs(model.SegmentsPreferred)[i].equals(getString(R.string.commodity), ignoreCase = true)) {
                                        commCheckbox.isChecked = true
                                        DataHandle.setCheckBox(commCheckbox, model.SegmentPreferred_Verify)

                                        commodityBrokLayout.visibility = View.VISIBLE
                                        commFutBrok = model.CommodityFuturePlan
                                        commOptBrok = model.CommodityOptionPlan
                                        DataHandle.setSearchSpnRej(spnCommFutureBrok, model.CommodityFuturePlan_Verify)
                                        DataHandle.setSearchSpnRej(spnCommOptionBrok, model.CommodityOptionPlan_Verify)

                                        for (j in 0 until brokModel.BrokerageName!!.size) {
                                            if ((brokModel.BrokerageName!![j].Name).equals(model.CommodityFuturePlanName, ignoreCase = true)) {
                                                DataHandle.setDySearchSpn(spnCommFutBrokPlan, j, model.CommodityFuturePlanName_Verify)
                                                break
                                            }
                                        }
                                        for (j in 0 until brokModel.BrokerageName!!.size) {
                                            if ((brokModel.BrokerageName!![j].Name).equals(model.CommodityOptionPlanName, ignoreCase = true)) {
                                                DataHandle.setDySearchSpn(spnCommOptBrokPlan, j, model.CommodityOptionPlanName_Verify)
                                                break
                                            }
                                        }
                                    }
                                    if (DataHandle.getIDs(model.SegmentsPreferred)[i].equals(getString(R.string.currency), ignoreCase = true)) {
                                        currCheckbox.isChecked = true
                                        DataHandle.setCheckBox(currCheckbox, model.SegmentPreferred_Verify)

                                        currencyBrokLayout.visibility = View.VISIBLE
                                        currFutBrok = model.CurrencyFuturePlan
                                        currOptBrok = model.CurrencyOptionPlan
                                        DataHandle.setSearchSpnRej(spnCurrFutBrok, model.CurrencyFuturePlan_Verify)
                                        DataHandle.setSearchSpnRej(spnCurrOptionBrok, model.CurrencyOptionPlan_Verify)
                                        for (j in 0 until brokModel.BrokerageName!!.size) {
                                            if ((brokModel.BrokerageName!![j].Name).equals(model.CurrencyFuturePlanName, ignoreCase = true)) {
                                                DataHandle.setDySearchSpn(spnCurrFutBrokPlan, j, model.CurrencyFuturePlanName_Verify)
                                                break
                                            }
                                        }
                                        for (j in 0 until brokModel.BrokerageName!!.size) {
                                            if ((brokModel.BrokerageName!![j].Name).equals(model.CurrencyOptionPlanName, ignoreCase = true)) {
                                                DataHandle.setDySearchSpn(spnCurrOptBrokPlan, j, model.CurrencyOptionPlanName_Verify)
                                                break
                                            }
                                        }
                                    }
                                    if (DataHandle.getIDs(model.SegmentsPreferred)[i].equals(getString(R.string.mutual_fund), ignoreCase = true)) {
                                        mfCheckbox.isChecked = true
                                        DataHandle.setCheckBox(mfCheckbox, model.SegmentPreferred_Verify)
                                    }
                                }
                                // These values and the verification flags below are stored but not
                                // otherwise used in this class.
                                poaData = model.POA
                                contractData = model.ContractDetails
                                tradeData = model.TradingType

                                poaVerify = model.POAImages_Verify
                                incomeVerify = model.DerivativeImages_Verify
                                documentType = model.DerivativeType
                            }
                        })
            } else if (request == RequestCode.BRANCH) {
                controller.post(this, this.resources.getInteger(R.integer.token_yes), getString(R.string.loading), request, path, params,
                        { s ->
                            branchModel = Common.getObject(s!!, BranchModel::class.java) as BranchModel
                            branchAdapter = BranchAdapter(this as Activity, branchModel.Branch)
                        })
            } else if (request == RequestCode.LD_BROK_PLAN) {
                controller.post(this, this.resources.getInteger(R.integer.token_yes), getString(R.string.loading), request, path, params,
                        { s ->
                            LDInviteUpdatePlanListCallback(this).invoke(s)
                            // Trading details are requested only after the brokerage plan list
                            // exists, because their handler looks up plan names in brokModel.
                            // Handlers are attached, and the invitation is loaded, once brokModel,
                            // branchModel and schModel are all filled.
                            sendRequest(RequestCode.TRAD_VIEW, null, null, null, null, null)
                            listenerWhenReady()
                        })
            } else if (request == RequestCode.LD_BROK_RATE) {
                // The segment given to sendRequest is handed to the rate list callback, which
                // needs it to tell the segments' rate lists apart.
                controller.post(this, this.resources.getInteger(R.integer.token_yes), getString(R.string.loading), request, path, params,
                        LDInviteUpdateRateListCallback(this, segment))
            } else if (request == RequestCode.RUNNING_ACC) {
                // The running account request uses the token_no resource flag, unlike the
                // readiness requests.
                controller.post(this, this.resources.getInteger(R.integer.token_no), getString(R.string.loading), request, path, params,
                        { s ->
                            runnAuthModel = Common.getObject(s!!, RunningModel::class.java) as RunningModel
                            val accArr = runnAuthModel.RunAcc

                            runAdapter = RunnAdapter(this as Activity, accArr)

                        })
            } else if (request == RequestCode.INCOM_UPLOAD) {
                // Image uploads pass an empty callback, so their responses are ignored; only the
                // PDF upload has a handler.
                controller.upload(this, img!!, imgName, imgType, request, path, params, { })
            } else if (request == RequestCode.POA_UPLOAD) {
                controller.upload(this, img!!, imgName, imgType, request, path, params, { })
            } else if (request == RequestCode.INCOM_PDF_UPLOAD) {
                controller.upload(this, img!!, imgName, imgType, request, path, params, LDInviteUpdateUploadCallback)
            } else if (request == RequestCode.DP_SCHEME) {
                controller.post(this, this.resources.getInteger(R.integer.token_yes), getString(R.string.loading), request, path, params,
                        { s ->
                            LDInviteUpdateSchemeCallback(this).invoke(s)
                            listenerWhenReady()
                        })
            } else if (request == RequestCode.DEMAT_VIEW) {
                controller.post(this, this.resources.getInteger(R.integer.token_yes), getString(R.string.loading), request, path, params,
                        { s ->
                            val model = Common.getObject(s!!, DPModel::class.java) as DPModel
                            // A response with exactly this message skips SuccessCode.isSuccess and
                            // changes nothing on screen.
                            if (model.ErrorMessage != "RegId cannot be blank") {
                                if (SuccessCode.isSuccess(request, model.ErrorCode, model.ErrorMessage, this as Activity)) {
                                    if (!model.IsDpAccountNew.isBlank()) {
                                        setModel!![isDP].IsAppDisplay == "Y"
                                    }
                                    when {
                                        // "Y" keeps the scheme id for submission and marks the
                                        // scheme spinner with its verification state. "N" fills
                                        // the depository name and DP id. "NO_DP" and any other
                                        // value change nothing.
                                        model.IsDpAccountNew.equals("Y") -> {
                                            accSchemeID = model.DPScheme
                                            DataHandle.setSpnRej(spnAccScheme, model.DPScheme_Verify)
                                        }

                                        model.IsDpAccountNew.equals("N") -> {
                                            DataHandle.setSpinner(spnDPName, model.Depositoryname, model.Depositryname_Verify)
                                            DataHandle.setData(etDPId, model.DPID, model.DPID_Verify, this as Activity)
                                        }

                                        model.IsDpAccountNew.equals("NO_DP") -> {
                                        }
                                    }
                                }
                            }
                        })

            } else if (request == RequestCode.EMAIL_BACK) {
                controller.post(this, this.resources.getInteger(R.integer.token_no), getString(R.string.verifying), request, path, params,
                        { s ->
                            val successModel = Common.getObject(s!!, SuccessModel::class.java) as SuccessModel
                            // Integer.parseInt("000000") is 0, so only error code 0 means the
                            // email is free and lets the submit go ahead.
                            if (successModel.ErrorCode == Integer.parseInt("000000")) {
                                sendRequest(RequestCode.TRAD_SUBMIT, null, null, "", "", "")
                            } else {
                                Common.generalAlert(this as Context, "Email ID used by another User.")
                            }
                        })
            } else if (request == RequestCode.MOBILE_BACK) {
                controller.post(this, this.resources.getInteger(R.integer.token_no), getString(R.string.verifying), request, path, params,
                        { s ->
                            val successModel = Common.getObject(s!!, SuccessModel::class.java) as SuccessModel
                            // The mobile check follows the same zero-code rule and then submits
                            // with null extra arguments, which the TRAD_SUBMIT branch does not
                            // read.
                            if (successModel.ErrorCode == Integer.parseInt("000000")) {
                                sendRequest(RequestCode.TRAD_SUBMIT, null, null, null, null, null);
                            } else {
                                Common.generalAlert(this as Context, "Entered Mobile No is already exist. Please change the Mobile No for proceed.");
                            }
                        });
            } else if (request == RequestCode.TRAD_SUBMIT) {
                controller.post(this, this.resources.getInteger(R.integer.token_yes), getString(R.string.processing), request, path, params, { s ->
                    val model = Common.getObject(s!!, SuccessModel::class.java) as SuccessModel
                    // On success it shows a centered toast and hands off to
                    // AppStatusManage.submitPage with "TRADING", the InviteCardAcivity target,
                    // isReview and isReject. Otherwise the server's message is shown.
                    if (SuccessCode.isSuccess(request, model.ErrorCode, model.ErrorMessage, this as Activity)) {
                        val toast = Toast.makeText(this, "Invitation sent successfully", Toast.LENGTH_SHORT)
                        toast.setGravity(Gravity.CENTER, 0, 0)
                        toast.show()
                        AppStatusManage.submitPage("TRADING", this as Activity, InviteCardAcivity::class.java, "", isReview, isReject)
                    } else {
                        Common.generalAlert(this as Context, model.ErrorMessage)
                    }
                })
            }
        } catch (e: Exception) {
            Common.printEr(e)
        }

    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Provides the activity_l_d_invitation layout, the same one the synthetic view imports at the
     * top refer to.
     */
    override fun getLayoutResourceId(): Int {
        return R.layout.activity_l_d_invitation
    }

}
