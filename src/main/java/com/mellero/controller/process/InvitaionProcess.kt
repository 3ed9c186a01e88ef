/*
 * Collects the brokerage plan entered for each trading segment, checks it against limits held in
 * brokModel and mtfModel, and stores it in the shared TradeDModel. The segments are equity
 * delivery and intraday, equity future and option, commodity future and option, currency future
 * and option, plus an MTF percent and value pair. checkRange and checkSpn act on one segment when
 * a button or spinner with a known id fires, and hand that segment's parsed bounds and views to
 * Brokerage. isValid walks every segment whose checkbox is ticked in a fixed order and stops at
 * the first failure. saveData copies the form into model and persists it through prefTrad, and
 * does no checking of its own.
 */
package com.mellero.controller.process

import android.app.Activity
import android.widget.CheckBox
import android.widget.EditText
import android.widget.Spinner

import com.mellero.R
import com.mellero.controller.pref.ObjPref
import com.mellero.controller.utility.Alerts.alert
import com.mellero.controller.utility.Common.printEr
import com.mellero.controller.utility.Common.toDouble
import com.mellero.controller.utility.Common.toInt
import com.mellero.model.BrokerageModel
import com.mellero.model.MTFBrokModel
import com.mellero.model.pref_model.ImgDataModel
import com.mellero.model.pref_model.TradeDModel

import java.util.ArrayList

import net.cachapa.expandablelayout.ExpandableLayout

/**
 * Each segment is wired as a set of views: an EditText holding the amount, a Spinner holding the
 * brokerage type, an ExpandableLayout, and a group of min/max fields in brokModel. The checkboxes
 * gate these sets in pairs: equityCB covers delivery and intraday, equityDerCB covers equity
 * future and option, commCB covers the commodity pair, currCB covers the currency pair and mtfCB
 * covers MTF. model is the caller's instance and is changed in place, not copied.
 */
