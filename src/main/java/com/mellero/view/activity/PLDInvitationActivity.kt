/*
 * Builds and sends a trading-account invitation from a form of market segments, brokerage plans
 * and depository details. On creation it reads the login, PAN and setting preferences and sends
 * several lookups. Their responses fill the form and the shared plan fields (eqIntraBrok,
 * commFutBrok, accSchemeID and the like). Checkbox, spinner, expansion and click callbacks change
 * which sections show and which plans are fetched. Saving runs a fixed chain: isValid, then the
 * email check, then the mobile check, then TRAD_SUBMIT, each started from the previous response.
 * sendRequest builds the parameters for each request code, and apiCall posts them and handles each
 * response.
 */
package com.mellero.view.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.AdapterView
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TableRow
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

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
import com.mellero.model.ComCatList
import com.mellero.model.ComCatModel
import com.mellero.model.DPModel
import com.mellero.model.DPSchModel
import com.mellero.model.RunningModel
import com.mellero.model.SettingDataModel
import com.mellero.model.SuccessModel
import com.mellero.model.TradingModel
import com.mellero.model.pref_model.ImgDataModel
import com.mellero.model.pref_model.LDTradeDModel
import com.mellero.model.pref_model.PanDetailsModel
import com.mellero.view.adapter.DPSchemeAdapter
import com.mellero.view.adapter.RunnAdapter
import com.mellero.view.appcomp.AppComp
import com.theartofdev.edmodo.cropper.CropImage
import com.toptoche.searchablespinnerlibrary.SearchableSpinner

import net.cachapa.expandablelayout.ExpandableLayout

