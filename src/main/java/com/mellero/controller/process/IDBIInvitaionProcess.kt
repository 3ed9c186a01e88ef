/*
 * Checks and saves the brokerage-plan part of a form, working on views, models and maps that the
 * caller passes in. isValid runs the checks in a fixed order, and the first one that fails stops
 * the rest and returns false. saveData copies each rate and its type label into the shared
 * TradeDModel and writes that model to prefTrad.tradDetails. checkRange and checkSpn are driven by
 * view ids and re-check one value at a time. Every method catches its own exceptions and logs them
 * through Common.printEr.
 */
package com.mellero.controller.process

import android.app.Activity
import android.widget.CheckBox
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView

import com.mellero.R
import com.mellero.controller.pref.ObjPref
import com.mellero.controller.utility.Alerts
import com.mellero.controller.utility.Common
import com.mellero.model.BrokerageModel
import com.mellero.model.MTFBrokModel
import com.mellero.model.pref_model.ImgDataModel
import com.mellero.model.pref_model.TradeDModel

import net.cachapa.expandablelayout.ExpandableLayout

/**
 * Holds no state of its own beyond the references the caller supplies. The views are read when a
 * method runs, not when the object is built, so results always reflect what the form shows at call
 * time.
 */
class IDBIInvitaionProcess(private val context: Activity,
                           private val userID: String,
                           private val model: TradeDModel,
                           private val prefTrad: ObjPref,
                           private val mtfModel: MTFBrokModel,
                           private val branch: String,
                           private val equityCB: CheckBox,
                           private val equityDerCB: CheckBox,
                           private val commCB: CheckBox,
                           private val currCB: CheckBox,
                           private val mtfCB: CheckBox,
                           private val equityDeliveryEx: ExpandableLayout,
                           private val equityIntaEx: ExpandableLayout,
                           private val equityFutureEx: ExpandableLayout,
                           private val equityOptionEx: ExpandableLayout,
                           private val commFutureEx: ExpandableLayout,
                           private val commOptionEx: ExpandableLayout,
                           private val curFutureEx: ExpandableLayout,
                           private val curOptionEx: ExpandableLayout,
                           private val mtfEx: ExpandableLayout,
                           private val equityDelivery: EditText,
                           private val equityIntra: EditText,
                           private val equityFuture: EditText,
                           private val equityOption: EditText,
                           private val commFuture: EditText,
                           private val commOption: EditText,
                           private val curFuture: EditText,
                           private val curOption: EditText,
                           private val mtfPer: EditText,
                           private val mtfValue: EditText,
                           private val spnEqDelBrokType: Spinner,
                           private val spnEqIntraBrokType: TextView,
                           private val spnEqFutureBrokType: TextView,
                           private val spnEqOptionBrokType: TextView,
                           private val spnCommFutureBrokType: Spinner,
                           private val spnCommOptionBrokType: Spinner,
                           private val spnCurrFutureBrokType: TextView,
                           private val spnCurrOptionBrokType: TextView,
                           private val brokModel: BrokerageModel,
                           private val incomeVerify: Int,
                           private val incomeImgList: ArrayList<ImgDataModel>,
                           private val poaVerify: Int,
                           private val poaImgList: ArrayList<ImgDataModel>,
                           private val segmentsList: List<String>,
                           private val mapCategory: Map<Int, String>,
                           private val mapValue: Map<Int, String>) {

    // Fills the model with raw strings and does not parse or validate them, so isValid is expected
    // to run first. Each type comes from either a TextView's text or a Spinner's selected item,
    // depending on how that view was passed in. If any read throws, the fields set before it stay
    // on the model, the preference write below is skipped, and the same model is still returned.
    fun saveData(): TradeDModel {
        try {

            model.intraPlan = equityIntra.text.toString()
            model.intraType = spnEqIntraBrokType.text.toString()

            model.delPlan = equityDelivery.text.toString()
            model.delType = spnEqDelBrokType.selectedItem.toString()

            model.eqFutPlan = equityFuture.text.toString()
            model.eqFutType = spnEqFutureBrokType.text.toString()

            model.eqOptPlan = equityOption.text.toString()
            model.eqOptType = spnEqOptionBrokType.text.toString()

            model.comFutPlan = commFuture.text.toString()
            model.comFutType = spnCommFutureBrokType.selectedItem.toString()

            model.comOptPlan = commOption.text.toString()
            model.comOptType = spnCommOptionBrokType.selectedItem.toString()

            model.curFutPlan = curFuture.text.toString()
            model.curFutType = spnCurrFutureBrokType.text.toString()

            model.curOptPlan = curOption.text.toString()
            model.curOptType = spnCurrOptionBrokType.text.toString()

            model.mtfPer = mtfPer.text.toString()
            model.mtfValue = mtfValue.text.toString()

            // This assignment comes after every field is set, so the stored copy is written only
            // once the model is complete.
            prefTrad.tradDetails = model

        } catch (e: Exception) {
            Common.printEr(e)
        }
        // The returned model is the same instance that was passed to the constructor, so callers
        // holding it already see these changes.
        return model
    }

    // Re-checks one margin input when its OK button is pressed, using the minimum and maximum
    // value and percentage from mtfModel. Any id other than the two buttons below does nothing.
    fun checkRange(id: Int) {
        when (id) {
            R.id.btnOkMTFPer -> try {
                // The two branches differ only in the field they read and the flag they pass: 1
                // here, with mtfPer, and 0 below, with mtfValue. The same pairing is used in
                // isValid.
                Brokerage.checkValidMTFRange(
                        Common.toDouble(mtfPer.text.toString()),
                        Common.toDouble(mtfModel.minValue),
                        Common.toDouble(mtfModel.maxValue),
                        Common.toDouble(mtfModel.minPer),
                        Common.toDouble(mtfModel.maxPer), mtfEx, 1, mtfPer, context)
            } catch (e: Exception) {
                Common.printEr(e)
            }
            R.id.btnOkMTFValue -> try {
                Brokerage.checkValidMTFRange(
                        Common.toDouble(mtfValue.text.toString()),
                        Common.toDouble(mtfModel.minValue),
                        Common.toDouble(mtfModel.maxValue),
                        Common.toDouble(mtfModel.minPer),
                        Common.toDouble(mtfModel.maxPer), mtfEx, 0, mtfValue, context)
            } catch (e: Exception) {
                Common.printEr(e)
            }
        }
    }

    // Re-checks a rate after its type spinner changes, using that segment's fixed and percentage
    // bounds. These ids come from com.mellero.prabhudas.R, not the R imported at the top, so they
    // must match the ids of the views actually passed in.
    fun checkSpn(id: Int) {
        when (id) {
            com.mellero.prabhudas.R.id.spnEqDelBrokType -> try {
                Brokerage.checkSpnVal(
                        Common.toDouble(brokModel.EquicashDelFixMinVal),
                        Common.toDouble(brokModel.EquicashDelFixMaxVal),
                        Common.toDouble(brokModel.EquiCashDelPercMinVal),
                        Common.toDouble(brokModel.EquiCashDelPercMaxVal), spnEqDelBrokType, equityDelivery, context)
            } catch (e: Exception) {
                Common.printEr(e)
            }
            com.mellero.prabhudas.R.id.spnCommFutureBrokType -> try {
                Brokerage.checkSpnLotVal(
                        Common.toDouble(brokModel.CommFutureFixMinVal),
                        Common.toDouble(brokModel.CommFutureFixMaxVal),
                        Common.toDouble(brokModel.CommFuturePercMinVal),
                        Common.toDouble(brokModel.CommFuturePercMaxVal),
                        Common.toInt(brokModel.CommFuturePerLotMinVal),
                        Common.toInt(brokModel.CommFuturePerLotMaxVal), spnCommFutureBrokType, commFuture, context)
            } catch (e: Exception) {
                Common.printEr(e)
            }
            com.mellero.prabhudas.R.id.spnCommOptionBrokType -> try {
                Brokerage.checkSpnLotVal(
                        Common.toDouble(brokModel.CommOptionFixMinVal),
                        Common.toDouble(brokModel.CommOptionFixMaxVal),
                        Common.toDouble(brokModel.CommOptionPercMinVal),
                        Common.toDouble(brokModel.CommOptionPercMaxVal),
                        Common.toInt(brokModel.CommOptionPerLotMinVal),
                        Common.toInt(brokModel.CommOptionPerLotMaxVal), spnCommOptionBrokType, commOption, context)
            } catch (e: Exception) {
                Common.printEr(e)
            }
        }
    }

    // Returns true only when every check below passes. When a check fails, an alert with the
    // matching string resource is shown, or for the range checks the Brokerage call is left to
    // handle the failure, and the method returns false at once. Segments are tested last, so a
    // field error is reported before an empty segment list. An exception also gives false.
    fun isValid(): Boolean {
        try {
            // The branch must be non-empty whatever segments are ticked.
            if (branch.isEmpty()) {
                val string = context.getString(R.string.branch_err)
                Alerts.alert(context, string)
                return false
            } else if (equityCB.isChecked && equityDelivery.text.isEmpty()) {
                val string = context.getString(R.string.equityDeliveryEr)
                Alerts.alert(context, string)
                return false
            } else if (equityCB.isChecked && equityIntra.text.isEmpty()) {
                val string = context.getString(R.string.equityIntraEr)
                Alerts.alert(context, string)
                return false
            } else if (equityDerCB.isChecked && equityFuture.text.isEmpty()) {
                val string = context.getString(R.string.equityFutureEr)
                Alerts.alert(context, string)
                return false
            } else if (equityDerCB.isChecked && equityOption.text.isEmpty()) {
                val string = context.getString(R.string.equityOptionEr)
                Alerts.alert(context, string)
                return false
            } else if (commCB.isChecked && commFuture.text.isEmpty()) {
                val string = context.getString(R.string.commFutureEr)
                Alerts.alert(context, string)
                return false
            } else if (commCB.isChecked && !Brokerage.checkValidLotRange(
                            Common.toDouble(commFuture.text.toString()),
                            Common.toDouble(brokModel.CommFutureFixMinVal),
                            Common.toDouble(brokModel.CommFutureFixMaxVal),
                            Common.toDouble(brokModel.CommFuturePercMinVal),
                            Common.toDouble(brokModel.CommFuturePercMaxVal),
                            Common.toInt(brokModel.CommFuturePerLotMinVal),
                            Common.toInt(brokModel.CommFuturePerLotMaxVal), commFutureEx,
                            spnCommFutureBrokType, commFuture, context)) {
                return false
            } else if (commCB.isChecked && commOption.text.isEmpty()) {
                val string = context.getString(R.string.commOptionEr)
                Alerts.alert(context, string)
                return false
            } else if (commCB.isChecked && !Brokerage.checkValidLotRange(
                            Common.toDouble(commOption.text.toString()),
                            Common.toDouble(brokModel.CommOptionFixMinVal),
                            Common.toDouble(brokModel.CommOptionFixMaxVal),
                            Common.toDouble(brokModel.CommOptionPercMinVal),
                            Common.toDouble(brokModel.CommOptionPercMaxVal),
                            Common.toInt(brokModel.CommOptionPerLotMinVal),
                            Common.toInt(brokModel.CommOptionPerLotMaxVal), commOptionEx,
                            spnCommOptionBrokType, commOption, context)) {
                return false
            } else if (commCB.isChecked && mapCategory.isEmpty()) {
                val string = context.getString(R.string.comCatEr)
                Alerts.alert(context, string)
                return false
            } else if (commCB.isChecked && mapValue.isEmpty()) {
                val string = context.getString(R.string.comCatEr)
                Alerts.alert(context, string)
                return false
            } else if (currCB.isChecked && curFuture.text.isEmpty()) {
                val string = context.getString(R.string.currFutureEr)
                Alerts.alert(context, string)
                return false
            } else if (currCB.isChecked && curOption.text.isEmpty()) {
                val string = context.getString(R.string.currOptionEr)
                Alerts.alert(context, string)
                return false
            } else if (mtfModel.isShow.equals("Y", ignoreCase = true) && mtfCB.isChecked && mtfPer.text.isEmpty()) {
                val string = context.getString(R.string.mtfPerEr)
                Alerts.alert(context, string)
                return false
            } else if (mtfModel.isShow.equals("Y", ignoreCase = true) && mtfCB.isChecked && !Brokerage.checkValidMTFRange(
                            Common.toDouble(mtfPer.text.toString()),
                            Common.toDouble(mtfModel.minValue),
                            Common.toDouble(mtfModel.maxValue),
                            Common.toDouble(mtfModel.minPer),
                            Common.toDouble(mtfModel.maxPer), mtfEx, 1, mtfPer, context)) {
                return false
            } else if (mtfModel.isShow.equals("Y", ignoreCase = true) && mtfCB.isChecked && mtfValue.text.isEmpty()) {
                val string = context.getString(R.string.mtfValEr)
                Alerts.alert(context, string)
                return false
            } else if (mtfModel.isShow.equals("Y", ignoreCase = true) && mtfCB.isChecked && !Brokerage.checkValidMTFRange(
                            Common.toDouble(mtfValue.text.toString()),
                            Common.toDouble(mtfModel.minValue),
                            Common.toDouble(mtfModel.maxValue),
                            Common.toDouble(mtfModel.minPer),
                            Common.toDouble(mtfModel.maxPer), mtfEx, 0, mtfValue, context)) {
                return false
            } else if (segmentsList.size == 0) {
                val string = context.getString(R.string.select_segment_err)
                Alerts.alert(context, string)
                return false
            } else {
                return true
            }
        } catch (e: Exception) {
            Common.printEr(e)
        }

        // Reached only when one of the checks above throws, so an error is treated the same as
        // invalid input.
        return false
    }


}
