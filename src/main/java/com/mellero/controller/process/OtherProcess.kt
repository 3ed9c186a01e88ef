/*
 * Moves the other-details page between its views and OtherDModel. saveData copies the inputs into
 * the model and stores it through ObjPref, and setData writes a stored model back into the views.
 * isValid checks the inputs in order, and setSetting applies field settings to the two PMLA
 * spinners. The String arguments such as education and pmlaCat are fixed when the object is built,
 * while the EditText and RadioButton views are read at call time. An instance must therefore be
 * built after the spinner choices it should save or check.
 */
package com.mellero.controller.process

import android.app.Activity
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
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
import com.mellero.model.pref_model.ImgDataModel
import com.mellero.model.pref_model.OtherDModel

import java.util.ArrayList

class OtherProcess(
        private val context: Activity,
        private val userID: String,
        private val model: OtherDModel,
        private val prefOther: ObjPref,
        private val setModel: ArrayList<SettingDataModel>?,
        private val education: String,
        private val occupation: String,
        private val annualInc: String,
        private val netWorth: EditText,
        private val netWorthDate: EditText,
        private val rdYesPEP: RadioButton,
        private val rgPEP: RadioGroup,
        private val pmlaCat: String,
        private val pmlaCatReason: String,
        private val spnPLRiskCat: Spinner,
        private val spnPLRiskCatRes: Spinner,
        private val loginName: String?,
        private val sourceData: Int,
        private val designation: String,
        private val ipvDate: String,
        private val feedback: EditText,
        private val ipvImgLayout: LinearLayout,
        private val ipvList: RecyclerView,
        private val ipvCapt: ImageView,
        private val otherVerify: Int,
        private val otherImg: ArrayList<ImgDataModel>
) {

    //Input Data to Model
    fun saveData(): OtherDModel {
        // Any exception is only logged and the model is still returned, possibly half filled. It
        // is stored only if every step up to setOtherDetails succeeded.
        try {
            model.eductn = education
            model.occuptn = occupation
            model.annualInc = annualInc
            model.networth = netWorth.text.toString()
            model.networthDt = netWorthDate.text.toString()
            model.pep = DataHandle.getRadioData(rdYesPEP)
            model.pmlaCat = pmlaCat
            model.pmlaReason = pmlaCatReason
            // A null login name is stored as "".
            model.ipvBy = Common.checkNull(loginName)
            model.designtn = designation
            model.ipvDt = ipvDate
            model.remark = feedback.text.toString()
            // The model holds the list the image adapter works on, not a copy.
            model.otherImg = otherImg
            prefOther.setOtherDetails(model)
        } catch (e: Exception) {
            Common.printEr(e)
        }
        return model
    }

    //Applies the matching field setting; returns its index, or 0 if none matches
    fun setSetting(param: String): Int {
        if (setModel == null) {
            return 0
        }
        // Only the exact param "PMLAReason" drives the reason spinner; every other param drives
        // the category spinner.
        val spinner = if (param == "PMLAReason") spnPLRiskCatRes else spnPLRiskCat
        for (i in 0 until setModel.size) {
            // The first setting whose FieldName contains param, ignoring case, decides; later
            // matches are never looked at.
            if (setModel[i].FieldName.contains(param, true)) {
                // "Y" in any case passes 0 to setSpnRej; any other value, empty included, passes
                // 1.
                if (setModel[i].IsAppDisplay.equals("Y", true)) {
                    DataHandle.setSpnRej(spinner, 0)
                } else {
                    DataHandle.setSpnRej(spinner, 1)
                }
                return i
            }
        }
        return 0
    }

    fun setData() {
        try {
            // Only non-empty saved values are written back, so an empty saved field leaves
            // whatever the view already shows.
            if (!model.networth.isNullOrEmpty()) DataHandle.setData(netWorth, model.networth!!)
            if (!model.networthDt.isNullOrEmpty()) DataHandle.setData(netWorthDate, model.networthDt!!)
            if (!model.remark.isNullOrEmpty()) DataHandle.setData(feedback, model.remark!!)
            // Only a saved "Y" is restored, by checking the Yes button; any other value leaves the
            // group untouched.
            if (model.pep == "Y") rdYesPEP.isChecked = true
            if (model.otherImg != null && model.otherImg!!.size > 0) {
                // saveData puts the list otherImg itself into the model, so model.otherImg and
                // otherImg can be one list. Copying first keeps the loop's entries after otherImg
                // is cleared.
                val saved = ArrayList(model.otherImg!!)
                otherImg.clear()
                for (i in 0 until saved.size) {
                    // Only the id and rejectRemark of each saved entry are taken; otherImg, the
                    // list and the capture button are passed with every entry.
                    ImageHandle.addImg(context, saved[i].id, userID, context.getString(R.string.personal_caption),
                            context.getString(R.string.personal_caption), saved[i].rejectRemark, otherImg, ipvList, ipvCapt, otherVerify, 1)
                }
            }
        } catch (e: Exception) {
            Common.printEr(e)
        }
    }

    /**
     * Checks run top to bottom and stop at the first failure with its alert, so the user sees one
     * message per try. An exception also counts as invalid.
     */
    fun isValid(): Boolean {
        try {
            if (education.isEmpty()) {
                Alerts.alert(context, context.getString(R.string.education_er))
                return false
            }
            if (occupation.isEmpty()) {
                Alerts.alert(context, context.getString(R.string.occupation_er))
                return false
            }
            if (annualInc.isEmpty()) {
                Alerts.alert(context, context.getString(R.string.annual_inc_er))
                return false
            }
            // Net worth is optional, but once any text is typed its date is required: "500000"
            // with an empty date fails here.
            if (netWorth.text.toString().isNotEmpty() && netWorthDate.text.toString().isEmpty()) {
                Alerts.alert(context, context.getString(R.string.networth_date_er))
                return false
            }
            // -1 means no button of the PEP group is checked, so either Yes or No passes.
            if (rgPEP.checkedRadioButtonId == -1) {
                Alerts.alert(context, context.getString(R.string.pep_er))
                return false
            }
            if (pmlaCat.isEmpty()) {
                Alerts.alert(context, context.getString(R.string.pmla_cat_er))
                return false
            }
            // The submit sends the first IPV image unless the data came from another source.
            if (sourceData != 1 && otherImg.isEmpty()) {
                Alerts.alert(context, context.getString(R.string.ipvImgEr))
                return false
            }
            return true
        } catch (e: Exception) {
            Common.printEr(e)
            return false
        }
    }

    //Permission
    fun isPermission(): Boolean {
        // True only when camera and both location permissions are already granted. Otherwise the
        // request is started and false is returned, and the answer reaches the activity later.
        return Common.askPermission(context)
    }
}
