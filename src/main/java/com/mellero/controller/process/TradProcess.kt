/*
 * Binds a trading-details form to a TradeDModel. It copies the form's text fields, spinners and
 * image lists into the model and stores it through ObjPref, restores saved documents back into the
 * image lists, and checks the input before the form moves on. The class keeps only references
 * passed to its constructor. derImg and propImg are lists shared with ImageHandle and read by
 * scrollDown and isValid: setData refills them from the model, and saveData writes them back into
 * it. isValid runs its checks in a fixed order and stops at the first failure, while checkRange
 * and checkSpn re-run one check when a button or spinner with a matching id fires.
 */
package com.mellero.controller.process

import android.app.Activity
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.ScrollView
import android.widget.Spinner

import androidx.recyclerview.widget.RecyclerView

import com.mellero.R
import com.mellero.controller.pref.ObjPref
import com.mellero.controller.utility.Alerts
import com.mellero.controller.utility.Common
import com.mellero.controller.utility.DataHandle
import com.mellero.controller.utility.ImageHandle
import com.mellero.model.BrokerageModel
import com.mellero.model.MTFBrokModel
import com.mellero.model.pref_model.ImgDataModel
import com.mellero.model.pref_model.TradeDModel

import net.cachapa.expandablelayout.ExpandableLayout

/**
 * Every view, both limit models and the caller's current choices (branch, runnAccAuth,
 * documentType, segmentsList, mapCategory, mapValue) are fixed when the object is built. A string
 * such as branch that changes on screen afterwards is seen only by a new instance. derImg and
 * propImg belong to the caller and are changed in place here.
 */
