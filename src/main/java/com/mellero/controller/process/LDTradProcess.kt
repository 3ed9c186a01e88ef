/*
 * Links a trading-details form to an LDTradeDModel and the preference store that keeps it. Form
 * values come in through the constructor: widgets are read when a method runs, while the plan and
 * brokerage strings are fixed when the object is built. saveData copies these values into the
 * model and then persists it through prefTrad. setData works the other way: it selects the saved
 * document type, sets the PDF radio state and re-adds saved images to the recycler lists through
 * ImageHandle. isValid checks the form in a fixed order and alerts on the first failure, and
 * scrollDown brings a missing required image's capture view into focus.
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
import com.mellero.controller.utility.Alerts.alert
import com.mellero.controller.utility.Common.askPermission
import com.mellero.controller.utility.Common.focusOnImg
import com.mellero.controller.utility.Common.printEr
import com.mellero.controller.utility.DataHandle
import com.mellero.controller.utility.DataHandle.Companion.setSpin
import com.mellero.controller.utility.ImageHandle
import com.mellero.model.pref_model.ImgDataModel
import com.mellero.model.pref_model.LDTradeDModel

/**
 * The plan, brokerage, branch, runnAccAuth and documentType values are Strings captured at
 * construction, so later edits on screen are not seen by this instance. The CheckBox, RadioGroup,
 * EditText and Spinner parameters are queried live on every call. derImg and propImg are the
 * working image lists that setData refills and that isValid and scrollDown inspect.
 */