class PLDInvitationActivity : AppComp(), ExpandableLayout.OnExpansionUpdateListener,
    CompoundButton.OnCheckedChangeListener, AdapterView.OnItemSelectedListener {
    /**
     * Read with !! when TRAD_VIEW and DEMAT_VIEW build their parameters. If the PAN details are
     * null, those builders throw inside sendRequest's catch and that request is not sent.
     */
    private var panModel: PanDetailsModel? = null
    private lateinit var pref: LoginPref
    private lateinit var setPref: SettingPref
    private lateinit var panPref: PanPref
    /**
     * Trimmed copy of the stored branch code, set in initV and sent as BranchName1 by TRAD_SUBMIT.
     */
    private var branch: String = ""
    private var branch2: String = ""
    private var branch3: String = ""
    private var branch4: String = ""
    private var runnAccAuth = ""
    /**
     * Starts empty. TRAD_VIEW replaces it with the IDs parsed from CommodityCategoriValue, and
     * tapping the commCat row passes it to AppStatusManage.intentBundle.
     */
    private lateinit var selectedValue: Array<String>
    private var setModel: ArrayList<SettingDataModel>? = null
    private lateinit var runAdapter: RunnAdapter
    /**
     * isDP indexes setModel in the DEMAT_VIEW handler. isExDP is never reassigned in this class,
     * so DP_SCHEME always sends IsSchemeExternal as "0".
     */
    private var isDP = 0
    private var isExDP = 0
    /**
     * isReview comes from the intent extra "1" and isReject is raised to 1 by TRAD_VIEW. Both go
     * to AppStatusManage.submitPage after a successful TRAD_SUBMIT.
     */
    private var isReview = 0
    private var isReject = 0
    /**
     * Copied from isCommodityCategoriDone_Verify in the TRAD_VIEW response. It is used both for
     * the commodity-category row's status and for the intentBundle call from that row.
     */
    private var comCatStatus = 0
    /**
     * Segment names sent as SegmentsPreferred. initV seeds it and onCheckedChanged edits it, but
     * TRAD_SUBMIT clears and rebuilds it from the checkboxes before use.
     */
    private lateinit var segmentsList: MutableList<String>

    private var kycLocation = "";
    /**
     * Each segment has a Desc/Brok pair. Brok holds the plan code that isValid requires and
     * TRAD_SUBMIT sends as the ...Plan value, while Desc is sent as the ...PlanName value. These
     * are public, unlike most fields here, so code outside this class can write them.
     */
    var eqIntraDesc = "";
    var eqIntraBrok = "";
    var eqDelDesc = "";
    var eqDelBrok = "";
    var eqFutDesc = "";
    var eqFutBrok = "";
    var eqOptDesc = "";
    var eqOptBrok = "";
    var commFutDesc = "";
    var commFutBrok = "";
    var commOptDesc = "";
    var commOptBrok = "";
    var currFutDesc = "";
    var currFutBrok = "";
    var currOptDesc = "";
    var currOptBrok = "";
    /**
     * Copied from POAImages_Verify and DerivativeImages_Verify when TRAD_VIEW succeeds.
     */
    private var poaVerify: Int = 0;
    private var incomeVerify: Int = 0;
    private var poa: Int = 0;
    private var contract: Int = 0;
    private var trad: Int = 0;
    /**
     * Set from DerivativeType in the TRAD_VIEW response.
     */
    private var documentType: String = ""
    private lateinit var poaImgList: ArrayList<ImgDataModel>
    private lateinit var incomeImgList: ArrayList<ImgDataModel>
    /**
     * Raw POA, ContractDetails and TradingType strings kept from the TRAD_VIEW response.
     */
    private var poaData = ""
    private var contractData = ""
    private var tradeData = ""
    /**
     * Assigned only inside the RUNNING_ACC response callback. Reading it before that response
     * arrives throws UninitializedPropertyAccessException.
     */
    private lateinit var runnAuthModel: RunningModel

    lateinit var schemeAdapter: DPSchemeAdapter
    lateinit var schModel: DPSchModel
    /**
     * Sent as DPScheme by TRAD_SUBMIT. The DEMAT_VIEW handler fills it when the account is new
     * ("Y"); otherwise it stays "" unless other code writes it, since it is public.
     */
    var accSchemeID = ""
    var accSchemeName = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // initV looks up views, so it runs only after super.onCreate has returned.
        initV()
    }

    private fun initV() {
        try {
            Common.actionBar(getString(R.string.invite), this)
            // Created before any other step, because initV, the checkbox listener and TRAD_SUBMIT
            // all write to this list.
            segmentsList = ArrayList()
            pref = LoginPref(this);
            panPref = PanPref(this);
            // Stores into PLTradingActivity's static objPref and objModel, not into this class's
            // companion fields of the same names.
            PLTradingActivity.objPref = ObjPref(this);
            setPref = SettingPref(this);
            setModel = setPref.setting;
            panModel = panPref.panDetails;
            // The !! cannot fail here because objPref was assigned on the line above.
            PLTradingActivity.objModel = PLTradingActivity.objPref!!.getLDTradDetails();
            incomeImgList = ArrayList<ImgDataModel>()
            poaImgList = ArrayList<ImgDataModel>()
            // An empty array until TRAD_VIEW succeeds, so tapping the commodity-category row
            // earlier passes no IDs.
            selectedValue = arrayOf()
            var branchCode: TextView = findViewById(R.id.spnBranch1)
            branchCode.text = pref.branchCode
            // Trimmed separately from the label text above, so surrounding spaces shown in the
            // label are not sent as BranchName1.
            branch = pref.branchCode.trim();
            // Defaults to 0 when the launching intent carries no extra under the key "1".
            isReview = intent.getIntExtra("1", 0)
            val EquityCash = getString(R.string.equity_cash)
            // Seeded because onCheckedChanged has no case for equityCheckbox, so nothing else
            // would add equity cash before submit rebuilds the list.
            segmentsList.add(EquityCash)
            callAPI()
            Toast.makeText(this, "PLTrading", Toast.LENGTH_SHORT).show()
        } catch (e: Exception) {
            // Any exception ends setup at that point. Lateinit fields assigned after the failing
            // step stay uninitialized, and callAPI may not run.
            Common.printEr(e)
        }
    }


    private fun callAPI() {
        try {
            // The lookups are sent one after another, each handled by its own callback in apiCall,
            // and no step here waits for a reply. If a TRAD_VIEW reply is handled after listener()
            // has run, its isChecked = true writes reach onCheckedChanged.
            sendRequest(RequestCode.BRANCH, null, null, null, null, null)
            sendRequest(RequestCode.RUNNING_ACC, null, null, null, null, null)
            sendRequest(RequestCode.TRAD_VIEW, null, null, null, null, null)
            sendRequest(RequestCode.DP_SCHEME, null, null, null, null, null)
            sendRequest(RequestCode.DEMAT_VIEW, null, null, null, null, null)
            sendRequest(RequestCode.COMM_CAT_REQUEST, null, null, null, null, null)
            listener()
        } catch (e: Exception) {
            Common.printEr(e)
        }
    }

    /**
     * Eight expandable layouts share onExpansionUpdate, five checkboxes share onCheckedChanged,
     * and eight plan spinners share onItemSelected. Each callback tells the views apart by id.
     */
    private fun listener() {
        try {
            findViewById<ExpandableLayout>(R.id.equityDelLayout).setOnExpansionUpdateListener(this)
            findViewById<ExpandableLayout>(R.id.equityIntraLayout).setOnExpansionUpdateListener(this)
            findViewById<ExpandableLayout>(R.id.equityFutureLayout).setOnExpansionUpdateListener(this)
            findViewById<ExpandableLayout>(R.id.equityOptLayout).setOnExpansionUpdateListener(this)
            findViewById<ExpandableLayout>(R.id.currFutLayout).setOnExpansionUpdateListener(this)
            findViewById<ExpandableLayout>(R.id.currOptLayout).setOnExpansionUpdateListener(this)
            findViewById<ExpandableLayout>(R.id.commFutLayout).setOnExpansionUpdateListener(this)
            findViewById<ExpandableLayout>(R.id.commOptLayout).setOnExpansionUpdateListener(this)
            findViewById<CheckBox>(R.id.equityCheckbox).setOnCheckedChangeListener(this)
            findViewById<CheckBox>(R.id.equityDerCheckbox).setOnCheckedChangeListener(this)
            findViewById<CheckBox>(R.id.commCheckbox).setOnCheckedChangeListener(this)
            findViewById<CheckBox>(R.id.currCheckbox).setOnCheckedChangeListener(this)
            findViewById<CheckBox>(R.id.mfCheckbox).setOnCheckedChangeListener(this)
            // Only the eight ...BrokPlan spinners get this listener. The matching ...Brok
            // spinners, which onItemSelected clears, are not registered here.
            val spnEqDelBrokPlan: SearchableSpinner = findViewById(R.id.spnEqDelBrokPlan)
            spnEqDelBrokPlan.onItemSelectedListener = this

            val spnEqIntraBrokPlan: SearchableSpinner = findViewById(R.id.spnEqIntraBrokPlan)
            spnEqIntraBrokPlan.onItemSelectedListener = this

            val spnEqFutBrokPlan: SearchableSpinner = findViewById(R.id.spnEqFutBrokPlan)
            spnEqFutBrokPlan.onItemSelectedListener = this

            val spnEqOptBrokPlan: SearchableSpinner = findViewById(R.id.spnEqOptBrokPlan)
            spnEqOptBrokPlan.onItemSelectedListener = this

            val spnCommFutBrokPlan: SearchableSpinner = findViewById(R.id.spnCommFutBrokPlan)
            spnCommFutBrokPlan.onItemSelectedListener = this

            val spnCommOptBrokPlan: SearchableSpinner = findViewById(R.id.spnCommOptBrokPlan)
            spnCommOptBrokPlan.onItemSelectedListener = this

            val spnCurrFutBrokPlan: SearchableSpinner = findViewById(R.id.spnCurrFutBrokPlan)
            spnCurrFutBrokPlan.onItemSelectedListener = this

            val spnCurrOptBrokPlan: SearchableSpinner = findViewById(R.id.spnCurrOptBrokPlan)
            spnCurrOptBrokPlan.onItemSelectedListener = this
        } catch (e: Exception) {
            Common.printEr(e)
        }
    }

    /**
     * For each brokerage-plan spinner, choosing the item at position 1 fetches that segment's
     * plans, using the selected text as the brokerage code. Any other position clears the matching
     * brokerage spinner's adapter. The segment name passed here is handed on to
     * BrokerSpinnerHandler.
     */
    override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id : Long) {
        // Dispatches on the spinner's id. Any exception, for example from a view lookup, is logged
        // and the selection is otherwise ignored.
        try {
            when (parent.id) {
                R.id.spnEqDelBrokPlan -> {
                    // Only index 1 triggers a fetch. For example, picking the second entry of
                    // spnEqDelBrokPlan sends its text as BrokerageCode with segment
                    // "EquityCashDeliveryPlan"'s key name "EquityCashDelivery", while index 0 or
                    // index 2 and above empties spnEqDelBrok.
                    if (position == 1) {
                        sendRequest(RequestCode.PL_BROK_PLAN, null, "EquityCashDelivery", findViewById<SearchableSpinner>(R.id.spnEqDelBrokPlan).selectedItem.toString(), null, null)
                    } else {
                        // Removing the adapter drops any plans loaded for an earlier choice, so a
                        // stale list cannot stay selectable.
                        findViewById<SearchableSpinner>(R.id.spnEqDelBrok).adapter = null
                    }
                }
                R.id.spnEqIntraBrokPlan -> {
                    if (position == 1) {
                        sendRequest(RequestCode.PL_BROK_PLAN, null, "EquityCashIntraday", findViewById<SearchableSpinner>(R.id.spnEqIntraBrokPlan).selectedItem.toString(), null, null)
                    } else {
                        findViewById<SearchableSpinner>(R.id.spnEqIntraBrok).adapter = null
                    }
                }
                R.id.spnEqFutBrokPlan -> {
                    if (position == 1) {
                        sendRequest(RequestCode.PL_BROK_PLAN, null, "EquityFuture", findViewById<SearchableSpinner>(R.id.spnEqFutBrokPlan).selectedItem.toString(), null, null)
                    } else {
                        findViewById<SearchableSpinner>(R.id.spnEqFutureBrok).adapter = null
                    }
                }
                R.id.spnEqOptBrokPlan -> {
                    if (position == 1) {
                        sendRequest(RequestCode.PL_BROK_PLAN, null, "EquityOption", findViewById<SearchableSpinner>(R.id.spnEqOptBrokPlan).selectedItem.toString(), null, null)
                    } else {
                        findViewById<SearchableSpinner>(R.id.spnEqOptionBrok).adapter = null
                    }
                }
                R.id.spnCommFutBrokPlan -> {
                    if (position == 1) {
                        sendRequest(RequestCode.PL_BROK_PLAN, null, "CommodityFuture", findViewById<SearchableSpinner>(R.id.spnCommFutBrokPlan).selectedItem.toString(), null, null)
                    } else {
                        findViewById<SearchableSpinner>(R.id.spnCommFutureBrok).adapter = null
                    }
                }
                R.id.spnCommOptBrokPlan -> {
                    if (position == 1) {
                        sendRequest(RequestCode.PL_BROK_PLAN, null, "CommodityOption", findViewById<SearchableSpinner>(R.id.spnCommOptBrokPlan).selectedItem.toString(), null, null)
                    } else {
                        findViewById<SearchableSpinner>(R.id.spnCommOptionBrok).adapter = null
                    }
                }
                R.id.spnCurrFutBrokPlan -> {
                    if (position == 1) {
                        sendRequest(RequestCode.PL_BROK_PLAN, null, "CurrencyFuture", findViewById<SearchableSpinner>(R.id.spnCurrFutBrokPlan).selectedItem.toString(), null, null)
                    } else {
                        findViewById<SearchableSpinner>(R.id.spnCurrFutBrok).adapter = null
                    }
                }
                R.id.spnCurrOptBrokPlan -> {
                    if (position == 1) {
                        sendRequest(RequestCode.PL_BROK_PLAN, null, "CurrencyOption", findViewById<SearchableSpinner>(R.id.spnCurrOptBrokPlan).selectedItem.toString(), null, null)
                    } else {
                        findViewById<SearchableSpinner>(R.id.spnCurrOptionBrok).adapter = null
                    }
                }
                else -> {
                }
            }
        } catch (e: Exception) {
            Common.printEr(e)
        }
    }

    /**
     * Required by the interface. A spinner that loses its selection leaves the brokerage spinners
     * and plan fields unchanged.
     */
    override fun onNothingSelected(parent: AdapterView<*>?) {

    }

    /**
     * Adds a segment name when checked and removes it when unchecked. List.remove drops only the
     * first matching entry. Equity cash has no case here, so toggling equityCheckbox changes
     * neither the list nor any layout.
     */
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        when (buttonView.id) {
            R.id.commCheckbox -> {
                if (isChecked) {
                    // The brokerage section is shown only while its checkbox is ticked. mfCheckbox
                    // has no section and only edits the list.
                    findViewById<LinearLayout>(R.id.commodityBrokLayout).visibility = View.VISIBLE
                    segmentsList.add(getString(R.string.commodity))
                } else {
                    findViewById<LinearLayout>(R.id.commodityBrokLayout).visibility = View.GONE
                    segmentsList.remove(getString(R.string.commodity))
                }
            }
            R.id.currCheckbox -> {
                if (isChecked) {
                    findViewById<LinearLayout>(R.id.currencyBrokLayout).visibility = View.VISIBLE
                    segmentsList.add(getString(R.string.currency))
                } else {
                    findViewById<LinearLayout>(R.id.currencyBrokLayout).visibility = View.GONE
                    segmentsList.remove(getString(R.string.currency))
                }
            }
            R.id.equityDerCheckbox -> {
                if (isChecked) {
                    findViewById<LinearLayout>(R.id.equityDerBrokLayout).visibility = View.VISIBLE
                    segmentsList.add(getString(R.string.equity_derivative))
                } else {
                    findViewById<LinearLayout>(R.id.equityDerBrokLayout).visibility = View.GONE
                    segmentsList.remove(getString(R.string.equity_derivative))
                }
            }
            R.id.mfCheckbox -> {
                if (isChecked) {
                    segmentsList.add(getString(R.string.mutual_fund))
                } else {
                    segmentsList.remove(getString(R.string.mutual_fund))
                }
            }
            else -> {
            }
        }
    }

    /**
     * Runs for every update of any of the eight registered layouts and ignores the fraction and
     * state. It only forces the six future and option layouts to VISIBLE; the two equity-cash
     * layouts are left alone, and whether a layout is expanded is still governed by toggle().
     */
    override fun onExpansionUpdate(expansionFraction: Float, state: Int) {
        try {
            findViewById<ExpandableLayout>(R.id.equityFutureLayout).visibility = View.VISIBLE
            findViewById<ExpandableLayout>(R.id.equityOptLayout).visibility = View.VISIBLE
            findViewById<ExpandableLayout>(R.id.currFutLayout).visibility = View.VISIBLE
            findViewById<ExpandableLayout>(R.id.currOptLayout).visibility = View.VISIBLE
            findViewById<ExpandableLayout>(R.id.commFutLayout).visibility = View.VISIBLE
            findViewById<ExpandableLayout>(R.id.commOptLayout).visibility = View.VISIBLE
        } catch (e: Exception) {
            Common.printEr(e)
        }
    }

    /**
     * The view stays on the screen for the activity's whole life.
     */
    override fun getLayoutResourceId(): Int {
        return R.layout.activity_p_l_d_invitation
    }

    /**
     * Takes the tapped View and dispatches on its id. "Btn" ids toggle a section, "Eye" ids show
     * the brokerage slab, and savePLTrade starts the submit chain.
     */
    fun clickPLTrad(v: View) {
        try {
            when (v.id) {
                R.id.commCat -> {
                    // Uses comCatStatus and selectedValue as TRAD_VIEW left them, or 0 and an
                    // empty array if that response has not succeeded.
                    AppStatusManage.intentBundle(comCatStatus, this, selectedValue, 0)
                }
                R.id.commFutBtn -> {
                    findViewById<ExpandableLayout>(R.id.commFutLayout).toggle()
                }
                R.id.commFutureEye -> {
                    // Passes the plan spinner and the current plan code for the segment. With no
                    // plan chosen yet, the code passed is "".
                    Alerts.plBrokSlab(this, findViewById(R.id.spnCommFutBrokPlan), commFutBrok)
                }
                R.id.commOptionBtn -> {
                    findViewById<ExpandableLayout>(R.id.commOptLayout).toggle()
                }
                R.id.commOptionEye -> {
                    Alerts.plBrokSlab(this, findViewById(R.id.spnCommOptBrokPlan), commOptBrok)
                }
                R.id.currFutureBtn -> {
                    findViewById<ExpandableLayout>(R.id.currFutLayout).toggle()
                }
                R.id.currFutureEye -> {
                    Alerts.plBrokSlab(this, findViewById(R.id.spnCurrFutBrokPlan), currFutBrok)
                }
                R.id.currOptionBtn -> {
                    findViewById<ExpandableLayout>(R.id.currOptLayout).toggle()
                }
                R.id.currOptionEye -> {
                    Alerts.plBrokSlab(this, findViewById(R.id.spnCurrOptBrokPlan), currOptBrok)
                }
                R.id.equityDelBtn -> {
                    findViewById<ExpandableLayout>(R.id.equityDelLayout).toggle()
                }
                R.id.equityDeliveryEye -> {
                    Alerts.plBrokSlab(this, findViewById(R.id.spnEqDelBrokPlan), eqDelBrok)
                }
                R.id.equityFutBtn -> {
                    findViewById<ExpandableLayout>(R.id.equityFutureLayout).toggle()
                }
                R.id.equityFutureEye -> {
                    Alerts.plBrokSlab(this, findViewById(R.id.spnEqFutBrokPlan), eqFutBrok)
                }
                R.id.equityIntraBtn -> {
                    findViewById<ExpandableLayout>(R.id.equityIntraLayout).toggle()
                }
                R.id.equityIntraEye -> {
                    Alerts.plBrokSlab(this, findViewById(R.id.spnEqIntraBrokPlan), eqIntraBrok)
                }
                R.id.equityOptBtn -> {
                    findViewById<ExpandableLayout>(R.id.equityOptLayout).toggle()
                }
                R.id.equityOptionEye -> {
                    Alerts.plBrokSlab(this, findViewById(R.id.spnEqOptBrokPlan), eqOptBrok)
                }
                // Submitting is chained. This sends EMAIL_BACK, whose success sends MOBILE_BACK,
                // whose success sends TRAD_SUBMIT. A failed check at any stage stops the chain
                // with an alert. The empty strings are not read by the EMAIL_BACK builder.
                R.id.savePLTrade -> {
                    if (isValid()) {
                        sendRequest(RequestCode.EMAIL_BACK, null, null, "", "", "")
                    }
                }
                R.id.tvContractNote -> {
                    Alerts.alert(this, getString(R.string.contract_tooltip))
                }
                R.id.tvTradingType -> {
                    Alerts.alert(this, getString(R.string.trading_tooltip))
                }
            }
        } catch (e: Exception) {
            Common.printEr(e)
        }
    }

    /**
     * Checks run in a fixed order, and the first failure shows its alert and returns false, so the
     * user sees one message at a time. Mobile and email are only checked for being non-empty, not
     * for format.
     */
    fun isValid(): Boolean {

        val inviteMobileNo: EditText = findViewById(R.id.inviteeMobileNo)
        if (inviteMobileNo.text.toString().isEmpty()) {
            Alerts.alert(this, "Please Enter Mobile No")
            return false
        }

        val inviteEmailAdd: EditText = findViewById(R.id.inviteeEmail)
        if (inviteEmailAdd.text.toString().isEmpty()) {
            Alerts.alert(this, "Please enter email address")
            return false
        }

        // Equity cash requires only a non-empty intraday plan code, whether it came from TRAD_VIEW
        // or from other code writing the public field.
        if (findViewById<CheckBox>(R.id.equityCheckbox).isChecked) {
            if (eqIntraBrok.isEmpty()) {
                Alerts.alert(this, getString(R.string.equityIntraEr))
                return false
            }
        }
        if (findViewById<CheckBox>(R.id.equityDerCheckbox).isChecked) {
            if (eqDelBrok.isEmpty()) {
                Alerts.alert(this, getString(R.string.equityDeliveryErLD))
                return false
            }
            if (eqIntraBrok.isEmpty()) {
                Alerts.alert(this, getString(R.string.equityIntraErLD))
                return false
            }
            if (eqFutBrok.isEmpty()) {
                Alerts.alert(this, getString(R.string.equityFutureErLD))
                return false
            }
            if (eqOptBrok.isEmpty()) {
                Alerts.alert(this, getString(R.string.equityOptionErLD))
                return false
            }
        }
        // Commodity and currency each need both their future and option plan codes before the form
        // passes.
        if (findViewById<CheckBox>(R.id.commCheckbox).isChecked) {
            if (commFutBrok.isEmpty()) {
                Alerts.alert(this, getString(R.string.commFutureErLD))
                return false
            }
            if (commOptBrok.isEmpty()) {
                Alerts.alert(this, getString(R.string.commOptionErLD))
                return false
            }
        }
        if (findViewById<CheckBox>(R.id.currCheckbox).isChecked) {
            if (currFutBrok.isEmpty()) {
                Alerts.alert(this, getString(R.string.currFutureErLD))
                return false
            }
            if (currOptBrok.isEmpty()) {
                Alerts.alert(this, getString(R.string.currOptionErLD))
                return false
            }
        }
        val spnDPName = findViewById<Spinner>(R.id.spnDPName)
        // Compares the selected item with the literal "SELECT", case-sensitively. Any other entry,
        // including one differing only in case, passes.
        if (spnDPName.selectedItem.equals("SELECT")) {
            Alerts.alert(this, "Select Depository Name")
            return false
        }
        return true
    }


    // 810/811: pick and crop an income image, 812/813: pick and crop a POA image, 825: income PDF
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // 810 and 812 start a crop from the picked image, tagging it with the next code. 811 and
        // 813 compress the cropped file and upload it, and 825 checks a picked document before
        // uploading it.
        super.onActivityResult(requestCode, resultCode, data);
        when (requestCode) {
            810 -> {
                try {
                    // ImagePicker turns the picker result into a Uri. The crop activity then
                    // reports back under 811, so the compress-and-upload step runs in its own
                    // pass.
                    CropImage.activity(ImagePicker.getImageFromResultUri(this, resultCode, data))
                        .start(this, 811);
                } catch (e: Exception) {
                    Common.printEr(e)
                }
            }
            811 -> {
                try {
                    val result = CropImage.getActivityResult(data);
                    // A cancelled or failed crop uploads nothing. The compress step runs only on
                    // RESULT_OK.
                    if (resultCode == Activity.RESULT_OK) {
                        try {
                            var compImg: ByteArray =
                                ImagePicker.compressImage(result.uri.path)!!;
                            sendRequest(RequestCode.INCOM_UPLOAD, compImg, null, null, "", "IMAGE");
                        } catch (ex: Exception) {
                            ex.printStackTrace();
                        }
                    }
                } catch (e: Exception) {
                    Common.printEr(e)
                }
            }
            812 -> {
                try {
                    CropImage.activity(ImagePicker.getImageFromResultUri(this, resultCode, data))
                        .start(this, 813);
                } catch (e: Exception) {
                    Common.printEr(e)
                }
            }
            813 -> {
                try {
                    val result = CropImage.getActivityResult(data);
                    if (resultCode == Activity.RESULT_OK) {
                        try {
                            var compImg: ByteArray =
                                ImagePicker.compressImage(result.uri.path)!!;
                            // The POA_UPLOAD builder reads type and password with !!, so non-null
                            // values must be passed: "" for the password and "IMAGE" for the type.
                            sendRequest(RequestCode.POA_UPLOAD, compImg, null, null, "", "IMAGE");
                        } catch (ex: Exception) {
                            ex.printStackTrace();
                        }
                    }
                } catch (e: Exception) {
                    Common.printEr(e)
                }
            }
            825 -> {
                try {
                    // The !! throws when the picker returns no Intent, for example when cancelled.
                    // The catch logs it and nothing is uploaded.
                    var selectedFileUri = data!!.data;
                    val file = ImageHandle.isFileValid(selectedFileUri, this)
                    // isFileValid returns the bytes to send, or null when the file is rejected. A
                    // null sends nothing.
                    if (file != null) {
                        sendRequest(RequestCode.INCOM_PDF_UPLOAD, file, "", null, "", "PDF");
                    }
                } catch (e: Exception) {
                    Common.printEr(e)
                }
            }
        }
    }

    /**
     * Builds the parameter map for one request code and passes it on to apiCall. img is used only
     * by uploads, segment and brokID only by PL_BROK_PLAN, and password and type only by
     * POA_UPLOAD. A code with no branch here sends nothing, and any exception is swallowed
     * silently.
     */
    fun sendRequest(
        requestCode: Int,
        img: ByteArray?,
        segment: String?,
        brokID: String?,
        password: String?,
        type: String?

    ) {
        try {
            if (requestCode == RequestCode.TRAD_VIEW) {
                val param = HashMap<String, String>()
                param["UserId"] = pref.userID
                // Both PAN fields are read with !!. A missing PAN model or regID throws here, and
                // the request is dropped.
                param["PanNo"] = panModel!!.panNo
                param["RegId"] = panModel!!.regID!!
                apiCall(
                    requestCode,
                    param,
                    null,
                    "",
                    "",
                    "/TradingDetails/ViewTradingDetails",
                    null
                )
            } else if (requestCode == RequestCode.POA_UPLOAD) {
                val param = HashMap<String, String>()
                param["UserId"] = pref.userID
                param["MOBRequestID"] = "23223"
                param["Type"] = type!!
                param["Password"] = password!!

                apiCall(
                    requestCode,
                    param,
                    img,
                    getString(R.string.poa_caption),
                    getString(R.string.poa_caption),
                    "/MultiPartImageUpload/MediaUpload",
                    null
                )

            } else if (requestCode == RequestCode.PL_BROK_PLAN) {
                val param = HashMap<String, String>()
                param["UserId"] = pref.userID
                // onItemSelected always passes the selected item's text, so the !! holds for that
                // caller.
                param["BrokerageCode"] = brokID!!
                param["BranchCode"] = pref.branchCode
                // segment is not sent to the server. It is passed to apiCall for
                // BrokerSpinnerHandler, so that handler knows which segment the reply is for.
                apiCall(
                    requestCode,
                    param,
                    null,
                    "",
                    "",
                    "/Backoffice/getPLBrokeragePlanName",
                    segment
                )
            } else if (requestCode == RequestCode.RUNNING_ACC) {
                val param = HashMap<String, String>()
                param["UserId"] = pref.userID
                apiCall(
                    requestCode,
                    param, null, "", "",
                    "/DropDownManagement/RunningAccountAuthorization", null
                )
            } else if (requestCode == RequestCode.EMAIL_BACK) {
                val param = HashMap<String, String>()
                param["DeviceType"] = "1"
                val inviteEmailAdd: EditText = findViewById(R.id.inviteeEmail)
                // The text is sent exactly as typed, without trimming. A trailing space is part of
                // the address checked here and later submitted.
                param["EmailAddress"] = inviteEmailAdd.text.toString()
                apiCall(
                    requestCode,
                    param, null, "", "",
                    "/OTPManagement/ValidateEmailAlreadyExist", ""
                )
            } else if (requestCode == RequestCode.MOBILE_BACK) {
                val param = HashMap<String, String>()
                param["DeviceType"] = "1"
                val inviteMobileNo: EditText = findViewById(R.id.inviteeMobileNo)
                param["PhoneNumber"] = inviteMobileNo.text.toString()
                apiCall(
                    requestCode,
                    param, null, "", "",
                    "/OTPManagement/ValidateMobileAlreadyExist", ""
                )
            } else if (requestCode == RequestCode.DP_SCHEME) {
                val param = HashMap<String, String>()
                param["IsSchemeExternal"] = isExDP.toString()
                param["UserId"] = pref.userID
                apiCall(
                    requestCode, param,
                    null, "", "", "/DropDownManagement/DPSchemeName", ""
                )
            } else if (requestCode == RequestCode.DEMAT_VIEW) {
                val param = HashMap<String, String>()
                param["UserId"] = pref.userID
                // Uses the same PAN-derived keys as TRAD_VIEW, so a null PAN model stops this
                // request the same way.
                param["PanNo"] = panModel!!.panNo
                param["RegId"] = panModel!!.regID!!
                apiCall(
                    requestCode, param,
                    null, "", "", "/DPDetails/ViewDPDetails", ""
                )
            } else if (requestCode == RequestCode.COMM_CAT_REQUEST) {
                val param = HashMap<String, String>()
                param["UserId"] = pref.userID
                apiCall(
                    requestCode,
                    param, null, "", "",
                    "/TradingDetails/GetCommodityCategoriMaster", null
                )
            } else if (requestCode == RequestCode.TRAD_SUBMIT) {
                // Each ...PlanName key is set to "" first, and then overwritten in the segment
                // blocks below. This way the key is always present, whichever checkboxes are
                // ticked.
                val param = HashMap<String, String>()
                param["id"] = ""
                param["Flag"] = "1"
                param["UserId"] = pref.userID
                val inviteMobileNo: EditText = findViewById(R.id.inviteeMobileNo)
                param["MobileNo"] = inviteMobileNo.text.toString()
                val inviteEmailAdd: EditText = findViewById(R.id.inviteeEmail)
                param["EmailAddress"] = inviteEmailAdd.text.toString()
                param["LinkType"] = "1"
                param["BranchName1"] = this.branch
                param["BranchName2"] = this.branch2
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
                val spnDPName = findViewById<Spinner>(R.id.spnDPName)
                // isValid has already rejected the "SELECT" placeholder, so this is a real
                // depository entry.
                param["Depositoryname"] = spnDPName.selectedItem.toString()
                // The list is rebuilt from the checkbox states below, so SegmentsPreferred holds
                // each checked segment once, in a fixed order.
                segmentsList.clear();


                // A checked segment sends its saved plan codes from the Brok fields and its names
                // from the Desc fields. If no code has filled a Desc field, its plan name goes out
                // as "".
                if (findViewById<CheckBox>(R.id.equityCheckbox).isChecked) {
                    segmentsList.add(getString(R.string.equity_cash))
                    param["EquityCashIntradayPlanName"] = eqIntraDesc
                    param["EquityCashIntradayPlan"] = eqIntraBrok
                    param["EquityCashDeliveryPlanName"] = eqDelDesc
                    param["EquityCashDeliveryPlan"] = eqDelBrok
                } else {
                    segmentsList.remove(getString(R.string.equity_cash))
                    param["EquityCashIntradayPlanName"] = " "
                    param["EquityCashIntradayPlan"] = ""
                    param["EquityCashDeliveryPlanName"] = " ";
                    param["EquityCashDeliveryPlan"] = ""
                }

                if (findViewById<CheckBox>(R.id.equityDerCheckbox).isChecked) {
                    segmentsList.add(getString(R.string.equity_derivative))
                    param["EquityFNOFuturePlanName"] = eqFutDesc
                    param["EquityFNOFuturePlan"] = eqFutBrok
                    param["EquityFNOOptionPlanName"] = eqOptDesc
                    param["EquityFNOOptionPlan"] = eqOptBrok
                } else {
                    segmentsList.remove(getString(R.string.equity_derivative))
                    param["EquityFNOFuturePlanName"] = " ";
                    param["EquityFNOFuturePlan"] = " ";
                    param["EquityFNOOptionPlanName"] = " ";
                    param["EquityFNOOptionPlan"] = ""
                }

                if (findViewById<CheckBox>(R.id.currCheckbox).isChecked) {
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

                if (findViewById<CheckBox>(R.id.commCheckbox).isChecked) {
                    segmentsList.add(getString(R.string.commodity));
                    param["CommodityFuturePlanName"] = commFutDesc
                    param["CommodityFuturePlan"] = commFutBrok
                    param["CommodityOptionPlanName"] = commOptDesc
                    param["CommodityOptionPlan"] = commOptBrok
                } else {
                    segmentsList.remove(getString(R.string.commodity));
                    param["CommodityFuturePlanName"] = ""
                    param["CommodityFuturePlan"] = ""
                    param["CommodityOptionPlanName"] = ""
                    param["CommodityOptionPlan"] = ""
                }

                if (findViewById<CheckBox>(R.id.mfCheckbox).isChecked) {
                    segmentsList.add(getString(R.string.mutual_fund));
                } else {
                    segmentsList.remove(getString(R.string.mutual_fund));
                }
                // The order is fixed by the blocks above: equity cash, equity derivative,
                // currency, commodity, mutual fund. For example, with equity cash and commodity
                // ticked the list is [equity_cash, commodity], whatever order the boxes were
                // clicked in.
                param["SegmentsPreferred"] = ImageHandle.formatArray(segmentsList)
                param["TokenId"] = Auth.callToken(this)
                // Empty unless DEMAT_VIEW reported a new DP account or other code has set it.
                param["DPScheme"] = accSchemeID

                // RMCode falls back to the user's own ID when no employee ID is stored. For
                // example, empId "" with userID "U1" sends "U1".
                if (pref.empId == "") {
                    param["RMCode"] = pref.userID
                } else {
                    param["RMCode"] = pref.empId

                }
                val amountForEquity: EditText = findViewById(R.id.amountForEquity)
                // An empty amount is sent as "0.0". Any other text is sent as typed, without
                // parsing, so non-numeric input reaches the server unchanged.
                if (amountForEquity.text.toString().isEmpty()) {
                    param["AmountForEquity"] = "0.0"
                } else {
                    param["AmountForEquity"] = amountForEquity.text.toString()
                }


                val amountForCommodity: EditText = findViewById(R.id.amountForCommodity)
                if (amountForCommodity.text.toString().isEmpty()) {
                    param["AmountForCommodity"] = "0.0"
                } else {
                    param["AmountForCommodity"] = amountForCommodity.text.toString()
                }

                apiCall(
                    requestCode,
                    param, null, "", "", "/TradingDetails/InsertinviteRMCodeSL",
                    ""
                )
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Creates a new ServiceVolley and APIController on every call and picks the response handling
     * by request code. Most branches parse the reply inline, while PL_BROK_PLAN and DP_SCHEME hand
     * it to separate handler objects. Any code not matched here is not posted.
     */
    private fun apiCall(
        request: Int,
        params: HashMap<String, String>,
        img: ByteArray?,
        imgName: String,
        imgType: String,
        path: String,
        segment: String?
    ) {
        try {
            val volley = ServiceVolley()
            val controller = APIController(volley as ServiceInterface)
            if (request == RequestCode.TRAD_VIEW) {
                // The token_yes or token_no resource value and the progress text are chosen per
                // request. INCOM_PDF_UPLOAD goes through upload instead of post.
                controller.post(
                    this,
                    resources.getInteger(R.integer.token_yes),
                    getString(R.string.loading),
                    request,
                    path,
                    params
                ) { response ->
                    val model = Common.getObject(
                        response!!,
                        TradingModel::class.java
                    ) as TradingModel
                    // Only a successful reply fills the form. A failure skips straight to
                    // setSubmit below, leaving the form as the user left it.
                    if (SuccessCode.isSuccess(
                            request,
                            model.ErrorCode,
                            model.ErrorMessage, this
                        )
                    ) {
                        // DataHandle.setRevData shows BranchName1 from the saved record in the
                        // branch label.
                        var spnBranch: TextView = findViewById(R.id.spnBranch1);
                        DataHandle.setRevData(spnBranch, model.BranchName1);

                        // Replaces the empty array set in initV, so later commodity-category taps
                        // carry the saved IDs.
                        selectedValue = DataHandle.getIDs(model.CommodityCategoriValue).toTypedArray()
                        comCatStatus = model.isCommodityCategoriDone_Verify
                        val commStatus: String = model.isCommodityCategoriDone
                        val commCatImg: ImageView = findViewById(R.id.commCatImg)
                        val commCat: TableRow = findViewById(R.id.commCat)
                        AppStatusManage.commCatStatus(
                            commStatus,
                            commCatImg,
                            commCat,
                            comCatStatus, this
                        )

                        // Each saved segment name is matched case-insensitively against the
                        // segment string resources. A match ticks the box, applies
                        // SegmentPreferred_Verify, shows that segment's section and copies its
                        // trimmed plan codes into the Brok fields that isValid and TRAD_SUBMIT
                        // read. An unmatched name is ignored.
                        var arSegment = DataHandle.getIDs(model.SegmentsPreferred)
                        for (i in arSegment.indices) {
                            if (arSegment[i].equals(
                                    getString(R.string.equity_cash),
                                    ignoreCase = true
                                )
                            ) {
                                val equityCheckBox: CheckBox =
                                    findViewById(R.id.equityCheckbox);
                                // A CheckBox notifies its listener only when its state actually
                                // changes, so a box that is already ticked triggers no
                                // segmentsList edit.
                                equityCheckBox.isChecked = true;
                                DataHandle.setCheckBox(
                                    equityCheckBox,
                                    model.SegmentPreferred_Verify
                                );
                                // Trimmed, so that a value of only spaces becomes "" and still
                                // fails isValid.
                                this.eqIntraBrok = model.EquityCashIntradayPlan.trim();
                                this.eqDelBrok = model.EquityCashDeliveryPlan.trim();

                                var pnEqIntraBrok: SearchableSpinner =
                                    findViewById(R.id.spnEqIntraBrok);
                                // Applies the per-field verify flag to the brokerage spinner
                                // through setSearchSpnRej.
                                DataHandle.setSearchSpnRej(
                                    pnEqIntraBrok,
                                    model.EquityCashIntradayPlan_Verify
                                )

                                var spnEqDelBrok: SearchableSpinner =
                                    findViewById(R.id.spnEqDelBrok);
                                DataHandle.setSearchSpnRej(
                                    spnEqDelBrok,
                                    model.EquityCashDeliveryPlan_Verify
                                )

                                // The plan spinners are set only when both codes are non-empty.
                                // For example, an intraday code "X" with a delivery code "" leaves
                                // both plan spinners unchanged.
                                if (model.EquityCashIntradayPlan.length > 0 && model.EquityCashDeliveryPlan.length > 0) {
                                    var spnEqIntraBrok: SearchableSpinner =
                                        findViewById(R.id.spnEqIntraBrokPlan);
                                    // Asks setDySearchSpn for position 1, the same position at
                                    // which onItemSelected fetches brokerage plans for a segment.
                                    DataHandle.setDySearchSpn(
                                        spnEqIntraBrok, 1,
                                        model.EquityCashIntradayPlanName_Verify
                                    )

                                    var spnEqDelBrok: SearchableSpinner =
                                        findViewById(R.id.spnEqDelBrokPlan);
                                    DataHandle.setDySearchSpn(
                                        spnEqDelBrok, 1,
                                        model.EquityCashDeliveryPlanName_Verify
                                    )
                                }
                            }
                            if (arSegment[i].equals(
                                    getString(R.string.equity_derivative),
                                    ignoreCase = true
                                )
                            ) {
                                val equityDerCheckBox: CheckBox =
                                    findViewById(R.id.equityDerCheckbox);
                                equityDerCheckBox.isChecked = true;
                                DataHandle.setCheckBox(
                                    equityDerCheckBox,
                                    model.SegmentPreferred_Verify
                                );
                                var equityDerBrokLayout: LinearLayout =
                                    findViewById(R.id.equityDerBrokLayout);
                                // The section is shown directly here, so it appears even if
                                // onCheckedChanged does not run for this box.
                                equityDerBrokLayout.visibility = View.VISIBLE

                                this.eqFutBrok = model.EquityFNOFuturePlan.trim();
                                this.eqOptBrok = model.EquityFNOOptionPlan.trim();

                                var spnEqFutureBrok: SearchableSpinner =
                                    findViewById(R.id.spnEqFutureBrok);
                                DataHandle.setSearchSpnRej(
                                    spnEqFutureBrok,
                                    model.EquityFNOFuturePlan_Verify
                                )


                                var spnEqOptionBrok: SearchableSpinner =
                                    findViewById(R.id.spnEqOptionBrok);
                                DataHandle.setSearchSpnRej(
                                    spnEqOptionBrok,
                                    model.EquityFNOOptionPlan_Verify
                                )

                                if (model.EquityFNOFuturePlan.length > 0 && model.EquityFNOOptionPlan.length > 0) {
                                    var spnEqFutureBrok: SearchableSpinner =
                                        findViewById(R.id.spnEqFutBrokPlan);
                                    DataHandle.setDySearchSpn(
                                        spnEqFutureBrok, 1,
                                        model.EquityFNOFuturePlanName_Verify
                                    )
                                    var spnEqOptionBrok: SearchableSpinner =
                                        findViewById(R.id.spnEqOptBrokPlan);
                                    DataHandle.setDySearchSpn(
                                        spnEqOptionBrok, 1,
                                        model.EquityFNOOptionPlanName_Verify
                                    )
                                }

                            }
                            if (arSegment[i].equals(
                                    getString(R.string.commodity),
                                    ignoreCase = true
                                )
                            ) {
                                val commCheckBox: CheckBox =
                                    findViewById(R.id.commCheckbox);
                                commCheckBox.isChecked = true;
                                DataHandle.setCheckBox(
                                    commCheckBox,
                                    model.SegmentPreferred_Verify
                                );
                                var commodityBrokLayout: LinearLayout =
                                    findViewById(R.id.commodityBrokLayout);
                                commodityBrokLayout.visibility = View.VISIBLE

                                this.commFutBrok = model.CommodityFuturePlan.trim();
                                this.commOptBrok = model.CommodityOptionPlan.trim();

                                var spnCommFutureBrok: SearchableSpinner =
                                    findViewById(R.id.spnCommFutureBrok);
                                DataHandle.setSearchSpnRej(
                                    spnCommFutureBrok,
                                    model.CommodityFuturePlan_Verify
                                )


                                var spnCommOptionBrok: SearchableSpinner =
                                    findViewById(R.id.spnCommOptionBrok);
                                DataHandle.setSearchSpnRej(
                                    spnCommOptionBrok,
                                    model.CommodityOptionPlan_Verify
                                )
                                if (model.CommodityFuturePlan.length > 0 && model.CommodityOptionPlan.length > 0) {
                                    var spnCommFutureBrok: SearchableSpinner =
                                        findViewById(R.id.spnCommFutBrokPlan);
                                    DataHandle.setDySearchSpn(
                                        spnCommFutureBrok, 1,
                                        model.CommodityFuturePlanName_Verify
                                    )
                                    var spnCommOptionBrok: SearchableSpinner =
                                        findViewById(R.id.spnCommOptBrokPlan);
                                    DataHandle.setDySearchSpn(
                                        spnCommOptionBrok, 1,
                                        model.CommodityOptionPlanName_Verify
                                    )
                                }
                            }
                            if (arSegment[i].equals(
                                    getString(R.string.currency),
                                    ignoreCase = true
                                )
                            ) {

                                val currCheckBox: CheckBox =
                                    findViewById(R.id.currCheckbox);
                                currCheckBox.isChecked = true;
                                DataHandle.setCheckBox(
                                    currCheckBox,
                                    model.SegmentPreferred_Verify
                                );

                                var currencyBrokLayout: LinearLayout =
                                    findViewById(R.id.currencyBrokLayout);
                                currencyBrokLayout.visibility = View.VISIBLE

                                this.currFutBrok = model.CurrencyFuturePlan.trim();
                                this.currOptBrok = model.CurrencyOptionPlan.trim();

                                var spnCurrFutBrok: SearchableSpinner =
                                    findViewById(R.id.spnCurrFutBrok);
                                DataHandle.setSearchSpnRej(
                                    spnCurrFutBrok,
                                    model.CurrencyFuturePlan_Verify
                                )

                                var spnCurrOptionBrok: SearchableSpinner =
                                    findViewById(R.id.spnCurrOptionBrok);
                                DataHandle.setSearchSpnRej(
                                    spnCurrOptionBrok,
                                    model.CurrencyOptionPlan_Verify
                                )
                                if (model.CurrencyFuturePlan.length > 0 && model.CurrencyOptionPlan.length > 0) {
                                    var spnCurrFutureBrok: SearchableSpinner =
                                        findViewById(R.id.spnCurrFutBrokPlan);
                                    DataHandle.setDySearchSpn(
                                        spnCurrFutureBrok, 1,
                                        model.CurrencyFuturePlanName_Verify
                                    )
                                    var spnCurrOptionBrok: SearchableSpinner =
                                        findViewById(R.id.spnCurrOptBrokPlan);
                                    DataHandle.setDySearchSpn(
                                        spnCurrOptionBrok, 1,
                                        model.CurrencyOptionPlanName_Verify
                                    )
                                }

                            }
                            // Mutual fund has no plans, so a match only ticks the box and applies
                            // the verify flag.
                            if (arSegment[i].equals(
                                    getString(R.string.mutual_fund),
                                    ignoreCase = true
                                )
                            ) {
                                val mfCheckBox: CheckBox =
                                    findViewById(R.id.mfCheckbox)
                                mfCheckBox.isChecked = true
                                DataHandle.setCheckBox(
                                    mfCheckBox,
                                    model.SegmentPreferred_Verify
                                );
                            }
                        }

                        poaData = model.POA
                        contractData = model.ContractDetails
                        tradeData = model.TradingType
                        // The three reject remarks are joined with two spaces each and shown
                        // through setRemark.
                        val remark =
                            model.POARejectRemark + "  " + model.DerivativeRejectRemark + "  " + model.RejectRemark

                        DataHandle.setRemark(
                            remark,
                            this,
                            findViewById(R.id.rejTradRemark)
                        )
                        val rejTradRemark: TextView = findViewById(R.id.rejTradRemark)
                        // isReject is set to 1 when the remark view ends up with any text,
                        // including whitespace. Nothing in this class sets it back to 0.
                        if (rejTradRemark.text.length > 0) {
                            isReject = 1
                        }
                        poaVerify = model.POAImages_Verify
                        incomeVerify = model.DerivativeImages_Verify
                        documentType = model.DerivativeType

                    }
                    // Runs whether or not the reply succeeded, so the submit view always receives
                    // the reply's ErrorMessage.
                    DataHandle.setSubmit(
                        model.ErrorMessage,
                        findViewById(R.id.saveLDTrade)
                    )
                }
            } else if (request == RequestCode.EMAIL_BACK) {

                controller.post(
                    this, resources.getInteger(R.integer.token_no),
                    getString(R.string.verifying),
                    request,
                    path,
                    params
                )
                { response ->
                    var success = Common.getObject(response!!, SuccessModel::class.java) as SuccessModel
                    // "000000".toInt() is 0, so only ErrorCode 0 continues to the mobile check.
                    // Any other code shows the duplicate-email alert and ends the chain.
                    if (success.ErrorCode == "000000".toInt()) {
                        sendRequest(RequestCode.MOBILE_BACK, null, null, "", "", "")
                    } else {
                        Common.generalAlert(
                            this,
                            "Entered Email ID is already exist. Please change the Email ID for proceed."
                        )
                    }
                }

            } else if (request == RequestCode.MOBILE_BACK) {

                controller.post(
                    this, resources.getInteger(R.integer.token_no),
                    getString(R.string.verifying),
                    request,
                    path,
                    params
                )
                { response ->
                    var success = Common.getObject(response!!, SuccessModel::class.java) as SuccessModel
                    if (success.ErrorCode == "000000".toInt()) {
                        // Only after both the email and the mobile checks have returned 0 is the
                        // invitation itself submitted.
                        sendRequest(RequestCode.TRAD_SUBMIT, null, null, null, null, null)
                    } else {
                        Common.generalAlert(
                            this,
                            "Entered Mobile No is already exist. Please change the Mobile No for proceed."
                        )
                    }
                }

            } else if (request == RequestCode.TRAD_SUBMIT) {
                controller.post(
                    this, resources.getInteger(R.integer.token_yes),
                    getString(R.string.processing), request, path, params
                ) { response ->
                    val success = Common.getObject(response!!, SuccessModel::class.java) as SuccessModel
                    // On success a centred toast is shown and submitPage is called with the review
                    // and reject flags. On failure only the server's message is shown, and the
                    // activity stays open.
                    if (SuccessCode.isSuccess(
                            request,
                            success.ErrorCode,
                            success.ErrorMessage, this
                        )
                    ) {
                        val toast =
                            Toast.makeText(this, "Invitation sent successfully", Toast.LENGTH_SHORT)
                        toast.setGravity(Gravity.CENTER, 0, 0)
                        toast.show()
                        AppStatusManage.submitPage(
                            "TRADING",
                            this,
                            InviteCardAcivity::class.java, "", isReview, isReject

                        )
                    } else {
                        Common.generalAlert(this, success.ErrorMessage)
                    }
                }
            } else if (request == RequestCode.PL_BROK_PLAN) {
                // The reply goes to a BrokerSpinnerHandler built with the segment name from
                // onItemSelected, so this branch adds no callback of its own.
                controller.post(
                    this, resources.getInteger(R.integer.token_yes),
                    getString(R.string.loading),
                    request,
                    path,
                    params,
                    BrokerSpinnerHandler(this, segment)
                )
            } else if (request == RequestCode.RUNNING_ACC) {
                // The reply is stored without any error-code check, so an error reply is kept as
                // the model too.
                controller.post(
                    this, resources.getInteger(R.integer.token_no),
                    getString(R.string.loading),
                    request,
                    path,
                    params
                ) { response ->
                    runnAuthModel = Common.getObject(
                        response!!,
                        RunningModel::class.java
                    ) as RunningModel
                }
            } else if (request == RequestCode.INCOM_PDF_UPLOAD) {
                // img must be non-null here because of the !!. Only the 825 path sends this code,
                // and it passes the checked file bytes.
                controller.upload(
                    this,
                    img!!,
                    imgName,
                    imgType,
                    request,
                    path,
                    params,
                    LDInvitationUploadCallback
                );
            } else if (request == RequestCode.DP_SCHEME) {
                // The scheme list reply is handled by PLDSchemeResponseHandler, which receives
                // this activity.
                controller.post(
                    this, resources.getInteger(R.integer.token_yes),
                    resources.getString(R.string.loading),
                    request,
                    path,
                    params,
                    PLDSchemeResponseHandler(this)
                )
            } else if (request == RequestCode.DEMAT_VIEW) {
                controller.post(
                    this, resources.getInteger(R.integer.token_yes),
                    resources.getString(R.string.loading),
                    request,
                    path,
                    params
                ) { response ->
                    val objDP = Common.getObject(response!!, DPModel::class.java) as DPModel
                    // A reply with exactly this message is skipped before isSuccess is called, so
                    // it changes nothing on the form.
                    if (objDP.ErrorMessage != "RegId cannot be blank") {
                        if (SuccessCode.isSuccess(
                                request,
                                objDP.ErrorCode,
                                objDP.ErrorMessage, this
                            )
                        ) {
                            if (objDP.IsDpAccountNew.isBlank()) {
                            } else if (setModel!![isDP].IsAppDisplay == "Y") {
                            }

                            // "Y" stores the scheme ID for TRAD_SUBMIT and marks the scheme
                            // spinner. "N" fills the depository name and DP ID with their verify
                            // flags. "NO_DP", a blank value or any other value leaves the form
                            // unchanged.
                            when (objDP.IsDpAccountNew) {
                                "Y" -> {
                                    accSchemeID = objDP.DPScheme
                                    val spnAccScheme = findViewById<Spinner>(R.id.spnAccScheme)
                                    DataHandle.setSpnRej(
                                        spnAccScheme,
                                        objDP.DPScheme_Verify
                                    )
                                }
                                "N" -> {
                                    val spnDPName = findViewById<Spinner>(R.id.spnDPName)
                                    DataHandle.setSpinner(
                                        spnDPName,
                                        objDP.Depositoryname,
                                        objDP.Depositryname_Verify
                                    )
                                    val etDPIdPL = findViewById<EditText>(R.id.etDPIdPL)
                                    DataHandle.setData(
                                        etDPIdPL,
                                        objDP.DPID,
                                        objDP.DPID_Verify,
                                        this
                                    )
                                }
                                "NO_DP" -> {
                                }
                            }

                        }
                    }
                }
            } else if (request == RequestCode.COMM_CAT_REQUEST) {
                controller.post(
                    this, resources.getInteger(R.integer.token_yes),
                    getString(R.string.processing), request, path, params
                ) { response ->
                    val success =
                        Common.getObject(response!!, ComCatModel::class.java) as ComCatModel
                    try {
                        if (SuccessCode.isSuccess(
                                request,
                                success.ErrorCode,
                                success.ErrorMessage, this
                            )
                        ) {
                            TradingActivity.mapCategoryList.clear()
                            TradingActivity.mapValueList.clear()
                            if (!success.CommodityCategori.isEmpty()) {
                                // Category i is stored under key i, along with the name of its
                                // first value. A category with an empty CommodityValue list throws
                                // at [0], and the inner catch only prints the message, leaving
                                // earlier entries in place.
                                for (i in success.CommodityCategori.indices) {
                                    PLTradingActivity.mapCategoryList.put(
                                        i,
                                        (success.CommodityCategori
                                            .get(i) as ComCatList).CategoriName
                                    )
                                    PLTradingActivity.mapValueList.put(
                                        i,
                                        ((success.CommodityCategori
                                            .get(i) as ComCatList).CommodityValue[0]).CategoriValueName
                                    )
                                }
                            } else {
                                // An empty category list hides the category RecyclerView and shows
                                // the no-data view in its place.
                                val notClientList: RecyclerView = findViewById(R.id.comCatList)
                                notClientList.visibility = View.GONE
                                val noRunAcc: View = findViewById(R.id.noDataLayout)
                                noRunAcc.visibility = View.VISIBLE
                            }

                        }
                    } catch (e: java.lang.Exception) {
                        print(e.message)
                    }
                }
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
