package com.mellero.view.activity

import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import com.mellero.R
import com.mellero.controller.pref.LoginPref
import com.mellero.controller.service.Auth
import com.mellero.controller.service.RequestCode
import com.mellero.controller.utility.Common
import com.mellero.model.MobileDashboard
import com.mellero.model.pref_model.PanDetailsModel
import com.mellero.view.appcomp.AppComp
import com.mellero.view.dialog.DPViewDialog
import net.cachapa.expandablelayout.ExpandableLayout

class InviteUpdateActivity : AppComp(), ExpandableLayout.OnExpansionUpdateListener,
    CompoundButton.OnCheckedChangeListener, AdapterView.OnItemSelectedListener {
    private var pref: LoginPref? = null

    private var panModel: PanDetailsModel? = null

    private lateinit var inviteList: MobileDashboard
    private lateinit var segmentsList: MutableList<String>
    var accSchemeID: String = ""
    var accSchemeName: String = ""
    var branch: String = ""

    private var branch2: String = ""

    /**
     * Builds the request parameters for the given request code and issues the call. Branches that
     * never touch img, password or type accept null for them. Any exception, including a failed !!
     * on a missing preference or PAN model, is passed to Common.printEr rather than propagated, so
     * nothing is sent for that call.
     */
    fun sendRequest(requestCode: Int, img: ByteArray?, password: String?, type: String?) {
        try {
            val params = HashMap<String, String>()
            val path: String
            // Viewing trading details needs a loaded PAN model with a non-null registration ID.
            if (requestCode == RequestCode.TRAD_VIEW) {
                params["UserId"] = pref!!.userID
                params["PanNo"] = panModel!!.panNo
                params["RegId"] = panModel!!.regID!!
                path = "/TradingDetails/ViewTradingDetails"

                apiCall(requestCode, params, null, "", "", path)
            } else if (requestCode == RequestCode.BROKE_RANGE) {
                params["UserId"] = pref!!.userID
                params["SessionId"] = pref!!.sessionID
                path = "/BrokeragePlan/ViewNONAPIBrokeragePlanRMOnRMUserID"

                apiCall(requestCode, params, null, "", "", path)
            } else if (requestCode == RequestCode.INCOM_PDF_UPLOAD) {
                //INCOM PDF UPLOADING
                params["UserId"] = pref!!.userID
                params["MOBRequestID"] = "23223"
                // The non-null assertions make type and password required for this code. A null
                // throws and is swallowed by the catch below.
                params["Type"] = type!!
                params["Password"] = password!!
            } else if (requestCode == RequestCode.INCOM_UPLOAD) {
                //INCOM UPLOADING
                params["UserId"] = pref!!.userID
                params["MOBRequestID"] = "23223"
                params["Type"] = type!!
                params["Password"] = password!!
            } else if (requestCode == RequestCode.POA_UPLOAD) {
                // POA PROOF
                params["UserId"] = pref!!.userID
                params["MOBRequestID"] = "23223"
                params["Type"] = "IMAGE"
                params["Password"] = ""

                // The same caption string is passed for both caption arguments of the multipart
                // upload.
                apiCall(requestCode, params, img, getString(R.string.poa_caption),
                    getString(R.string.poa_caption), "/MultiPartImageUpload/MediaUpload")
            } else if (requestCode == RequestCode.BRANCH) {
                params["UserId"] = pref!!.userID
                path = "/Administration/GetBranchForSL"

                apiCall(requestCode, params, null, "", "", path)
            } else if (requestCode == RequestCode.RUNNING_ACC) {
                params["UserId"] = pref!!.userID
                path = "/DropDownManagement/RunningAccountAuthorization"

                apiCall(requestCode, params, null, "", "", path)
            } else if (requestCode == RequestCode.TRAD_SUBMIT) {

                // Appending "" is a string conversion of the invite id. Flag "2" and LinkType "1"
                // are fixed for every submit from this screen.
                params["id"] = inviteList.id.toString() + ""
                params["Flag"] = "2"

                params["UserId"] = pref!!.userID
                params["MobileNo"] = findViewById<TextView>(R.id.inviteeMobileNo).text.toString()
                params["EmailAddress"] = findViewById<EditText>(R.id.inviteeEmail).text.toString()
                params["LinkType"] = "1"
                // Branch values come from the activity's fields. They are sent as they currently
                // stand, which is an empty string if nothing was chosen.
                params["BranchName1"] = branch
                params["BranchName2"] = branch2
                // The plan-name keys are always sent empty. Only the plan and type keys below
                // carry form values.
                params["EquityCashIntradayPlanName"] = ""
                params["EquityCashDeliveryPlanName"] = ""
                params["EquityFNOFuturePlanName"] = ""
                params["EquityFNOOptionPlanName"] = ""
                params["CurrencyFuturePlanName"] = ""
                params["CurrencyOptionPlanName"] = ""
                params["CommodityFuturePlanName"] = ""
                params["CommodityOptionPlanName"] = ""
                // The preferred segments are formatted from the list as it stands now, before the
                // checkbox checks below clear and rebuild it, so the value sent reflects the
                // list's contents from before this call.
                params["SegmentsPreferred"] = Common.formatAr(segmentsList)
                params["IsDpAccountNew"] = "Y"
                params["IsDpExternal"] = "0"
                // selectedItem on an empty spinner would be null and throw here, aborting the
                // submit through the catch.
                params["Depositoryname"] = findViewById<Spinner>(R.id.spnNewDPName).selectedItem.toString()
                // Clearing first keeps each segment in the list at most once, however many times
                // submit runs. After this, the remove calls in the unchecked branches find nothing
                // to remove.
                segmentsList.clear()
                // Each segment checkbox fills its plan and type keys from the form when checked,
                // or sets them to empty strings when unchecked. Every key is therefore present in
                // the request either way.
                if (findViewById<CheckBox>(R.id.equityCheckbox).isChecked) {
                    segmentsList.add(getString(R.string.equity_cash))

                    params["EquityCashIntradayPlan"] = findViewById<EditText>(R.id.brokEqIntra).text.toString()
                    params["EquityCashIntradayType"] = findViewById<Spinner>(R.id.spnEqIntraBrokType).selectedItem.toString()
                    params["EquityCashDeliveryPlan"] = findViewById<EditText>(R.id.brokEqDeliveryCash).text.toString()
                    params["EquityCashDeliveryType"] = findViewById<Spinner>(R.id.spnEqDelBrokType).selectedItem.toString()
                } else {
                    segmentsList.remove(getString(R.string.equity_cash))
                    params["EquityCashIntradayPlan"] = ""
                    params["EquityCashIntradayType"] = ""
                    params["EquityCashDeliveryPlan"] = ""
                    params["EquityCashDeliveryType"] = ""
                }

                if (findViewById<CheckBox>(R.id.equityDerCheckbox).isChecked) {
                    segmentsList.add(getString(R.string.equity_derivative))
                    params["EquityFNOFuturePlan"] = findViewById<EditText>(R.id.brokEqFutureCash).text.toString()
                    params["EquityFNOFutureType"] = findViewById<Spinner>(R.id.spnEqFutureBrokType).selectedItem.toString()
                    params["EquityFNOOptionPlan"] = findViewById<EditText>(R.id.brokEqOption).text.toString()
                    params["EquityFNOOptionType"] = findViewById<Spinner>(R.id.spnEqOptionBrokType).selectedItem.toString()
                } else {
                    segmentsList.remove(getString(R.string.equity_derivative))
                    params["EquityFNOFuturePlan"] = ""
                    params["EquityFNOFutureType"] = ""
                    params["EquityFNOOptionPlan"] = ""
                    params["EquityFNOOptionType"] = ""
                }
                if (findViewById<CheckBox>(R.id.currCheckbox).isChecked) {
                    segmentsList.add(getString(R.string.currency))
                    params["CurrencyFuturePlan"] = findViewById<EditText>(R.id.brokCurrFuture).text.toString()
                    params["CurrencyFutureType"] = findViewById<Spinner>(R.id.spnCurrFutureBrokType).selectedItem.toString()
                    params["CurrencyOptionPlan"] = findViewById<EditText>(R.id.brokCurrOption).text.toString()
                    params["CurrencyOptionType"] = findViewById<Spinner>(R.id.spnCurrOptionBrokType).selectedItem.toString()
                } else {
                    segmentsList.remove(getString(R.string.currency))
                    params["CurrencyFuturePlan"] = ""
                    params["CurrencyFutureType"] = ""
                    params["CurrencyOptionPlan"] = ""
                    params["CurrencyOptionType"] = ""
                }
                if (findViewById<CheckBox>(R.id.commCheckbox).isChecked) {
                    segmentsList.add(getString(R.string.commodity))
                    params["CommodityFuturePlan"] = findViewById<EditText>(R.id.brokCommFuture).text.toString()
                    params["CommodityFutureType"] = findViewById<Spinner>(R.id.spnCommFutureBrokType).selectedItem.toString()
                    params["CommodityOptionPlan"] = findViewById<EditText>(R.id.brokCommOption).text.toString()
                    params["CommodityOptionType"] = findViewById<Spinner>(R.id.spnCommOptionBrokType).selectedItem.toString()
                } else {
                    segmentsList.remove(getString(R.string.commodity))
                    params["CommodityFuturePlan"] = ""
                    params["CommodityFutureType"] = ""
                    params["CommodityOptionPlan"] = ""
                    params["CommodityOptionType"] = ""
                }
                // Mutual fund only affects the segment list. It has no plan or type fields of its
                // own.
                if (findViewById<CheckBox>(R.id.mfCheckbox).isChecked) {
                    segmentsList.add(getString(R.string.mutual_fund))
                } else
                    segmentsList.remove(getString(R.string.mutual_fund))
                // A token is fetched for each submit and sent with the payload.
                params["TokenId"] = Auth.callToken(this)
                params["DPScheme"] = accSchemeID

                // An empty employee ID falls back to the user ID, so RMCode is always set to one
                // of the two.
                if (pref!!.empId == "")
                    params["RMCode"] = pref!!.userID
                else
                    params["RMCode"] = pref!!.empId

                // A blank amount is sent as "0.0" rather than an empty string, so the key always
                // carries a number-shaped value. Any other text is passed through as typed,
                // without validation.
                if (findViewById<EditText>(R.id.amountForEquity).text.toString().isEmpty()) {
                    params["AmountForEquity"] = "0.0"
                } else params["AmountForEquity"] = findViewById<EditText>(R.id.amountForEquity).text.toString()

                // Same rule as the equity amount: blank becomes "0.0", and any other text is sent
                // unchanged.
                if (findViewById<EditText>(R.id.amountForCommodity).text.toString().isEmpty()) {
                    params["AmountForCommodity"] = "0.0"
                } else params["AmountForCommodity"] = findViewById<EditText>(R.id.amountForCommodity).text.toString()

                Log.d("tradingParams", params.toString())
                apiCall(requestCode,
                    params,
                    null,
                    "",
                    "",
                    "/TradingDetails/InsertinviteRMCodeSL")
            }
        } catch (e: Exception) {
            Common.printEr(e)
        }
    }

    /**
     * Handles clicks routed from the layout. Only tvViewDP2 is acted on, and any other view id is
     * ignored.
     */
    fun clickDP(view: View) {
        try {
            when (view.id) {
                R.id.tvViewDP2 -> {
                    // The dialog receives the currently selected scheme name and ID. These are
                    // empty strings until a scheme is set. A missing preference throws here and is
                    // caught below.
                    val dialog = DPViewDialog(this, accSchemeName, accSchemeID, 0, pref?.userID!!)
                    // The animation and transparent background are applied before show(), so they
                    // take effect on the first display.
                    dialog.window!!.attributes.windowAnimations = R.style.DialogAnimation
                    dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
                    dialog.show()
                }
            }
        } catch (e: Exception) {
            Common.printEr(e)
        }
    }
}
