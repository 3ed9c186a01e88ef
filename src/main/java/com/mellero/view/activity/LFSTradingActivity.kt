/*
 * Runs the trading-details page of a multi-page form. On open it asks the server for branches,
 * running accounts and commodity categories. The running-account reply then starts the read of
 * saved details, and that callback fills the checkboxes, spinners, radio groups, document lists
 * and the string fields below. User actions go through one click dispatcher, the spinner and
 * checkbox listeners, and onActivityResult, where picked images and PDFs become multipart uploads.
 * Save validates through LDTradProcess, then builds the submit map from the widgets. LDTradProcess
 * and TradSetProcess are rebuilt from the current field values every time they are used, so they
 * always see the latest state.
 */
package com.mellero.view.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.AdapterView
import android.widget.CompoundButton

import com.android.volley.NetworkResponse
import com.mellero.R
import com.mellero.controller.pref.LoginPref
import com.mellero.controller.pref.ObjPref
import com.mellero.controller.pref.PanPref
import com.mellero.controller.pref.SettingPref
import com.mellero.controller.process.LDTradProcess
import com.mellero.controller.process.TradSetProcess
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
import com.mellero.model.BranchModel
import com.mellero.model.BrokerageModel
import com.mellero.model.ComCatModel
import com.mellero.model.ImageModel
import com.mellero.model.LFSBrokModel
import com.mellero.model.RunningModel
import com.mellero.model.SettingDataModel
import com.mellero.model.SuccessModel
import com.mellero.model.TradingModel
import com.mellero.model.pref_model.ImgDataModel
import com.mellero.model.pref_model.LDTradeDModel
import com.mellero.model.pref_model.PanDetailsModel
import com.mellero.view.adapter.BranchAdapter
import com.mellero.view.adapter.RunnAdapter
import com.mellero.view.appcomp.AppCompPage
import com.mellero.view.dialog.PDFPassDialog
import com.mellero.view.dialog.SpnDySearchSetDialog
import com.theartofdev.edmodo.cropper.CropImage

import kotlinx.android.synthetic.main.activity_l_f_s_trading.*
import net.cachapa.expandablelayout.ExpandableLayout

/**
 * The activity is its own listener for expandable sections, the brokerage-plan spinners and the
 * segment checkboxes. Each callback switches on the view id, so one instance serves many widgets.
 */
