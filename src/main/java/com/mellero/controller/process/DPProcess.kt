/*
 * Gathers depository-account details from form controls into a DPDModel, saves it through ObjPref,
 * and restores saved images into the on-screen list. saveData writes into the same model instance
 * it was given. setSetting applies server-side field settings to the controls, isValid checks the
 * inputs required for the checked account type, and setData rebuilds the shared dpImg list from
 * the model. Since saveData makes model.dpImg point at the dpImg list itself, setData copies that
 * list before it clears dpImg.
 */
package com.mellero.controller.process

import android.app.Activity
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Spinner

import androidx.recyclerview.widget.RecyclerView

import com.mellero.R
import com.mellero.controller.pref.ObjPref
import com.mellero.controller.utility.Alerts
import com.mellero.controller.utility.Common
import com.mellero.controller.utility.DataHandle
import com.mellero.controller.utility.ImageHandle
import com.mellero.model.SettingDataModel
import com.mellero.model.pref_model.DPDModel
import com.mellero.model.pref_model.ImgDataModel

import java.util.ArrayList

class DPProcess(
        private val context: Activity,
        private val userID: String,
        private val model: DPDModel,
        private val prefDP: ObjPref,
        private val setModel: ArrayList<SettingDataModel>?,

        //Depository Process Detail
        private val dpRg: RadioGroup,
        private val newRd: RadioButton,
        private val oldRd: RadioButton,
        private val noDPRd: RadioButton,
        private val exDPYesRd: RadioButton,
        private val spnNewDep: Spinner,
        private val spnOldDep: Spinner,
        private val bsdaRg: RadioGroup,
        private val yesBSDARd: RadioButton,
        private val noBSDARd: RadioButton,
        private val accScheme: String,
        private val brokerName: String,
        private val dpName: EditText,
        private val dpID: EditText,
        private val boID: EditText,
        private val dpList: RecyclerView,
        private val dpCapt: ImageView,
        private val dpImgVerify: Int,
        private val dpImg: ArrayList<ImgDataModel>
) {
    /*

        ---------------------------Depository Process---------------------------

     */

    //Input Data to Model
    fun saveData(): DPDModel {
        // The account type comes from the new and old radios only; the no-DP radio is not passed
        // in here.
        model.dpAcc = DataHandle.getDPAcc(newRd, oldRd)
        model.exDP = DataHandle.getExDPRad(exDPYesRd)
        model.accScheme = accScheme
        model.boID = boID.text.toString()
        model.dpID = dpID.text.toString()
        model.dpName = dpName.text.toString()
        model.brokerName = brokerName
        // Both spinners are read whichever account type is checked, so the model always holds both
        // selections.
        model.newDep = spnNewDep.selectedItem.toString()
        model.oldDep = spnOldDep.selectedItem.toString()
        model.bsda = DataHandle.getRadioData(yesBSDARd)
        // This stores a reference to the live dpImg list, not a copy, so later changes to dpImg
        // show up in the model.
        model.dpImg = dpImg

        // Persisting only after every field is assigned keeps the saved preferences from mixing
        // old and new values.
        prefDP.setDPDetails(model)
        return model
    }

    //Applies the matching field setting; returns its index, or 0 if none matches
    fun setSetting(param: String): Int {
        // A missing settings list gives the same result as a key with no matching field.
        if (setModel == null) {
            return 0
        }

        // Each branch picks the first setting whose FieldName contains the key, ignoring case, so
        // "isbsda_flag" would match "IsBSDA".
        when (param) {
            "IsBSDA" -> {
                for (i in 0 until setModel.size) {
                    if (setModel[i].FieldName.contains("IsBSDA", true)) {
                        // An IsAppDisplay of "Y" in any case passes 0 to the helper, and any other
                        // value passes 1, along with the setting's AppDefaultValue.
                        if (setModel[i].IsAppDisplay.equals("Y", true)) {
                            DataHandle.setRadio(bsdaRg, setModel[i].AppDefaultValue, 0, yesBSDARd, noBSDARd)
                        } else {
                            DataHandle.setRadio(bsdaRg, setModel[i].AppDefaultValue, 1, yesBSDARd, noBSDARd)
                        }
                        return i
                    }
                }
            }
            "IsDpAccountNew" -> {
                for (i in 0 until setModel.size) {
                    if (setModel[i].FieldName.contains("IsDpAccountNew", true)) {
                        if (setModel[i].IsAppDisplay.equals("Y", true)) {
                            // This branch also passes the no-DP radio, so the setting covers all
                            // three account choices.
                            DataHandle.setDP(dpRg, setModel[i].AppDefaultValue, 0, newRd, oldRd, noDPRd, 6)
                        } else {
                            DataHandle.setDP(dpRg, setModel[i].AppDefaultValue, 1, newRd, oldRd, noDPRd, 6)
                        }
                        return i
                    }
                }
            }
            "DEPOSITORYNAME" -> {
                for (i in 0 until setModel.size) {
                    if (setModel[i].FieldName.contains("DEPOSITORYNAME", true)) {
                        if (setModel[i].IsAppDisplay.equals("Y", true)) {
                            // Only the new-depository spinner is configured; the old-depository
                            // spinner keeps its current state.
                            DataHandle.setSpn(spnNewDep, setModel[i].AppDefaultValue, 0)
                        } else {
                            DataHandle.setSpn(spnNewDep, setModel[i].AppDefaultValue, 1)
                        }
                        return i
                    }
                }
            }
        }
        // An unknown key or a key with no match ends here with 0.
        return 0
    }

    fun setData() {
        try {
            if(model.dpImg!=null) {
                if(model.dpImg!!.size>0) {
                    // The copy is needed because model.dpImg may be the same object as dpImg after
                    // saveData; clearing dpImg would otherwise empty the list being looped over,
                    // and no images would be restored.
                    model.dpImg = ArrayList(model.dpImg!!)
                    dpImg.clear()
                    for (i in 0 until model.dpImg!!.size) {
                        // Each saved image id is added back with its reject remark, using the DP
                        // caption twice, and the helper refills dpImg and updates dpList and
                        // dpCapt.
                        ImageHandle.addImg(context, model.dpImg!![i].id, userID, context.getString(R.string.dp_caption),
                                context.getString(R.string.dp_caption),model.dpImg!![i].rejectRemark , dpImg, dpList, dpCapt, dpImgVerify, 5)
                    }
                }
            }
        } catch (e: Exception) {
            // A failure part-way through is only logged, so dpImg may hold just the images added
            // before the error.
            Common.printEr(e)
        }
    }

    fun isValid(): Boolean {
        try {

            // Only new and old accounts have required fields; with the no-DP radio or no radio
            // checked, the method returns true.
            if (newRd.isChecked) {
                // Position 0 is rejected, so the spinner's first entry counts as no choice.
                if (spnNewDep.selectedItemPosition == 0) {
                    Alerts.alert(context, context.getString(R.string.select_depository_name))
                    return false
                }
                // A checked id of -1 means neither BSDA radio is selected.
                if (bsdaRg.checkedRadioButtonId == -1) {
                    Alerts.alert(context, context.getString(R.string.bsda_select))
                    return false
                }
            } else if (oldRd.isChecked) {
                if (spnOldDep.selectedItemPosition == 0) {
                    Alerts.alert(context, context.getString(R.string.select_depository_name))
                    return false
                }
                if (boID.text.toString().isEmpty()) {
                    Alerts.alert(context, context.getString(R.string.boID))
                    return false
                }
                // The BO ID and the DP ID must both have exactly the length set in the dp_id
                // integer resource.
                if (boID.text.toString().length != context.resources.getInteger(R.integer.dp_id)) {
                    Alerts.alert(context, context.getString(R.string.boIDlength))
                    return false
                }
                if (dpID.text.toString().isEmpty()) {
                    Alerts.alert(context, context.getString(R.string.dpID))
                    return false
                }
                if (dpID.text.toString().length != context.resources.getInteger(R.integer.dp_id)) {
                    Alerts.alert(context, context.getString(R.string.dpIDlength))
                    return false
                }
                // An existing account also needs at least one image in dpImg.
                if (dpImg.isEmpty()) {
                    Alerts.alert(context, context.getString(R.string.dpImgEr))
                    return false
                }
            }

            return true
        } catch (e: Exception) {
            Common.printEr(e)
            // Any exception during the checks counts as invalid input.
            return false
        }
    }

    //Permission
    fun isPermission(): Boolean {
        return Common.askPermission(context)
    }
}