class InvitaionProcess(private val context: Activity, private val userID: String, private val model: TradeDModel,
                       private val prefTrad: ObjPref, private val mtfModel: MTFBrokModel,
                       private val branch: String, private val equityCB: CheckBox, private val equityDerCB: CheckBox,
                       private val commCB: CheckBox, private val currCB: CheckBox, private val mtfCB: CheckBox,
                       private val equityDeliveryEx: ExpandableLayout, private val equityIntaEx: ExpandableLayout,
                       private val equityFutureEx: ExpandableLayout, private val equityOptionEx: ExpandableLayout,
                       private val commFutureEx: ExpandableLayout, private val commOptionEx: ExpandableLayout,
                       private val curFutureEx: ExpandableLayout, private val curOptionEx: ExpandableLayout,
                       private val mtfEx: ExpandableLayout, private val equityDelivery: EditText,
                       private val equityIntra: EditText, private val equityFuture: EditText,
                       private val equityOption: EditText, private val commFuture: EditText,
                       private val commOption: EditText, private val curFuture: EditText,
                       private val curOption: EditText, private val mtfPer: EditText,
                       private val mtfValue: EditText, private val spnEqDelBrokType: Spinner,
                       private val spnEqIntraBrokType: Spinner, private val spnEqFutureBrokType: Spinner,
                       private val spnEqOptionBrokType: Spinner, private val spnCommFutureBrokType: Spinner,
                       private val spnCommOptionBrokType: Spinner, private val spnCurrFutureBrokType: Spinner,
                       private val spnCurrOptionBrokType: Spinner, private val brokModel: BrokerageModel,
                       private val incomeVerify: Int, private val incomeImgList: ArrayList<ImgDataModel>,
                       private val poaVerify: Int, private val poaImgList: ArrayList<ImgDataModel>,
                       private val segmentsList : List<String>, private val mapCategory: MutableMap<Int,String>,
                       private val mapValue: MutableMap<Int,String>){


    // Copies every amount and spinner choice into model and then saves it. If any read throws, the
    // catch only logs it, so the remaining assignments and the save are skipped. model is still
    // returned with the fields set before the failure.
    fun saveData(): TradeDModel {
        try {
            // Fields come in plan/type pairs: the plan is the raw EditText text, and the type is
            // the spinner's selected item as a string.
            model.intraPlan = equityIntra.text.toString()
        model.intraType = spnEqIntraBrokType.selectedItem.toString()
        model.delPlan = equityDelivery.text.toString()
        model.delType = spnEqDelBrokType.selectedItem.toString()
        model.eqFutPlan = equityFuture.text.toString()
        model.eqFutType = spnEqFutureBrokType.selectedItem.toString()
        model.eqOptPlan = equityOption.text.toString()
        model.eqOptType = spnEqOptionBrokType.selectedItem.toString()
        model.comFutPlan = commFuture.text.toString()
        model.comFutType = spnCommFutureBrokType.selectedItem.toString()
        model.comOptPlan = commOption.text.toString()
        model.comOptType = spnCommOptionBrokType.selectedItem.toString()
        model.curFutPlan = curFuture.text.toString()
        model.curFutType = spnCurrFutureBrokType.selectedItem.toString()
        model.curOptPlan = curOption.text.toString()
        model.curOptType = spnCurrOptionBrokType.selectedItem.toString()
        model.mtfPer = mtfPer.text.toString()
        model.mtfValue = mtfValue.text.toString()
        // Persisting comes after all assignments, so the stored copy holds the whole form. It is
        // never reached if an earlier read throws.
        prefTrad.setTradDetails(model)
        } catch (e: Exception) {
            printEr(e)
        }
        // This is the same object passed to the constructor, so a caller already holding model
        // sees the updates even if it ignores the return value.
        return model
    }


    fun checkRange(id: Int) {
        when (id) {
            R.id.btnOkbrokEqCash -> try {
                // Intraday pairs equityIntra with equityIntaEx and spnEqIntraBrokType, and uses
                // the four EquiCashIntraday bounds.
                Brokerage.checkRange(toDouble(equityIntra.text.toString()),
                    toDouble(brokModel.EquiCashIntradayFixMinVal),
                    toDouble(brokModel.EquiCashIntradayFixMaxVal),
                    toDouble(brokModel.EquiCashIntradayPercMinVal),
                    toDouble(brokModel.EquiCashIntradayPercMaxVal),
                    equityIntaEx, spnEqIntraBrokType, equityIntra,context)
            } catch (e: Exception) {
                printEr(e)
            }

            // Delivery reads its fixed bounds from the EquicashDel fields and its percent bounds
            // from the EquiCashDel fields.
            R.id.btnOkbrokEqCashDelivery -> try {
                Brokerage.checkRange(toDouble(equityDelivery.text.toString()),
                    toDouble(brokModel.EquicashDelFixMinVal),
                    toDouble(brokModel.EquicashDelFixMaxVal),
                    toDouble(brokModel.EquiCashDelPercMinVal),
                    toDouble(brokModel.EquiCashDelPercMaxVal),
                    equityDeliveryEx, spnEqDelBrokType, equityDelivery,context)
            } catch (e: Exception) {
                printEr(e)
            }

            // Equity future still uses the four-bound checkRange, unlike the other derivative
            // segments below.
            R.id.btnOkbrokEqFuture ->  try {
                Brokerage.checkRange(toDouble(equityFuture.text.toString()),
                    toDouble(brokModel.EquiFutureFixMinVal),
                    toDouble(brokModel.EquiFutureFixMaxVal),
                    toDouble(brokModel.EquiFuturePercMinVal),
                    toDouble(brokModel.EquiFuturePercMaxVal),
                    equityFutureEx, spnEqFutureBrokType, equityFuture,context)
            } catch (e: Exception) {
                printEr(e)
            }

            R.id.btnOkbrokEqOption -> try {
                Brokerage.checkLotRange(toDouble(equityOption.text.toString()),
                    toDouble(brokModel.EquiOptionFixMinVal),
                    toDouble(brokModel.EquiOptionFixMaxVal),
                    toDouble(brokModel.EquiOptionPercMinVal),
                    toDouble(brokModel.EquiOptionPercMaxVal),
                    toInt(brokModel.EquiOptionPerLotMinVal),
                    toInt(brokModel.EquiOptionPerLotMaxVal),
                    equityOptionEx, spnEqOptionBrokType, equityOption,context)
            } catch (e: Exception) {
                printEr(e)
            }

            // Commodity future uses the lot-based check even though equity future does not.
            R.id.btnOkbrokCommFuture -> try {
                Brokerage.checkLotRange(toDouble(commFuture.text.toString()),
                    toDouble(brokModel.CommFutureFixMinVal),
                    toDouble(brokModel.CommFutureFixMaxVal),
                    toDouble(brokModel.CommFuturePercMinVal),
                    toDouble(brokModel.CommFuturePercMaxVal),
                    toInt(brokModel.CommFuturePerLotMinVal),
                    toInt(brokModel.CommFuturePerLotMaxVal),
                    commFutureEx, spnCommFutureBrokType, commFuture,context)
            } catch (e: Exception) {
                printEr(e)
            }

            R.id.btnOkbrokCommOption ->try {
                Brokerage.checkLotRange(toDouble(commOption.text.toString()),
                    toDouble(brokModel.CommOptionFixMinVal),
                    toDouble(brokModel.CommOptionFixMaxVal),
                    toDouble(brokModel.CommOptionPercMinVal),
                    toDouble(brokModel.CommOptionPercMaxVal),
                    toInt(brokModel.CommOptionPerLotMinVal),
                    toInt(brokModel.CommOptionPerLotMaxVal),
                    commOptionEx, spnCommOptionBrokType, commOption,context)
            } catch (e: Exception) {
                printEr(e)
            }

            // The currency branches mirror the commodity ones, with the Curr-prefixed bounds and
            // curFuture/curOption.
            R.id.btnOkbrokCurrFuture -> try {
                Brokerage.checkLotRange(toDouble(curFuture.text.toString()),
                    toDouble(brokModel.CurrFutureFixMinVal),
                    toDouble(brokModel.CurrFutureFixMaxVal),
                    toDouble(brokModel.CurrFuturePercMinVal),
                    toDouble(brokModel.CurrFuturePercMaxVal),
                    toInt(brokModel.CurrFuturePerLotMinVal),
                    toInt(brokModel.CurrFuturePerLotMaxVal),
                    curFutureEx, spnCurrFutureBrokType, curFuture,context)
            } catch (e: Exception) {
                printEr(e)
            }

            R.id.btnOkbrokCurrOption -> try {
                Brokerage.checkLotRange(toDouble(curOption.text.toString()),
                    toDouble(brokModel.CurrOptionFixMinVal),
                    toDouble(brokModel.CurrOptionFixMaxVal),
                    toDouble(brokModel.CurrOptionPercMinVal),
                    toDouble(brokModel.CurrOptionPercMaxVal),
                    toInt(brokModel.CurrOptionPerLotMinVal),
                    toInt(brokModel.CurrOptionPerLotMaxVal),
                    curOptionEx, spnCurrOptionBrokType, curOption,context)
            } catch (e: Exception) {
                printEr(e)
            }

            // Both MTF buttons check against the same four mtfModel bounds and share mtfEx. No
            // spinner is involved; the percent field passes the flag 1 and the value field passes
            // 0.
            R.id.btnOkMTFPer -> try {
                Brokerage.checkValidMTFRange(toDouble(mtfPer.text.toString()),
                    toDouble(mtfModel.minValue),
                    toDouble(mtfModel.maxValue),
                    toDouble(mtfModel.minPer),
                    toDouble(mtfModel.maxPer),
                    mtfEx, 1, mtfPer,context)
            } catch (e: Exception) {
                printEr(e)
            }

            // Same call as the percent branch, with flag 0 and mtfValue as the input.
            R.id.btnOkMTFValue -> try {
                Brokerage.checkValidMTFRange(toDouble(mtfValue.text.toString()),
                    toDouble(mtfModel.minValue),
                    toDouble(mtfModel.maxValue),
                    toDouble(mtfModel.minPer),
                    toDouble(mtfModel.maxPer),
                    mtfEx, 0, mtfValue,context)
            } catch (e: Exception) {
                printEr(e)
            }
        }
    }


    // Spinner ids come from the flavour's resource class, not the base one
    fun checkSpn(id: Int) {
        // Runs when a brokerage-type spinner fires, keyed by the spinner's id. Unlike checkRange,
        // no text is parsed here: Brokerage gets the spinner and its EditText directly, plus the
        // bounds, with no ExpandableLayout. An id with no matching branch does nothing.
        when (id) {
            // Equity intraday, delivery and future use checkSpnVal with four bounds, matching the
            // four-bound checkRange branches.
            com.mellero.prabhudas.R.id.spnEqIntraBrokType ->try {
                Brokerage.checkSpnVal(toDouble(brokModel.EquiCashIntradayFixMinVal),
                    toDouble(brokModel.EquiCashIntradayFixMaxVal),
                    toDouble(brokModel.EquiCashIntradayPercMinVal),
                    toDouble(brokModel.EquiCashIntradayPercMaxVal),
                    spnEqIntraBrokType, equityIntra,context)
            } catch (e: Exception) {
                printEr(e)
            }

            com.mellero.prabhudas.R.id.spnEqDelBrokType ->try {
                Brokerage.checkSpnVal(toDouble(brokModel.EquicashDelFixMinVal),
                    toDouble(brokModel.EquicashDelFixMaxVal),
                    toDouble(brokModel.EquiCashDelPercMinVal),
                    toDouble(brokModel.EquiCashDelPercMaxVal),
                    spnEqDelBrokType, equityDelivery,context)
            } catch (e: Exception) {
                printEr(e)
            }

            com.mellero.prabhudas.R.id.spnEqFutureBrokType ->try {
                Brokerage.checkSpnVal(toDouble(brokModel.EquiFutureFixMinVal),
                    toDouble(brokModel.EquiFutureFixMaxVal),
                    toDouble(brokModel.EquiFuturePercMinVal),
                    toDouble(brokModel.EquiFuturePercMaxVal),
                    spnEqFutureBrokType, equityFuture,context)
            } catch (e: Exception) {
                printEr(e)
            }

            // Option, commodity and currency spinners use checkSpnLotVal, which takes the two
            // extra per-lot bounds, matching checkLotRange above.
            com.mellero.prabhudas.R.id.spnEqOptionBrokType -> try {
                Brokerage.checkSpnLotVal(toDouble(brokModel.EquiOptionFixMinVal),
                    toDouble(brokModel.EquiOptionFixMaxVal),
                    toDouble(brokModel.EquiOptionPercMinVal),
                    toDouble(brokModel.EquiOptionPercMaxVal),
                    toInt(brokModel.EquiOptionPerLotMinVal),
                    toInt(brokModel.EquiOptionPerLotMaxVal),
                    spnEqOptionBrokType, equityOption,context)
            } catch (e: Exception) {
                printEr(e)
            }

            com.mellero.prabhudas.R.id.spnCommFutureBrokType ->try {
                Brokerage.checkSpnLotVal(toDouble(brokModel.CommFutureFixMinVal),
                    toDouble(brokModel.CommFutureFixMaxVal),
                    toDouble(brokModel.CommFuturePercMinVal),
                    toDouble(brokModel.CommFuturePercMaxVal),
                    toInt(brokModel.CommFuturePerLotMinVal),
                    toInt(brokModel.CommFuturePerLotMaxVal),
                    spnCommFutureBrokType, commFuture,context)
            } catch (e: Exception) {
                printEr(e)
            }

            com.mellero.prabhudas.R.id.spnCommOptionBrokType ->try {
                Brokerage.checkSpnLotVal(toDouble(brokModel.CommOptionFixMinVal),
                    toDouble(brokModel.CommOptionFixMaxVal),
                    toDouble(brokModel.CommOptionPercMinVal),
                    toDouble(brokModel.CommOptionPercMaxVal),
                    toInt(brokModel.CommOptionPerLotMinVal),
                    toInt(brokModel.CommOptionPerLotMaxVal),
                    spnCommOptionBrokType, commOption,context)
            } catch (e: Exception) {
                printEr(e)
            }

            com.mellero.prabhudas.R.id.spnCurrFutureBrokType ->try {
                Brokerage.checkSpnLotVal(toDouble(brokModel.CurrFutureFixMinVal),
                    toDouble(brokModel.CurrFutureFixMaxVal),
                    toDouble(brokModel.CurrFuturePercMinVal),
                    toDouble(brokModel.CurrFuturePercMaxVal),
                    toInt(brokModel.CurrFuturePerLotMinVal),
                    toInt(brokModel.CurrFuturePerLotMaxVal),
                    spnCurrFutureBrokType, curFuture,context)
            } catch (e: Exception) {
                printEr(e)
            }

            com.mellero.prabhudas.R.id.spnCurrOptionBrokType ->try {
                Brokerage.checkSpnLotVal(toDouble(brokModel.CurrOptionFixMinVal),
                    toDouble(brokModel.CurrOptionFixMaxVal),
                    toDouble(brokModel.CurrOptionPercMinVal),
                    toDouble(brokModel.CurrOptionPercMaxVal),
                    toInt(brokModel.CurrOptionPerLotMinVal),
                    toInt(brokModel.CurrOptionPerLotMaxVal),
                    spnCurrOptionBrokType, curOption,context)
            } catch (e: Exception) {
                printEr(e)
            }
        }
    }

    // Returns true only if every enabled check passes. The order is: branch, equity delivery then
    // intraday, equity future then option, commodity future, option and category maps, currency
    // future then option, MTF, and finally segmentsList. The first failure returns false, so the
    // user sees one message at a time. For example, with equityCB and currCB ticked and curFuture
    // empty, both equity checks run, the derivative and commodity blocks are skipped, and the
    // currFutureEr alert is shown before returning false.
    fun isValid(): Boolean {
        try {
            // The branch is checked before any segment, so a missing branch is reported even when
            // every segment field is also empty.
            if (branch.isEmpty()) {
                alert(context, context.getString(R.string.branch_err))
                return false
            }

            if (equityCB.isChecked) {
                if (equityDelivery.text.isEmpty()) {
                    alert(context, context.getString(R.string.equityDeliveryEr))
                    return false
                }

                // checkValidRange returns a Boolean, unlike the checkRange used by the OK button.
                // On false this method returns at once and raises no alert itself.
                if (!Brokerage.checkValidRange(toDouble(equityDelivery.text.toString()),
                        toDouble(brokModel.EquicashDelFixMinVal),
                        toDouble(brokModel.EquicashDelFixMaxVal),
                        toDouble(brokModel.EquiCashDelPercMinVal),
                        toDouble(brokModel.EquiCashDelPercMaxVal),
                        equityDeliveryEx, spnEqDelBrokType, equityDelivery,context))
                    return false

                // Intraday is checked after delivery here, although saveData and checkRange handle
                // intraday first.
                if (equityIntra.text.isEmpty()) {
                    alert(context, context.getString(R.string.equityIntraEr))
                    return false
                }
                if (!Brokerage.checkValidRange(toDouble(equityIntra.text.toString()),
                        toDouble(brokModel.EquiCashIntradayFixMinVal),
                        toDouble(brokModel.EquiCashIntradayFixMaxVal),
                        toDouble(brokModel.EquiCashIntradayPercMinVal),
                        toDouble(brokModel.EquiCashIntradayPercMaxVal), equityIntaEx, spnEqIntraBrokType,
                        equityIntra,context))
                    return false
            }
            if (equityDerCB.isChecked) {
                if (equityFuture.text.isEmpty()) {
                    alert(context, context.getString(R.string.equityFutureEr))
                    return false
                }

                // Equity future keeps the four-bound range check in validation as well.
                if (!Brokerage.checkValidRange(toDouble(equityFuture.text.toString()),
                        toDouble(brokModel.EquiFutureFixMinVal),
                        toDouble(brokModel.EquiFutureFixMaxVal),
                        toDouble(brokModel.EquiFuturePercMinVal),
                        toDouble(brokModel.EquiFuturePercMaxVal), equityFutureEx, spnEqFutureBrokType,
                        equityFuture,context))
                    return false

                if (equityOption.text.isEmpty()) {
                    alert(context, context.getString(R.string.equityOptionEr))
                    return false
                }
                // Equity option is the first segment validated with the lot-based variant.
                if (!Brokerage.checkValidLotRange(toDouble(equityOption.text.toString()),
                        toDouble(brokModel.EquiOptionFixMinVal),
                        toDouble(brokModel.EquiOptionFixMaxVal),
                        toDouble(brokModel.EquiOptionPercMinVal),
                        toDouble(brokModel.EquiOptionPercMaxVal),
                        toInt(brokModel.EquiOptionPerLotMinVal),
                        toInt(brokModel.EquiOptionPerLotMaxVal), equityOptionEx, spnEqOptionBrokType,
                        equityOption,context))
                    return false
            }
            if (commCB.isChecked) {
                if (commFuture.text.isEmpty()) {
                    alert(context, context.getString(R.string.commFutureEr))
                    return false
                }

                // Commodity future and option both use the lot-based check, as in checkRange.
                if (!Brokerage.checkValidLotRange(toDouble(commFuture.text.toString()),
                        toDouble(brokModel.CommFutureFixMinVal),
                        toDouble(brokModel.CommFutureFixMaxVal),
                        toDouble(brokModel.CommFuturePercMinVal),
                        toDouble(brokModel.CommFuturePercMaxVal),
                        toInt(brokModel.CommFuturePerLotMinVal),
                        toInt(brokModel.CommFuturePerLotMaxVal),
                        commFutureEx, spnCommFutureBrokType, commFuture,context))
                    return false

                if (commOption.text.isEmpty()) {
                    alert(context, context.getString(R.string.commOptionEr))
                    return false
                }
                if (!Brokerage.checkValidLotRange(toDouble(commOption.text.toString()),
                        toDouble(brokModel.CommOptionFixMinVal),
                        toDouble(brokModel.CommOptionFixMaxVal),
                        toDouble(brokModel.CommOptionPercMinVal),
                        toDouble(brokModel.CommOptionPercMaxVal),
                        toInt(brokModel.CommOptionPerLotMinVal),
                        toInt(brokModel.CommOptionPerLotMaxVal), commOptionEx, spnCommOptionBrokType,
                        commOption,context))
                    return false

                // Both maps are required only when commCB is ticked, and are checked only after
                // both commodity ranges pass. Both failures show the same comCatEr message.
                if (mapCategory.isEmpty()) {
                    alert(context, context.getString(R.string.comCatEr))
                    return false
                }
                if (mapValue.isEmpty()) {
                    alert(context, context.getString(R.string.comCatEr))
                    return false
                }


            }

            // The currency block follows the commodity layout, without any map checks.
            if (currCB.isChecked) {
                if (curFuture.text.isEmpty()) {
                    alert(context, context.getString(R.string.currFutureEr))
                    return false
                }
                if (!Brokerage.checkValidLotRange(toDouble(curFuture.text.toString()),
                        toDouble(brokModel.CurrFutureFixMinVal),
                        toDouble(brokModel.CurrFutureFixMaxVal),
                        toDouble(brokModel.CurrFuturePercMinVal),
                        toDouble(brokModel.CurrFuturePercMaxVal),
                        toInt(brokModel.CurrFuturePerLotMinVal),
                        toInt(brokModel.CurrFuturePerLotMaxVal), curFutureEx, spnCurrFutureBrokType,
                        curFuture,context))
                    return false

                if (curOption.text.isEmpty()) {
                    alert(context, context.getString(R.string.currOptionEr))
                    return false
                }
                if (!Brokerage.checkValidLotRange(toDouble(curOption.text.toString()),
                        toDouble(brokModel.CurrOptionFixMinVal),
                        toDouble(brokModel.CurrOptionFixMaxVal),
                        toDouble(brokModel.CurrOptionPercMinVal),
                        toDouble(brokModel.CurrOptionPercMaxVal),
                        toInt(brokModel.CurrOptionPerLotMinVal),
                        toInt(brokModel.CurrOptionPerLotMaxVal), curOptionEx, spnCurrOptionBrokType,
                        curOption,context))
                    return false
            }
           // isShow is compared ignoring case, so both "Y" and "y" enable this block. When it is
           // anything else, the state of mtfCB is ignored and MTF is not validated.
           if(mtfModel.isShow.equals("Y",true) && mtfCB.isChecked ) {
                if (mtfPer.text.isEmpty()) {
                    alert(context, context.getString(R.string.mtfPerEr))
                    return false
                }
                // The flags match checkRange: 1 with mtfPer and 0 with mtfValue, both against the
                // same four mtfModel bounds.
                if (!Brokerage.checkValidMTFRange(toDouble(mtfPer.text.toString()),
                        toDouble(mtfModel.minValue),
                        toDouble(mtfModel.maxValue),
                        toDouble(mtfModel.minPer),
                        toDouble(mtfModel.maxPer),
                        mtfEx, 1, mtfPer,context))
                    return false

                if (mtfValue.text.isEmpty()) {
                    alert(context, context.getString(R.string.mtfValEr))
                    return false
                }
                if (!Brokerage.checkValidMTFRange(toDouble(mtfValue.text.toString()),
                        toDouble(mtfModel.minValue),
                        toDouble(mtfModel.maxValue),
                        toDouble(mtfModel.minPer),
                        toDouble(mtfModel.maxPer),
                        mtfEx, 0, mtfValue,context))
                    return false
            }
             // This runs last. For example, with a branch set, no checkbox ticked and an empty
             // segmentsList, every segment block is skipped and select_segment_err is the only
             // message shown.
             if(segmentsList.isEmpty()){
                alert(context, context.getString(R.string.select_segment_err))
                 return false
             }

        } catch (e: Exception) {
            // Any exception raised inside the checks is logged and treated as a failure, so an
            // error never lets the form pass.
            printEr(e)
            return false
        }
        // Reached only when no check above returned early.
        return true
    }
}