class LFSTradingActivity : AppCompPage(), ExpandableLayout.OnExpansionUpdateListener, AdapterView.OnItemSelectedListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Companion values are shared by every instance of this activity and outlive any one of them.
     * Values left from an earlier visit are still there until something overwrites them.
     */
    companion object {
        /**
         * The commodity-category reply fills these two maps, keyed by list position (0, 1, 2…). On
         * submit they are the fallback when ComCatActivity's maps are empty. When ComCatActivity's
         * maps are not empty, the submit copies them into these maps instead.
         */
        var mapCategoryList = mutableMapOf<Int, String>()
        var mapValueList = mutableMapOf<Int, String>()
        /**
         * initV loads both values from preferences. getLDTrad passes them with !!, so they must be
         * set before any process object is built.
         */
        var objPref: ObjPref? = null
        var objModel: LDTradeDModel? = null
    }

    /**
     * Assigned only by the BROKE_RANGE reply. Being lateinit, it throws if read before that reply
     * has arrived.
     */
    private lateinit var brokModel: BrokerageModel
    private var setPref: SettingPref? = null
    /**
     * Display-settings list. The TRAD_VIEW callback indexes it with trad, contract and poa to
     * decide which radio sections it restores.
     */
    private var setModel: ArrayList<SettingDataModel>? = null
    private var panPref: PanPref? = null

    lateinit var branchAdapter: BranchAdapter
    lateinit var runAdapter: RunnAdapter

    /**
     * Starts empty. It is replaced by the ids parsed from the saved CommodityCategoriValue, and
     * the commCat click hands it to the category screen.
     */
    private lateinit var selectedValue: Array<String>

    lateinit var branchModel: BranchModel
    lateinit var runnAuthModel: RunningModel
    var panModel: PanDetailsModel? = null
    /**
     * The same list objects go to LDTradProcess and ImageHandle, so an entry added by an upload is
     * seen by the next validation and save.
     */
    lateinit var incomeImgList: ArrayList<ImgDataModel>
    private lateinit var poaImgList: ArrayList<ImgDataModel>
    /**
     * Holds segment titles. It starts with the equity-cash title, and the checkbox handler adds or
     * removes titles as boxes change. On submit it is cleared and rebuilt from the checkboxes, so
     * edits made between submits do not reach the server.
     */
    private lateinit var segmentsList: MutableList<String>

    var pref: LoginPref? = null

    /**
     * Sent as KYCLocation on submit. Nothing in this class changes it from its empty start value.
     */
    private var kycLocation = ""
    /**
     * Used as BranchCode in every plan lookup and as BranchName1 on submit. It is also handed to
     * LDTradProcess.
     */
    var branch: String = ""

    /**
     * comCatStatus comes from the saved verify flag and is passed when the category screen opens.
     * isReview comes from the launching intent, and isReject is set once a reject remark is shown;
     * both go to submitPage.
     */
    private var comCatStatus = 0
    private var isReview = 0
    private var isReject = 0

    /**
     * Each segment has a description and a plan value. The plan value is filled, trimmed, from the
     * saved details and is shown by the matching eye button. Both values are handed to
     * LDTradProcess; this class only reads the description fields.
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

    /**
     * Holds "PDF" or "IMAGE". It is set from the saved DerivativeType or by the last successful
     * income upload, and it decides which list and which radio state the income document uses.
     */
    private var documentType = ""
    /**
     * These hold the saved POA, contract and trading-type values from the TRAD_VIEW reply.
     * getTradSet passes them on, so they only take effect in process objects built after that
     * reply.
     */
    private var poaData = ""
    private var contractData = ""
    private var tradeData = ""
    var runnAccAuth = ""
    /**
     * Sent as BranchName2 to BranchName4. Nothing in this class assigns them.
     */
    private var branch2 = ""
    private var branch3 = ""
    private var branch4 = ""

    /**
     * Indexes into setModel, computed in onResume by TradSetProcess.setSetting. Until onResume
     * runs they are 0, which points at the first setting.
     */
    private var trad = 0
    private var contract = 0
    private var poa = 0
    /**
     * One touch listener is shared by the income-document spinner and both PDF radio buttons.
     */
    private val incomeTouch: View.OnTouchListener = IncomeTouchListener(this)
    /**
     * Verify flags copied from the saved details. They go to ImageHandle when document entries are
     * added and to LDTradProcess for its checks.
     */
    private var incomeVerify: Int = 0
    private var poaVerify: Int = 0

    /*
     * Initialization of the page data
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initV()
    }

    override fun getLayoutResourceId() = R.layout.activity_l_f_s_trading

    /**
     * The order matters. The preferences load first because the calls after them use pref!!,
     * panModel and objModel. The lists are created before callAPI because listener() builds an
     * LDTradProcess and the checkbox handler writes to segmentsList. One try covers the whole
     * body, so a failure part way skips every later step, including callAPI.
     */
    private fun initV() {
        try {
            val name = getString(R.string.trading)
            Common.actionBar(name, this)
            segmentsList = ArrayList()
            //--initialization of preferences
            pref = LoginPref(this)
            panPref = PanPref(this)
            objPref = ObjPref(this)
            setPref = SettingPref(this)
            setModel = setPref!!.setting
            panModel = panPref!!.panDetails
            objModel = objPref!!.ldTradDetails
            /*---initialization of array---*/
            incomeImgList = ArrayList()
            poaImgList = ArrayList()
            selectedValue = arrayOf()
            /*---get data from intent------*/
            isReview = intent.getIntExtra("1", 0)
            val incomeHedr = getString(R.string.derivative_header)
            Common.setHeader(incomeLayout, incomeHedr)
            val poaHedr = getString(R.string.poa_header)
            Common.setHeader(poaLayout, poaHedr)
            val equityTitle = getString(R.string.equity_cash)
            // Equity cash starts in the list because the checkbox handler has no branch for
            // equityCheckbox to add it.
            segmentsList.add(equityTitle)
            callAPI()
        } catch (e: Exception) {
            Common.printEr(e)
        }
    }

    /**
     * Built fresh on each call. The String fields are passed by value, so poaData, contractData
     * and tradeData must already hold their final values when this is called.
     */
    private fun getTradSet(): TradSetProcess {
        return TradSetProcess(
                setModel,
                rgContract,
                rdECN,
                rdPhysical,
                rgTradingType,
                onlineType,
                offlineType,
                bothType,
                poaRG,
                rdYesPOA,
                rdNoPOA,
                poaImgLay,
                poaData,
                contractData,
                tradeData)
    }

    /**
     * Every call makes a new LDTradProcess that shares the views and lists by reference but copies
     * the current String and Int fields. That is why callers rebuild it after those fields change
     * instead of keeping one. It uses pref!!, objModel!! and objPref!!, so it throws if initV has
     * not loaded them.
     */
    private fun getLDTrad(): LDTradProcess {
        return LDTradProcess(
                this,
                pref!!.userID,
                objModel!!,
                objPref!!,
                scrollTrade,
                branch,
                rgContract,
                rgTradingType,
                poaRG,
                rdYesPOA,
                pdfRG,
                rdYesPDF,
                rdNoPDF,
                documentType,
                incomPDFLayout,
                incomImgLayout,
                runnAccAuth,
                etExperience,
                equityCheckbox,
                equityDerCheckbox,
                commCheckbox,
                currCheckbox,
                eqDelDesc,
                eqDelBrok,
                eqIntraDesc,
                eqIntraBrok,
                eqFutDesc,
                eqFutBrok,
                eqOptDesc,
                eqOptBrok,
                commFutDesc,
                commFutBrok,
                commOptDesc,
                commOptBrok,
                currFutDesc,
                currFutBrok,
                currOptDesc,
                currOptBrok,
                spnIncomeDoc,
                inPDFList,
                incomePDF,
                inImgList,
                incomeImg,
                incomeVerify,
                incomeImgList,
                pImgList,
                poaImg,
                poaVerify,
                poaImgList,
                segmentsList
        )
    }

    /*
     *  Send request Api Call
     * * */
    private fun callAPI() {
        try {
            // Branch, running account and commodity categories are each requested once on open;
            // the saved details follow the running account.
            sendRequest(RequestCode.BRANCH, null, null, null)
            sendRequest(RequestCode.RUNNING_ACC, null, null, null)
            sendRequest(RequestCode.COMM_CAT_REQUEST, null, null, null)
            listener()
        } catch (e: Exception) {
            Common.printEr(e)
        }
    }

    /*
     * Set Listener
     * * */
    private fun listener() {
        // The server replies arrive after these registrations, so restoring checkboxes later fires
        // onCheckedChanged. equityCheckbox and mtfCheckbox are registered but have no branch in
        // that handler, so changing them does nothing there.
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
            spnIncomeDoc.setOnTouchListener(incomeTouch)
            spnEqDelBrokPlan.onItemSelectedListener = this
            spnEqIntraBrokPlan.onItemSelectedListener = this
            spnEqFutBrokPlan.onItemSelectedListener = this
            spnEqOptBrokPlan.onItemSelectedListener = this
            spnCommFutBrokPlan.onItemSelectedListener = this
            spnCommOptBrokPlan.onItemSelectedListener = this
            spnCurrFutBrokPlan.onItemSelectedListener = this
            spnCurrOptBrokPlan.onItemSelectedListener = this
            rdYesPDF.setOnTouchListener(incomeTouch)
            rdNoPDF.setOnTouchListener(incomeTouch)
            equityCheckbox.setOnCheckedChangeListener(this)
            equityDerCheckbox.setOnCheckedChangeListener(this)
            commCheckbox.setOnCheckedChangeListener(this)
            currCheckbox.setOnCheckedChangeListener(this)
            mfCheckbox.setOnCheckedChangeListener(this)
            mtfCheckbox.setOnCheckedChangeListener(this)
            // This first setData runs before any server reply. The TRAD_VIEW callback runs setData
            // again on a new process object once the saved values are in.
            getLDTrad().setData()
        } catch (e: Exception) {
            Common.printEr(e)
        }
    }

    /*
     * Check Box Listener
     * * */
    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        // Derivative, currency and commodity each show or hide their brokerage layout, add or
        // remove their title, and then recompute document visibility. Mutual fund only edits the
        // list. For example, ticking currency after open gives [equity cash, currency] and shows
        // derImageLayout.
        when (button.id) {
            R.id.equityDerCheckbox -> {
                if (isChecked) {
                    equityDerBrokLayout.visibility = View.VISIBLE
                    val equityTitle = getString(R.string.equity_derivative)
                    segmentsList.add(equityTitle)
                    imgVisible()
                } else {

                    equityDerBrokLayout.visibility = View.GONE
                    // remove() drops the first matching title only, and does nothing if the title
                    // is absent.
                    segmentsList.remove(getString(R.string.equity_derivative))
                    imgVisible()
                }
            }

            R.id.currCheckbox -> {
                if (isChecked) {
                    currencyBrokLayout.visibility = View.VISIBLE
                    val currencyTitle = getString(R.string.currency)
                    segmentsList.add(currencyTitle)
                    imgVisible()
                } else {
                    currencyBrokLayout.visibility = View.GONE
                    segmentsList.remove(getString(R.string.currency))
                    imgVisible()
                }

            }
            R.id.commCheckbox -> {
                if (isChecked) {
                    commodityBrokLayout.visibility = View.VISIBLE
                    val commTitle = getString(R.string.commodity)
                    segmentsList.add(commTitle)
                    imgVisible()
                } else {
                    commodityBrokLayout.visibility = View.GONE
                    segmentsList.remove(getString(R.string.commodity))
                    imgVisible()
                }

            }
            R.id.mfCheckbox -> {
                if (isChecked) {
                    val mfTitle = getString(R.string.mutual_fund)
                    segmentsList.add(mfTitle)
                } else {
                    segmentsList.remove(getString(R.string.mutual_fund))
                }
            }
        }
    }

    private fun imgVisible() {
        try {
            // The derivative document section shows whenever a derivative, commodity or currency
            // segment is on; the POA image area follows the POA choice either way.
            if (equityDerCheckbox.isChecked || commCheckbox.isChecked || currCheckbox.isChecked) {
                derImageLayout.visibility = View.VISIBLE
                poaImgLay.visibility = if (rdYesPOA.isChecked) View.VISIBLE else View.GONE
            } else {
                derImageLayout.visibility = View.GONE
                poaImgLay.visibility = if (rdYesPOA.isChecked) View.VISIBLE else View.GONE
            }
        } catch (e: Exception) {
            Common.printEr(e)
        }
    }

    /**
     * Left empty, so a spinner that loses its selection keeps its detail adapter as it was.
     */
    override fun onNothingSelected(parent: AdapterView<*>?) {}

    /*
     * Expandable Div Listener
     * * */
    override fun onExpansionUpdate(expansionFraction: Float, state: Int) {
        // An update from any of the nine registered layouts, at any fraction or state, sets these
        // seven layouts to VISIBLE. The delivery and intraday layouts are not touched here. It
        // runs on every animation update, not only when an expansion ends.
        try {
            equityFutureLayout.visibility = View.VISIBLE
            equityOptLayout.visibility = View.VISIBLE
            currFutLayout.visibility = View.VISIBLE
            currOptLayout.visibility = View.VISIBLE
            commFutLayout.visibility = View.VISIBLE
            commOptLayout.visibility = View.VISIBLE
            mtfLayout.visibility = View.VISIBLE
        } catch (e: Exception) {
            Common.printEr(e)
        }
    }

    /*
    Click Listener
     */
    fun clickLDTrad(view: View) {
        // One dispatcher serves every clickable view on the page; it takes a View, so it can be
        // bound as an onClick handler. ldTrad is built once at the top for the save branch, while
        // the picker branches build their own process objects.
        try {
            val ldTrad = getLDTrad()
            when (view.id) {
                R.id.equityDelBtn -> {
                    equityDelLayout.toggle()
                }
                R.id.equityIntraBtn -> {
                    equityIntraLayout.toggle()
                }
                R.id.equityFutBtn -> {
                    equityFutureLayout.toggle()
                }
                R.id.equityOptBtn -> {
                    equityOptLayout.toggle()
                }
                R.id.currFutureBtn -> {
                    currFutLayout.toggle()
                }
                R.id.currOptionBtn -> {
                    currOptLayout.toggle()
                }
                R.id.commFutBtn -> {
                    commFutLayout.toggle()
                }
                R.id.commOptionBtn -> {
                    commOptLayout.toggle()
                }
                // The two PDF radios switch between the PDF list layout and the image list layout,
                // so only one of them shows at a time.
                R.id.rdYesPDF -> {
                    incomPDFLayout.visibility = View.VISIBLE
                    incomImgLayout.visibility = View.GONE
                }
                R.id.rdNoPDF -> {
                    incomPDFLayout.visibility = View.GONE
                    incomImgLayout.visibility = View.VISIBLE
                }
                R.id.rdYesPOA -> {
                    poaImgLay.visibility = View.VISIBLE
                }
                R.id.rdNoPOA -> {

                    poaImgLay.visibility = View.GONE
                }
                // Each picker uses its own request code, which onActivityResult matches. The
                // income image and income PDF pickers are gated by isImgType, and the POA picker
                // by isPermission.
                R.id.incomeImg -> {
                    if (getLDTrad().isImgType()) {
                        ImagePicker.onPickImage(810, this)
                    }
                }
                R.id.incomePDF -> {
                    if (getLDTrad().isImgType()) {
                        ImagePicker.onPickPDF(825, this)
                    }
                }
                R.id.poaImg -> {
                    if (getLDTrad().isPermission()) {
                        ImagePicker.onPickImage(812, this)
                    }
                }

                R.id.commCat -> {
                    // comCatStatus and selectedValue come from the saved-details reply. If the
                    // saved details have not arrived yet, the screen opens with 0 and an empty
                    // array.
                    AppStatusManage.intentBundle(comCatStatus, this, selectedValue, 0)
                }

                R.id.equityDeliveryEye -> {
                    // Each eye button shows the slab alert for its plan spinner with the plan
                    // value restored from the saved details. Before that reply the value is still
                    // empty.
                    Alerts.plBrokSlab(this, spnEqDelBrokPlan, eqDelBrok)
                }
                R.id.equityOptionEye -> {
                    Alerts.plBrokSlab(this, spnEqOptBrokPlan, eqOptBrok)
                }
                R.id.equityIntraEye -> {
                    Alerts.plBrokSlab(this, spnEqIntraBrokPlan, eqIntraBrok)
                }
                R.id.equityFutureEye -> {
                    Alerts.plBrokSlab(this, spnEqFutBrokPlan, eqFutBrok)
                }
                R.id.currFutureEye -> {
                    Alerts.plBrokSlab(this, spnCurrFutBrokPlan, currFutBrok)
                }
                R.id.currOptionEye -> {
                    Alerts.plBrokSlab(this, spnCurrOptBrokPlan, currOptBrok)
                }
                R.id.commFutureEye -> {
                    Alerts.plBrokSlab(this, spnCommFutBrokPlan, commFutBrok)
                }
                R.id.commOptionEye -> {
                    Alerts.plBrokSlab(this, spnCommOptBrokPlan, commOptBrok)
                }
                R.id.tvContractNote -> {
                    val con = getString(R.string.contract_tooltip)
                    Alerts.alert(this, con)
                }
                R.id.tvTradingType -> {
                    val trad = getString(R.string.trading_tooltip)
                    Alerts.alert(this, trad)
                }
                R.id.saveLDTrade -> {
                    // Nothing is posted unless LDTradProcess.isValid passes. The submit branch of
                    // sendRequest then builds its parameters from the widgets.
                    if (ldTrad.isValid()) {
                        sendRequest(RequestCode.TRAD_SUBMIT, null, null, null)
                    }
                }
            }
        } catch (e: Exception) {
            Common.printEr(e)
        }
    }

    /*
  Spinner Listener
   */
    override fun onItemSelected(parent: AdapterView<*>, p1: View?, pos: Int, p3: Long) {
        // Only position 1 fetches a plan list. Any other position clears the detail spinner's
        // adapter. Each spinner sends its own segment name and brokerage code: delivery B,
        // intraday A, equity future C, equity option D, commodity E and F, currency G and H. For
        // example, choosing position 1 on spnEqDelBrokPlan posts BrokerageCode "B" with the
        // current branch.
        try {
            when (parent.id) {
                R.id.spnEqDelBrokPlan -> {
                    if (pos == 1) {
                        sendPlanRequest(RequestCode.LFS_BROK_PLAN, "EquityCashDelivery", "B")
                    } else {
                        spnEqDelBrok.adapter = null
                    }
                }

                R.id.spnEqIntraBrokPlan -> {
                    if (pos == 1) {
                        sendPlanRequest(RequestCode.LFS_BROK_PLAN, "EquityCashIntraday", "A")
                    } else {
                        spnEqIntraBrok.adapter = null
                    }
                }

                R.id.spnEqFutBrokPlan -> {
                    if (pos == 1) {
                        sendPlanRequest(RequestCode.LFS_BROK_PLAN, "EquityFuture", "C")
                    } else {
                        spnEqFutureBrok.adapter = null
                    }
                }

                R.id.spnEqOptBrokPlan -> {
                    if (pos == 1) {
                        sendPlanRequest(RequestCode.LFS_BROK_PLAN, "EquityOption", "D")
                    } else {
                        spnEqOptionBrok.adapter = null
                    }
                }
                R.id.spnCurrFutBrokPlan -> {
                    if (pos == 1) {
                        sendPlanRequest(RequestCode.LFS_BROK_PLAN, "CurrencyFuture", "G")
                    } else {
                        spnCurrFutBrok.adapter = null
                    }
                }

                R.id.spnCurrOptBrokPlan -> {
                    if (pos == 1) {
                        sendPlanRequest(RequestCode.LFS_BROK_PLAN, "CurrencyOption", "H")
                    } else {
                        spnCurrOptionBrok.adapter = null
                    }
                }

                R.id.spnCommFutBrokPlan -> {
                    if (pos == 1) {
                        sendPlanRequest(RequestCode.LFS_BROK_PLAN, "CommodityFuture", "E")
                    } else {
                        spnCommFutureBrok.adapter = null
                    }
                }

                R.id.spnCommOptBrokPlan -> {
                    if (pos == 1) {
                        sendPlanRequest(RequestCode.LFS_BROK_PLAN, "CommodityOption", "F")
                    } else {
                        spnCommOptionBrok.adapter = null
                    }
                }
            }
        } catch (e: Exception) {
            Common.printEr(e)
        }
    }

    /*
    Result from the image / PDF picker and the cropper
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Pickers and cropper are chained by request code. 810 starts the crop as 811, and 811
        // uploads the income image. 812 starts the crop as 813, and 813 uploads the POA image. 825
        // uploads a PDF directly. A result other than RESULT_OK ends an image chain at that step.
        super.onActivityResult(requestCode, resultCode, data)
        try {
            when (requestCode) {
                810 -> {
                    if (resultCode == Activity.RESULT_OK) {
                        val imgUri = ImagePicker.getImageFromResultUri(this, resultCode, data)
                        CropImage.activity(imgUri).start(this, 811)
                    }
                }

                811 -> {
                    if (resultCode == Activity.RESULT_OK) {
                        try {
                            // If compressImage returns null, compressFile!! throws. The inner
                            // catch prints the trace and no upload is sent.
                            val uri = CropImage.getActivityResult(data).uri
                            val compressFile = ImagePicker.compressImage(uri.path)
                            sendRequest(RequestCode.INCOM_UPLOAD, compressFile!!, "", "IMAGE")
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }

                812 -> {
                    if (resultCode == Activity.RESULT_OK) {
                        val imgUri = ImagePicker.getImageFromResultUri(this, resultCode, data)
                        CropImage.activity(imgUri).start(this, 813)
                    }
                }

                813 -> {
                    if (resultCode == Activity.RESULT_OK) {
                        try {
                            val uri = CropImage.getActivityResult(data).uri
                            val compressFile = ImagePicker.compressImage(uri.path)
                            sendRequest(RequestCode.POA_UPLOAD, compressFile!!, "", "IMAGE")
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }

                825 -> {
                    // This branch skips the resultCode check. A null data intent makes data!!
                    // throw into the outer catch. A null from isFileValid means nothing is
                    // uploaded.
                    val compressFile = ImageHandle.isFileValid(data!!.data, this)
                    if (compressFile != null) {
                        sendRequest(RequestCode.INCOM_PDF_UPLOAD, compressFile, "", "PDF")
                    }
                }
            }
        } catch (e: Exception) {
            Common.printEr(e)
        }

    }

    /*
     * Api Call
     * * */
    fun sendRequest(requestCode: Int, img: ByteArray?, password: String?, type: String?) {
        // Builds the parameter map for each request code and hands it to apiCall with the endpoint
        // path. img, password and type are used only by the upload codes. The two income uploads
        // apply !! to type and password, and the callers in this class pass "" and "IMAGE" or
        // "PDF".
        try {
            when (requestCode) {
                RequestCode.TRAD_VIEW -> {

                    val params = HashMap<String, String>()
                    params["UserId"] = pref!!.userID
                    params["PanNo"] = panModel!!.panNo
                    params["RegId"] = panModel!!.regID!!
                    apiCall(requestCode, params, null, "", "", "/TradingDetails/ViewTradingDetails")
                }

                RequestCode.BROKE_RANGE -> {
                    val param = HashMap<String, String>()
                    param["UserId"] = pref!!.userID
                    param["SessionId"] = pref!!.sessionID
                    apiCall(requestCode, param, null, "", "", "/BrokeragePlan/ViewNONAPIBrokeragePlanRMOnRMUserID")
                }

                RequestCode.INCOM_PDF_UPLOAD -> {
                    val params = HashMap<String, String>()
                    params["UserId"] = pref!!.userID
                    params["MOBRequestID"] = "23223"
                    params["Type"] = type!!
                    params["Password"] = password!!
                    // The uploaded document is named after the text currently selected in the
                    // income-document spinner, so the spinner needs a selection before an upload.
                    val imgName = spnIncomeDoc.selectedItem.toString()
                    val imgType = getString(R.string.derivative_caption)
                    apiCall(requestCode, params, img, imgName, imgType, "/MultiPartImageUpload/MediaUpload")
                }

                RequestCode.INCOM_UPLOAD -> {
                    val params = HashMap<String, String>()
                    params["UserId"] = pref!!.userID
                    params["MOBRequestID"] = "23223"
                    params["Type"] = type!!
                    params["Password"] = password!!
                    val imgName = spnIncomeDoc.selectedItem.toString()
                    val imgType = getString(R.string.derivative_caption)
                    apiCall(requestCode, params, img, imgName, imgType, "/MultiPartImageUpload/MediaUpload")
                }

                RequestCode.POA_UPLOAD -> {
                    val params = HashMap<String, String>()
                    params["UserId"] = pref!!.userID
                    params["MOBRequestID"] = "23223"
                    params["Type"] = "IMAGE"
                    params["Password"] = ""
                    val imgName = getString(R.string.poa_caption)
                    val imgType = getString(R.string.poa_caption)
                    apiCall(requestCode, params, img, imgName, imgType, "/MultiPartImageUpload/MediaUpload")
                }

                RequestCode.BRANCH -> {
                    val parm = HashMap<String, String>()
                    parm["UserId"] = pref!!.userID
                    apiCall(requestCode, parm, null, "", "", "/Administration/GetBranchForSL")
                }

                RequestCode.RUNNING_ACC -> {
                    val param = HashMap<String, String>()
                    param["UserId"] = pref!!.userID
                    apiCall(requestCode, param, null, "", "", "/DropDownManagement/RunningAccountAuthorization")
                }

                RequestCode.TRAD_SUBMIT -> {
                    // Order: saveData supplies the typed values, then the fixed keys are set, then
                    // each segment overrides its own keys. Document keys come next, and the map is
                    // posted last.
                    val ldTrad = getLDTrad()
                    val model = ldTrad.saveData()
                    val params = HashMap<String, String>()
                    params["UserId"] = pref!!.userID
                    params["CreatedBy"] = pref!!.userID
                    params["ModifiedBy"] = pref!!.userID
                    params["PanNo"] = panModel!!.panNo
                    params["RegId"] = panModel!!.regID!!
                    params["BranchName1"] = branch
                    params["BranchName2"] = branch2
                    params["BranchName3"] = branch3
                    params["BranchName4"] = branch4
                    params["KYCLocation"] = kycLocation
                    // All plan-name keys start empty, so a segment left unchecked sends "" for its
                    // names. Its plan and type keys are also blanked in the else branches below.
                    params["BrokeragePlanEquityName"] = ""
                    params["BrokeragePlanCommodityName"] = ""
                    params["EquityCashIntradayPlanName"] = ""
                    params["EquityCashDeliveryPlanName"] = ""
                    params["EquityFNOFuturePlanName"] = ""
                    params["EquityFNOOptionPlanName"] = ""
                    params["CurrencyFuturePlanName"] = ""
                    params["CurrencyOptionPlanName"] = ""
                    params["CommodityFuturePlanName"] = ""
                    params["CommodityOptionPlanName"] = ""
                    params["RunningAccountAuthorization"] = runnAccAuth
                    // DataHandle turns the checked state of the contract, trading-type and POA
                    // radio buttons into the values the server expects.
                    params["ContractDetails"] = DataHandle.getContract(rdECN)
                    params["TradingType"] = DataHandle.getTrading(onlineType, offlineType)
                    params["POA"] = DataHandle.getRadioData(rdYesPOA)
                    // If saveData left exp null, this throws. sendRequest's catch logs it and
                    // nothing is posted.
                    params["InvestmentExperience"] = model.exp!!

                    // The list is rebuilt in a fixed order: equity cash, equity derivative,
                    // currency, commodity, mutual fund. It includes only checked boxes, so each
                    // title appears at most once. The remove calls in the else branches run on the
                    // already cleared list.
                    segmentsList.clear()
                    if (equityCheckbox.isChecked) {
                        val equityTitle = getString(R.string.equity_cash)
                        segmentsList.add(equityTitle)
                        params["EquityCashIntradayPlanName"] = model.intraPlan!!
                        params["EquityCashIntradayPlan"] = model.intraBrok!!
                        params["EquityCashDeliveryPlanName"] = model.delPlan!!
                        params["EquityCashDeliveryPlan"] = model.delBrok!!

                    } else {
                        segmentsList.remove(getString(R.string.equity_cash))
                        params["EquityCashIntradayPlan"] = ""
                        params["EquityCashIntradayType"] = ""
                        params["EquityCashDeliveryPlan"] = ""
                        params["EquityCashDeliveryType"] = ""
                    }
                    if (equityDerCheckbox.isChecked) {
                        val derivativeTitle = getString(R.string.equity_derivative)
                        segmentsList.add(derivativeTitle)
                        params["EquityFNOFuturePlanName"] = model.eqFutPlan!!
                        params["EquityFNOFuturePlan"] = model.eqFutBrok!!
                        params["EquityFNOOptionPlanName"] = model.eqOptPlan!!
                        params["EquityFNOOptionPlan"] = model.eqOptBrok!!
                    } else {
                        segmentsList.remove(getString(R.string.equity_derivative))
                        params["EquityFNOFuturePlan"] = ""
                        params["EquityFNOFutureType"] = ""
                        params["EquityFNOOptionPlan"] = ""
                        params["EquityFNOOptionType"] = ""
                    }
                    if (currCheckbox.isChecked) {
                        val curTitle = getString(R.string.currency)
                        segmentsList.add(curTitle)
                        params["CurrencyFuturePlanName"] = model.curFutPlan!!
                        params["CurrencyFuturePlan"] = model.curFutBrok!!
                        params["CurrencyOptionPlanName"] = model.curOptPlan!!
                        params["CurrencyOptionPlan"] = model.curOptBrok!!
                    } else {
                        segmentsList.remove(getString(R.string.currency))
                        params["CurrencyFuturePlan"] = ""
                        params["CurrencyFutureType"] = ""
                        params["CurrencyOptionPlan"] = ""
                        params["CurrencyOptionType"] = ""
                    }
                    if (commCheckbox.isChecked) {
                        val commTitle = getString(R.string.commodity)
                        segmentsList.add(commTitle)
                        params["CommodityFuturePlanName"] = model.comFutPlan!!
                        params["CommodityFuturePlan"] = model.comFutBrok!!
                        params["CommodityOptionPlanName"] = model.comOptPlan!!
                        params["CommodityOptionPlan"] = model.comOptBrok!!

                        // ComCatActivity's maps are used when either of them holds entries, and
                        // they are then copied into the companion maps for later submits. When
                        // both are empty, the maps loaded from the server are sent. Either way the
                        // maps go through Common.sortHashMap.
                        if ((ComCatActivity.mapCategory.isEmpty() && ComCatActivity.mapValue.isEmpty())) {
                            params["CommodityCategoriKey"] = Common.sortHashMap(mapCategoryList)
                            params["CommodityCategoriValue"] = Common.sortHashMap(mapValueList)
                        } else {
                            params["CommodityCategoriKey"] = Common.sortHashMap(ComCatActivity.mapCategory)
                            params["CommodityCategoriValue"] = Common.sortHashMap(ComCatActivity.mapValue)
                            mapCategoryList = ComCatActivity.mapCategory.toMutableMap()
                            mapValueList = ComCatActivity.mapValue.toMutableMap()
                        }
                        // Whenever commodity is checked, this flag is sent as "1", whichever map
                        // source was used.
                        params["isCommodityCategoriDone"] = "1"
                    } else {
                        segmentsList.remove(getString(R.string.commodity))
                        params["CommodityFuturePlan"] = ""
                        params["CommodityFutureType"] = ""
                        params["CommodityOptionPlan"] = ""
                        params["CommodityOptionType"] = ""
                        params["CommodityCategoriKey"] = ""
                        params["CommodityCategoriValue"] = ""
                        params["isCommodityCategoriDone"] = "0"
                    }
                    if (mfCheckbox.isChecked) {
                        segmentsList.add(getString(R.string.mutual_fund))
                    } else {
                        segmentsList.remove(getString(R.string.mutual_fund))
                    }
                    // For example, with equity and currency checked and the others off,
                    // formatArray receives [equity cash, currency].
                    params["SegmentsPreferred"] = ImageHandle.formatArray(segmentsList)
                    // The MTF keys are blanked when the box is hidden, or when it is shown but
                    // unchecked. When it is shown and checked, this map sets no MTF keys at all.
                    if (mtfCheckbox.visibility == View.VISIBLE) {
                        if (!mtfCheckbox.isChecked) {
                            params["MTFValue"] = ""
                            params["MTFPercentage"] = ""
                        }
                    } else {
                        params["MTFValue"] = ""
                        params["MTFPercentage"] = ""
                    }

                    // Derivative documents are sent when derivative or currency is checked, or
                    // when commodity is checked and the income list has entries. The first entry
                    // supplies the name and type. With derivative or currency checked and an empty
                    // list, [0] throws, sendRequest's catch logs it, and nothing is posted.
                    if (equityDerCheckbox.isChecked || currCheckbox.isChecked || (commCheckbox.isChecked && model.incomeImg!!.isNotEmpty())) {
                        params["DerivativeDocuments"] = model.incomeImg!![0].docName
                        params["DerivativeDocumentsType"] = model.incomeImg!![0].docType
                        params["DerivativeTemImageID"] = ImageHandle.imgID(model.incomeImg!!)
                        params["DerivativeDocumentsName"] = ImageHandle.imgType(model.incomeImg!!, model.incomeImg!![0].docType)
                    } else {
                        params["DerivativeDocuments"] = ""
                        params["DerivativeDocumentsType"] = ""
                        params["DerivativeTemImageID"] = ""
                        params["DerivativeDocumentsName"] = ""
                    }

                    if (rdYesPOA.isChecked) {
                        // With the POA yes button checked, the first POA entry gives the name and
                        // type, and every entry contributes to the id and name strings. An empty
                        // list throws here in the same way.
                        params["POADocuments"] = model.poaImg!![0].docName
                        params["POADocumentsType"] = model.poaImg!![0].docType
                        params["POATemImageID"] = ImageHandle.imgID(model.poaImg!!)
                        params["POADocumentsName"] = ImageHandle.imgType(model.poaImg!!, model.poaImg!![0].docType)
                    } else {
                        params["POADocuments"] = ""
                        params["POADocumentsType"] = ""
                        params["POATemImageID"] = ""
                        params["POADocumentsName"] = ""
                    }

                    apiCall(requestCode, params, null, "", "", "/TradingDetails/InsertUpdateTradingDetails")
                }

                RequestCode.COMM_CAT_REQUEST -> {
                    val params = HashMap<String, String>()
                    params["UserId"] = pref!!.userID
                    apiCall(requestCode, params, null, "", "", "/TradingDetails/GetCommodityCategoriMaster")
                }
            }
        } catch (e: Exception) {
            Common.printEr(e)
        }
    }

    fun sendPlanRequest(requestCode: Int, segment: String?, brokID: String?) {
        // LFS_BROK_PLAN is the only code handled. Any exception, including from brokID!! or
        // pref!!, is dropped without logging.
        try {
            when (requestCode) {
                RequestCode.LFS_BROK_PLAN -> {
                    val params = HashMap<String, String>()
                    params["UserId"] = pref!!.userID
                    params["BrokerageCode"] = brokID!!
                    params["BranchCode"] = branch
                    brokPlanApiCall(requestCode, params, "/Backoffice/getBrokeragePlanName_LFS", segment)
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * The reply is parsed into LFSBrokModel without a success check. After 1500 ms on the main
     * looper, the search dialog opens with the reply, the segment name and the same params, bound
     * to rootView.
     */
    private fun brokPlanApiCall(request: Int, params: HashMap<String, String>, path: String, segment: String?) {

        try {
            val volley = ServiceVolley()
            val common = APIController(volley)
            when (request) {
                RequestCode.LFS_BROK_PLAN -> {
                    val value = resources.getInteger(R.integer.token_yes)
                    val msg = getString(R.string.loading)
                    common.post(this, value, msg, request, path, params) { response ->
                        val model = Common.getObject(response!!, LFSBrokModel::class.java) as LFSBrokModel
                        Handler(Looper.getMainLooper()).postDelayed({
                            SpnDySearchSetDialog.onShow(rootView, this@LFSTradingActivity, model, segment, params)
                        }, 1500)
                    }
                }
            }
        } catch (e: Exception) {
            Common.printEr(e)

        }

    }

    /**
     * Each call makes its own ServiceVolley and APIController. Upload codes go through
     * common.upload with the file bytes and captions; all other codes use common.post. The try
     * here covers only sending. The response lambdas run later, outside it, so an exception inside
     * a callback is not caught by this catch.
     */
    private fun apiCall(request: Int, params: HashMap<String, String>, img: ByteArray?, imgName: String, imgType: String, path: String) {

        try {
            val volley = ServiceVolley()
            val common = APIController(volley)
            when (request) {
                RequestCode.TRAD_VIEW -> {
                    val value = resources.getInteger(R.integer.token_yes)
                    val msg = getString(R.string.loading)
                    common.post(this, value, msg, request, path, params) { response ->
                        val data = response!!
                        val model = Common.getObject(data, TradingModel::class.java) as TradingModel
                        // Prints the request params and the raw reply to standard output on every
                        // saved-details response.
                        println("PLTRADING " + params)
                        println("PLTRADING " + data.toString())
                        // Everything that restores saved values runs only when SuccessCode accepts
                        // the reply. The setSubmit call after this block runs in either case.
                        if (SuccessCode.isSuccess(request, model.ErrorCode, model.ErrorMessage, this@LFSTradingActivity)) {

                            // The saved running account id is matched to its spinner index;
                            // runnAuthModel is filled by the RUNNING_ACC callback that sends this request.
                            for (i in 0 until runnAuthModel.RunAcc.size) {
                                if (runnAuthModel.RunAcc[i].Id == model.RunningAccountAuthorization) {
                                    DataHandle.setDySpn(spnRunAuth, i, model.RunningAccountAuthorization_Verify)
                                    break
                                }
                            }
                            // CommodityCategoriValue is split into ids and kept for the category
                            // screen. Its verify flag becomes comCatStatus.
                            selectedValue = DataHandle.getIDs(model.CommodityCategoriValue).toTypedArray()
                            comCatStatus = model.isCommodityCategoriDone_Verify
                            AppStatusManage.commCatStatus(model.isCommodityCategoriDone, commCatImg, commCat, comCatStatus, this@LFSTradingActivity)

                            // Every saved segment title that matches a string resource, ignoring
                            // case, checks its box. Checking a box that was unchecked fires
                            // onCheckedChanged, which adds the title and shows the layout as well.
                            // Equity cash has no branch there, so it relies on the title already
                            // in segmentsList from initV.
                            val ids = DataHandle.getIDs(model.SegmentsPreferred)
                            for (i in ids.indices) {
                                if (ids[i].equals(getString(R.string.equity_cash), ignoreCase = true)) {
                                    equityCheckbox.isChecked = true
                                    DataHandle.setCheckBox(equityCheckbox, model.SegmentPreferred_Verify)
                                    eqIntraBrok = model.EquityCashIntradayPlan.trim()
                                    eqDelBrok = model.EquityCashDeliveryPlan.trim()
                                    DataHandle.setSearchSpnRej(spnEqIntraBrok, model.EquityCashIntradayPlan_Verify)
                                    DataHandle.setSearchSpnRej(spnEqDelBrok, model.EquityCashDeliveryPlan_Verify)
                                    // A segment's two plan spinners are set to position 1 only
                                    // when both of its saved plan values are non-empty. If one is
                                    // missing, both keep their current selection.
                                    if (model.EquityCashIntradayPlan.isNotEmpty() && model.EquityCashDeliveryPlan.isNotEmpty()) {
                                        DataHandle.setDySearchSpn(spnEqIntraBrokPlan, 1, model.EquityCashIntradayPlanName_Verify)
                                        DataHandle.setDySearchSpn(spnEqDelBrokPlan, 1, model.EquityCashDeliveryPlanName_Verify)
                                    }
                                }
                                if (ids[i].equals(getString(R.string.equity_derivative), ignoreCase = true)) {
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
                                if (ids[i].equals(getString(R.string.commodity), ignoreCase = true)) {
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
                                if (ids[i].equals(getString(R.string.currency), ignoreCase = true)) {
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
                                if (ids[i].equals(getString(R.string.mutual_fund), ignoreCase = true)) {
                                    mfCheckbox.isChecked = true
                                    DataHandle.setCheckBox(mfCheckbox, model.SegmentPreferred_Verify)
                                }
                            }
                            DataHandle.setData(etExperience, model.InvestmentExperience, model.InvestmentExperience_Verify, this@LFSTradingActivity)
                            // These are stored so that later getTradSet calls pass the saved POA,
                            // contract and trading-type values to TradSetProcess.
                            poaData = model.POA
                            contractData = model.ContractDetails
                            tradeData = model.TradingType

                            // Each radio section is restored only when its display setting has
                            // IsAppDisplay "Y". The indexes come from onResume; before that they
                            // are 0 and all three read the first setting.
                            if (setModel!![poa].IsAppDisplay == "Y") {
                                DataHandle.setPOARadio(poaRG, model.POA, model.POA_Verify, rdYesPOA, rdNoPOA, poaImgLay)
                            }
                            if (setModel!![contract].IsAppDisplay == "Y") {
                                DataHandle.set3Radio(rgContract, contractData, model.ContractDetails_Verify, rdECN, rdPhysical, null, 4)
                            }
                            if (setModel!![trad].IsAppDisplay == "Y") {
                                DataHandle.set3Radio(rgTradingType, tradeData, model.TradingType_Verify, onlineType, offlineType, bothType, 5)
                            }

                            // The three reject remarks are joined with two spaces, and the remark
                            // view's text afterwards decides isReject.
                            val remark1 = model.POARejectRemark + "  " + model.DerivativeRejectRemark + "  " + model.RejectRemark
                            DataHandle.setRemark(remark1, this@LFSTradingActivity, rejTradRemark)
                            // A rejected POA document locks four segment checkboxes. commCheckbox
                            // and mtfCheckbox stay enabled.
                            if (model.POADocStatus == "REJECTED") {
                                equityCheckbox.isEnabled = false
                                equityDerCheckbox.isEnabled = false
                                mfCheckbox.isEnabled = false
                                currCheckbox.isEnabled = false
                            }
                            if (rejTradRemark.text.isNotEmpty()) {
                                isReject = 1
                            }

                            /*-----Add poa and income picker --------*/
                            poaVerify = model.POAImages_Verify
                            incomeVerify = model.DerivativeImages_Verify
                            documentType = model.DerivativeType
                            // The verify flags and documentType are set before imgVisible and
                            // before the lists are rebuilt, so the entries added below get the
                            // saved flags.
                            imgVisible()

                            // Saved income documents are restored only when a doc id string
                            // exists. documentType picks the PDF list or the image list, and every
                            // id becomes one entry. The list is cleared first, so a repeated reply
                            // does not double the entries.
                            if (model.DerivativeDocID.isNotEmpty()) {
                                DataHandle.setSpinner(spnIncomeDoc, model.DerivativeDocType, model.DerivativeImages_Verify)
                                DataHandle.setPDFRadio(pdfRG, documentType, model.DerivativeImages_Verify, rdYesPDF, rdNoPDF, incomPDFLayout, incomImgLayout)
                                val docIds = DataHandle.getIDs(model.DerivativeDocID)
                                incomeImgList.clear()
                                if (documentType == "PDF") {
                                    for (i in docIds.indices) {
                                        ImageHandle.addPDF(this@LFSTradingActivity, docIds[i], pref!!.userID, spnIncomeDoc.selectedItem.toString(), getString(R.string.derivative_caption), model.DerivativeRejectRemark, incomeImgList, inPDFList, incomePDF, incomeVerify, 1)
                                    }
                                } else {
                                    for (i in docIds.indices) {
                                        ImageHandle.addImg(this@LFSTradingActivity, docIds[i], pref!!.userID, spnIncomeDoc.selectedItem.toString(), getString(R.string.derivative_caption), model.DerivativeRejectRemark, incomeImgList, inImgList, incomeImg, incomeVerify, 4)
                                    }
                                }
                            }

                            if (model.POADocID.isNotEmpty()) {
                                val docIds = DataHandle.getIDs(model.POADocID)
                                poaImgList.clear()
                                for (i in docIds.indices) {
                                    ImageHandle.addImg(this@LFSTradingActivity, docIds[i], pref!!.userID, getString(R.string.poa_caption), getString(R.string.poa_caption), model.POARejectRemark, poaImgList, pImgList, poaImg, poaVerify, 5)
                                }
                            }
                            // New process objects are built here so they see the restored
                            // documentType, verify flags and strings. setData runs first, then
                            // scrollDown.
                            getLDTrad().setData()
                            getLDTrad().scrollDown()
                        }
                        val errorMsg = model.ErrorMessage
                        DataHandle.setSubmit(errorMsg, saveLDTrade)
                    }
                }

                RequestCode.TRAD_SUBMIT -> {
                    val value = resources.getInteger(R.integer.token_yes)
                    val msg = getString(R.string.processing)
                    common.post(this, value, msg, request, path, params) { response ->
                        val model = Common.getObject(response!!, SuccessModel::class.java) as SuccessModel
                        if (SuccessCode.isSuccess(request, model.ErrorCode, model.ErrorMessage, this@LFSTradingActivity)) {
                            // On success, submitPage receives the page tag, DPActivity as the next
                            // screen, the server message and both the review and reject flags.
                            AppStatusManage.submitPage("TRADING", this@LFSTradingActivity, DPActivity::class.java, model.ErrorMessage, isReview, isReject)
                        }
                    }
                }

                RequestCode.BRANCH -> {
                    val value = resources.getInteger(R.integer.token_yes)
                    val msg = getString(R.string.loading)
                    // The branch reply goes to BranchCallback instead of an inline lambda.
                    common.post(this, value, msg, request, path, params, BranchCallback(this))
                }
                RequestCode.RUNNING_ACC -> {
                    // This request passes token_no where every other post here passes token_yes.
                    val value = resources.getInteger(R.integer.token_no)
                    val msg = getString(R.string.loading)
                    common.post(this, value, msg, request, path, params) { response ->
                        RunAuthResponseHandler(this)(response)
                        // The saved details name a running account, so they are read once the list is in.
                        sendRequest(RequestCode.TRAD_VIEW, null, null, null)
                    }
                }

                RequestCode.BROKE_RANGE -> {
                    val value = resources.getInteger(R.integer.token_yes)
                    val msg = getString(R.string.loading)
                    common.post(this, value, msg, request, path, params) { response ->
                        val data = response!!
                        // On success this branch requests the saved details and calls listener()
                        // again, which registers every listener a second time and runs setData
                        // again.
                        brokModel = Common.getObject(data, BrokerageModel::class.java) as BrokerageModel
                        println("BRANCH " + data.toString())
                        if (SuccessCode.isSuccess(request, brokModel.ErrorCode, brokModel.ErrorMessage, this@LFSTradingActivity)) {
                            sendRequest(RequestCode.TRAD_VIEW, null, null, null)
                            listener()
                        }
                    }
                }

                // An upload that SuccessCode rejects returns early, so the radio and the list stay
                // unchanged.
                RequestCode.INCOM_UPLOAD -> {
                    // A successful image upload switches the income choice to IMAGE and adds the
                    // returned request id as a new list entry.
                    common.upload(this, img!!, imgName, imgType, request, path, params) { response: NetworkResponse ->
                        val data = String(response.data)
                        val model = Common.getObject(data, ImageModel::class.java) as ImageModel
                        if (!SuccessCode.isSuccess(request, model.ErrorCode, model.ErrorMessage, this@LFSTradingActivity)) return@upload
                        documentType = "IMAGE"
                        DataHandle.setPDFRadio(pdfRG, documentType, incomeVerify, rdYesPDF, rdNoPDF, incomPDFLayout, incomImgLayout)
                        ImageHandle.addImg(this@LFSTradingActivity, model.RequestID, pref!!.userID, spnIncomeDoc.selectedItem.toString(), getString(R.string.derivative_caption), "", incomeImgList, inImgList, incomeImg, incomeVerify, 4)
                        Common.focusOnImg(scrollTrade, incomeImg)
                    }
                }

                RequestCode.INCOM_PDF_UPLOAD -> {
                    // If SuccessCode rejects the reply, the password dialog opens with the same
                    // bytes and the "TRADING" tag. Otherwise documentType becomes PDF and the
                    // returned id is added to the PDF list.
                    common.upload(this, img!!, imgName, imgType, request, path, params) { response: NetworkResponse ->
                        val data = String(response.data)
                        val model = Common.getObject(data, ImageModel::class.java) as ImageModel
                        // any message other than "Success" is treated as a failure (e.g. password protected PDF)
                        var code = 123456
                        if ("Success".equals(model.ErrorMessage, true)) {
                            code = model.ErrorCode
                        }
                        if (SuccessCode.isSuccess(request, code, model.ErrorMessage, this@LFSTradingActivity)) {
                            documentType = "PDF"
                            DataHandle.setPDFRadio(pdfRG, documentType, incomeVerify, rdYesPDF, rdNoPDF, incomPDFLayout, incomImgLayout)
                            ImageHandle.addPDF(this@LFSTradingActivity, model.RequestID, pref!!.userID, spnIncomeDoc.selectedItem.toString(), getString(R.string.derivative_caption), "", incomeImgList, inPDFList, incomePDF, incomeVerify, 1)
                            Common.focusOnImg(scrollTrade, incomePDF)
                        } else {
                            val dialog = PDFPassDialog(this@LFSTradingActivity, img, "TRADING")
                            dialog.window!!.attributes.windowAnimations = R.style.DialogAnimation
                            dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
                            dialog.show()
                        }
                    }
                }

                RequestCode.POA_UPLOAD -> {
                    // A successful POA upload adds one entry to the POA list with the POA caption
                    // and an empty remark, then scrolls to the picker.
                    common.upload(this, img!!, imgName, imgType, request, path, params) { response: NetworkResponse ->
                        val data = String(response.data)
                        val model = Common.getObject(data, ImageModel::class.java) as ImageModel
                        if (!SuccessCode.isSuccess(request, model.ErrorCode, model.ErrorMessage, this@LFSTradingActivity)) return@upload
                        ImageHandle.addImg(this@LFSTradingActivity, model.RequestID, pref!!.userID, getString(R.string.poa_caption), getString(R.string.poa_caption), "", poaImgList, pImgList, poaImg, poaVerify, 5)
                        Common.focusOnImg(scrollTrade, poaImg)
                    }
                }
                RequestCode.COMM_CAT_REQUEST -> {
                    val value = resources.getInteger(R.integer.token_yes)
                    val msg = getString(R.string.processing)
                    // On success both companion maps are cleared and refilled by position, each
                    // value taken from the first value entry of its category. For example, two
                    // categories give keys 0 and 1. A category with no value entries throws at
                    // [0]; the inner catch prints the message and the maps stay partly filled. An
                    // empty category list shows the no-data layout instead.
                    common.post(this, value, msg, request, path, params) { response ->
                        val model = Common.getObject(response!!, ComCatModel::class.java) as ComCatModel
                        try {
                            if (SuccessCode.isSuccess(request, model.ErrorCode, model.ErrorMessage, this@LFSTradingActivity)) {
                                mapCategoryList.clear()
                                mapValueList.clear()
                                if (model.CommodityCategori.isNotEmpty()) {
                                    for (i in 0 until model.CommodityCategori.size) {
                                        mapCategoryList[i] = model.CommodityCategori[i].CategoriName
                                        mapValueList[i] = model.CommodityCategori[i].CommodityValue[0].CategoriValueName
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
                }
            }
        } catch (e: Exception) {
            Common.printEr(e)
        }
    }

    /**
     * saveData runs with the current widget and field values each time the page leaves the
     * foreground, and its returned model is not used here.
     */
    override fun onPause() {
        super.onPause()
        getLDTrad().saveData()
    }

    override fun onResume() {
        // onResume runs after onCreate and again on every return from the pickers, the cropper or
        // the category screen. The indexes are therefore recomputed each time, and the
        // saved-details callback reads whatever values are current when it arrives.
        super.onResume()
        try {
            // indexes of the display settings for these sections
            val ts = getTradSet()
            trad = ts.setSetting("TradingType")
            contract = ts.setSetting("ContractDetails")
            poa = ts.setSetting("IsPOA")
        } catch (e: Exception) {
            Common.printEr(e)
        }
    }
}
