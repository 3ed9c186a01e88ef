/*
 * Backs a commodity brokerage form. saveData copies the screen fields into a CommDModel and stores
 * it through ObjPref, setData puts saved values and income images back into the views, and isValid
 * checks the form before it moves on. When isClientLD is true, the four ld strings given at
 * construction are checked in place of the typed future and option fields. Range checks for both
 * segments go through Brokerage, using limits from brokModel. derImg is the shared image list:
 * setData refills it, saveData stores it, and isValid and scrollDown test whether it is empty.
 */
package com.mellero.controller.process

import android.app.Activity
import android.widget.EditText
import android.widget.ImageView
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
import com.mellero.model.pref_model.CommDModel
import com.mellero.model.pref_model.ImgDataModel

import net.cachapa.expandablelayout.ExpandableLayout

/**
 * derImg is owned by the caller and changed in place: setData clears it and passes it to
 * ImageHandle.addImg, which receives the list and the views that display it. derImgVerify is
 * passed to addImg as it stands.
 */
class CommProcess(
    private val context: Activity, private val userID: String, private val model: CommDModel,
    private val prefCom: ObjPref, private val scrollCom: ScrollView, private val isClientLD: Boolean,
    private val ldCommFutPlan: String, private val ldCommFutBrok: String, private val ldCommOptPlan: String,
    private val ldCommOptBrok: String, private val brokModel: BrokerageModel, private val commFutureEx: ExpandableLayout,
    private val commOptionEx: ExpandableLayout, private val commFuture: EditText, private val commOption: EditText,
    private val spnComFuture: Spinner, private val spnComOption: Spinner, private val rgMarChqCom: RadioGroup,
    private val rdYesMarCom: RadioButton, private val marginAmtCom: EditText, private val accChargCom: EditText,
    private val cheqAmtCom: EditText, private val cheqNoCom: EditText, private val spnDerDocType: Spinner,
    private val derList: RecyclerView, private val derCapt: ImageView, private val derImgVerify: Int,
    private val derImg: ArrayList<ImgDataModel>
) {

    /**
     * Fills every model field and then persists the model. If any step throws, the error is logged
     * and the same model is still returned. It may then be only partly updated and not persisted,
     * because setCommDetails is the last step.
     */
    fun saveData(): CommDModel {
        try {
            // The ld values are stored whether or not isClientLD is set.
            model.ldComFutPlan = ldCommFutPlan
            model.ldComFutBrok = ldCommFutBrok
            model.ldComOptPlan = ldCommOptPlan
            model.ldComOptBrok = ldCommOptBrok
            model.comFutPlan = commFuture.text.toString()
            model.comFutType = spnComFuture.selectedItem.toString()
            model.comOptPlan = commOption.text.toString()
            model.comOptType = spnComOption.selectedItem.toString()
            model.marginAmtCom = marginAmtCom.text.toString()
            model.accOpnChrgCom = accChargCom.text.toString()
            model.cheqAmtCom = cheqAmtCom.text.toString()
            model.cheqNoCom = cheqNoCom.text.toString()
            model.commMargCheq = DataHandle.getRadioData(rdYesMarCom)
            // This assigns the derImg list object itself, not a copy, so later changes to derImg
            // also appear in model.incomeImg.
            model.incomeImg = derImg
            model.incomeDocType = spnDerDocType.selectedItem.toString()

            // Persisting comes after all fields are set, so the stored record matches the screen
            // at this moment.
            prefCom.setCommDetails(model)
        } catch (e: Exception) {
            Common.printEr(e)
        }
        return model
    }

    /**
     * Moves the scroll view to the capture image only while no income image has been added, which
     * points the user at the missing document.
     */
    fun scrollDown() {
        try {
            if (derImg.isEmpty()) {
                Common.focusOnImg(scrollCom, derCapt)
            }
        } catch (e: Exception) {
            Common.printEr(e)
        }
    }

    fun setData() {
        try {
            // Each !! throws if the saved field is null. The catch below then skips every
            // remaining restore step, including the images.
            DataHandle.setData(marginAmtCom, model.marginAmtCom!!)
            DataHandle.setData(accChargCom, model.accOpnChrgCom!!)
            DataHandle.setData(cheqAmtCom, model.cheqAmtCom!!)
            DataHandle.setData(cheqNoCom, model.cheqNoCom!!)

            // The spinner is restored before the images, so the selectedItem passed to addImg for
            // each image is the saved document type.
            DataHandle.setSpin(spnDerDocType, model.incomeDocType!!)
            model.incomeImg?.let {
                if (it.size > 0) {
                    // The copy is needed because saveData makes model.incomeImg the same list as
                    // derImg. Without it, derImg.clear() would also empty the list the loop reads
                    // from.
                    model.incomeImg = ArrayList(model.incomeImg!!)
                    derImg.clear()

                    // Each saved image is added again by id with its reject remark, which rebuilds
                    // derImg and its RecyclerView. The trailing 4 is passed unchanged.
                    for (i in 0 until model.incomeImg!!.size) {
                        ImageHandle.addImg(
                            context,
                            model.incomeImg!![i].id,
                            userID,
                            spnDerDocType.selectedItem.toString(),
                            context.getString(R.string.derivative_caption),
                            model.incomeImg!![i].rejectRemark,
                            derImg,
                            derList,
                            derCapt,
                            derImgVerify,
                            4
                        )
                    }
                }
            }

        } catch (e: Exception) {
            Common.printEr(e)
        }
    }

    /**
     * Checks run in order and the first one that fails raises an alert and returns false. Any
     * exception is logged and also gives false, so a crash never counts as valid input.
     */
    fun isValid(): Boolean {
        try {
            if (isClientLD) {
                // In the LD case, all four strings must be non-empty. A missing plan or brokerage
                // shows one shared message per segment: commFutureErLD for future and
                // commOptionErLD for option.
                if (ldCommFutPlan.isEmpty()) {
                    Alerts.alert(context, context.getString(R.string.commFutureErLD))
                    return false
                }
                if (ldCommFutBrok.isEmpty()) {
                    Alerts.alert(context, context.getString(R.string.commFutureErLD))
                    return false
                }
                if (ldCommOptPlan.isEmpty()) {
                    Alerts.alert(context, context.getString(R.string.commOptionErLD))
                    return false
                }
                if (ldCommOptBrok.isEmpty()) {
                    Alerts.alert(context, context.getString(R.string.commOptionErLD))
                    return false
                }
            } else {
                // An empty field gets its own message before the range check. When
                // checkValidLotRange fails, no alert is raised here; any feedback comes from
                // Brokerage.
                if (commFuture.text.isEmpty()) {
                    Alerts.alert(context, context.getString(R.string.commFutureEr))
                    return false
                }

                // The entered value is checked against the fixed, percentage and per-lot limits
                // from brokModel, converted through Common. The expandable layout, spinner and
                // field are passed along with it.
                if (!Brokerage.checkValidLotRange(
                        Common.toDouble(commFuture.text.toString()),
                        Common.toDouble(brokModel.CommFutureFixMinVal),
                        Common.toDouble(brokModel.CommFutureFixMaxVal),
                        Common.toDouble(brokModel.CommFuturePercMinVal),
                        Common.toDouble(brokModel.CommFuturePercMaxVal),
                        Common.toInt(brokModel.CommFuturePerLotMinVal),
                        Common.toInt(brokModel.CommFuturePerLotMaxVal),
                        commFutureEx, spnComFuture, commFuture, context
                    )
                ) {
                    return false
                }

                if (commOption.text.isEmpty()) {
                    Alerts.alert(context, context.getString(R.string.commOptionEr))
                    return false
                }

                if (!Brokerage.checkValidLotRange(
                        Common.toDouble(commOption.text.toString()),
                        Common.toDouble(brokModel.CommOptionFixMinVal),
                        Common.toDouble(brokModel.CommOptionFixMaxVal),
                        Common.toDouble(brokModel.CommOptionPercMinVal),
                        Common.toDouble(brokModel.CommOptionPercMaxVal),
                        Common.toInt(brokModel.CommOptionPerLotMinVal),
                        Common.toInt(brokModel.CommOptionPerLotMaxVal),
                        commOptionEx, spnComOption, commOption, context
                    )
                ) {
                    return false
                }
            }

            // RadioGroup reports -1 when no button is checked, so the user must answer the margin
            // cheque question either way.
            if (rgMarChqCom.checkedRadioButtonId == -1) {
                Alerts.alert(context, context.getString(R.string.commar_chq_er))
                return false
            }

            // A cheque number is required only when the yes button is chosen. The cheque amount is
            // not checked, and a missing number reuses the same message as an unanswered question.
            if (rdYesMarCom.isChecked) {
                if (cheqNoCom.text.toString().isEmpty()) {
                    Alerts.alert(context, context.getString(R.string.commar_chq_er))
                    return false
                }
            }

            // At least one income image is required in both the LD and non-LD cases.
            if (derImg.isEmpty()) {
                Alerts.alert(context, context.getString(R.string.derImgEr))
                return false
            }
        } catch (e: Exception) {
            Common.printEr(e)
            return false
        }

        return true
    }

    /**
     * The id of the clicked OK button picks the segment, and any other id does nothing. It calls
     * checkLotRange rather than checkValidLotRange, and nothing is done here with its result.
     */
    fun checkRange(id: Int) {
        try {
            when (id) {
                R.id.btnOkbrokCommFuture -> {
                    Brokerage.checkLotRange(
                        Common.toDouble(commFuture.text.toString()),
                        Common.toDouble(brokModel.CommFutureFixMinVal),
                        Common.toDouble(brokModel.CommFutureFixMaxVal),
                        Common.toDouble(brokModel.CommFuturePercMinVal),
                        Common.toDouble(brokModel.CommFuturePercMaxVal),
                        Common.toInt(brokModel.CommFuturePerLotMinVal),
                        Common.toInt(brokModel.CommFuturePerLotMaxVal),
                        commFutureEx, spnComFuture, commFuture, context
                    )
                }

                R.id.btnOkbrokCommOption -> {
                    Brokerage.checkLotRange(
                        Common.toDouble(commOption.text.toString()),
                        Common.toDouble(brokModel.CommOptionFixMinVal),
                        Common.toDouble(brokModel.CommOptionFixMaxVal),
                        Common.toDouble(brokModel.CommOptionPercMinVal),
                        Common.toDouble(brokModel.CommOptionPercMaxVal),
                        Common.toInt(brokModel.CommOptionPerLotMinVal),
                        Common.toInt(brokModel.CommOptionPerLotMaxVal),
                        commOptionEx, spnComOption, commOption, context
                    )
                }
            }
        } catch (e: Exception) {
            Common.printEr(e)
        }
    }

    /**
     * The spinner ids are taken from the com.mellero.prabhudas R class, not from the com.mellero
     * R class used for the other resources here.
     */
    fun checkSpn(id: Int) {
        try {
            when (id) {
                // The same limits as checkRange are passed, but without the typed value. The field
                // and spinner go along so that Brokerage can read them itself.
                com.mellero.prabhudas.R.id.spnCommFutureBrokType -> {
                    Brokerage.checkSpnLotVal(
                        Common.toDouble(brokModel.CommFutureFixMinVal),
                        Common.toDouble(brokModel.CommFutureFixMaxVal),
                        Common.toDouble(brokModel.CommFuturePercMinVal),
                        Common.toDouble(brokModel.CommFuturePercMaxVal),
                        Common.toInt(brokModel.CommFuturePerLotMinVal),
                        Common.toInt(brokModel.CommFuturePerLotMaxVal),
                        spnComFuture, commFuture, context
                    )
                }

                com.mellero.prabhudas.R.id.spnCommOptionBrokType -> {
                    Brokerage.checkSpnLotVal(
                        Common.toDouble(brokModel.CommOptionFixMinVal),
                        Common.toDouble(brokModel.CommOptionFixMaxVal),
                        Common.toDouble(brokModel.CommOptionPercMinVal),
                        Common.toDouble(brokModel.CommOptionPercMaxVal),
                        Common.toInt(brokModel.CommOptionPerLotMinVal),
                        Common.toInt(brokModel.CommOptionPerLotMaxVal),
                        spnComOption, commOption, context
                    )
                }
            }
        } catch (e: Exception) {
            Common.printEr(e)
        }
    }

    /**
     * Gates image capture. Permission is asked first, and the document type spinner must not be on
     * position 0. For example, a spinner still on its first entry shows the derImgType alert and
     * returns false.
     */
    fun isImgType(): Boolean {
        try {
            if (!Common.askPermission(context)) {
                return false
            }

            if (spnDerDocType.selectedItemPosition == 0) {
                Alerts.alert(context, context.getString(R.string.derImgType))
                return false
            }
        } catch (e: Exception) {
            Common.printEr(e)
            return false
        }

        return true
    }

    /**
     * Asks only for permission, without the document type check, and returns the result of
     * askPermission unchanged.
     */
    fun isPermission(): Boolean {
        if (!Common.askPermission(context)) {
            return false
        }
        return true
    }

}
