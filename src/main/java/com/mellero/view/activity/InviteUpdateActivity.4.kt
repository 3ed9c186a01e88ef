package com.mellero.view.activity

import android.view.View
import android.widget.AdapterView
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import com.mellero.R
import com.mellero.controller.process.Brokerage
import com.mellero.controller.process.InvitaionProcess
import com.mellero.controller.service.RequestCode
import com.mellero.controller.utility.Alerts
import com.mellero.controller.utility.AppStatusManage
import com.mellero.controller.utility.Common
import com.mellero.model.BrokerageModel
import com.mellero.model.MTFBrokModel
import com.mellero.view.appcomp.AppComp
import net.cachapa.expandablelayout.ExpandableLayout

/**
 * Screen for updating an invite's brokerage. It listens for expanding sections, checkbox changes
 * and spinner picks, and checks every entered rate against the limits in brokModel and mtfModel
 * before it submits.
 */
class InviteUpdateActivity : AppComp(), ExpandableLayout.OnExpansionUpdateListener, CompoundButton.OnCheckedChangeListener,
        AdapterView.OnItemSelectedListener

{

    // Must be set before saveTrade is handled. Each range check reads its min and max limits from
    // here, and reading it before it is set throws, which the catch only logs.
    private lateinit var brokModel : BrokerageModel
    // Passed as is to AppStatusManage.intentBundle when commCat is tapped.
    private var comCatStatus = 0

    // Must hold at least one entry before a submit is sent. If it is empty, the submit stops at
    // the last check with select_segment_err.
    private lateinit var segmentsList : List<String>

    // Passed with comCatStatus when the commodity category screen is opened.
    private lateinit var selectedValue: Array<String>

    private var trad = 0

    // An empty value blocks the submit with branch_err. The mobile and email checks run before
    // this one.
    var branch = ""
    // Starts as an empty model, so the MTF checks on submit run only after isShow has been set to
    // "Y".
    private var mtfModel: MTFBrokModel = MTFBrokModel()

    // Keeps every brokerage section visible whenever a layout expands.
    override fun onExpansionUpdate(expansionFraction: Float, state: Int) {
        try {
            // Sets only the future, option and MTF layouts visible. The equity delivery and
            // intraday layouts keep whatever visibility they had.
            this.findViewById<ExpandableLayout>(R.id.equityFutureLayout).visibility = View.VISIBLE
            this.findViewById<ExpandableLayout>(R.id.equityOptLayout).visibility = View.VISIBLE
            this.findViewById<ExpandableLayout>(R.id.currFutLayout).visibility = View.VISIBLE
            this.findViewById<ExpandableLayout>(R.id.currOptLayout).visibility = View.VISIBLE
            this.findViewById<ExpandableLayout>(R.id.commFutLayout).visibility = View.VISIBLE
            this.findViewById<ExpandableLayout>(R.id.commOptLayout).visibility = View.VISIBLE
            this.findViewById<ExpandableLayout>(R.id.mtfLayout).visibility = View.VISIBLE
        }
        catch (e : Exception){
            Common.printEr(e)
        }
    }

    // Handles the trade screen buttons: section toggles, tooltips, range checks and the final submit.
    fun clickTrad(view: View) {
        try {
            // Fetched once per click, before the view id is looked at. Only the OK buttons use it,
            // to run their own range check.
            val b = getTrad()
            when (view.id) {
                R.id.equityFutBtn -> this.findViewById<ExpandableLayout>(R.id.equityFutureLayout).toggle()
                R.id.equityOptBtn -> this.findViewById<ExpandableLayout>(R.id.equityOptLayout).toggle()
                R.id.equityDelBtn -> this.findViewById<ExpandableLayout>(R.id.equityDelLayout).toggle()
                R.id.equityIntraBtn -> this.findViewById<ExpandableLayout>(R.id.equityIntraLayout).toggle()
                R.id.currFutureBtn -> this.findViewById<ExpandableLayout>(R.id.currFutLayout).toggle()
                R.id.currOptionBtn -> this.findViewById<ExpandableLayout>(R.id.currOptLayout).toggle()
                R.id.commFutBtn -> this.findViewById<ExpandableLayout>(R.id.commFutLayout).toggle()
                R.id.commOptionBtn -> this.findViewById<ExpandableLayout>(R.id.commOptLayout).toggle()
                R.id.mtfBtn -> this.findViewById<ExpandableLayout>(R.id.mtfLayout).toggle()
                // Each OK button checks just its own section, so a bad value shows up before the
                // full submit.
                R.id.btnOkbrokEqCash, R.id.btnOkbrokEqCashDelivery, R.id.btnOkbrokEqFuture, R.id.btnOkbrokEqOption,
                R.id.btnOkbrokCurrFuture, R.id.btnOkbrokCurrOption, R.id.btnOkbrokCommFuture, R.id.btnOkbrokCommOption -> b.checkRange(view.id)
                // Opens the commodity category screen with the current status and selections.
                com.mellero.prabhudas.R.id.commCat -> AppStatusManage.intentBundle(comCatStatus, this, selectedValue, 0)
                R.id.tvTradingType1 -> {
                    val trad =  this.getString(R.string.trading_tooltip)
                    Alerts.alert(this,trad)
                }
                R.id.tvContractNote1 -> {
                    val contract =  this.getString(R.string.contract_tooltip)
                    Alerts.alert(this,contract)
                }
                // This inner catch logs any failure during the submit checks, so a bad value stops
                // the submit without closing the screen.
                com.mellero.prabhudas.R.id.saveTrade -> try {
                    // Checks run in a fixed order: mobile, email, branch, then each enabled
                    // segment, then the segment list. The first failure shows one alert and
                    // returns, so the user sees only one error at a time.
                    if(this.findViewById<TextView>(R.id.inviteeMobileNo).text.toString().isEmpty()){
                        Alerts.alert(this,"Please Enter Mobile No")
                        return
                    }else if(this.findViewById<EditText>(R.id.inviteeEmail).text.toString().isEmpty()){
                        Alerts.alert(this,"Please enter email address")
                        return
                    }else if(branch.isEmpty()){
                        Alerts.alert(this,this.getString(R.string.branch_err))
                        return
                    }else if(this.findViewById<CheckBox>(R.id.equityCheckbox).isChecked){
                        // An empty field gets its own message here, before any number is parsed.
                        // The range check therefore only ever sees text that was typed in.
                        if (this.findViewById<EditText>(R.id.brokEqDeliveryCash).text.isEmpty()) {
                            val eqDelivery = this.getString(R.string.equityDeliveryEr)
                            Alerts.alert(this,eqDelivery)
                            return
                        } else {
                            // A typed value is compared against two pairs of limits, a fixed pair
                            // and a percentage pair. The spinner passed in below goes with these
                            // pairs.
                            val brokEqDelivery = Common.toDouble(this.findViewById<EditText>(R.id.brokEqDeliveryCash).text.toString())
                            val brokEqFixMinValDel = Common.toDouble(brokModel.equicashDelFixMinVal)
                            val brokEqFixMaxValDel = Common.toDouble(brokModel.equicashDelFixMaxVal)
                            val brokEqPerMinValDel = Common.toDouble(brokModel.equiCashDelPercMinVal)
                            val brokEqPerMaxValDel = Common.toDouble(brokModel.equiCashDelPercMaxVal)
                            // If the value is out of range, the check gets the layout, spinner and
                            // field, so it can deal with the wrong section itself. This code just
                            // returns.
                            if (!Brokerage!!.checkValidRange(brokEqDelivery, brokEqFixMinValDel, brokEqFixMaxValDel, brokEqPerMinValDel, brokEqPerMaxValDel, this.findViewById<ExpandableLayout>(R.id.equityDelLayout), this.findViewById<Spinner>(R.id.spnEqDelBrokType), this.findViewById<EditText>(R.id.brokEqDeliveryCash), this)) {
                                return
                            }
                        }

                        // Intraday is checked only after delivery passes, so the two equity fields
                        // report one at a time.
                        if (this.findViewById<EditText>(R.id.brokEqIntra).text.isEmpty()) {
                            val eqIntra = this.getString(R.string.equityIntraEr)
                            Alerts.alert(this,eqIntra)
                            return
                        } else {
                            val brokEqIntra = Common.toDouble(this.findViewById<EditText>(R.id.brokEqIntra).text.toString())
                            val brokEqFixMinValIntra = Common.toDouble(brokModel.equiCashIntradayFixMinVal)
                            val brokEqFixMaxValIntra = Common.toDouble(brokModel.equiCashIntradayFixMaxVal)
                            val brokEqPerMinValIntra = Common.toDouble(brokModel.equiCashIntradayPercMinVal)
                            val brokEqPerMaxValIntra = Common.toDouble(brokModel.equiCashIntradayPercMaxVal)
                            if (!Brokerage!!.checkValidRange(brokEqIntra, brokEqFixMinValIntra, brokEqFixMaxValIntra, brokEqPerMinValIntra, brokEqPerMaxValIntra, this.findViewById<ExpandableLayout>(R.id.equityIntraLayout), this.findViewById<Spinner>(R.id.spnEqIntraBrokType), this.findViewById<EditText>(R.id.brokEqIntra), this)) {
                                return
                            }
                        }
                    }
                    // Each segment is its own if, not an else-if. Every ticked segment is checked
                    // in turn: equity, equity derivatives, commodity, currency, then MTF.
                    if (this.findViewById<CheckBox>(R.id.equityDerCheckbox).isChecked) {
                        if (this.findViewById<EditText>(R.id.brokEqFutureCash).text.isEmpty()) {
                            val eqFuture = this.getString(R.string.equityFutureEr)
                            Alerts.alert(this,eqFuture)
                            return
                        } else {
                            val brokEqFuture = Common.toDouble(this.findViewById<EditText>(R.id.brokEqFutureCash).text.toString())
                            val brokEqFixMinValFut = Common.toDouble(brokModel.equiFutureFixMinVal)
                            val brokEqFixMaxValFut = Common.toDouble(brokModel.equiFutureFixMaxVal)
                            val brokEqPerMinValFut = Common.toDouble(brokModel.equiFuturePercMinVal)
                            val brokEqPerMaxValFut = Common.toDouble(brokModel.equiFuturePercMaxVal)
                            // The per-lot limits are read with Common.toInt, so they are whole
                            // numbers. The other limits are doubles.
                            val brokEqPerLotMinValFut = Common.toInt(brokModel.equiOptionPerLotMinVal)
                            val brokEqPerLotMaxValFut = Common.toInt(brokModel.equiOptionPerLotMaxVal)
                            // The lot variant adds a per-lot min and max to the fixed and
                            // percentage pairs. Futures and options segments use this variant,
                            // while cash delivery and intraday do not.
                            if (!Brokerage!!.checkValidLotRange(brokEqFuture, brokEqFixMinValFut, brokEqFixMaxValFut, brokEqPerMinValFut, brokEqPerMaxValFut, brokEqPerLotMinValFut, brokEqPerLotMaxValFut, this.findViewById<ExpandableLayout>(R.id.equityFutureLayout), this.findViewById<Spinner>(R.id.spnEqFutureBrokType), this.findViewById<EditText>(R.id.brokEqFutureCash), this)) {
                                return
                            }
                        }

                        if (this.findViewById<EditText>(R.id.brokEqOption).text.isEmpty()) {
                            val eqOption = this.getString(R.string.equityOptionEr)
                            Alerts.alert(this,eqOption)
                            return
                        } else {
                            val brokEqOption = Common.toDouble(this.findViewById<EditText>(R.id.brokEqOption).text.toString())
                            val brokEqFixMinValOpt = Common.toDouble(brokModel.equiOptionFixMinVal)
                            val brokEqFixMaxValOpt = Common.toDouble(brokModel.equiOptionFixMaxVal)
                            val brokEqPerMinValOpt = Common.toDouble(brokModel.equiOptionPercMinVal)
                            val brokEqPerMaxValOpt = Common.toDouble(brokModel.equiOptionPercMaxVal)
                            val brokEqPerLotMinValOpt = Common.toInt(brokModel.equiOptionPerLotMinVal)
                            val brokEqPerLotMaxValOpt = Common.toInt(brokModel.equiOptionPerLotMaxVal)
                            if (!Brokerage!!.checkValidLotRange(brokEqOption, brokEqFixMinValOpt, brokEqFixMaxValOpt, brokEqPerMinValOpt, brokEqPerMaxValOpt, brokEqPerLotMinValOpt, brokEqPerLotMaxValOpt, this.findViewById<ExpandableLayout>(R.id.equityOptLayout), this.findViewById<Spinner>(R.id.spnEqOptionBrokType), this.findViewById<EditText>(R.id.brokEqOption), this)) {
                                return
                            }
                        }
                    }
                    // Commodity future is checked for an empty field before the range check.
                    // Commodity option goes straight to parsing and the range check.
                    if (this.findViewById<CheckBox>(R.id.commCheckbox).isChecked) {
                        if (this.findViewById<EditText>(R.id.brokCommFuture).text.isEmpty()) {
                            val commFut = this.getString(R.string.commFutureEr)
                            Alerts.alert(this,commFut)
                            return
                        } else {
                            val brokCommFut = Common.toDouble(this.findViewById<EditText>(R.id.brokCommFuture).text.toString())
                            val brokCommFutFixMinVal = Common.toDouble(brokModel.commFutureFixMinVal)
                            val brokCommFutFixMaxVal = Common.toDouble(brokModel.commFutureFixMaxVal)
                            val brokCommFutPerMinVal = Common.toDouble(brokModel.commFuturePercMinVal)
                            val brokCommFutPerMaxVal = Common.toDouble(brokModel.commFuturePercMaxVal)
                            val brokCommFutLotMinVal = Common.toInt(brokModel.commFuturePerLotMinVal)
                            val brokCommFutLotMaxVal = Common.toInt(brokModel.commFuturePerLotMaxVal)
                            if (!Brokerage!!.checkValidLotRange(brokCommFut, brokCommFutFixMinVal, brokCommFutFixMaxVal, brokCommFutPerMinVal, brokCommFutPerMaxVal, brokCommFutLotMinVal, brokCommFutLotMaxVal, this.findViewById<ExpandableLayout>(R.id.commFutLayout), this.findViewById<Spinner>(R.id.spnCommFutureBrokType), this.findViewById<EditText>(R.id.brokCommFuture), this)) {
                                return
                            }
                        }

                        val brokCommOpt = Common.toDouble(this.findViewById<EditText>(R.id.brokCommOption).text.toString())
                        val brokCommOptFixMinVal = Common.toDouble(brokModel.commOptionFixMinVal)
                        val brokCommOptFixMaxVal = Common.toDouble(brokModel.commOptionFixMaxVal)
                        val brokCommOptPerMinVal = Common.toDouble(brokModel.commOptionPercMinVal)
                        val brokCommOptPerMaxVal = Common.toDouble(brokModel.commOptionPercMaxVal)
                        val brokCommOptLotMinVal = Common.toInt(brokModel.commOptionPerLotMinVal)
                        val brokCommOptLotMaxVal = Common.toInt(brokModel.commOptionPerLotMaxVal)
                        if (!Brokerage!!.checkValidLotRange(brokCommOpt, brokCommOptFixMinVal, brokCommOptFixMaxVal, brokCommOptPerMinVal, brokCommOptPerMaxVal, brokCommOptLotMinVal, brokCommOptLotMaxVal, this.findViewById<ExpandableLayout>(R.id.commOptLayout), this.findViewById<Spinner>(R.id.spnCommOptionBrokType), this.findViewById<EditText>(R.id.brokCommOption), this)) {
                            return
                        }
                    }
                    // Currency future and option follow the same empty-then-range pattern as
                    // equity derivatives. Each failure stops the submit.
                    if (this.findViewById<CheckBox>(R.id.currCheckbox).isChecked) {
                        if (this.findViewById<EditText>(R.id.brokCurrFuture).text.isEmpty()) {
                            val currFut = this.getString(R.string.currFutureEr)
                            Alerts.alert(this,currFut)
                            return
                        } else {
                            val brokCurrFut = Common.toDouble(this.findViewById<EditText>(R.id.brokCurrFuture).text.toString())
                            val brokCurrFutFixMinVal = Common.toDouble(brokModel.currFutureFixMinVal)
                            val brokCurrFutFixMaxVal = Common.toDouble(brokModel.currFutureFixMaxVal)
                            val brokCurrFutPerMinVal = Common.toDouble(brokModel.currFuturePercMinVal)
                            val brokCurrFutPerMaxVal = Common.toDouble(brokModel.currFuturePercMaxVal)
                            val brokCurrFutLotMinVal = Common.toInt(brokModel.currFuturePerLotMinVal)
                            val brokCurrFutLotMaxVal = Common.toInt(brokModel.currFuturePerLotMaxVal)
                            if (!Brokerage!!.checkValidLotRange(brokCurrFut, brokCurrFutFixMinVal, brokCurrFutFixMaxVal, brokCurrFutPerMinVal, brokCurrFutPerMaxVal, brokCurrFutLotMinVal, brokCurrFutLotMaxVal, this.findViewById<ExpandableLayout>(R.id.currFutLayout), this.findViewById<Spinner>(R.id.spnCurrFutureBrokType), this.findViewById<EditText>(R.id.brokCurrFuture), this)) {
                                return
                            }
                        }
                        if (this.findViewById<EditText>(R.id.brokCurrOption).text.isEmpty()) {
                            val currOpt = this.getString(R.string.currOptionEr)
                            Alerts.alert(this,currOpt)
                            return
                        } else {
                            val brokCurrOpt = Common.toDouble(this.findViewById<EditText>(R.id.brokCurrOption).text.toString())
                            val brokCurrOptFixMinVal = Common.toDouble(brokModel.currOptionFixMinVal)
                            val brokCurrOptFixMaxVal = Common.toDouble(brokModel.currOptionFixMaxVal)
                            val brokCurrOptPerMinVal = Common.toDouble(brokModel.currOptionPercMinVal)
                            val brokCurrOptPerMaxVal = Common.toDouble(brokModel.currOptionPercMaxVal)
                            val brokCurrOptLotMinVal = Common.toInt(brokModel.currOptionPerLotMinVal)
                            val brokCurrOptLotMaxVal = Common.toInt(brokModel.currOptionPerLotMaxVal)
                            if (!Brokerage!!.checkValidLotRange(brokCurrOpt, brokCurrOptFixMinVal, brokCurrOptFixMaxVal, brokCurrOptPerMinVal, brokCurrOptPerMaxVal, brokCurrOptLotMinVal, brokCurrOptLotMaxVal, this.findViewById<ExpandableLayout>(R.id.currOptLayout), this.findViewById<Spinner>(R.id.spnCurrOptionBrokType), this.findViewById<EditText>(R.id.brokCurrOption), this)) {
                                return
                            }
                        }
                    }
                    // MTF brokerage is only validated when the MTF section is enabled.
                    if (mtfModel.isShow.equals("Y", ignoreCase = true)) {
                        // Both MTF fields are checked only when the MTF section is shown and its
                        // checkbox is ticked.
                        if (this.findViewById<CheckBox>(R.id.mtfCheckbox).isChecked) {
                            if (this.findViewById<EditText>(R.id.brokMTFPer).text.isEmpty()) {
                                val mtfPer = this.getString(R.string.mtfPerEr)
                                Alerts.alert(this,mtfPer)
                                return
                            } else {
                                val brokMTFPer = Common.toDouble(this.findViewById<EditText>(R.id.brokMTFPer).text.toString())
                                val brokMTFPerMinVal = Common.toDouble(mtfModel!!.minValue)
                                val brokMTFPerMaxVal = Common.toDouble(mtfModel!!.maxValue)
                                val brokMTFPerPerMinVal = Common.toDouble(mtfModel!!.minPer)
                                val brokMTFPerPerMaxVal = Common.toDouble(mtfModel!!.maxPer)
                                // The flag 1 marks this as the percentage field. It is checked
                                // against the same four limits from mtfModel as the value field.
                                if (!Brokerage!!.checkValidMTFRange(brokMTFPer, brokMTFPerMinVal, brokMTFPerMaxVal, brokMTFPerPerMinVal, brokMTFPerPerMaxVal, this.findViewById<ExpandableLayout>(R.id.mtfLayout), 1, this.findViewById<EditText>(R.id.brokMTFPer), this)) {
                                    return
                                }
                            }

                            // The value field is checked only after the percentage field passes.
                            if (this.findViewById<EditText>(R.id.brokMTFValue).text.isEmpty()) {
                                val mtfVal = this.getString(R.string.mtfValEr)
                                Alerts.alert(this,mtfVal)
                                return
                            } else {
                                val brokMTFValue = Common.toDouble(this.findViewById<EditText>(R.id.brokMTFValue).text.toString())
                                val brokMTFValueMinVal = Common.toDouble(mtfModel!!.minValue)
                                val brokMTFValueMaxVal = Common.toDouble(mtfModel!!.maxValue)
                                val brokMTFValuePerMinVal = Common.toDouble(mtfModel!!.minPer)
                                val brokMTFValuePerMaxVal = Common.toDouble(mtfModel!!.maxPer)
                                // The flag 0 marks this as the value field. Only the flag and the
                                // field differ from the percentage check above.
                                if (!Brokerage!!.checkValidMTFRange(brokMTFValue, brokMTFValueMinVal, brokMTFValueMaxVal, brokMTFValuePerMinVal, brokMTFValuePerMaxVal, this.findViewById<ExpandableLayout>(R.id.mtfLayout), 0, this.findViewById<EditText>(R.id.brokMTFValue), this)) {
                                    return
                                }
                            }
                        }
                    }
                    // This runs after every range check, so a user with bad rates sees those
                    // errors before a missing-segment error.
                    if(segmentsList.isEmpty()){
                        Alerts.alert(this,getString(R.string.select_segment_err))
                        return
                    }


                    // Reached only when every enabled check has passed. The submit carries no
                    // extra arguments; what it sends is left to sendRequest.
                    this.sendRequest(RequestCode.TRAD_SUBMIT, null, null, null)
                } catch (e: Exception) {
                    Common.printEr(e)
                }
            }
        }
        catch (e : Exception){
            Common.printEr(e)
        }
    }



}
