/*
 * Drives the idbi invitation update form. onCreate reads the invitation and sends the same four
 * loads as the invite screen, and apiCall routes each response to its own spinner or model. A
 * successful brokerage-range response attaches the listeners and then calls setUI, so ticking
 * saved segments also shows their layouts and lists their labels. Branch, DP scheme and plan are
 * matched to the invitation's values as their lists arrive. Nothing orders setUI against the rate
 * response, so the rate fields show whichever wrote last.
 */
package com.mellero.view.activity

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.AdapterView
import android.widget.CompoundButton
import android.widget.Toast

import com.mellero.R
import com.mellero.controller.pref.LoginPref
import com.mellero.controller.pref.ObjPref
import com.mellero.controller.process.IDBIInvitaionProcess
import com.mellero.controller.service.APIController
import com.mellero.controller.service.APIs
import com.mellero.controller.service.Auth
import com.mellero.controller.service.RequestCode
import com.mellero.controller.service.ServiceVolley
import com.mellero.controller.utility.Alerts
import com.mellero.controller.utility.AppStatusManage
import com.mellero.controller.utility.Common
import com.mellero.controller.utility.DataHandle
import com.mellero.controller.utility.ImageHandle
import com.mellero.controller.utility.SuccessCode
import com.mellero.model.BranchModel
import com.mellero.model.BrokerageModel
import com.mellero.model.DPSchModel
import com.mellero.model.IDBIBrokModel
import com.mellero.model.IDBIBrokRateData
import com.mellero.model.MTFBrokModel
import com.mellero.model.MobileDashboard
import com.mellero.model.SuccessModel
import com.mellero.model.pref_model.ImgDataModel
import com.mellero.model.pref_model.TradeDModel
import com.mellero.view.adapter.BranchAdapter
import com.mellero.view.adapter.DPSchemeAdapter
import com.mellero.view.adapter.IDBIBrokAdapter
import com.mellero.view.appcomp.AppComp
import com.mellero.view.dialog.DPViewDialog

import kotlinx.android.synthetic.main.activity_i_d_b_i_invitation.*

import net.cachapa.expandablelayout.ExpandableLayout

/**
 * Invitation update screen of the idbi flavour: InviteUpdateActivity's flow on the IDBI form of
 * IDBIInvitationActivity. The invitation comes in the "invitationDetails" extra and fills the form
 * (mobile locked); its branch, DP scheme and IDBI plan are picked again when their lists arrive, and
 * the plan refills the equity and currency rates. InsertinviteRMCodeSL stores the change under flag 2
 * and the invitation's id.
 */
