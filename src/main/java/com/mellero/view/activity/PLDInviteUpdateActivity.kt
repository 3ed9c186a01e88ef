/*
 * Loads an existing trading invitation into an edit form and sends the edited invitation back to
 * the server. onCreate runs initV, which reads stored login, PAN and setting data and then calls
 * callAPI. callAPI issues the running-account, trading-view, DP-scheme, demat and
 * commodity-category requests through sendRequest, and only then does listener() attach the UI
 * callbacks. sendRequest builds each request's parameter map and passes it to apiCall, whose
 * per-request callbacks fill the form; the COMM_CAT_REQUEST branch also reads the invitation from
 * the intent and runs setUI. Saving runs isValid, then an email check, and only a zero error code
 * from that check leads to the TRAD_SUBMIT post, which reads the per-segment plan fields and
 * checkboxes.
 */
package com.mellero.view.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.AdapterView
import android.widget.CompoundButton
import android.widget.Toast

import com.mellero.R
import com.mellero.controller.pref.LoginPref
import com.mellero.controller.pref.ObjPref
import com.mellero.controller.pref.PanPref
import com.mellero.controller.pref.SettingPref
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
import com.mellero.model.ComCatModel
import com.mellero.model.DPModel
import com.mellero.model.DPSchModel
import com.mellero.model.MobileDashboard
import com.mellero.model.PLBrokModel
import com.mellero.model.RunningModel
import com.mellero.model.SettingDataModel
import com.mellero.model.SuccessModel
import com.mellero.model.TradingModel
import com.mellero.model.pref_model.ImgDataModel
import com.mellero.model.pref_model.LDTradeDModel
import com.mellero.model.pref_model.PanDetailsModel
import com.mellero.view.adapter.DPSchemeAdapter
import com.mellero.view.adapter.PLBrokAdapter
import com.mellero.view.adapter.RunnAdapter
import com.mellero.view.appcomp.AppComp
import com.theartofdev.edmodo.cropper.CropImage

import java.util.ArrayList
import java.util.HashMap

import kotlinx.android.synthetic.main.activity_p_l_d_invitation.*
import net.cachapa.expandablelayout.ExpandableLayout

/**
 * The activity is its own listener for expansion, checkbox and spinner events, so one instance
 * receives callbacks from all eight ExpandableLayouts, the checkboxes and the eight plan spinners,
 * and each handler tells them apart by view id.
 */