class LDTradProcess(
    private val context: Activity,
    private val userID: String,
    private val model: LDTradeDModel,
    private val prefTrad: ObjPref,
    private val scrollTrade: ScrollView,
    private val branch: String,
    private val contractRg: RadioGroup,
    private val tradingRg: RadioGroup,
    private val poaRg: RadioGroup,
    private val poaYes: RadioButton,
    private val pdfRG: RadioGroup,
    private val rdYesPDF: RadioButton,
    private val rdNoPDF: RadioButton,
    private val documentType: String,
    private val incomPDFLayout: LinearLayout,
    private val incomImgLayout: LinearLayout,
    private val runnAccAuth: String,
    private val yearsOfExp: EditText,
    private val equityCB: CheckBox,
    private val equityDerCB: CheckBox,
    private val commCB: CheckBox,
    private val currCB: CheckBox,
    private val equityDelPlan: String,
    private val equityDelBrok: String,
    private val equityIntraPlan: String,
    private val equityIntraBrok: String,
    private val equityFuturePlan: String,
    private val equityFutureBrok: String,
    private val equityOptionPlan: String,
    private val equityOptionBrok: String,
    private val commFuturePlan: String,
    private val commFutureBrok: String,
    private val commOptionPlan: String,
    private val commOptionBrok: String,
    private val curFuturePlan: String,
    private val curFutureBrok: String,
    private val curOptionPlan: String,
    private val curOptionBrok: String,
    private val spnDerDocType: Spinner,
    private val derPDFList: RecyclerView,
    private val derPDFCapt: ImageView,
    private val derList: RecyclerView,
    private val derCapt: ImageView,
    private val derImgVerify: Int,
    private val derImg: ArrayList<ImgDataModel>,
    private val poaList: RecyclerView,
    private val poaCapt: ImageView,
    private val poaImgVerify: Int,
    private val propImg: ArrayList<ImgDataModel>,
    private val segmentsList: List<String>
) {
    /* Save data in model and preference */

    fun saveData(): LDTradeDModel {
        // All steps share one try, so an exception in any assignment skips the remaining fields
        // and the preference write. The model is still returned with whatever was set before the
        // failure.
        try {
            // Years of experience is the only value here read from a widget's current text; the
            // plan and brokerage fields below copy constructor strings.
            model.exp = yearsOfExp.text.toString()
            model.intraPlan = equityIntraPlan
            model.intraBrok = equityIntraBrok
            model.delPlan = equityDelPlan
            model.delBrok = equityDelBrok
            model.eqFutPlan = equityFuturePlan
            model.eqFutBrok = equityFutureBrok
            model.eqOptPlan = equityOptionPlan
            model.eqOptBrok = equityOptionBrok
            model.comFutPlan = commFuturePlan
            model.comFutBrok = commFutureBrok
            model.comOptPlan = commOptionPlan
            model.comOptBrok = commOptionBrok
            model.curFutPlan = curFuturePlan
            model.curFutBrok = curFutureBrok
            model.curOptPlan = curOptionPlan
            model.curOptBrok = curOptionBrok
            model.incomeImg = derImg
            model.poaImg = propImg
            // The spinner's displayed item text is stored, and setData later hands this same text
            // to setSpin to reselect the entry.
            model.incomeDocType = spnDerDocType.selectedItem.toString()
            // Persisting happens only after every field above has been assigned, so a partial
            // model is never written unless an assignment throws partway.
            prefTrad.setLDTradDetails(model)
        } catch (e: Exception) {
            printEr(e)
        }
        // The return runs whether or not the save succeeded, so callers cannot tell from the
        // result alone that persisting failed.
        return model
    }

    /* Focus on the capture view of a required image that is still missing */

    fun scrollDown() {
        try {
            // The POA image takes priority. When poaYes is checked, only the POA capture view is
            // considered. For example, with poaYes checked, one POA image present and no
            // derivative image, nothing is focused.
            if (poaYes.isChecked) {
                if (propImg.isEmpty())
                    focusOnImg(scrollTrade, poaCapt)
            } else if (equityDerCB.isChecked || commCB.isChecked || currCB.isChecked) {
                // Reached only when poaYes is unchecked and at least one of the three derivative
                // segment boxes is ticked; equityCB alone never triggers this.
                if (derImg.isEmpty())
                    focusOnImg(scrollTrade, derCapt)
            }
        } catch (e: Exception) {
            printEr(e)
        }
    }

    /* Restore saved data and add saved images to the recyclerviews */

    fun setData() {
        try {
            // The !! throws when no document type was saved. The catch then skips the radio setup
            // and both image restores.
            setSpin(spnDerDocType, model.incomeDocType!!)
            // The PDF or image radio choice and layout visibility are derived from documentType
            // and derImgVerify, not from the saved model.
            DataHandle.setPDFRadio(
                pdfRG,
                documentType,
                derImgVerify,
                rdYesPDF,
                rdNoPDF,
                incomPDFLayout,
                incomImgLayout
            )
            if (model.incomeImg != null) {
                // A snapshot is taken before derImg.clear(), so the loop still sees every saved
                // entry even when model.incomeImg is the derImg list itself, as saveData sets it.
                val incomeImg = model.incomeImg!!.toList()
                if (incomeImg.size > 0) {
                    // Cleared only when saved images exist. With a null or empty saved list,
                    // derImg keeps whatever it already held.
                    derImg.clear()
                    // Saved images go to the PDF list when the document type is "PDF" and to the
                    // image list otherwise; the trailing 1 or 4 is passed through to addPDF or
                    // addImg unchanged.
                    if (documentType == "PDF") {
                        // Each saved entry passes its id and rejectRemark. The document type label
                        // is read from the spinner just set by setSpin, so a failed setSpin leaves
                        // a different label.
                        for (i in incomeImg.indices) {
                            ImageHandle.addPDF(
                                context,
                                incomeImg[i].id,
                                userID,
                                spnDerDocType.selectedItem.toString(),
                                context.getString(R.string.derivative_caption),
                                incomeImg[i].rejectRemark,
                                derImg,
                                derPDFList,
                                derPDFCapt,
                                derImgVerify,
                                1
                            )
                        }
                    } else {
                        for (i in incomeImg.indices) {
                            ImageHandle.addImg(
                                context,
                                incomeImg[i].id,
                                userID,
                                spnDerDocType.selectedItem.toString(),
                                context.getString(R.string.derivative_caption),
                                incomeImg[i].rejectRemark,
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
            if (model.poaImg != null) {
                val poaImg = model.poaImg!!.toList()
                if (poaImg.size > 0) {
                    // Cleared only when at least one POA entry was saved; otherwise propImg is
                    // left as it is.
                    propImg.clear()
                    // Only poaImg[0] is restored, so with three saved POA entries one is re-added.
                    // The POA caption string is passed both as the document type and as the
                    // caption.
                    if (poaImg.size > 0) {
                        ImageHandle.addImg(
                            context,
                            poaImg[0].id,
                            userID,
                            context.getString(R.string.poa_caption),
                            context.getString(R.string.poa_caption),
                            poaImg[0].rejectRemark,
                            propImg,
                            poaList,
                            poaCapt,
                            poaImgVerify,
                            5
                        )
                    }
                }
            }
        } catch (e: Exception) {
            // Errors are only logged, so setData gives callers no signal that a restore step was
            // skipped.
            printEr(e)
        }
    }

    /* Validate trading details */

    fun isValid(): Boolean {
        // Checks run top to bottom and return at the first failure, so one alert is shown per
        // call. For example, with an empty branch and an empty segmentsList, only branch_err
        // appears.
        try {
            var message: String
            if (branch.isEmpty()) {
                message = context.getString(R.string.branch_err)
                alert(context, message)
                return false
            }
            if (equityCB.isChecked) {
                // Plan and brokerage for a leg share one message, so an empty delivery plan and an
                // empty delivery brokerage both show equityDeliveryErLD. Delivery is checked
                // before intraday.
                if (equityDelPlan.isEmpty()) {
                    message = context.getString(R.string.equityDeliveryErLD)
                    alert(context, message)
                    return false
                } else if (equityDelBrok.isEmpty()) {
                    message = context.getString(R.string.equityDeliveryErLD)
                    alert(context, message)
                    return false
                } else if (equityIntraPlan.isEmpty()) {
                    message = context.getString(R.string.equityIntraErLD)
                    alert(context, message)
                    return false
                } else if (equityIntraBrok.isEmpty()) {
                    message = context.getString(R.string.equityIntraErLD)
                    alert(context, message)
                    return false
                }
            }
            // Equity derivatives follow the same pattern: futures plan, futures brokerage, options
            // plan, options brokerage, with futures reported first.
            if (equityDerCB.isChecked) {
                if (equityFuturePlan.isEmpty()) {
                    message = context.getString(R.string.equityFutureErLD)
                    alert(context, message)
                    return false
                } else if (equityFutureBrok.isEmpty()) {
                    message = context.getString(R.string.equityFutureErLD)
                    alert(context, message)
                    return false
                } else if (equityOptionPlan.isEmpty()) {
                    message = context.getString(R.string.equityOptionErLD)
                    alert(context, message)
                    return false
                } else if (equityOptionBrok.isEmpty()) {
                    message = context.getString(R.string.equityOptionErLD)
                    alert(context, message)
                    return false
                }
            }
            if (commCB.isChecked) {
                if (commFuturePlan.isEmpty()) {
                    message = context.getString(R.string.commFutureErLD)
                    alert(context, message)
                    return false
                } else if (commFutureBrok.isEmpty()) {
                    message = context.getString(R.string.commFutureErLD)
                    alert(context, message)
                    return false
                } else if (commOptionPlan.isEmpty()) {
                    message = context.getString(R.string.commOptionErLD)
                    alert(context, message)
                    return false
                } else if (commOptionBrok.isEmpty()) {
                    message = context.getString(R.string.commOptionErLD)
                    alert(context, message)
                    return false
                }
            }
            if (currCB.isChecked) {
                if (curFuturePlan.isEmpty()) {
                    message = context.getString(R.string.currFutureErLD)
                    alert(context, message)
                    return false
                } else if (curFutureBrok.isEmpty()) {
                    message = context.getString(R.string.currFutureErLD)
                    alert(context, message)
                    return false
                } else if (curOptionPlan.isEmpty()) {
                    message = context.getString(R.string.currOptionErLD)
                    alert(context, message)
                    return false
                } else if (curOptionBrok.isEmpty()) {
                    message = context.getString(R.string.currOptionErLD)
                    alert(context, message)
                    return false
                }
            }
            // The empty-segment check comes after the per-segment checks. It fails only when
            // segmentsList is empty, whatever the check boxes show.
            if (segmentsList.isEmpty()) {
                message = context.getString(R.string.select_segment_err)
                alert(context, message)
                return false
            }
            if (runnAccAuth.isEmpty()) {
                message = context.getString(R.string.select_running_account)
                alert(context, message)
                return false
            }
            // Only a zero-length text fails, so whitespace-only input such as a single space
            // passes.
            if (yearsOfExp.text.isEmpty()) {
                message = context.getString(R.string.no_of_years)
                alert(context, message)
                return false
            }
            // RadioGroup reports -1 when no button in the group is checked.
            if (contractRg.checkedRadioButtonId == -1) {
                message = context.getString(R.string.contract_details_err)
                alert(context, message)
                return false
            }
            if (tradingRg.checkedRadioButtonId == -1) {
                message = context.getString(R.string.trading_type_err)
                alert(context, message)
                return false
            }
            // A derivative document is required when any of the three derivative segments is
            // ticked. First the PDF-or-image choice is checked, then at least one entry in derImg.
            if (equityDerCB.isChecked || commCB.isChecked || currCB.isChecked) {
                if (pdfRG.checkedRadioButtonId == -1) {
                    message = context.getString(R.string.derDocTYpeEr)
                    alert(context, message)
                    return false
                } else if (derImg.isEmpty()) {
                    message = context.getString(R.string.derImgEr)
                    alert(context, message)
                    return false
                }
            }
            // The POA question must be answered either way; its image is checked next only when
            // the yes button is the checked one.
            if (poaRg.checkedRadioButtonId == -1) {
                message = context.getString(R.string.poa_trading_err)
                alert(context, message)
                return false
            }
            if (poaYes.isChecked) {
                if (propImg.isEmpty()) {
                    message = context.getString(R.string.poaImgEr)
                    alert(context, message)
                    return false
                }
            }
        } catch (e: Exception) {
            // Any exception during validation counts as invalid, but unlike the checks above no
            // alert is shown.
            printEr(e)
            return false
        }
        return true
    }

    // Gates choosing a derivative document. Permission is checked first, so without it the
    // document-type alert never appears. Position 0 of spnDerDocType counts as no type chosen, so
    // true needs both permission and a position above 0.
    fun isImgType(): Boolean {
        try {
            if (!askPermission(context)) {
                return false
            }
            if (spnDerDocType.selectedItemPosition == 0) {
                alert(context, context.getString(R.string.derImgType))
                return false
            }
        } catch (e: Exception) {
            printEr(e)
            return false
        }
        return true
    }

    // Checks permission before choosing an image or picking a PDF
    fun isPermission(): Boolean {
        // Gives the same result as returning askPermission(context) directly, and unlike isImgType
        // it does not check the spinner selection.
        if (!askPermission(context)) {
            return false
        }
        return true
    }
}