class IDBIInviteUpdateActivity : AppComp(), ExpandableLayout.OnExpansionUpdateListener,
    CompoundButton.OnCheckedChangeListener, AdapterView.OnItemSelectedListener {
    /**
     * Holds the login data read by every request. It is created in onCreate, and the !! uses
     * elsewhere assume onCreate reached that point.
     */
    private var pref: LoginPref? = null
    /**
     * Assigned only by the BROKE_RANGE response, even a failed one. getTrad needs it, so onPause
     * checks isInitialized first.
     */
    private lateinit var brokModel: BrokerageModel
    /**
     * Holds the plan list, which the plan spinner's listener captures to turn a position into a
     * name.
     */
    private lateinit var idbiBrokModel: IDBIBrokModel
    private lateinit var branchModel: BranchModel
    private lateinit var schModel: DPSchModel
    /**
     * The invitation being edited, read from the "invitationDetails" extra. If that extra is
     * missing, the cast throws and is logged, and the rest of onCreate, including every load, is
     * skipped.
     */
    private lateinit var inviteList: MobileDashboard
    /**
     * Segment labels sent as SegmentsPreferred. The list starts with equity cash and changes as
     * segment checkboxes are ticked, including by setUI.
     */
    private lateinit var segmentsList: MutableList<String>
    /**
     * Passed to the commodity category screen. It stays empty in this class.
     */
    private lateinit var selectedValue: Array<String>
    /**
     * Both image lists reach IDBIInvitaionProcess empty; this screen never adds to them.
     */
    private val incomeImgList = ArrayList<ImgDataModel>()
    private val poaImgList = ArrayList<ImgDataModel>()
    private var mtfModel = MTFBrokModel()
    /**
     * Always 0 here. It is the status passed when opening the commodity category screen.
     */
    private var comCatStatus = 0
    /**
     * Read from the extra keyed "1", defaulting to 0, and passed to submitPage after a successful
     * update.
     */
    private var isReview = 0
    /**
     * BranchID last reported by the branch spinner, sent as BranchName1. It stays empty until the
     * spinner reports a row.
     */
    private var branch = ""
    /**
     * Trimmed plan name set by the plan spinner. It is sent for every equity and currency
     * plan-name field, and stays empty until a plan is reported.
     */
    private var eqDelPlan = ""
    /**
     * The scheme id is submitted as DPScheme. Together with the name below it is shown by
     * DPViewDialog, and both start empty.
     */
    private var accSchemeID = ""
    private var accSchemeName = ""

    /**
     * Shared across instances through the companion. onCreate overwrites both, and getTrad reads
     * them with !!.
     */
    companion object {
        var objModel: TradeDModel? = null
        var objPref: ObjPref? = null
    }

    override fun getLayoutResourceId(): Int {
        return R.layout.activity_i_d_b_i_invitation
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            // The label is set in code because the invite screen uses the same layout with INVITE.
            saveTrade.text = "UPDATE"
            Common.actionBar(getString(R.string.invite_update), this)
            inviteList = intent.getSerializableExtra("invitationDetails") as MobileDashboard
            segmentsList = ArrayList()
            pref = LoginPref(this)
            objPref = ObjPref(this)
            objModel = objPref!!.tradDetails
            selectedValue = arrayOf()
            isReview = intent.getIntExtra("1", 0)
            // equityCheckbox gets no listener, so this equity cash label stays in the list
            // whatever setUI ticks.
            segmentsList.add(getString(R.string.equity_cash))
            // The requests go out back to back, and their responses are handled in whatever order
            // they come. Only the BROKE_RANGE response fills the form.
            sendRequest(RequestCode.BRANCH, null)
            sendRequest(RequestCode.BROKE_RANGE, null)
            sendRequest(RequestCode.DP_SCHEME, null)
            sendRequest(RequestCode.IDBI_BROK_PLAN, null)
        } catch (e: Exception) {
            Common.printEr(e)
        }
    }

    /**
     * Runs only after BROKE_RANGE succeeds. Attaching the listeners first, and then calling setUI,
     * is what makes the restored checkboxes show their layouts and add their labels.
     */
    private fun listener() {
        equityDelLayout.setOnExpansionUpdateListener(this)
        equityIntraLayout.setOnExpansionUpdateListener(this)
        equityFutureLayout.setOnExpansionUpdateListener(this)
        equityOptLayout.setOnExpansionUpdateListener(this)
        currFutLayout.setOnExpansionUpdateListener(this)
        currOptLayout.setOnExpansionUpdateListener(this)
        commFutLayout.setOnExpansionUpdateListener(this)
        commOptLayout.setOnExpansionUpdateListener(this)
        mtfLayout.setOnExpansionUpdateListener(this)
        equityDerCheckbox.setOnCheckedChangeListener(this)
        commCheckbox.setOnCheckedChangeListener(this)
        currCheckbox.setOnCheckedChangeListener(this)
        mfCheckbox.setOnCheckedChangeListener(this)
        mtfCheckbox.setOnCheckedChangeListener(this)
        spnEqDelBrokType.onItemSelectedListener = this
        spnCommFutureBrokType.onItemSelectedListener = this
        spnCommOptionBrokType.onItemSelectedListener = this
        setUI()
    }

    /**
     * Fills the form from the invitation; the checkbox listeners are attached already, so ticking a
     * segment also shows its layout and lists it.
     */
    private fun setUI() {
        // With the field disabled, the MobileNo submitted is always the invitation's own.
        inviteeMobileNo.isEnabled = false
        inviteeMobileNo.setText(inviteList.MobileNo)
        inviteeEmail.setText(inviteList.EmailAddress)
        amountForEquity.setText(inviteList.AmountForEquity)
        amountForCommodity.setText(inviteList.AmountForCommodity)
        // Each box is ticked when its saved plan is non-empty. Example: if EquityFNOFuturePlan is
        // "", equity derivatives stays unticked even when EquityFNOOptionPlan holds a rate.
        equityCheckbox.isChecked = inviteList.EquityCashDeliveryPlan != ""
        equityDerCheckbox.isChecked = inviteList.EquityFNOFuturePlan != ""
        commCheckbox.isChecked = inviteList.CommodityFuturePlan != ""
        currCheckbox.isChecked = inviteList.CurrencyFuturePlan != ""
        // Mutual fund is ticked when the saved segment list contains its label, compared without
        // regard to case.
        mfCheckbox.isChecked = DataHandle.getIDs(inviteList.SegmentsPreferred).any { it.equals(getString(R.string.mutual_fund), true) }
        // The saved rates are written after the boxes are ticked. A later rate response for the
        // matched plan replaces the six equity and currency values.
        brokEqDeliveryCash.setText(inviteList.EquityCashDeliveryPlan)
        brokEqIntra.setText(inviteList.EquityCashIntradayPlan)
        brokEqFutureCash.setText(inviteList.EquityFNOFuturePlan)
        brokEqOption.setText(inviteList.EquityFNOOptionPlan)
        brokCommFuture.setText(inviteList.CommodityFuturePlan)
        brokCommOption.setText(inviteList.CommodityOptionPlan)
        brokCurrFuture.setText(inviteList.CurrencyFuturePlan)
        brokCurrOption.setText(inviteList.CurrencyOptionPlan)
        // The type spinners are set by value through DataHandle.setSpin. Branch, scheme and plan
        // are matched later, in apiCall, once their lists exist.
        DataHandle.setSpin(spnEqDelBrokType, inviteList.EquityCashDeliveryType)
        DataHandle.setSpin(spnCommFutureBrokType, inviteList.CommodityFutureType)
        DataHandle.setSpin(spnCommOptionBrokType, inviteList.CommodityOptionType)
        DataHandle.setSpin(spnDPName, inviteList.Depositoryname)
    }

    /**
     * Maps the checkbox to its rate layout and segment label. mfCheckbox, and any other id, falls
     * to the mutual fund label with no layout. Checking adds the label and unchecking removes one
     * copy.
     */
    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        val layout = when (button.id) {
            R.id.equityDerCheckbox -> equityDerBrokLayout
            R.id.commCheckbox -> commodityBrokLayout
            R.id.currCheckbox -> currencyBrokLayout
            R.id.mtfCheckbox -> mtfBrokLayout
            else -> null
        }
        val segment = getString(when (button.id) {
            R.id.equityDerCheckbox -> R.string.equity_derivative
            R.id.commCheckbox -> R.string.commodity
            R.id.currCheckbox -> R.string.currency
            R.id.mtfCheckbox -> R.string.mtf
            else -> R.string.mutual_fund
        })
        layout?.visibility = if (isChecked) View.VISIBLE else View.GONE
        if (isChecked) segmentsList.add(segment) else segmentsList.remove(segment)
    }

    /**
     * The fraction and state are ignored. Any expansion change on a listened layout forces the
     * futures, options and MTF layouts visible, and this method never hides them.
     */
    override fun onExpansionUpdate(expansionFraction: Float, state: Int) {
        equityFutureLayout.visibility = View.VISIBLE
        equityOptLayout.visibility = View.VISIBLE
        currFutLayout.visibility = View.VISIBLE
        currOptLayout.visibility = View.VISIBLE
        commFutLayout.visibility = View.VISIBLE
        commOptLayout.visibility = View.VISIBLE
        mtfLayout.visibility = View.VISIBLE
    }

    /**
     * Shared onClick handler for the toggles, tooltips, MTF ranges, commodity category and update.
     * Each getTrad call builds a fresh process that reads the form as it is at the click.
     */
    fun clickTrad(view: View) {
        try {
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
                R.id.tvContractNote1 -> Alerts.alert(this, getString(R.string.contract_tooltip))
                R.id.tvTradingType1 -> Alerts.alert(this, getString(R.string.trading_tooltip))
                // getTrad reads brokModel, so before BROKE_RANGE arrives this throws and the catch
                // only logs it.
                R.id.btnOkMTFPer, R.id.btnOkMTFValue -> getTrad().checkRange(view.id)
                R.id.commCat -> AppStatusManage.intentBundle(comCatStatus, this, selectedValue, 0)
                // The mobile number is always filled by setUI, so in practice the checks come down
                // to email emptiness and the process's validation.
                R.id.saveTrade -> {
                    if (inviteeMobileNo.text.toString().isEmpty()) {
                        Alerts.alert(this, "Please Enter Mobile No")
                    } else if (inviteeEmail.text.toString().isEmpty()) {
                        Alerts.alert(this, "Please enter email address")
                    } else if (getTrad().isValid()) {
                        sendRequest(RequestCode.TRAD_SUBMIT, null)
                    }
                }
            }
        } catch (e: Exception) {
            Common.printEr(e)
        }
    }

    /**
     * Only tvViewDP2 opens the dialog. It shows the scheme last reported by spnAccScheme, which
     * may be the restored one.
     */
    fun clickDP(view: View) {
        try {
            if (view.id == R.id.tvViewDP2) {
                val dialog = DPViewDialog(this, accSchemeName, accSchemeID, 0, pref!!.userID)
                dialog.window!!.attributes.windowAnimations = R.style.DialogAnimation
                dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
                dialog.show()
            }
        } catch (e: Exception) {
            Common.printEr(e)
        }
    }

    /**
     * Fires for the three type spinners registered in listener(), including the selections that
     * setUI makes through setSpin.
     */
    override fun onItemSelected(spinner: AdapterView<*>, view: View?, pos: Int, p3: Long) {
        try {
            getTrad().checkSpn(spinner.id)
        } catch (e: Exception) {
            Common.printEr(e)
        }
    }

    override fun onNothingSelected(p0: AdapterView<*>?) {
    }

    /**
     * Every request carries UserId, and each code adds its own fields and path. planName matters
     * only for IDBI_BROK_RATE, where a null throws on !! and is only logged.
     */
    private fun sendRequest(requestCode: Int, planName: String?) {
        try {
            val params = HashMap<String, String>()
            params["UserId"] = pref!!.userID
            when (requestCode) {
                RequestCode.BRANCH -> apiCall(requestCode, params, "/Administration/GetBranchForSL")
                RequestCode.BROKE_RANGE -> {
                    params["SessionId"] = pref!!.sessionID
                    apiCall(requestCode, params, "/BrokeragePlan/ViewNONAPIBrokeragePlanRMOnRMUserID")
                }
                RequestCode.DP_SCHEME -> {
                    params["IsSchemeExternal"] = "0"
                    apiCall(requestCode, params, "/DropDownManagement/DPSchemeName")
                }
                RequestCode.IDBI_BROK_PLAN -> apiCall(requestCode, params, APIs.API_IDBI_BROK_PLAN)
                // Rates are always requested with Type EquityCashDelivery, whichever segment
                // fields they fill.
                RequestCode.IDBI_BROK_RATE -> {
                    params["Type"] = "EquityCashDelivery"
                    params["PlanName"] = planName!!
                    apiCall(requestCode, params, APIs.API_IDBI_BROK_RATE)
                }
                RequestCode.TRAD_SUBMIT -> {
                    // Sends the invitation's Id with Flag 2, where the invite screen sends an
                    // empty id with Flag 1.
                    params["id"] = inviteList.Id
                    params["Flag"] = "2"
                    params["MobileNo"] = inviteeMobileNo.text.toString()
                    params["EmailAddress"] = inviteeEmail.text.toString()
                    params["LinkType"] = "1"
                    params["BranchName1"] = branch
                    params["BranchName2"] = ""
                    params["SegmentsPreferred"] = ImageHandle.formatArray(segmentsList)
                    params["IsDpAccountNew"] = "Y"
                    params["IsDpExternal"] = "0"
                    params["Depositoryname"] = spnDPName.selectedItem.toString()
                    // A segment's fields are sent only when its box is ticked. Example: with
                    // equity and commodity ticked, every currency and derivative field is sent
                    // empty, and the commodity plan names stay empty.
                    val equity = equityCheckbox.isChecked
                    val equityDer = equityDerCheckbox.isChecked
                    val curr = currCheckbox.isChecked
                    val comm = commCheckbox.isChecked
                    params["EquityCashDeliveryPlanName"] = if (equity) eqDelPlan else ""
                    params["EquityCashDeliveryPlan"] = if (equity) brokEqDeliveryCash.text.toString() else ""
                    params["EquityCashDeliveryType"] = if (equity) spnEqDelBrokType.selectedItem.toString() else ""
                    params["EquityCashIntradayPlanName"] = if (equity) eqDelPlan else ""
                    params["EquityCashIntradayPlan"] = if (equity) brokEqIntra.text.toString() else ""
                    params["EquityCashIntradayType"] = if (equity) spnEqIntraBrokType.text.toString() else ""
                    params["EquityFNOFuturePlanName"] = if (equityDer) eqDelPlan else ""
                    params["EquityFNOFuturePlan"] = if (equityDer) brokEqFutureCash.text.toString() else ""
                    params["EquityFNOFutureType"] = if (equityDer) spnEqFutureBrokType.text.toString() else ""
                    params["EquityFNOOptionPlanName"] = if (equityDer) eqDelPlan else ""
                    params["EquityFNOOptionPlan"] = if (equityDer) brokEqOption.text.toString() else ""
                    params["EquityFNOOptionType"] = if (equityDer) spnEqOptionBrokType.text.toString() else ""
                    params["CurrencyFuturePlanName"] = if (curr) eqDelPlan else ""
                    params["CurrencyFuturePlan"] = if (curr) brokCurrFuture.text.toString() else ""
                    params["CurrencyFutureType"] = if (curr) spnCurrFutureBrokType.text.toString() else ""
                    params["CurrencyOptionPlanName"] = if (curr) eqDelPlan else ""
                    params["CurrencyOptionPlan"] = if (curr) brokCurrOption.text.toString() else ""
                    params["CurrencyOptionType"] = if (curr) spnCurrOptionBrokType.text.toString() else ""
                    // Commodity plan names are always empty. Only the typed commodity rates and
                    // their types are sent.
                    params["CommodityFuturePlanName"] = ""
                    params["CommodityFuturePlan"] = if (comm) brokCommFuture.text.toString() else ""
                    params["CommodityFutureType"] = if (comm) spnCommFutureBrokType.selectedItem.toString() else ""
                    params["CommodityOptionPlanName"] = ""
                    params["CommodityOptionPlan"] = if (comm) brokCommOption.text.toString() else ""
                    params["CommodityOptionType"] = if (comm) spnCommOptionBrokType.selectedItem.toString() else ""
                    params["TokenId"] = Auth.callToken(this)
                    params["DPScheme"] = accSchemeID
                    // RMCode falls back to the user id when no employee id is stored.
                    params["RMCode"] = if (pref!!.empId == "") pref!!.userID else pref!!.empId
                    // An empty amount becomes "0.0"; any other text is sent as typed.
                    params["AmountForEquity"] = amountForEquity.text.toString().ifEmpty { "0.0" }
                    params["AmountForCommodity"] = amountForCommodity.text.toString().ifEmpty { "0.0" }
                    apiCall(requestCode, params, "/TradingDetails/InsertinviteRMCodeSL")
                }
            }
        } catch (e: Exception) {
            Common.printEr(e)
        }
    }

    /**
     * Posts with the token_yes setting and shows processing for submit, loading otherwise. The
     * lambda dispatches on the request code inside its own try, so a bad body is only logged.
     */
    private fun apiCall(request: Int, params: HashMap<String, String>, path: String) {
        val controller = APIController(ServiceVolley())
        val token = resources.getInteger(R.integer.token_yes)
        val message = getString(if (request == RequestCode.TRAD_SUBMIT) R.string.processing else R.string.loading)
        controller.post(this, token, message, request, path, params) { body ->
            try {
                when (request) {
                    RequestCode.BRANCH -> {
                        branchModel = Common.getObject(body, BranchModel::class.java) as BranchModel
                        spnBranch1.adapter = BranchAdapter(this, branchModel.Branch)
                        // Matches the saved BranchName1 against BranchID. Without a match the
                        // spinner keeps its default row, and branch stays empty until the listener
                        // reports a row.
                        val pos = branchModel.Branch.indexOfFirst { it.BranchID == inviteList.BranchName1 }
                        if (pos >= 0) spnBranch1.setSelection(pos)
                        // Attached after setSelection, so branch is set from the next selection
                        // the spinner reports.
                        spnBranch1.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                            override fun onNothingSelected(parent: AdapterView<*>?) {}
                            override fun onItemSelected(parent: AdapterView<*>?, view: View?, pos: Int, id: Long) {
                                branch = branchModel.Branch[pos].BranchID
                            }
                        }
                    }
                    RequestCode.BROKE_RANGE -> {
                        brokModel = Common.getObject(body, BrokerageModel::class.java) as BrokerageModel
                        // brokModel is assigned before the success check. Only on success do the
                        // listeners attach and setUI fill the form.
                        if (SuccessCode.isSuccess(request, brokModel.ErrorCode, brokModel.ErrorMessage, this)) listener()
                    }
                    RequestCode.DP_SCHEME -> {
                        schModel = Common.getObject(body, DPSchModel::class.java) as DPSchModel
                        spnAccScheme.adapter = DPSchemeAdapter(this, schModel.DPSch)
                        // The saved DPScheme is matched against scheme Id. accSchemeID and
                        // accSchemeName are set only once the listener below reports a row.
                        val pos = schModel.DPSch.indexOfFirst { it.Id == inviteList.DPScheme }
                        if (pos >= 0) spnAccScheme.setSelection(pos)
                        spnAccScheme.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                            override fun onNothingSelected(parent: AdapterView<*>?) {}
                            override fun onItemSelected(parent: AdapterView<*>?, view: View?, pos: Int, id: Long) {
                                accSchemeID = schModel.DPSch[pos].Id
                                accSchemeName = schModel.DPSch[pos].Name
                            }
                        }
                    }
                    RequestCode.IDBI_BROK_PLAN -> {
                        idbiBrokModel = Common.getObject(body, IDBIBrokModel::class.java) as IDBIBrokModel
                        val plans = idbiBrokModel.PlanName
                        if (plans.isNullOrEmpty()) {
                            Alerts.alert(this, getString(R.string.no_brokerage_mapped))
                        } else {
                            spnEqDelBrokPlan.adapter = IDBIBrokAdapter(this, android.R.layout.simple_spinner_dropdown_item, plans)
                            // Names are trimmed on both sides before comparing. Example: a saved "
                            // Plan A " matches a row whose PLAN_NAME is "Plan A".
                            val pos = plans.indexOfFirst { Common.checkNull(it.PLAN_NAME).trim() == inviteList.EquityCashDeliveryPlanName.trim() }
                            if (pos >= 0) spnEqDelBrokPlan.setSelection(pos)
                            // Attached after the match, so eqDelPlan and the rate request follow
                            // from the next selection the spinner reports.
                            spnEqDelBrokPlan.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                                override fun onNothingSelected(parent: AdapterView<*>?) {}
                                override fun onItemSelected(parent: AdapterView<*>?, view: View?, pos: Int, id: Long) {
                                    eqDelPlan = Common.checkNull(plans[pos].PLAN_NAME).trim()
                                    sendRequest(RequestCode.IDBI_BROK_RATE, eqDelPlan)
                                }
                            }
                        }
                    }
                    RequestCode.IDBI_BROK_RATE -> {
                        val rate = Common.getObject(body, IDBIBrokRateData::class.java) as IDBIBrokRateData
                        // ErrorCode and ErrorMessage pass through toInt and checkNull first. On
                        // success the six equity and currency fields are replaced, including
                        // values restored by setUI.
                        if (SuccessCode.isSuccess(request, Common.toInt(rate.ErrorCode), Common.checkNull(rate.ErrorMessage), this)) {
                            brokEqDeliveryCash.setText(Common.checkNull(rate.EQUITY_DELIVERY))
                            brokEqIntra.setText(Common.checkNull(rate.EQUITY_INTRADAY))
                            brokEqFutureCash.setText(Common.checkNull(rate.EQUITY_FNO))
                            brokEqOption.setText(Common.checkNull(rate.EQUITY_OPTIONS))
                            brokCurrFuture.setText(Common.checkNull(rate.CURRENCY_FUTURE))
                            brokCurrOption.setText(Common.checkNull(rate.CURRENCY_OPTION))
                        }
                    }
                    // On success a centred toast appears, and submitPage receives the server
                    // message, isReview and 0.
                    RequestCode.TRAD_SUBMIT -> {
                        val model = Common.getObject(body, SuccessModel::class.java) as SuccessModel
                        if (SuccessCode.isSuccess(request, model.ErrorCode, model.ErrorMessage, this)) {
                            val toast = Toast.makeText(this, "Invite Link Modify Successfully", Toast.LENGTH_SHORT)
                            toast.setGravity(Gravity.CENTER, 0, 0)
                            toast.show()
                            AppStatusManage.submitPage("TRADING", this, InviteCardAcivity::class.java, model.ErrorMessage, isReview, 0)
                        }
                    }
                }
            } catch (e: Exception) {
                Common.printEr(e)
            }
        }
    }

    /**
     * Saves the form through the process only once brokModel exists, because getTrad cannot be
     * built before that.
     */
    override fun onPause() {
        super.onPause()
        if (::brokModel.isInitialized) getTrad().saveData()
    }

    /**
     * Builds a new process on each call from the live views and current fields. It needs onCreate
     * and BROKE_RANGE to have run, and it also reads ComCatActivity's shared mapCategory and
     * mapValue.
     */
    private fun getTrad(): IDBIInvitaionProcess = IDBIInvitaionProcess(
        this, pref!!.userID, objModel!!, objPref!!, mtfModel, branch,
        equityCheckbox, equityDerCheckbox, commCheckbox, currCheckbox, mtfCheckbox,
        equityDelLayout, equityIntraLayout, equityFutureLayout, equityOptLayout,
        commFutLayout, commOptLayout, currFutLayout, currOptLayout, mtfLayout,
        brokEqDeliveryCash, brokEqIntra, brokEqFutureCash, brokEqOption, brokCommFuture,
        brokCommOption, brokCurrFuture, brokCurrOption, brokMTFPer, brokMTFValue,
        spnEqDelBrokType, spnEqIntraBrokType, spnEqFutureBrokType, spnEqOptionBrokType,
        spnCommFutureBrokType, spnCommOptionBrokType, spnCurrFutureBrokType, spnCurrOptionBrokType,
        brokModel, 0, incomeImgList, 0, poaImgList, segmentsList,
        ComCatActivity.mapCategory, ComCatActivity.mapValue
    )
}