class TradProcess(private val context: Activity, private val userID: String, private val model: TradeDModel, private val prefTrad: ObjPref, private val mtfModel : MTFBrokModel,private val scrollTrade: ScrollView,
                  private val branch: String,
                  private val contractRg: RadioGroup, private val tradingRg: RadioGroup, private val poaRg: RadioGroup, private val poaYes: RadioButton,
                  private val pdfRG: RadioGroup, private val rdYesPDF: RadioButton, private val rdNoPDF: RadioButton, private val documentType: String,
                  private val incomPDFLayout: LinearLayout, private val incomImgLayout: LinearLayout,
                  private val runnAccAuth: String,
                  private val yearsOfExp: EditText, private val equityCB: CheckBox, private val equityDerCB: CheckBox, private val commCB: CheckBox,
                  private val currCB: CheckBox, private val mtfCB: CheckBox, private val equityDeliveryEx: ExpandableLayout,
                  private val equityIntaEx: ExpandableLayout, private val equityFutureEx: ExpandableLayout, private val equityOptionEx: ExpandableLayout,
                  private val commFutureEx: ExpandableLayout, private val commOptionEx: ExpandableLayout, private val curFutureEx: ExpandableLayout,
                  private val curOptionEx: ExpandableLayout, private val mtfEx: ExpandableLayout, private val equityDelivery: EditText, private val equityIntra: EditText,
                  private val equityFuture: EditText, private val equityOption: EditText, private val commFuture: EditText, private val commOption: EditText,
                  private val curFuture: EditText, private val curOption: EditText, private val mtfPer: EditText,
                  private val mtfValue: EditText, private val spnEquityDelivery: Spinner,
                  private val spnEquityIntra: Spinner, private val spnEquityFuture: Spinner, private val spnEquityOption: Spinner, private val spnComFuture: Spinner,
                  private val spnComOption: Spinner, private val spnCurFuture: Spinner, private val spnCurOption: Spinner,private val brokModel: BrokerageModel,
                  private val spnDerDocType: Spinner,private val derPDFList: RecyclerView,private val derPDFCapt: ImageView,
                  private val derList: RecyclerView, private val derCapt: ImageView,private val derImgVerify: Int, private val derImg: ArrayList<ImgDataModel>,
                  private val poaList: RecyclerView, private val poaCapt: ImageView,
                  private val poaImgVerify: Int, private val propImg: ArrayList<ImgDataModel>, private val segmentsList: List<String>,
                  private val mapCategory: Map<Int, String>,private val mapValue: Map<Int, String>) {


    // Copies each plan field's text and the label selected in its spinner into the model, attaches
    // both image lists and then persists the model. The same model instance is returned even if a
    // step throws. In that case the fields set before the failure keep their new values, the rest
    // keep their old ones, and setTradDetails is not reached.
    fun saveData():TradeDModel {
        try {

            // Experience is stored as raw text with no trimming or number check; isValid only
            // ensures it is not empty.
            model.exp = yearsOfExp.text.toString()
            model.intraPlan = equityIntra.text.toString()
            model.intraType = spnEquityIntra.selectedItem.toString()
            model.delPlan = equityDelivery.text.toString()
            model.delType = spnEquityDelivery.selectedItem.toString()

            model.eqFutPlan = equityFuture.text.toString()
            model.eqFutType = spnEquityFuture.selectedItem.toString()
            model.eqOptPlan = equityOption.text.toString()
            model.eqOptType = spnEquityOption.selectedItem.toString()
            model.comFutPlan = commFuture.text.toString()
            model.comFutType = spnComFuture.selectedItem.toString()
            model.comOptPlan = commOption.text.toString()
            model.comOptType = spnComOption.selectedItem.toString()
            model.curFutPlan = curFuture.text.toString()
            model.curFutType = spnCurFuture.selectedItem.toString()
            model.curOptPlan = curOption.text.toString()
            model.curOptType = spnCurOption.selectedItem.toString()
            model.mtfPer = mtfPer.text.toString()
            model.mtfValue = mtfValue.text.toString()

            // The lists are assigned, not copied, so later changes to derImg or propImg also show
            // up in the model until setData replaces the model's lists with copies.
            model.incomeImg = derImg
            model.poaImg = propImg
            model.incomeDocType = spnDerDocType.selectedItem.toString()

            // Persisting comes last, after every field is written, so this call never stores a
            // model that it has only partly filled.
            prefTrad.setTradDetails(model)
        }catch (e : Exception){
            Common.printEr(e)
        }
        // The model is returned whether or not persisting succeeded; the caller cannot tell the
        // two cases apart from the return value.
        return model
    }

    // Scrolls to the first document section still missing an upload. If POA is yes and propImg is
    // empty, it goes to the POA capture view. Otherwise, if a derivative segment is ticked and
    // derImg is empty, it goes to the derivative capture view. Because the branches are else-if, a
    // POA yes with an image already present skips the derivative check, even when derImg is empty.
    fun scrollDown() {
        try {
            if (poaYes.isChecked) {
                if (propImg.isEmpty()) {
                    Common.focusOnImg(scrollTrade, poaCapt)
                }
            } else if (equityDerCB.isChecked || commCB.isChecked || currCB.isChecked) {
                if (derImg.isEmpty()) {
                    // The PDF choice decides the target: derPDFCapt when rdYesPDF is checked,
                    // derCapt for the image layout otherwise.
                    if (rdYesPDF.isChecked) {
                        Common.focusOnImg(scrollTrade, derPDFCapt)
                    } else {
                        Common.focusOnImg(scrollTrade, derCapt)
                    }
                }
            }
        }catch (e : Exception){
            Common.printEr(e)
        }

    }


    // Restores the saved document type and PDF radio state, then rebuilds derImg and propImg by
    // handing each saved entry's id and reject remark to ImageHandle along with the list and
    // RecyclerView to fill. The `!!` on incomeDocType throws when it is null, and the catch then
    // skips the whole restore, images included.
    fun setData(){
        try {
            // The spinner is set first because both loops below read spnDerDocType.selectedItem as
            // each entry's label.
            DataHandle.setSpin(spnDerDocType, model.incomeDocType!!)

            // setPDFRadio receives documentType and derImgVerify together with both layouts, so
            // the radio choice and the visible layout are settled before any entries are added.
            DataHandle.setPDFRadio(pdfRG, documentType, derImgVerify, rdYesPDF, rdNoPDF, incomPDFLayout, incomImgLayout)
            if (model.incomeImg != null) {
                if (model.incomeImg!!.size > 0) {
                    // The copy has to come before derImg.clear(). After saveData the model's list
                    // is the same object as derImg, so clearing it without the copy would empty
                    // the list being looped over, and nothing would be restored.
                    model.incomeImg = ArrayList(model.incomeImg!!)
                    derImg.clear()
                    // documentType picks the target. "PDF" sends every entry to the PDF list and
                    // caption view; any other value uses the image list. The trailing 1 and 4 are
                    // passed to ImageHandle exactly as written.
                    if (documentType == "PDF") {
                        for (i in model.incomeImg!!.indices) {
                            ImageHandle.addPDF(
                                    context,
                                    model.incomeImg!!.get(i).id,
                                    userID,
                                    spnDerDocType.selectedItem.toString(),
                                    context.getString(R.string.derivative_caption),
                                    model.incomeImg!!.get(i).rejectRemark,
                                    derImg,
                                    derPDFList,
                                    derPDFCapt,
                                    derImgVerify,
                                    1
                            )
                        }
                    } else {
                        for (i in model.incomeImg!!.indices) {
                            ImageHandle.addImg(
                                    context,
                                    model.incomeImg!!.get(i).id,
                                    userID,
                                    spnDerDocType.selectedItem.toString(),
                                    context.getString(R.string.derivative_caption),
                                    model.incomeImg!!.get(i).rejectRemark,
                                    derImg,
                                    derList,
                                    derCapt,
                                    derImgVerify,
                                    4
                            )
                        }
                    }
                }
            }
            // The same copy-before-clear order applies here: saveData makes model.poaImg the same
            // object as propImg.
            if (model.poaImg != null) {
                if (model.poaImg!!.size > 0) {
                    model.poaImg = ArrayList(model.poaImg!!)
                    propImg.clear()
                    // Only the first saved POA entry is restored. With three saved entries,
                    // propImg gets just what ImageHandle adds for entry 0, so the other two are
                    // dropped from the model at the next saveData.
                    if (model.poaImg!!.size > 0) {
                        ImageHandle.addImg(context, model.poaImg!!.get(0).id, userID, context.getString(R.string.poa_caption), context.getString(R.string.poa_caption),
                                model.poaImg!!.get(0).rejectRemark, propImg, poaList, poaCapt, poaImgVerify, 5)
                    }
                }
            }

        } catch (e: Exception) {
            Common.printEr(e)
        }
    }

    // Returns true only when every check passes. Each failing check shows one alert, or leaves any
    // message to the Brokerage range check, and returns false at once, so the user sees only the
    // first problem. The order is branch, then the plan fields of each ticked segment, then MTF,
    // then segments, running account, experience, the three radio groups, the POA image and the
    // derivative document. Any exception gives false.
    fun isValid(): Boolean {
        try {
            // The equity block hangs off this else-if, but the derivative, commodity and currency
            // blocks below are separate ifs. They therefore run whenever branch is non-empty,
            // whether or not equity is ticked.
            if (branch.isEmpty()) {
                Alerts.alert(context, context.getString(R.string.branch_err))
                return false
            } else if (equityCB.isChecked) {
                if (equityDelivery.text.isEmpty()) {
                    Alerts.alert(context, context.getString(R.string.equityDeliveryEr))
                    return false
                } else if (!Brokerage.checkValidRange(Common.toDouble(equityDelivery.text.toString()), Common.toDouble(brokModel.EquicashDelFixMinVal), Common.toDouble(brokModel.EquicashDelFixMaxVal), Common.toDouble(brokModel.EquiCashDelPercMinVal)
                                , Common.toDouble(brokModel.EquiCashDelPercMaxVal), equityDeliveryEx, spnEquityDelivery, equityDelivery, context)) {
                    return false
                }else if (equityIntra.text.isEmpty()) {
                    Alerts.alert(context, context.getString(R.string.equityIntraEr))
                    return false
                } else if (!Brokerage.checkValidRange(Common.toDouble(equityIntra.text.toString()), Common.toDouble(brokModel.EquiCashIntradayFixMinVal), Common.toDouble(brokModel.EquiCashIntradayFixMaxVal), Common.toDouble(brokModel.EquiCashIntradayPercMinVal)
                                , Common.toDouble(brokModel.EquiCashIntradayPercMaxVal), equityIntaEx, spnEquityIntra, equityIntra, context)) {
                    return false
                }
            }
            if (equityDerCB.isChecked) {
                if (equityFuture.text.isEmpty()) {
                    Alerts.alert(context, context.getString(R.string.equityFutureEr))
                    return false
                } else if (!Brokerage.checkValidLotRange(Common.toDouble(equityFuture.text.toString()), Common.toDouble(brokModel.EquiFutureFixMinVal), Common.toDouble(brokModel.EquiFutureFixMaxVal), Common.toDouble(brokModel.EquiFuturePercMinVal)
                                , Common.toDouble(brokModel.EquiFuturePercMaxVal), Common.toInt(brokModel.EquiOptionPerLotMinVal), Common.toInt(brokModel.EquiOptionPerLotMaxVal), equityFutureEx, spnEquityFuture, equityFuture, context)) {
                    return false
                } else if (equityOption.text.isEmpty()) {
                    Alerts.alert(context, context.getString(R.string.equityOptionEr))
                    return false
                } else if (!Brokerage.checkValidLotRange(Common.toDouble(equityOption.text.toString()), Common.toDouble(brokModel.EquiOptionFixMinVal), Common.toDouble(brokModel.EquiOptionFixMaxVal), Common.toDouble(brokModel.EquiOptionPercMinVal)
                                , Common.toDouble(brokModel.EquiOptionPercMaxVal), Common.toInt(brokModel.EquiOptionPerLotMinVal), Common.toInt(brokModel.EquiOptionPerLotMaxVal), equityOptionEx, spnEquityOption, equityOption, context)) {
                    return false
                }
            }
            if (commCB.isChecked) {
                if (commFuture.text.isEmpty()) {
                    Alerts.alert(context, context.getString(R.string.commFutureEr))
                    return false
                } else if (!Brokerage.checkValidLotRange(Common.toDouble(commFuture.text.toString()), Common.toDouble(brokModel.CommFutureFixMinVal), Common.toDouble(brokModel.CommFutureFixMaxVal), Common.toDouble(brokModel.CommFuturePercMinVal)
                                , Common.toDouble(brokModel.CommFuturePercMaxVal), Common.toInt(brokModel.CommFuturePerLotMinVal), Common.toInt(brokModel.CommFuturePerLotMaxVal), commFutureEx, spnComFuture, commFuture, context)) {
                    return false
                } else if (commOption.text.isEmpty()) {
                    Alerts.alert(context, context.getString(R.string.commOptionEr))
                    return false
                } else if (!Brokerage.checkValidLotRange(Common.toDouble(commOption.text.toString()), Common.toDouble(brokModel.CommOptionFixMinVal), Common.toDouble(brokModel.CommOptionFixMaxVal), Common.toDouble(brokModel.CommOptionPercMinVal)
                                , Common.toDouble(brokModel.CommOptionPercMaxVal), Common.toInt(brokModel.CommOptionPerLotMinVal), Common.toInt(brokModel.CommOptionPerLotMaxVal), commOptionEx, spnComOption, commOption, context)) {
                    return false
                }else if(mapCategory.isEmpty()){
                    Alerts.alert(context, context.getString(R.string.comCatEr))
                    return false
                }else if(mapValue.isEmpty()){
                    Alerts.alert(context, context.getString(R.string.comCatEr))
                    return false
                }
            }
            if (currCB.isChecked) {
                if (curFuture.text.isEmpty()) {
                    Alerts.alert(context, context.getString(R.string.currFutureEr))
                    return false
                } else if (!Brokerage.checkValidLotRange(Common.toDouble(curFuture.text.toString()), Common.toDouble(brokModel.CurrFutureFixMinVal), Common.toDouble(brokModel.CurrFutureFixMaxVal), Common.toDouble(brokModel.CurrFuturePercMinVal)
                                , Common.toDouble(brokModel.CurrFuturePercMaxVal), Common.toInt(brokModel.CurrFuturePerLotMinVal), Common.toInt(brokModel.CurrFuturePerLotMaxVal), curFutureEx, spnCurFuture, curFuture, context)) {
                    return false
                } else if (curOption.text.isEmpty()) {
                    Alerts.alert(context, context.getString(R.string.currOptionEr))
                    return false
                } else if (!Brokerage.checkValidLotRange(Common.toDouble(curOption.text.toString()), Common.toDouble(brokModel.CurrOptionFixMinVal), Common.toDouble(brokModel.CurrOptionFixMaxVal), Common.toDouble(brokModel.CurrOptionPercMinVal)
                                , Common.toDouble(brokModel.CurrOptionPercMaxVal), Common.toInt(brokModel.CurrOptionPerLotMinVal), Common.toInt(brokModel.CurrOptionPerLotMaxVal), curOptionEx, spnCurOption, curOption, context)) {
                    return false
                }
            }
            // MTF is checked only when mtfModel.isShow equals "Y" ignoring case, so "y" also
            // counts and any other value skips the whole block, even with mtfCB ticked.
            if (mtfModel.isShow.equals("Y", true)) {
                if (mtfCB.isChecked) {
                    if (mtfPer.text.isEmpty()) {
                        Alerts.alert(context, context.getString(R.string.mtfPerEr))
                        return false
                    } else if (!Brokerage.checkValidMTFRange(Common.toDouble(mtfPer.text.toString()), Common.toDouble(mtfModel.minValue), Common.toDouble(mtfModel.maxValue), Common.toDouble(mtfModel.minPer)
                                    , Common.toDouble(mtfModel.maxPer), mtfEx, 1, mtfPer, context)) {
                        return false
                    } else if (mtfValue.text.isEmpty()) {
                        Alerts.alert(context, context.getString(R.string.mtfValEr))
                        return false
                    } else if (!Brokerage.checkValidMTFRange(Common.toDouble(mtfValue.text.toString()), Common.toDouble(mtfModel.minValue), Common.toDouble(mtfModel.maxValue), Common.toDouble(mtfModel.minPer)
                                    , Common.toDouble(mtfModel.maxPer), mtfEx, 0, mtfValue, context)) {
                        return false
                    }
                }
            }
            // These general checks run only after every segment block has passed. An empty
            // segmentsList is rejected even when checkboxes are ticked, because the list comes
            // from the caller and is not derived from them.
            if (segmentsList.isEmpty()) {
                Alerts.alert(context, context.getString(R.string.select_segment_err))
                return false
            } else if (runnAccAuth.isEmpty()) {
                Alerts.alert(context, context.getString(R.string.select_running_account))
                return false
            } else if (yearsOfExp.text.isEmpty()) {
                Alerts.alert(context, context.getString(R.string.no_of_years))
                return false
            } else if (contractRg.checkedRadioButtonId == -1) {
                Alerts.alert(context, context.getString(R.string.contract_details_err))
                return false
            } else if (tradingRg.checkedRadioButtonId == -1) {
                Alerts.alert(context, context.getString(R.string.trading_type_err))
                return false
            } else if (poaRg.checkedRadioButtonId == -1) {
                Alerts.alert(context, context.getString(R.string.poa_trading_err))
                return false
            } else if (poaYes.isChecked && propImg.isEmpty()) {
                Alerts.alert(context, context.getString(R.string.poaImgEr))
                return false
            } else if (equityDerCB.isChecked || commCB.isChecked || currCB.isChecked) {
                if (pdfRG.checkedRadioButtonId == -1) {
                    Alerts.alert(context, context.getString(R.string.derDocTYpeEr))
                    return false
                } else if (derImg.isEmpty()) {
                    Alerts.alert(context, context.getString(R.string.derImgEr))
                    return false
                }
            }

            return true

        } catch (e: Exception) {
            // Exceptions, for example from a range helper, are logged and count as invalid, so the
            // form cannot proceed after an unexpected error.
            Common.printEr(e)
            return false
        }
    }


    // Re-runs the range check for one field when a confirm button with a matching id is clicked,
    // for immediate feedback. Unlike isValid, it skips the empty-text check, calls checkRange or
    // checkLotRange instead of the checkValid variants, and ignores the result. An id with no
    // branch does nothing. Each branch has its own try, so a failure is only logged.
    fun checkRange(id: Int) {
        when (id) {
            // MTF percentage uses flag 1 and MTF value uses flag 0, matching isValid.
            R.id.btnOkMTFPer -> {
                try {
                    Brokerage.checkValidMTFRange(Common.toDouble(mtfPer.text.toString()), Common.toDouble(mtfModel.minValue), Common.toDouble(mtfModel.maxValue), Common.toDouble(mtfModel.minPer)
                            , Common.toDouble(mtfModel.maxPer), mtfEx, 1, mtfPer, context)
                } catch (e: Exception) {
                    Common.printEr(e)
                }

            }
            R.id.btnOkMTFValue -> {
                try {
                    Brokerage.checkValidMTFRange(Common.toDouble(mtfValue.text.toString()), Common.toDouble(mtfModel.minValue), Common.toDouble(mtfModel.maxValue), Common.toDouble(mtfModel.minPer)
                            , Common.toDouble(mtfModel.maxPer), mtfEx, 0, mtfValue, context)
                } catch (e: Exception) {
                    Common.printEr(e)
                }
            }
            R.id.btnOkbrokCommFuture -> {
                try {
                    Brokerage.checkLotRange(Common.toDouble(commFuture.text.toString()), Common.toDouble(brokModel.CommFutureFixMinVal), Common.toDouble(brokModel.CommFutureFixMaxVal), Common.toDouble(brokModel.CommFuturePercMinVal)
                            , Common.toDouble(brokModel.CommFuturePercMaxVal), Common.toInt(brokModel.CommFuturePerLotMinVal), Common.toInt(brokModel.CommFuturePerLotMaxVal), commFutureEx, spnComFuture, commFuture, context)
                } catch (e: Exception) {
                    Common.printEr(e)
                }
            }
            R.id.btnOkbrokCommOption -> {
                try {
                    Brokerage.checkLotRange(Common.toDouble(commOption.text.toString()), Common.toDouble(brokModel.CommOptionFixMinVal), Common.toDouble(brokModel.CommOptionFixMaxVal), Common.toDouble(brokModel.CommOptionPercMinVal)
                            , Common.toDouble(brokModel.CommOptionPercMaxVal), Common.toInt(brokModel.CommOptionPerLotMinVal), Common.toInt(brokModel.CommOptionPerLotMaxVal), commOptionEx, spnComOption, commOption, context)
                } catch (e: Exception) {
                    Common.printEr(e)
                }
            }
            R.id.btnOkbrokCurrFuture -> {
                try {
                    Brokerage.checkLotRange(Common.toDouble(curFuture.text.toString()), Common.toDouble(brokModel.CurrFutureFixMinVal), Common.toDouble(brokModel.CurrFutureFixMaxVal), Common.toDouble(brokModel.CurrFuturePercMinVal)
                            , Common.toDouble(brokModel.CurrFuturePercMaxVal), Common.toInt(brokModel.CurrFuturePerLotMinVal), Common.toInt(brokModel.CurrFuturePerLotMaxVal), curFutureEx, spnCurFuture, curFuture, context)
                } catch (e: Exception) {
                    Common.printEr(e)
                }
            }
            R.id.btnOkbrokCurrOption -> {
                try {
                    Brokerage.checkLotRange(Common.toDouble(curOption.text.toString()), Common.toDouble(brokModel.CurrOptionFixMinVal), Common.toDouble(brokModel.CurrOptionFixMaxVal), Common.toDouble(brokModel.CurrOptionPercMinVal)
                            , Common.toDouble(brokModel.CurrOptionPercMaxVal), Common.toInt(brokModel.CurrOptionPerLotMinVal), Common.toInt(brokModel.CurrOptionPerLotMaxVal), curOptionEx, spnCurOption, curOption, context)
                } catch (e: Exception) {
                    Common.printEr(e)
                }
            }
            // The two equity cash fields use checkRange, which takes no per-lot limits. All the
            // future and option fields below and above use checkLotRange.
            R.id.btnOkbrokEqCash -> {
                try {
                    Brokerage.checkRange(Common.toDouble(equityIntra.text.toString()), Common.toDouble(brokModel.EquiCashIntradayFixMinVal), Common.toDouble(brokModel.EquiCashIntradayFixMaxVal), Common.toDouble(brokModel.EquiCashIntradayPercMinVal)
                            , Common.toDouble(brokModel.EquiCashIntradayPercMaxVal), equityIntaEx, spnEquityIntra, equityIntra, context)
                } catch (e: Exception) {
                    Common.printEr(e)
                }
            }
            R.id.btnOkbrokEqCashDelivery -> {
                try {
                    Brokerage.checkRange(Common.toDouble(equityDelivery.text.toString()), Common.toDouble(brokModel.EquicashDelFixMinVal), Common.toDouble(brokModel.EquicashDelFixMaxVal), Common.toDouble(brokModel.EquiCashDelPercMinVal)
                            , Common.toDouble(brokModel.EquiCashDelPercMaxVal), equityDeliveryEx, spnEquityDelivery, equityDelivery, context)
                } catch (e: Exception) {
                    Common.printEr(e)
                }
            }
            R.id.btnOkbrokEqFuture -> {
                try {
                    Brokerage.checkLotRange(Common.toDouble(equityFuture.text.toString()), Common.toDouble(brokModel.EquiFutureFixMinVal), Common.toDouble(brokModel.EquiFutureFixMaxVal), Common.toDouble(brokModel.EquiFuturePercMinVal)
                            , Common.toDouble(brokModel.EquiFuturePercMaxVal), Common.toInt(brokModel.EquiOptionPerLotMinVal), Common.toInt(brokModel.EquiOptionPerLotMaxVal), equityFutureEx, spnEquityFuture, equityFuture, context)
                } catch (e: Exception) {
                    Common.printEr(e)
                }
            }
            R.id.btnOkbrokEqOption -> {
                try {
                    Brokerage.checkLotRange(Common.toDouble(equityOption.text.toString()), Common.toDouble(brokModel.EquiOptionFixMinVal), Common.toDouble(brokModel.EquiOptionFixMaxVal), Common.toDouble(brokModel.EquiOptionPercMinVal)
                            , Common.toDouble(brokModel.EquiOptionPercMaxVal), Common.toInt(brokModel.EquiOptionPerLotMinVal), Common.toInt(brokModel.EquiOptionPerLotMaxVal), equityOptionEx, spnEquityOption, equityOption, context)
                } catch (e: Exception) {
                    Common.printEr(e)
                }
            }
        }
    }

    // Re-checks a field against its limits when the brokerage-type spinner with a matching id
    // changes. The equity delivery, future and intraday spinners call checkSpnVal with only fixed
    // and percentage limits. The other five also pass per-lot limits to checkSpnLotVal. An
    // unmatched id does nothing, and each branch logs its own exceptions.
    fun checkSpn(id: Int) {
        when (id) {
            com.mellero.prabhudas.R.id.spnCommFutureBrokType -> {
                try {
                    Brokerage.checkSpnLotVal(Common.toDouble(brokModel.CommFutureFixMinVal), Common.toDouble(brokModel.CommFutureFixMaxVal), Common.toDouble(brokModel.CommFuturePercMinVal)
                            , Common.toDouble(brokModel.CommFuturePercMaxVal), Common.toInt(brokModel.CommFuturePerLotMinVal), Common.toInt(brokModel.CommFuturePerLotMaxVal), spnComFuture, commFuture, context)
                } catch (e: Exception) {
                    Common.printEr(e)
                }
            }
            com.mellero.prabhudas.R.id.spnCommOptionBrokType -> {
                try {
                    Brokerage.checkSpnLotVal(Common.toDouble(brokModel.CommOptionFixMinVal), Common.toDouble(brokModel.CommOptionFixMaxVal), Common.toDouble(brokModel.CommOptionPercMinVal)
                            , Common.toDouble(brokModel.CommOptionPercMaxVal), Common.toInt(brokModel.CommOptionPerLotMinVal), Common.toInt(brokModel.CommOptionPerLotMaxVal), spnComOption, commOption, context)
                } catch (e: Exception) {
                    Common.printEr(e)
                }
            }
            com.mellero.prabhudas.R.id.spnCurrFutureBrokType -> {
                try {
                    Brokerage.checkSpnLotVal(Common.toDouble(brokModel.CurrFutureFixMinVal), Common.toDouble(brokModel.CurrFutureFixMaxVal), Common.toDouble(brokModel.CurrFuturePercMinVal)
                            , Common.toDouble(brokModel.CurrFuturePercMaxVal), Common.toInt(brokModel.CurrFuturePerLotMinVal), Common.toInt(brokModel.CurrFuturePerLotMaxVal), spnCurFuture, curFuture, context)
                } catch (e: Exception) {
                    Common.printEr(e)
                }
            }
            com.mellero.prabhudas.R.id.spnCurrOptionBrokType -> {
                try {
                    Brokerage.checkSpnLotVal(Common.toDouble(brokModel.CurrOptionFixMinVal), Common.toDouble(brokModel.CurrOptionFixMaxVal), Common.toDouble(brokModel.CurrOptionPercMinVal)
                            , Common.toDouble(brokModel.CurrOptionPercMaxVal), Common.toInt(brokModel.CurrOptionPerLotMinVal), Common.toInt(brokModel.CurrOptionPerLotMaxVal), spnCurOption, curOption, context)
                } catch (e: Exception) {
                    Common.printEr(e)
                }
            }
            com.mellero.prabhudas.R.id.spnEqDelBrokType -> {
                try {
                    Brokerage.checkSpnVal(Common.toDouble(brokModel.EquicashDelFixMinVal), Common.toDouble(brokModel.EquicashDelFixMaxVal), Common.toDouble(brokModel.EquiCashDelPercMinVal)
                            , Common.toDouble(brokModel.EquiCashDelPercMaxVal), spnEquityDelivery, equityDelivery, context)
                } catch (e: Exception) {
                    Common.printEr(e)
                }
            }
            com.mellero.prabhudas.R.id.spnEqFutureBrokType -> {
                try {
                    Brokerage.checkSpnVal(Common.toDouble(brokModel.EquiFutureFixMinVal), Common.toDouble(brokModel.EquiFutureFixMaxVal), Common.toDouble(brokModel.EquiFuturePercMinVal)
                            , Common.toDouble(brokModel.EquiFuturePercMaxVal), spnEquityFuture, equityFuture, context)
                } catch (e: Exception) {
                    Common.printEr(e)
                }
            }
            com.mellero.prabhudas.R.id.spnEqIntraBrokType -> {
                try {
                    Brokerage.checkSpnVal(Common.toDouble(brokModel.EquiCashIntradayFixMinVal), Common.toDouble(brokModel.EquiCashIntradayFixMaxVal), Common.toDouble(brokModel.EquiCashIntradayPercMinVal)
                            , Common.toDouble(brokModel.EquiCashIntradayPercMaxVal), spnEquityIntra, equityIntra, context)
                } catch (e: Exception) {
                    Common.printEr(e)
                }
            }
            com.mellero.prabhudas.R.id.spnEqOptionBrokType -> {
                try {
                    Brokerage.checkSpnLotVal(Common.toDouble(brokModel.EquiOptionFixMinVal), Common.toDouble(brokModel.EquiOptionFixMaxVal), Common.toDouble(brokModel.EquiOptionPercMinVal)
                            , Common.toDouble(brokModel.EquiOptionPercMaxVal), Common.toInt(brokModel.EquiOptionPerLotMinVal), Common.toInt(brokModel.EquiOptionPerLotMaxVal), spnEquityOption, equityOption, context)
                } catch (e: Exception) {
                    Common.printEr(e)
                }
            }

        }
    }

    // Decides whether capturing a derivative document may start. Permission is checked first; if
    // Common.askPermission returns false, the result is false with no alert here. Then a document
    // type must be chosen: position 0 counts as no choice. For example, an untouched spinner at
    // position 0 shows derImgType and returns false.
    fun isImgType(): Boolean {
        try {
            if (!Common.askPermission(context)) {
                return false
            }
            if (spnDerDocType.selectedItemPosition == 0) {
                Alerts.alert(context, context.getString(R.string.derImgType))
                return false
            }

            return true

        } catch (e: Exception) {
            Common.printEr(e)
            return false
        }


    }

    // Runs the same permission gate as isImgType without the document-type check. It has no try,
    // so an exception from askPermission reaches the caller instead of being logged.
    fun isPermission(): Boolean {
        if (!Common.askPermission(context)) {
            return false
        }
        return true
    }
}
