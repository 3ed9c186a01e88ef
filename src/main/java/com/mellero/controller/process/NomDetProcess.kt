/*
 * Connects a nomination form's stored model and settings to its on-screen radio buttons, three
 * percentage fields and image list. setData fills the fields from the model and rebuilds
 * nomFormImg from the stored images. setSetting sets the yes/no radio from the matching setting
 * entry, and isValid checks the entered shares against the nominee count. saveData writes
 * nomFormImg back into the model and persists it through ObjPref. Any exception is logged by
 * Common.printEr, and the method then returns its fallback result.
 */
package com.mellero.controller.process

import android.app.Activity
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup

import androidx.recyclerview.widget.RecyclerView

import com.mellero.R
import com.mellero.controller.pref.ObjPref
import com.mellero.controller.utility.Alerts
import com.mellero.controller.utility.Common
import com.mellero.controller.utility.DataHandle
import com.mellero.controller.utility.ImageHandle
import com.mellero.model.NomList
import com.mellero.model.SettingDataModel
import com.mellero.model.pref_model.ImgDataModel
import com.mellero.model.pref_model.NomFormDModel

import java.util.ArrayList

class NomDetProcess(
    val context: Activity,
    val userID: String,
    private val model: NomFormDModel,
    private val setModel: ArrayList<SettingDataModel>?,
    private val rgNom: RadioGroup,
    private val rdYes: RadioButton,
    private val rdNo: RadioButton,
    private val per1: EditText,
    private val per2: EditText,
    private val per3: EditText,
    private val nomFormList: RecyclerView,
    private val nomFormCapt: ImageView,
    private val nomFormImgVerify: Int,
    private val nomList: ArrayList<NomList>,
    private val nomFormImg: ArrayList<ImgDataModel>
) {

    fun saveData(): NomFormDModel {
        try {
            val pref = ObjPref(context)
            // The model's image field is pointed at the live list before saving, so whatever
            // images the list holds at save time are what gets stored.
            model.nomFormIng = nomFormImg
            pref.setNomFormDetails(model)
        } catch (e: Exception) {
            Common.printEr(e)
        }
        // The model is returned even when saving threw, so callers cannot tell from the result
        // whether it was persisted.
        return model
    }

    /**
     * Returns the index of the first setModel entry whose FieldName contains param, ignoring case,
     * after setting the radio from its AppDefaultValue. Only "IsNomination" is handled. It returns
     * 0 when setModel is null, nothing matches or an exception occurs, which looks the same as a
     * match at index 0.
     */
    fun setSetting(param: String): Int {
        try {
            if (setModel != null) {
                for (i in 0 until setModel.size) {
                    when (param) {
                        "IsNomination" -> if (setModel[i].FieldName.contains(
                                param,
                                true
                            )
                        ) {
                            // An IsAppDisplay of "Y", in any case, passes 0 to
                            // DataHandle.setRadio; any other value passes 1.
                            if (setModel[i].IsAppDisplay.equals("Y", true)) {
                                DataHandle.setRadio(rgNom, setModel[i].AppDefaultValue, 0, rdYes, rdNo)
                            } else {
                                DataHandle.setRadio(rgNom, setModel[i].AppDefaultValue, 1, rdYes, rdNo)
                            }
                            return i
                        }
                    }
                }
            }
        } catch (e: Exception) {
            Common.printEr(e)
        }
        return 0
    }

    fun setData() {
        try {
            // A null per1, per2 or per3 makes `!!` throw, and the catch then skips the remaining
            // fields and all images.
            DataHandle.setData(per1, model.per1!!)
            DataHandle.setData(per2, model.per2!!)
            DataHandle.setData(per3, model.per3!!)
            if (model.nomFormIng!!.size > 0) {
                // Copies the stored list first because after saveData it may be the same instance
                // as nomFormImg, which the next line clears. Without the copy, the loop would
                // iterate an emptied list.
                model.nomFormIng = ArrayList(model.nomFormIng!!)
                nomFormImg.clear()
                for (i in 0 until model.nomFormIng!!.size) {
                    // Each stored image is re-added by its id and reject remark, and addImg
                    // receives nomFormImg, the list view and the caption view to update.
                    ImageHandle.addImg(
                        context,
                        model.nomFormIng!![i].id,
                        userID,
                        context.getString(R.string.nom_form_caption),
                        context.getString(R.string.nom_form_caption),
                        model.nomFormIng!![i].rejectRemark,
                        nomFormImg,
                        nomFormList,
                        nomFormCapt,
                        nomFormImgVerify,
                        2
                    )
                }
            }
        } catch (e: Exception) {
            Common.printEr(e)
        }
    }

    /**
     * Choosing yes with no nominees is rejected. Otherwise, for 1 to 3 nominees the first that
     * many fields must be filled and sum to exactly 100, while counts of 0 or more than 3 pass.
     * For example, 60 and 40 with two nominees pass, but 60 and 30 show totalShare.
     */
    fun isValid(): Boolean {
        try {
            if (rdYes.isChecked) {
                if (nomList.size == 0) {
                    Alerts.alert(context, context.getString(R.string.nomAlert))
                    return false
                }
            }

            when (nomList.size) {
                1 -> {
                    if (per1.text.toString().isEmpty()) {
                        Alerts.alert(context, context.getString(R.string.nom1Per))
                        return false
                    } else if (per1.text.toString().toInt() != 100) {
                        Alerts.alert(context, context.getString(R.string.totalShare))
                        return false
                    }
                }
                2 -> {
                    if (per1.text.toString().isEmpty()) {
                        Alerts.alert(context, context.getString(R.string.nom1Per))
                        return false
                    } else if (per2.text.toString().isEmpty()) {
                        Alerts.alert(context, context.getString(R.string.nom2Per))
                        return false
                    } else if ((per1.text.toString().toInt() + per2.text.toString().toInt()) != 100) {
                        Alerts.alert(context, context.getString(R.string.totalShare))
                        return false
                    }
                }
                3 -> {
                    if (per1.text.toString().isEmpty()) {
                        Alerts.alert(context, context.getString(R.string.nom1Per))
                        return false
                    } else if (per2.text.toString().isEmpty()) {
                        Alerts.alert(context, context.getString(R.string.nom2Per))
                        return false
                    } else if (per3.text.toString().isEmpty()) {
                        Alerts.alert(context, context.getString(R.string.nom3Per))
                        return false
                    } else if (per1.text.toString()
                            .toInt() + per2.text.toString().toInt() + per3.text.toString().toInt() != 100
                    ) {
                        Alerts.alert(context, context.getString(R.string.totalShare))
                        return false
                    }
                }
            }
            return true
        } catch (e: Exception) {
            Common.printEr(e)
        }
        // Reached only after an exception, such as non-numeric text failing toInt, so the form is
        // rejected without an alert.
        return false
    }

    /**
     * Result comes straight from Common.askPermission with this activity.
     */
    fun isPermission(): Boolean {
        return Common.askPermission(context)
    }
}