@Suppress("NAME_SHADOWING", "NAME_SHADOWING")
class PLDInviteUpdateActivity : AppComp(), ExpandableLayout.OnExpansionUpdateListener,
    CompoundButton.OnCheckedChangeListener, AdapterView.OnItemSelectedListener {
    private var runnAdapter: RunnAdapter? = null
    private lateinit var pref: LoginPref
    private lateinit var panPref: PanPref
    /**
     * Segment names for SegmentsPreferred. The list starts with equity cash, and setUI and
     * onCheckedChanged add to it or remove from it. ArrayList allows duplicates and remove drops
     * only the first match, but TRAD_SUBMIT clears and rebuilds the list from the checkboxes, so
     * only that rebuilt list reaches the server.
     */
    private lateinit var segmentsList: MutableList<String>
    /**
     * Assigned only in the RUNNING_ACC callback; being lateinit, any read before that response
     * arrives throws.
     */
    private lateinit var runnAuthModel: RunningModel
    /**
     * Commodity category IDs parsed from the TRAD_VIEW response and passed to
     * AppStatusManage.intentBundle when commCat is clicked; it stays an empty array until that
     * response succeeds.
     */
    private lateinit var selectedValue: Array<String>
    /**
     * The invitation being edited, assigned from the intent in apiCall's COMM_CAT_REQUEST branch.
     * setUI and TRAD_SUBMIT read it, and both throw if it was never assigned.
     */
    lateinit var inviteList: MobileDashboard
    /**
     * poaVerify and incomeVerify are copied from the TRAD_VIEW response's POA and derivative image
     * verify fields.
     */
    private var poaVerify = 0
    private var incomeVerify = 0
    /**
     * Set to "modify" by setUI when the form switches into update mode.
     */
    private var modifyType: String? = null
    private var poa = 0
    private var contract = 0
    private var trad = 0
    /**
     * Marker strings: setUI sets each one to "update" for a segment whose plan it loads and to ""
     * for a segment it hides.
     */
    var mEquityCashRate = ""
    var mEquityIntraRate = ""
    var mEquityFutureRate = ""
    var mEquityOptionRate = ""
    var mCommodityRate = ""
    var mCommodityOptionRate = ""
    var mCurrencyRate = ""
    var mCurrencyOptionRate = ""
    /**
     * Trimmed login branch code. TRAD_SUBMIT sends it as BranchName1 whatever spnBranch1 later
     * displays; branch2 starts as "" and is sent as BranchName2.
     */
    private var branch = ""
    private var branch2 = ""
    private var branch3 = ""
    private var branch4 = ""
    private var kycLocation = ""
    private var runnAccAuth = ""
    /**
     * Plan name (Desc) and plan code (Brok) for each segment. The Brok codes are filled by the
     * TRAD_VIEW callback, checked by isValid and shown by the eye icons. For checked segments,
     * TRAD_SUBMIT sends the Desc values as the PlanName parameters and the Brok values as the Plan
     * parameters.
     */
    var eqIntraDesc = ""
    var eqIntraBrok = ""
    var eqDelDesc = ""
    var eqDelBrok = ""
    var eqFutDesc = ""
    var eqFutBrok = ""
    var eqOptDesc = ""
    var eqOptBrok = ""
    var commFutDesc = ""
    var commFutBrok = ""
    var commOptDesc = ""
    var commOptBrok = ""
    var currFutDesc = ""
    var currFutBrok = ""
    var currOptDesc = ""
    var currOptBrok = ""
    private lateinit var setPref: SettingPref
    /**
     * Settings list read from SettingPref in initV; the DEMAT_VIEW callback indexes it with isDP,
     * so it must hold at least isDP + 1 entries by then.
     */
    private var setModel: ArrayList<SettingDataModel>? = null
    private var panModel: PanDetailsModel? = null
    private var incomeImgList: ArrayList<ImgDataModel>? = null
    lateinit var equityDelModel: PLBrokModel
    lateinit var plBrokeAdapter: PLBrokAdapter
    private var documentType = ""
    private var poaData = ""
    private var contractData = ""
    private var tradeData = ""
    private var poaImgList: ArrayList<ImgDataModel>? = null
    /**
     * Becomes 1 when the combined TRAD_VIEW reject remarks leave text in rejTradRemark. After a
     * successful submit it is passed to AppStatusManage.submitPage together with isReview.
     */
    private var isReject = 0
    /**
     * Read from the intent extra keyed "1", defaulting to 0 when absent, and passed on unchanged
     * to submitPage.
     */
    private var isReview = 0

    //DP
    lateinit var schemeAdapter: DPSchemeAdapter
    /**
     * isExDP is sent as IsSchemeExternal in the DP_SCHEME request; isDP is the setModel index used
     * by the DEMAT_VIEW callback.
     */
    private var isExDP = 0
    private var isDP = 0
    /**
     * Set from the DEMAT_VIEW response only when IsDpAccountNew is "Y", and sent as DPScheme by
     * TRAD_SUBMIT; otherwise it stays "".
     */
    var accSchemeID = ""
    var accSchemeName = ""
    lateinit var schModel: DPSchModel
    /**
     * Commodity category verify status from TRAD_VIEW; it is passed to AppStatusManage both to
     * draw the category row and when opening the category screen.
     */
    private var comCatStatus = 0

    /**
     * AppComp inflates the screen from this layout id, and the synthetic view properties used
     * throughout resolve against it.
     */
    override fun getLayoutResourceId(): Int = R.layout.activity_p_l_d_invitation

    /**
     * All setup after super.onCreate happens in initV, so the stored objects and requests are in
     * place before the user can interact.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initV()
    }

    /**
     * Reads stored state before any request is built, because sendRequest dereferences pref and
     * panModel. An exception here, such as a null ObjPref result, is logged by Common.printEr and
     * leaves the remaining steps undone, including callAPI.
     */
    @SuppressLint("SetTextI18n")
    private fun initV() {
        try {
            Common.actionBar(getString(R.string.invite_update), this)
            segmentsList = ArrayList()
            pref = LoginPref(this)
            panPref = PanPref(this)
            // The ObjPref and its ldTradDetails go into PLTradingActivity's shared companion
            // fields rather than this class's own; the !! on the next line depends on this
            // assignment coming first.
            PLTradingActivity.objPref = ObjPref(this)
            setPref = SettingPref(this)
            setModel = setPref.setting
            panModel = panPref.panDetails
            PLTradingActivity.objModel = PLTradingActivity.objPref!!.ldTradDetails
            incomeImgList = ArrayList()
            poaImgList = ArrayList()
            selectedValue = emptyArray()
            // The spinner text shows the branch code as stored, while branch keeps a trimmed copy;
            // for example, a code with a trailing space is displayed with it but sent without it.
            spnBranch1.text = pref.branchCode
            branch = pref.branchCode.trim()

            // Review flag from the intent; it is only handed on to submitPage after a successful
            // submit.
            isReview = intent.getIntExtra("1", 0)

            // This seed entry is cleared before submission, and equity cash is re-added then only
            // if equityCheckbox is checked.
            segmentsList.add(getString(R.string.equity_cash))
            callAPI()
        } catch (e: Exception) {
            Common.printEr(e)
        }

    }

    /**
     * The requests are issued back to back without waiting for one another's replies.
     * COMM_CAT_REQUEST runs setUI synchronously inside apiCall, and listener() is attached only
     * after all of them, so setUI's checkbox changes do not reach onCheckedChanged.
     */
    private fun callAPI() {
        try {
            sendRequest(RequestCode.BRANCH, null, null, null, null, null)
            sendRequest(RequestCode.RUNNING_ACC, null, null, null, null, null)
            sendRequest(RequestCode.TRAD_VIEW, null, null, null, null, null)
            // The literal string "null" is sent as type and ends up as imgType for SchemeLoadHandler. ""
            // + type would also turn a real null into "null", so both reach the callback the same
            // way.
            sendRequest(RequestCode.DP_SCHEME, null, null, null, null, "null")
            sendRequest(RequestCode.DEMAT_VIEW, null, null, null, null, null)
            sendRequest(RequestCode.COMM_CAT_REQUEST, null, null, null, null, null)
            listener()
        } catch (e: Exception) {
            Common.printEr(e)
        }

    }

    /**
     * Registers this activity for every expandable layout, segment checkbox and plan spinner.
     * equityCheckbox is registered, but onCheckedChanged has no case for it, so its state matters
     * only when isValid and TRAD_SUBMIT read it.
     */
    @SuppressLint("ClickableViewAccessibility")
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

            equityCheckbox.setOnCheckedChangeListener(this)
            equityDerCheckbox.setOnCheckedChangeListener(this)
            commCheckbox.setOnCheckedChangeListener(this)
            currCheckbox.setOnCheckedChangeListener(this)
            mfCheckbox.setOnCheckedChangeListener(this)
            spnEqDelBrokPlan.onItemSelectedListener = this
            spnEqIntraBrokPlan.onItemSelectedListener = this
            spnEqFutBrokPlan.onItemSelectedListener = this
            spnEqOptBrokPlan.onItemSelectedListener = this
            spnCommFutBrokPlan.onItemSelectedListener = this
            spnCommOptBrokPlan.onItemSelectedListener = this
            spnCurrFutBrokPlan.onItemSelectedListener = this
            spnCurrOptBrokPlan.onItemSelectedListener = this

        } catch (e: Exception) {
            Common.printEr(e)
        }

    }

    /**
     * The toolbar Up arrow behaves like Back, and the super call's result is returned.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return super.onSupportNavigateUp()
    }

    /**
     * Fills the form from inviteList and switches the screen into update mode. For each optional
     * segment, an empty future plan name hides and unchecks it. Any other value shows and checks
     * it, moves both of its plan spinners to position 1 and fires a PL_BROK_PLAN request for each.
     */
    @SuppressLint("SetTextI18n")
    private fun setUI() {
        // Relabels the save button and locks the mobile number, so saving rechecks only the email
        // address.
        savePLTrade.text = "UPDATE"
        modifyType = "modify"
        inviteeMobileNo.isEnabled = false
        inviteeMobileNo.setText(inviteList.MobileNo)
        inviteeEmail.setText(inviteList.EmailAddress)
        amountForEquity.setText(inviteList.AmountForEquity)
        amountForCommodity.setText(inviteList.AmountForCommodity)
        spnBranch1.text = inviteList.BranchName1
        // Position 1 is the entry that onItemSelected also treats as "load slab"; its text is sent
        // as BrokerageCode. The selection is made before selectedItem is read on the next lines.
        spnEqDelBrokPlan.setSelection(1)
        mEquityCashRate = "update"
        // PL_BROK_PLAN does not read the last argument, so "" here and null in the other calls
        // behave the same.
        sendRequest(RequestCode.PL_BROK_PLAN, null, "EquityCashDelivery", spnEqDelBrokPlan.selectedItem.toString(), null, "")
        mEquityIntraRate = "update"
        spnEqIntraBrokPlan.setSelection(1)
        sendRequest(RequestCode.PL_BROK_PLAN, null, "EquityCashIntraday", spnEqIntraBrokPlan.selectedItem.toString(), null, null)
        // Only the future plan name decides this. For example, EquityFNOFuturePlanName "" hides
        // the whole derivative block, while a non-empty future name shows both the future and
        // option spinners and loads both, even if the option plan name is empty.
        if (inviteList.EquityFNOFuturePlanName == "") {
            equityDerBrokLayout.visibility = View.GONE
            // segmentsList is edited by hand here because onCheckedChanged is not attached yet
            // when setUI runs from callAPI.
            segmentsList.remove(getString(R.string.equity_derivative))
            equityDerCheckbox.isChecked = false
            mEquityFutureRate = ""
            mEquityOptionRate = ""
        } else {
            equityDerBrokLayout.visibility = View.VISIBLE
            segmentsList.add(getString(R.string.equity_derivative))
            equityDerCheckbox.isChecked = true
            mEquityFutureRate = "update"
            spnEqFutBrokPlan.setSelection(1)
            sendRequest(RequestCode.PL_BROK_PLAN, null, "EquityFuture", spnEqFutBrokPlan.selectedItem.toString(), null, null)
            mEquityOptionRate = "update"
            spnEqOptBrokPlan.setSelection(1)
            sendRequest(RequestCode.PL_BROK_PLAN, null, "EquityOption", spnEqOptBrokPlan.selectedItem.toString(), null, null)
        }

        if (inviteList.CurrencyFuturePlanName == "") {
            currencyBrokLayout.visibility = View.GONE
            segmentsList.remove(getString(R.string.currency))
            currCheckbox.isChecked = false
            mCurrencyRate = ""
            mCurrencyOptionRate = ""
        } else {
            currencyBrokLayout.visibility = View.VISIBLE
            segmentsList.add(getString(R.string.currency))
            currCheckbox.isChecked = true
            mCurrencyRate = "update"
            spnCurrFutBrokPlan.setSelection(1)
            sendRequest(RequestCode.PL_BROK_PLAN, null, "CurrencyFuture", spnCurrFutBrokPlan.selectedItem.toString(), null, null)
            mCurrencyOptionRate = "update"
            spnCurrOptBrokPlan.setSelection(1)
            sendRequest(RequestCode.PL_BROK_PLAN, null, "CurrencyOption", spnCurrOptBrokPlan.selectedItem.toString(), null, null)
        }

        if (inviteList.CommodityFuturePlanName == "") {
            commodityBrokLayout.visibility = View.GONE
            segmentsList.remove(getString(R.string.commodity))
            commCheckbox.isChecked = false
            mCommodityRate = ""
            mCommodityOptionRate = ""
        } else {
            commodityBrokLayout.visibility = View.VISIBLE
            segmentsList.add(getString(R.string.commodity))
            commCheckbox.isChecked = true
            mCommodityRate = "update"
            spnCommFutBrokPlan.setSelection(1)
            sendRequest(RequestCode.PL_BROK_PLAN, null, "CommodityFuture", spnCommFutBrokPlan.selectedItem.toString(), null, null)
            mCommodityOptionRate = "update"
            spnCommOptBrokPlan.setSelection(1)
            sendRequest(RequestCode.PL_BROK_PLAN, null, "CommodityOption", spnCommOptBrokPlan.selectedItem.toString(), null, null)
        }

        // Only the mutual fund checkbox is set from segmentsPreferred here. Equity derivative,
        // currency and commodity are decided by whether their future plan names are empty.
        val mIDs = DataHandle.getIDs(inviteList.SegmentsPreferred.toString())
        for (i in mIDs.indices) {
            if (mIDs[i].equals(getString(R.string.mutual_fund), true)) mfCheckbox.isChecked = true
        }
        // Selects the depository_name entry equal to Depositoryname. With duplicate entries the
        // last match wins; with no match the spinner keeps its current choice, and isValid rejects
        // it if that choice is "SELECT".
        val strArray = resources.getStringArray(R.array.depository_name)
        strArray.indices.filter { strArray[it] == (inviteList.Depositoryname) }.forEach { spnDPName.setSelection(it) }
    }

    /**
     * Only position 1 loads a plan: the selected text becomes BrokerageCode, and the segment name
     * routes the reply. Any other position removes that segment's slab spinner adapter, but the
     * stored Brok code is not cleared here, so isValid and TRAD_SUBMIT still see the earlier code.
     */
    override fun onItemSelected(parent: AdapterView<*>, view: View?, pos: Int, id: Long) {
        try {
            when (parent.id) {
                R.id.spnEqDelBrokPlan -> if (pos == 1) sendRequest(RequestCode.PL_BROK_PLAN, null, "EquityCashDelivery", spnEqDelBrokPlan.selectedItem.toString(), null, null) else spnEqDelBrok.adapter = null
                R.id.spnEqIntraBrokPlan -> if (pos == 1) sendRequest(RequestCode.PL_BROK_PLAN, null, "EquityCashIntraday", spnEqIntraBrokPlan.selectedItem.toString(), null, null) else spnEqIntraBrok.adapter = null
                R.id.spnEqFutBrokPlan -> if (pos == 1) sendRequest(RequestCode.PL_BROK_PLAN, null, "EquityFuture", spnEqFutBrokPlan.selectedItem.toString(), null, null) else spnEqFutureBrok.adapter = null
                R.id.spnEqOptBrokPlan -> if (pos == 1) sendRequest(RequestCode.PL_BROK_PLAN, null, "EquityOption", spnEqOptBrokPlan.selectedItem.toString(), null, null) else spnEqOptionBrok.adapter = null
                R.id.spnCommFutBrokPlan -> if (pos == 1) sendRequest(RequestCode.PL_BROK_PLAN, null, "CommodityFuture", spnCommFutBrokPlan.selectedItem.toString(), null, null) else spnCommFutureBrok.adapter = null
                R.id.spnCommOptBrokPlan -> if (pos == 1) sendRequest(RequestCode.PL_BROK_PLAN, null, "CommodityOption", spnCommOptBrokPlan.selectedItem.toString(), null, null) else spnCommOptionBrok.adapter = null
                R.id.spnCurrFutBrokPlan -> if (pos == 1) sendRequest(RequestCode.PL_BROK_PLAN, null, "CurrencyFuture", spnCurrFutBrokPlan.selectedItem.toString(), null, null) else spnCurrFutBrok.adapter = null
                R.id.spnCurrOptBrokPlan -> if (pos == 1) sendRequest(RequestCode.PL_BROK_PLAN, null, "CurrencyOption", spnCurrOptBrokPlan.selectedItem.toString(), null, null) else spnCurrOptionBrok.adapter = null
            }
        } catch (e: Exception) {
            Common.printEr(e)
        }
    }

    /**
     * No action; the previous selection and any loaded slab stay as they were.
     */
    override fun onNothingSelected(adapterView: AdapterView<*>?) {

    }

    /**
     * Keeps each optional segment's brokerage block visibility and its segmentsList entry in step
     * with its checkbox. Mutual fund has no block and only updates the list. The list is rebuilt
     * at submit anyway, so an entry added twice does not reach the server.
     */
    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        when (button.id) {
            R.id.equityDerCheckbox -> if (isChecked) {
                equityDerBrokLayout.visibility = View.VISIBLE
                segmentsList.add(getString(R.string.equity_derivative))
            } else {
                equityDerBrokLayout.visibility = View.GONE
                segmentsList.remove(getString(R.string.equity_derivative))
            }
            R.id.commCheckbox -> if (isChecked) {
                commodityBrokLayout.visibility = View.VISIBLE
                segmentsList.add(getString(R.string.commodity))
            } else {
                commodityBrokLayout.visibility = View.GONE
                segmentsList.remove(getString(R.string.commodity))
            }
            R.id.currCheckbox -> if (isChecked) {
                currencyBrokLayout.visibility = View.VISIBLE
                segmentsList.add(getString(R.string.currency))
            } else {
                currencyBrokLayout.visibility = View.GONE
                segmentsList.remove(getString(R.string.currency))
            }
            R.id.mfCheckbox -> if (isChecked) segmentsList.add(getString(R.string.mutual_fund)) else segmentsList.remove(getString(R.string.mutual_fund))
        }
    }

    /**
     * Runs on every animation update of any registered layout, whatever the fraction or state. It
     * forces the six derivative sub-layouts visible; the two equity cash layouts are not touched
     * here.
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
     * Click handler shared by the screen's buttons and routed by view id. Arrow buttons toggle a
     * segment's expandable layout, eye icons show the slab for that segment's stored plan code,
     * the tooltip labels show help text, and save starts the validate, email-check and submit
     * chain.
     */
    @SuppressLint("SwitchIntDef")
    fun clickPLTrad(view: View) {
        try {
            when (view.id) {
                R.id.equityIntraBtn -> equityIntraLayout.toggle()
                R.id.equityDelBtn -> equityDelLayout.toggle()
                R.id.equityFutBtn -> equityFutureLayout.toggle()
                R.id.equityOptBtn -> equityOptLayout.toggle()
                R.id.currFutureBtn -> currFutLayout.toggle()
                R.id.currOptionBtn -> currOptLayout.toggle()
                R.id.commOptionBtn -> commOptLayout.toggle()
                R.id.commFutBtn -> commFutLayout.toggle()
                R.id.equityIntraEye -> {
                    val context = this
                    val spnEqIntraBrokPlan = spnEqIntraBrokPlan
                    // The stored code is passed as it is, so it may still be "" if neither
                    // TRAD_VIEW nor a plan selection has supplied one.
                    Alerts.plBrokSlab(context, spnEqIntraBrokPlan, eqIntraBrok)
                }
                R.id.equityDeliveryEye -> {
                    val context = this
                    val spnEqDelBrokPlan = spnEqDelBrokPlan
                    Alerts.plBrokSlab(context, spnEqDelBrokPlan, eqDelBrok)
                }
                R.id.equityFutureEye -> {
                    val context = this
                    val spnEqFutBrokPlan = spnEqFutBrokPlan
                    Alerts.plBrokSlab(context, spnEqFutBrokPlan, eqFutBrok)
                }
                R.id.equityOptionEye -> {
                    val context = this
                    val spnEqOptBrokPlan = spnEqOptBrokPlan
                    Alerts.plBrokSlab(context, spnEqOptBrokPlan, eqOptBrok)
                }
                R.id.commFutureEye -> {
                    val context = this
                    val spnCommFutBrokPlan = spnCommFutBrokPlan
                    Alerts.plBrokSlab(context, spnCommFutBrokPlan, commFutBrok)
                }
                R.id.commOptionEye -> {
                    val context = this
                    val spnCommOptBrokPlan = spnCommOptBrokPlan
                    Alerts.plBrokSlab(context, spnCommOptBrokPlan, commOptBrok)
                }
                R.id.currFutureEye -> {
                    val context = this
                    val spnCurrFutBrokPlan = spnCurrFutBrokPlan
                    Alerts.plBrokSlab(context, spnCurrFutBrokPlan, currFutBrok)
                }
                R.id.currOptionEye -> {
                    val context = this
                    val spnCurrOptBrokPlan = spnCurrOptBrokPlan
                    Alerts.plBrokSlab(context, spnCurrOptBrokPlan, currOptBrok)
                }
                R.id.tvTradingType -> Alerts.alert(this, getString(R.string.trading_tooltip))
                R.id.tvContractNote -> Alerts.alert(this, getString(R.string.contract_tooltip))
                // Save does not submit directly. EMAIL_BACK's callback sends TRAD_SUBMIT only when
                // the email check returns error code 0, and the empty strings passed here are not
                // read by the EMAIL_BACK branch.
                R.id.savePLTrade -> if (isValid) sendRequest(RequestCode.EMAIL_BACK, null, null, "", "", "")
                // Opens the commodity category flow with the current verify status and the
                // category IDs loaded by TRAD_VIEW.
                R.id.commCat -> AppStatusManage.intentBundle(comCatStatus, this, selectedValue, 0)

            }
        } catch (e: Exception) {
            Common.printEr(e)
        }

    }

    /**
     * The checks run in a fixed order and stop at the first failure with one alert, so the user
     * sees one message at a time. Because this is a getter, every read re-runs all checks. The
     * equity derivative check also requires both equity cash codes: with derivatives checked and
     * only eqDelBrok empty, it fails with equityDeliveryErLD even when equityCheckbox is off.
     */
    val isValid: Boolean
        get() {
            if (inviteeMobileNo.text.toString().isEmpty()) {
                Alerts.alert(this, "Please Enter Mobile No")
                return false
            }
            if (inviteeEmail.text.toString().isEmpty()) {
                Alerts.alert(this, "Please enter email address")
                return false
            }
            // With equity cash checked, only the intraday code is required here; the delivery code
            // is enforced only through the derivative check below.
            if (equityCheckbox.isChecked && eqIntraBrok.isEmpty()) {
                Alerts.alert(this, getString(R.string.equityIntraEr))
                return false
            }
            if (equityDerCheckbox.isChecked) {
                when {
                    eqDelBrok.isEmpty() -> {
                        Alerts.alert(this, getString(R.string.equityDeliveryErLD))
                        return false
                    }
                    eqIntraBrok.isEmpty() -> {
                        Alerts.alert(this, getString(R.string.equityIntraErLD))
                        return false
                    }
                    eqFutBrok.isEmpty() -> {
                        Alerts.alert(this, getString(R.string.equityFutureErLD))
                        return false
                    }
                    eqOptBrok.isEmpty() -> {
                        Alerts.alert(this, getString(R.string.equityOptionErLD))
                        return false
                    }
                }
            }
            if (commCheckbox.isChecked) {
                when {
                    commFutBrok.isEmpty() -> {
                        Alerts.alert(this, getString(R.string.commFutureErLD))
                        return false
                    }
                    commOptBrok.isEmpty() -> {
                        Alerts.alert(this, getString(R.string.commOptionErLD))
                        return false
                    }
                }
            }
            if (currCheckbox.isChecked) {
                when {
                    currFutBrok.isEmpty() -> {
                        Alerts.alert(this, getString(R.string.currFutureErLD))
                        return false
                    }
                    currOptBrok.isEmpty() -> {
                        Alerts.alert(this, getString(R.string.currOptionErLD))
                        return false
                    }
                }
            }
            // Compares the selected item with the literal "SELECT" entry; any other entry passes.
            if (spnDPName.selectedItem == "SELECT") {
                Alerts.alert(this, "Select Depository Name")
                return false
            }
            return true
        }

    /**
     * Two-step image flow: results 810 and 812 come back from an image pick and open the cropper
     * with 811 and 813. The cropped results are compressed and passed on as INCOM_UPLOAD and
     * POA_UPLOAD with type "IMAGE". Result 825 returns a document whose data is checked by
     * ImageHandle.isFileValid.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        try {
            when (requestCode) {
                810 -> CropImage.activity(ImagePicker.getImageFromResultUri(this, resultCode, data)).start(this, 811)
                811 -> {
                    val result = CropImage.getActivityResult(data)
                    // A cancelled crop skips the request. A null path or a null compression result
                    // throws at the !!, and the inner catch only prints it.
                    if (resultCode == Activity.RESULT_OK) try {
                        sendRequest(RequestCode.INCOM_UPLOAD, ImagePicker.compressImage(result.uri.path)!!, null, null, "", "IMAGE")
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                812 -> CropImage.activity(ImagePicker.getImageFromResultUri(this, resultCode, data)).start(this, 813)
                813 -> {
                    val result = CropImage.getActivityResult(data)
                    if (resultCode == Activity.RESULT_OK) try {
                        sendRequest(RequestCode.POA_UPLOAD, ImagePicker.compressImage(result.uri.path)!!, null, null, "", "IMAGE")
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                825 -> {
                    // A cancelled pick with no data throws at data!!, and the outer catch logs it;
                    // only a non-null result is passed on with type "PDF".
                    val picturePath = ImageHandle.isFileValid(data!!.data, this)
                    if (picturePath != null) sendRequest(RequestCode.INCOM_PDF_UPLOAD, picturePath, "", null, "", "PDF")
                }
            }
        } catch (e: Exception) {
            Common.printEr(e)
        }

    }

    /**
     * Builds the parameters for one request code and hands them, with the endpoint path, to
     * apiCall. img, segment, brokID, password and type are each read only by some codes, and a
     * code with no branch here sends nothing. An exception while building, such as a null panModel
     * or an unassigned inviteList, ends in the catch below with nothing sent and nothing shown.
     */
    fun sendRequest(requestCode: Int, img: ByteArray?, segment: String?, brokID: String?, password: String?, type: String?) {
        try {
            when (requestCode) {
                RequestCode.TRAD_VIEW -> {
                    val param = HashMap<String, String>()
                    param["UserId"] = pref.userID
                    // panModel and its regID must both be stored; either !! throws otherwise, and
                    // the request is not sent.
                    param["PanNo"] = panModel!!.panNo
                    param["RegId"] = panModel!!.regID!!
                    apiCall(requestCode, param, null, "", "", "/TradingDetails/ViewTradingDetails", null)
                }
                RequestCode.POA_UPLOAD -> {
                    val param = HashMap<String, String>()
                    param["UserId"] = pref.userID
                    param["MOBRequestID"] = "23223"
                    // type and password must be non-null for this code; onActivityResult passes
                    // "IMAGE" and "".
                    param["Type"] = type!!
                    param["Password"] = password!!
                    apiCall(requestCode, param, img, getString(R.string.poa_caption), getString(R.string.poa_caption), "/MultiPartImageUpload/MediaUpload", null)
                }
                RequestCode.PL_BROK_PLAN -> {
                    val param = HashMap<String, String>()
                    param["UserId"] = pref.userID
                    param["BrokerageCode"] = brokID!!
                    param["BranchCode"] = pref.branchCode
                    // The segment name is not sent to the server. It is passed to PLDInviteUpdateSegmentHandler so
                    // the response goes to the right segment's slab spinner and fields.
                    apiCall(requestCode, param, null, "", "", "/Backoffice/getPLBrokeragePlanName", segment)
                }
                RequestCode.RUNNING_ACC -> {
                    val param = HashMap<String, String>()
                    param["UserId"] = pref.userID
                    apiCall(requestCode, param, null, "", "", "/DropDownManagement/RunningAccountAuthorization", null)
                }
                // Email check before saving; only the device type and the typed address are sent,
                // so an empty-looking field has already been rejected by isValid.
                RequestCode.EMAIL_BACK -> {
                    val param = HashMap<String, String>()
                    param["DeviceType"] = "1"
                    param["EmailAddress"] = inviteeEmail.text.toString()
                    apiCall(requestCode, param, null, "", "", "/OTPManagement/ValidateEmailAlreadyExist", "")
                }
                RequestCode.MOBILE_BACK -> {
                    val param = HashMap<String, String>()
                    param["DeviceType"] = "1"
                    param["PhoneNumber"] = inviteeMobileNo.text.toString()
                    apiCall(requestCode, param, null, "", "", "/OTPManagement/ValidateMobileAlreadyExist", "")
                }
                RequestCode.DP_SCHEME -> {
                    val param = HashMap<String, String>()
                    // isExDP is sent as text, so 0 becomes "0".
                    param["IsSchemeExternal"] = isExDP.toString()
                    param["UserId"] = pref.userID
                    apiCall(requestCode, param, null, "", "" + type, "/DropDownManagement/DPSchemeName", "")
                }
                RequestCode.DEMAT_VIEW -> {
                    val param = HashMap<String, String>()
                    param["UserId"] = pref.userID
                    param["PanNo"] = panModel!!.panNo
                    param["RegId"] = panModel!!.regID!!
                    apiCall(requestCode, param, null, "", "", "/DPDetails/ViewDPDetails", "")
                }
                RequestCode.COMM_CAT_REQUEST -> {
                    val param = HashMap<String, String>()
                    param["UserId"] = pref.userID
                    apiCall(requestCode, param, null, "", "", "/TradingDetails/GetCommodityCategoriMaster", null)
                }
                // Builds the full invitation update. Flag "2" and the invitation Id go with it.
                // Every plan name starts blank, and then each segment block either fills in the
                // stored names and codes when its checkbox is on or sets blanks when it is off.
                RequestCode.TRAD_SUBMIT -> {
                    val param = HashMap<String, String>()
                    param["id"] = inviteList.Id.toString()
                    param["Flag"] = "2"
                    param["UserId"] = pref.userID
                    param["MobileNo"] = inviteeMobileNo.text.toString()
                    param["EmailAddress"] = inviteeEmail.text.toString()
                    param["LinkType"] = "1"
                    param["BranchName1"] = branch
                    param["BranchName2"] = branch2
                    param["EquityCashIntradayPlanName"] = ""
                    param["EquityCashDeliveryPlanName"] = ""
                    param["EquityFNOFuturePlanName"] = ""
                    param["EquityFNOOptionPlanName"] = ""
                    param["CurrencyFuturePlanName"] = ""
                    param["CurrencyOptionPlanName"] = ""
                    param["CommodityFuturePlanName"] = ""
                    param["CommodityOptionPlanName"] = ""
                    param["IsDpAccountNew"] = "Y"
                    param["IsDpExternal"] = "0"
                    param["Depositoryname"] = spnDPName.selectedItem.toString()
                    // Clearing first makes the remove calls below no-ops and drops any duplicates
                    // from earlier toggles. SegmentsPreferred therefore follows the fixed order
                    // equity cash, equity derivative, currency, commodity, mutual fund, for
                    // whichever segments are checked.
                    segmentsList.clear()
                    if (equityCheckbox.isChecked) {
                        segmentsList.add(getString(R.string.equity_cash))
                        param["EquityCashIntradayPlanName"] = eqIntraDesc
                        param["EquityCashIntradayPlan"] = eqIntraBrok
                        param["EquityCashDeliveryPlanName"] = eqDelDesc
                        param["EquityCashDeliveryPlan"] = eqDelBrok
                    } else {
                        segmentsList.remove(getString(R.string.equity_cash))
                        param["EquityCashIntradayPlanName"] = " "
                        param["EquityCashIntradayPlan"] = ""
                        param["EquityCashDeliveryPlanName"] = " "
                        param["EquityCashDeliveryPlan"] = ""
                    }
                    if (equityDerCheckbox.isChecked) {
                        segmentsList.add(getString(R.string.equity_derivative))
                        param["EquityFNOFuturePlanName"] = eqFutDesc
                        param["EquityFNOFuturePlan"] = eqFutBrok
                        param["EquityFNOOptionPlanName"] = eqOptDesc
                        param["EquityFNOOptionPlan"] = eqOptBrok
                    } else {
                        segmentsList.remove(getString(R.string.equity_derivative))
                        param["EquityFNOFuturePlanName"] = " "
                        param["EquityFNOFuturePlan"] = " "
                        param["EquityFNOOptionPlanName"] = " "
                        param["EquityFNOOptionPlan"] = ""
                    }
                    if (currCheckbox.isChecked) {
                        segmentsList.add(getString(R.string.currency))
                        param["CurrencyFuturePlanName"] = currFutDesc
                        param["CurrencyFuturePlan"] = currFutBrok
                        param["CurrencyOptionPlanName"] = currOptDesc
                        param["CurrencyOptionPlan"] = currOptBrok
                    } else {
                        segmentsList.remove(getString(R.string.currency))
                        param["CurrencyFuturePlanName"] = ""
                        param["CurrencyFuturePlan"] = ""
                        param["CurrencyOptionPlanName"] = ""
                        param["CurrencyOptionPlan"] = ""
                    }
                    if (commCheckbox.isChecked) {
                        segmentsList.add(getString(R.string.commodity))
                        param["CommodityFuturePlanName"] = commFutDesc
                        param["CommodityFuturePlan"] = commFutBrok
                        param["CommodityOptionPlanName"] = commOptDesc
                        param["CommodityOptionPlan"] = commOptBrok
                    } else {
                        segmentsList.remove(getString(R.string.commodity))
                        param["CommodityFuturePlanName"] = ""
                        param["CommodityFuturePlan"] = ""
                        param["CommodityOptionPlanName"] = ""
                        param["CommodityOptionPlan"] = ""
                    }
                    if (mfCheckbox.isChecked) {
                        segmentsList.add(getString(R.string.mutual_fund))
                    } else {
                        segmentsList.remove(getString(R.string.mutual_fund))
                    }
                    // ImageHandle.formatArray turns the rebuilt list into the single
                    // SegmentsPreferred value.
                    param["SegmentsPreferred"] = ImageHandle.formatArray(segmentsList)
                    param["TokenId"] = Auth.callToken(this)
                    param["DPScheme"] = accSchemeID
                    // RMCode falls back to the user id when no employee id is stored; for example,
                    // empId "" sends userID as RMCode.
                    if (pref.empId == "") {
                        param["RMCode"] = pref.userID
                    } else {
                        param["RMCode"] = pref.empId
                    }

                    // An empty amount field is sent as "0.0"; any other text is sent as typed, so
                    // "5000" stays "5000".
                    if (amountForEquity.text.toString().isEmpty()) param["AmountForEquity"] = "0.0" else param["AmountForEquity"] = amountForEquity.text.toString()

                    if (amountForCommodity.text.toString().isEmpty()) param["AmountForCommodity"] = "0.0" else param["AmountForCommodity"] = amountForCommodity.text.toString()

                    apiCall(requestCode, param, null, "", "", "/TradingDetails/InsertinviteRMCodeSL", "")

                }
            }
        } catch (ex: Exception) {
            ex.message
        }

    }

    /**
     * Posts params to path through a new APIController on ServiceVolley and attaches the reply
     * handling for each request code. Most codes use inline lambdas. PL_BROK_PLAN, DP_SCHEME and
     * the PDF upload use separate handler objects that receive the segment name, imgType or the
     * upload data. Each post also gets a token_yes or token_no integer resource and a progress
     * message chosen per code.
     */
    private fun apiCall(request: Int, params: HashMap<String, String>, img: ByteArray?, imgName: String, imgType: String, path: String, segment: String?) {
        try {
            val controller = APIController(ServiceVolley())
            when (request) {
                RequestCode.EMAIL_BACK -> {

                    controller.post(this, resources.getInteger(R.integer.token_no), getString(R.string.verifying), request, path, params) {
                            response1 ->
                        val emailmodel = Common.getObject(response1!!, SuccessModel::class.java) as SuccessModel

                        // Integer.parseInt("000000") is 0, so only error code 0 lets the save
                        // continue to TRAD_SUBMIT. Any other code shows the in-use alert and stops
                        // the save.
                        if (emailmodel.ErrorCode == Integer.parseInt("000000")) {
                            sendRequest(RequestCode.TRAD_SUBMIT, null, null, "", "", "")
                        } else {
                            Common.generalAlert(this, "Email ID used by another User.")

                        }

                    }

                }


                RequestCode.MOBILE_BACK -> {
                    controller.post(this, resources.getInteger(R.integer.token_no), getString(R.string.verifying), request, path, params) {
                            response2 ->
                        val mobilekmodel = Common.getObject(response2!!, SuccessModel::class.java) as SuccessModel

                        // Uses the same zero check as the email branch. On 0 it submits with null
                        // password and type, which TRAD_SUBMIT does not read.
                        if (mobilekmodel.ErrorCode == Integer.parseInt("000000")) {
                            sendRequest(RequestCode.TRAD_SUBMIT, null, null, null, null, null)
                        } else {
                            Common.generalAlert(this, "Entered Mobile No is already exist. Please change the Mobile No for proceed.")

                        }


                    }

                }
                RequestCode.TRAD_SUBMIT -> controller.post(this, resources.getInteger(R.integer.token_yes), getString(R.string.processing), request, path, params) { response ->
                    val model = Common.getObject(response!!, SuccessModel::class.java) as SuccessModel
                    // On success, a centred toast is shown and AppStatusManage.submitPage moves on
                    // with InviteCardAcivity, isReview and isReject. Otherwise the server's
                    // ErrorMessage is shown and the form stays open.
                    if (SuccessCode.isSuccess(request, model.ErrorCode, model.ErrorMessage, this)) {
                        val svToast = Toast.makeText(this, "Invitation sent successfully", Toast.LENGTH_SHORT)
                        svToast.setGravity(Gravity.CENTER, 0, 0)
                        svToast.show()
                        AppStatusManage.submitPage("TRADING", this, InviteCardAcivity::class.java, "", isReview, isReject)
                    }
                    else
                        Common.generalAlert(this, model.ErrorMessage)
                }

                // Fills the segment checkboxes, stored plan codes, verify states, POA data and
                // reject remarks from the saved trading details. When this reply arrives after
                // listener() is attached, turning a checkbox on here also runs onCheckedChanged,
                // which adds the segment to segmentsList again.
                RequestCode.TRAD_VIEW -> controller.post(this, resources.getInteger(R.integer.token_yes), getString(R.string.loading), request, path, params) { response ->
                    val model = Common.getObject(response!!, TradingModel::class.java) as TradingModel
                    if (SuccessCode.isSuccess(request, model.ErrorCode, model.ErrorMessage, this)) {
                        DataHandle.setRevData(spnBranch1, model.BranchName1)
                        // Replaces the empty selectedValue array with the stored category IDs;
                        // comCatStatus and the done flag then decide how AppStatusManage draws the
                        // category row.
                        selectedValue = DataHandle.getIDs(model.CommodityCategoriValue).toTypedArray()
                        comCatStatus = model.isCommodityCategoriDone_Verify
                        val isDone = model.isCommodityCategoriDone
                        AppStatusManage.commCatStatus(isDone, commCatImg, commCat, comCatStatus, this)
                        val mIDs = DataHandle.getIDs(model.SegmentsPreferred)
                        for (i in mIDs.indices) {
                            if (mIDs[i].equals(getString(R.string.equity_cash), true)) {
                                equityCheckbox.isChecked = true
                                DataHandle.setCheckBox(equityCheckbox, model.SegmentPreferred_Verify)
                                eqIntraBrok = model.EquityCashIntradayPlan.trim()
                                eqDelBrok = model.EquityCashDeliveryPlan.trim()
                                DataHandle.setSearchSpnRej(spnEqIntraBrok, model.EquityCashIntradayPlan_Verify)
                                DataHandle.setSearchSpnRej(spnEqDelBrok, model.EquityCashDeliveryPlan_Verify)
                                // Plan spinners move to position 1 only when both codes of the
                                // segment are present. For example, an intraday code with an empty
                                // delivery code leaves both plan spinners unchanged, while
                                // eqIntraBrok still keeps the intraday code.
                                if (model.EquityCashIntradayPlan.isNotEmpty() && model.EquityCashDeliveryPlan.isNotEmpty()) {
                                    DataHandle.setDySearchSpn(spnEqIntraBrokPlan, 1, model.EquityCashIntradayPlanName_Verify)
                                    DataHandle.setDySearchSpn(spnEqDelBrokPlan, 1, model.EquityCashDeliveryPlanName_Verify)
                                }
                            }
                            if (mIDs[i].equals(getString(R.string.equity_derivative), true)) {
                                equityDerCheckbox.isChecked = true
                                DataHandle.setCheckBox(equityDerCheckbox, model.SegmentPreferred_Verify)
                                equityDerBrokLayout.visibility = View.VISIBLE
                                eqFutBrok = model.EquityFNOFuturePlan.trim()
                                eqOptBrok = model.EquityFNOOptionPlan.trim()
                                DataHandle.setSearchSpnRej(spnEqFutureBrok, model.EquityFNOFuturePlan_Verify)
                                DataHandle.setSearchSpnRej(spnEqOptionBrok, model.EquityFNOOptionPlan_Verify)
                                if (model.EquityFNOFuturePlan.isNotEmpty() && model.EquityFNOOptionPlan.isNotEmpty()) {
                                    DataHandle.setDySearchSpn(spnEqFutBrokPlan, 1, model.EquityFNOFuturePlanName_Verify)
                                    DataHandle.setDySearchSpn(spnEqOptBrokPlan, 1, model.EquityFNOOptionPlanName_Verify)
                                }
                            }
                            if (mIDs[i].equals(getString(R.string.commodity), true)) {
                                commCheckbox.isChecked = true
                                DataHandle.setCheckBox(commCheckbox, model.SegmentPreferred_Verify)
                                commodityBrokLayout.visibility = View.VISIBLE
                                commFutBrok = model.CommodityFuturePlan.trim()
                                commOptBrok = model.CommodityOptionPlan.trim()
                                DataHandle.setSearchSpnRej(spnCommFutureBrok, model.CommodityFuturePlan_Verify)
                                DataHandle.setSearchSpnRej(spnCommOptionBrok, model.CommodityOptionPlan_Verify)
                                if (model.CommodityFuturePlan.isNotEmpty() && model.CommodityOptionPlan.isNotEmpty()) {
                                    DataHandle.setDySearchSpn(spnCommFutBrokPlan, 1, model.CommodityFuturePlanName_Verify)
                                    DataHandle.setDySearchSpn(spnCommOptBrokPlan, 1, model.CommodityOptionPlanName_Verify)
                                }
                            }
                            if (mIDs[i].equals(getString(R.string.currency), true)) {
                                currCheckbox.isChecked = true
                                DataHandle.setCheckBox(currCheckbox, model.SegmentPreferred_Verify)
                                currencyBrokLayout.visibility = View.VISIBLE
                                currFutBrok = model.CurrencyFuturePlan.trim()
                                currOptBrok = model.CurrencyOptionPlan.trim()
                                DataHandle.setSearchSpnRej(spnCurrFutBrok, model.CurrencyFuturePlan_Verify)
                                DataHandle.setSearchSpnRej(spnCurrOptionBrok, model.CurrencyOptionPlan_Verify)
                                if (model.CurrencyFuturePlan.isNotEmpty() && model.CurrencyOptionPlan.isNotEmpty()) {
                                    DataHandle.setDySearchSpn(spnCurrFutBrokPlan, 1, model.CurrencyFuturePlanName_Verify)
                                    DataHandle.setDySearchSpn(spnCurrOptBrokPlan, 1, model.CurrencyOptionPlanName_Verify)
                                }
                            }
                            if (mIDs[i].equals(getString(R.string.mutual_fund), true)) {
                                mfCheckbox.isChecked = true
                                DataHandle.setCheckBox(mfCheckbox, model.SegmentPreferred_Verify)
                            }
                        }
                        poaData = model.POA
                        contractData = model.ContractDetails
                        tradeData = model.TradingType
                        // The three reject remarks are joined with two spaces each. isReject is
                        // then set from the text the view ends up with, so it depends on what
                        // DataHandle.setRemark writes.
                        DataHandle.setRemark(model.POARejectRemark + "  " + model.DerivativeRejectRemark + "  " + model.RejectRemark, this, rejTradRemark)
                        if (rejTradRemark.text.isNotEmpty()) isReject = 1
                        poaVerify = model.POAImages_Verify
                        incomeVerify = model.DerivativeImages_Verify
                        documentType = model.DerivativeType
                    }
                    // Runs whether or not the response succeeded, passing the server message on to
                    // the save control.
                    DataHandle.setSubmit(model.ErrorMessage, saveLDTrade)
                }
                // Assigns runnAuthModel from the reply with no error-code check.
                RequestCode.RUNNING_ACC -> controller.post(this, resources.getInteger(R.integer.token_no), getString(R.string.loading), request, path, params) { response -> runnAuthModel = Common.getObject(response!!, RunningModel::class.java) as RunningModel }
                RequestCode.PL_BROK_PLAN -> controller.post(this, resources.getInteger(R.integer.token_yes), getString(R.string.loading), request, path, params, PLDInviteUpdateSegmentHandler(this, segment))
                RequestCode.DP_SCHEME -> controller.post(this, resources.getInteger(R.integer.token_yes), getString(R.string.loading), request, path, params, SchemeLoadHandler(this, imgType))
                RequestCode.COMM_CAT_REQUEST -> {
                    controller.post(this, resources.getInteger(R.integer.token_yes), getString(R.string.processing), request, path, params) { response ->
                        val model = Common.getObject(response!!, ComCatModel::class.java) as ComCatModel
                        try {
                            if (SuccessCode.isSuccess(request, model.ErrorCode, model.ErrorMessage, this)) {
                                // Each category is written under its index in both maps. For
                                // example, the third category goes to key 2, with its name in one
                                // map and its first value's name in the other.
                                TradingActivity.mapCategoryList.clear()
                                TradingActivity.mapValueList.clear()
                                if (model.CommodityCategori.isNotEmpty()) {
                                    for (i in 0 until model.CommodityCategori.size) {
                                        PLTradingActivity.mapCategoryList[i] = model.CommodityCategori[i].CategoriName
                                        // A category with no values throws at [0]. The inner catch
                                        // prints the message, and the entries written before it
                                        // stay in place.
                                        PLTradingActivity.mapValueList[i] = model.CommodityCategori[i].CommodityValue[0].CategoriValueName
                                    }
                                } else {
                                    comCatList.visibility = View.GONE
                                    noDataLayout.visibility = View.VISIBLE
                                }
                            }
                        } catch (e: Exception) {
                            print(e.message)
                        }
                    }
                    // The invitation being edited comes from the starting intent
                    val obj = intent.getSerializableExtra("invitationDetails") as MobileDashboard
                    inviteList = obj
                    // setUI runs as soon as the post is queued, without waiting for its reply, so
                    // the form is filled from the intent even if the category request fails. If
                    // the intent extra is missing or of another type, the cast throws and the
                    // outer catch skips setUI.
                    setUI()
                }
                RequestCode.DEMAT_VIEW -> controller.post(this, resources.getInteger(R.integer.token_yes), getString(R.string.loading), request, path, params) { response ->
                    val model = Common.getObject(response!!, DPModel::class.java) as DPModel
                    // A response reporting a blank RegId is skipped without any alert.
                    if (model.ErrorMessage != "RegId cannot be blank") {
                        if (SuccessCode.isSuccess(request, model.ErrorCode, model.ErrorMessage, this)) {
                            if (model.IsDpAccountNew.isNotBlank()) {
                                if (setModel!![isDP].IsAppDisplay == "Y") {

                                }
                            }
                            // "N" fills the existing depository name and DP id, "Y" stores the
                            // scheme id that TRAD_SUBMIT sends as DPScheme, and any other value
                            // changes nothing.
                            when (model.IsDpAccountNew) {

                                "N" -> {
                                    DataHandle.setSpinner(spnDPName, model.Depositoryname, model.Depositryname_Verify)
                                    DataHandle.setData(etDPIdPL, model.DPID, model.DPID_Verify, this)
                                }

                                "Y" -> {
                                    accSchemeID = model.DPScheme
                                    DataHandle.setSpnRej(spnAccScheme, model.DPScheme_Verify)
                                }
                            }
                        }
                    }
                }

                // Sends the file bytes, name and type through controller.upload, and
                // LDInviteUpdateUploadCallback handles the reply; img must be non-null here.
                RequestCode.INCOM_PDF_UPLOAD -> controller.upload(this, img!!, imgName, imgType, request, path, params, LDInviteUpdateUploadCallback)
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

    companion object {
        var objPref: ObjPref? = null
        var objModel: LDTradeDModel? = null
    }

}
