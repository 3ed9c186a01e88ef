/*
 * Binds a form of basic personal and tax-residency details to a BasicDModel: it copies widget
 * values into the model and stores it through prefBasic, fills widgets back from a stored model,
 * and checks the form before the user moves on. All widgets, the relation strings and the three
 * image lists come in through the constructor, and after saveData runs the image lists are shared
 * with the model. The tax-resident radio button splits both scrollDown and isValid into two paths.
 * When it is checked, the TIN number, birth place, jurisdiction, TIN address and a TIN image are
 * required on top of the contact fields. Spinner position 0 counts everywhere as no selection.
 */
package com.mellero.controller.process

import android.app.Activity
import android.text.TextUtils
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.ScrollView
import android.widget.Spinner

import androidx.recyclerview.widget.RecyclerView

import com.mellero.R
import com.mellero.controller.pref.ObjPref
import com.mellero.controller.utility.Alerts.alert
import com.mellero.controller.utility.Common.askPermission
import com.mellero.controller.utility.Common.focusOnImg
import com.mellero.controller.utility.Common.focusOnSpin
import com.mellero.controller.utility.Common.focusOnView
import com.mellero.controller.utility.Common.isEmailValid
import com.mellero.controller.utility.Common.isMobileValid
import com.mellero.controller.utility.Common.printEr
import com.mellero.controller.utility.DataHandle
import com.mellero.controller.utility.ImageHandle.Companion.addImg
import com.mellero.controller.utility.InputValid.Companion.requestFocus
import com.mellero.model.pref_model.BasicDModel
import com.mellero.model.pref_model.ImgDataModel

/**
 * Holds no state of its own beyond its constructor values. emailRel and mobRel are plain strings
 * fixed at construction. clientImgVerify, sigImgVerify and tinImgVerify are only passed on to
 * addImg in setData.
 */
class ARBasicProcess(val context: Activity, val userID: String, private val prefBasic: ObjPref, private val model: BasicDModel, private val scrollBasic: ScrollView, private val appPrefix: Spinner, private val fatherName: EditText, private val motherName: EditText, private val gender: Spinner, private val dob: EditText, private val martialStat: Spinner, private val isTinYes: RadioButton, private val isTinNo: RadioButton, private val tinNum: EditText, private val tinCountyBirth: EditText, private val tinCityBirth: EditText, private val tinCountJuri: EditText, private val tinAdd1: EditText, private val tinAdd2: EditText, private val tinAdd3: EditText, private val tinState: EditText, private val tinCity: EditText, private val tinPin: EditText, private val tinCounty: EditText, private val email: EditText, private val emailVer: Button, private val emailRel: String, private val mobile: EditText, private val mobileVer: Button, private val mobRel: String, private val clientList: RecyclerView, private val sigList: RecyclerView, private val tinList: RecyclerView, private val clientCapt: ImageView, private val sigCapt: ImageView, private val tinCapt: ImageView, private val clientImgVerify: Int, private val sigImgVerify: Int, private val tinImgVerify: Int, private val nationality: Spinner, private val clienImg: ArrayList<ImgDataModel>, private val sigImg: ArrayList<ImgDataModel>, private val tinImg: ArrayList<ImgDataModel>) {

    /**
     * Copies every field into the model, then stores it. If any read throws, the error is logged,
     * storing is skipped, and the model is returned with whatever fields were set before the
     * failure.
     */
    fun saveData(): BasicDModel {
        try {
            // Spinners are saved as the text of the displayed item, not as its position.
            model.prefix = appPrefix.selectedItem.toString()
            model.fatherName = fatherName.text.toString()
            model.motherName = motherName.text.toString()
            model.gender = gender.selectedItem.toString()
            model.dob = dob.text.toString()
            model.nationality = nationality.selectedItem.toString()
            model.marital = martialStat.selectedItem.toString()
            // Only the yes button is read; the no button's state is not saved separately.
            model.taxResident = DataHandle.getRadioData(isTinYes)
            model.cityBirth = tinCityBirth.text.toString()
            model.countryBirth = tinCountyBirth.text.toString()
            model.countryJuri = tinCountJuri.text.toString()
            model.email = email.text.toString()
            model.mobileNum = mobile.text.toString()
            // The relation strings come from the constructor, not from a widget.
            model.emailRel = emailRel
            model.mobileRel = mobRel
            model.tinAdd1 = tinAdd1.text.toString()
            model.tinAdd2 = tinAdd2.text.toString()
            model.tinAdd3 = tinAdd3.text.toString()
            model.tinPin = tinPin.text.toString()
            model.tinState = tinState.text.toString()
            model.tinCity = tinCity.text.toString()
            model.tinCountry = tinCounty.text.toString()
            model.tinNumber = tinNum.text.toString()
            // The same list objects are stored, not copies, so images added or removed later also
            // change the model.
            model.clientImg = clienImg
            model.sigImg = sigImg
            model.tinImg = tinImg
            // Storing happens last, so if an earlier step fails this call leaves the stored
            // details unchanged.
            prefBasic.setBasicDetails(model)
        } catch (e: Exception) {
            printEr(e)
        }
        return model
    }

    /**
     * Moves focus to the first required input that is still empty, checking in a fixed
     * top-to-bottom order, and shows no message. Example: father name filled, mother name empty,
     * so only motherName gets focus and nothing after it is checked.
     */
    fun scrollDown() {
        try {
            // TextUtils.isEmpty counts only zero-length text as missing, so text made only of
            // spaces counts as filled.
            if (TextUtils.isEmpty(fatherName.text.toString())) {
                focusOnView(scrollBasic, fatherName)
            } else if (TextUtils.isEmpty(motherName.text.toString())) {
                focusOnView(scrollBasic, motherName)
            } else if (gender.selectedItemPosition == 0) {
                focusOnSpin(gender)

            } else if (martialStat.selectedItemPosition == 0) {
                focusOnSpin(martialStat)
            } else if (isTinYes.isChecked) {
                if (TextUtils.isEmpty(tinNum.text.toString())) {
                    focusOnView(scrollBasic, tinNum)
                } else if (TextUtils.isEmpty(tinCityBirth.text.toString())) {
                    focusOnView(scrollBasic, tinCityBirth)
                } else if (TextUtils.isEmpty(tinAdd1.text.toString())) {
                    focusOnView(scrollBasic, tinAdd1)
                } else if (TextUtils.isEmpty(tinAdd2.text.toString())) {
                    focusOnView(scrollBasic, tinAdd2)
                } else if (TextUtils.isEmpty(tinState.text.toString())) {
                    focusOnView(scrollBasic, tinState)
                } else if (TextUtils.isEmpty(tinCity.text.toString())) {
                    focusOnView(scrollBasic, tinCity)
                } else if (TextUtils.isEmpty(tinPin.text.toString())) {
                    focusOnView(scrollBasic, tinPin)
                } else if (TextUtils.isEmpty(tinCounty.text.toString())) {
                    focusOnView(scrollBasic, tinCounty)
                } else if (TextUtils.isEmpty(email.text.toString())) {
                    focusOnView(scrollBasic, email)
                } else if (TextUtils.isEmpty(mobile.text.toString())) {
                    focusOnView(scrollBasic, mobile)
                } else if (clienImg.isEmpty()) {
                    focusOnImg(scrollBasic, clientCapt)
                } else if (sigImg.isEmpty()) {
                    focusOnImg(scrollBasic, sigCapt)
                } else if (tinImg.isEmpty()) {
                    focusOnImg(scrollBasic, tinCapt)
                }
            } else if (TextUtils.isEmpty(email.text.toString())) {
                focusOnView(scrollBasic, email)
            } else if (TextUtils.isEmpty(mobile.text.toString())) {
                focusOnView(scrollBasic, mobile)
            } else if (clienImg.isEmpty()) {
                focusOnImg(scrollBasic, clientCapt)
            } else if (sigImg.isEmpty()) {
                focusOnImg(scrollBasic, sigCapt)
            }
        } catch (e: Exception) {
            printEr(e)
        }
    }

    /**
     * Fills the widgets from the model, the reverse of saveData. Most fields use !!, so a null in
     * any of them throws at that point; the catch logs it, and every later field and image stays
     * as it was. Only nationality and tinCity are skipped quietly when null.
     */
    fun setData() {
        try {
            DataHandle.setSpin(appPrefix, model.prefix!!)
            DataHandle.setSpin(gender, model.gender!!)
            DataHandle.setSpin(martialStat, model.marital!!)
            model.nationality?.let { DataHandle.setSpin(nationality, it) }
            // Sets both radio buttons from the single stored value.
            DataHandle.setRad(model.taxResident!!, isTinYes, isTinNo)
            DataHandle.setData(fatherName, model.fatherName!!)
            DataHandle.setData(motherName, model.motherName!!)
            DataHandle.setData(dob, model.dob!!)
            DataHandle.setData(tinCityBirth, model.cityBirth!!)
            DataHandle.setData(tinCountyBirth, model.countryBirth!!)
            DataHandle.setData(tinCountJuri, model.countryJuri!!)
            DataHandle.setData(tinAdd1, model.tinAdd1!!)
            DataHandle.setData(tinAdd2, model.tinAdd2!!)
            DataHandle.setData(tinAdd3, model.tinAdd3!!)
            DataHandle.setData(tinPin, model.tinPin!!)
            DataHandle.setData(tinState, model.tinState!!)
            model.tinCity?.let { DataHandle.setData(tinCity, it) }
            DataHandle.setData(tinCounty, model.tinCountry!!)
            DataHandle.setData(tinNum, model.tinNumber!!)
            DataHandle.setData(email, model.email!!)
            DataHandle.setData(mobile, model.mobileNum!!)
            // For the client and signature lists, only the first stored entry's id and reject
            // remark are passed to addImg.
            if (model.clientImg!!.size > 0) {
                // Clearing also empties the list shared with the model through saveData.
                // The model gets its own copy first, so the stored items survive the clear.
                model.clientImg = ArrayList(model.clientImg!!)
                clienImg.clear()
                // The cleared list, its RecyclerView and its capture view go to addImg, together
                // with the caption string (passed twice) and the verify value from the
                // constructor.
                addImg(context, model.clientImg!![0].id, userID, context.getString(R.string.client_caption), context.getString(R.string.client_caption), model.clientImg!![0].rejectRemark, clienImg, clientList, clientCapt, clientImgVerify, 1)
            }
            if (model.sigImg!!.size > 0) {
                model.sigImg = ArrayList(model.sigImg!!)
                sigImg.clear()
                addImg(context, model.sigImg!![0].id, userID, context.getString(R.string.signature_caption), context.getString(R.string.signature_caption), model.sigImg!![0].rejectRemark, sigImg, sigList, sigCapt, sigImgVerify, 1)
            }
            // Unlike the client and signature lists, every TIN entry is added again. A model
            // holding three TIN images makes three addImg calls, all into the cleared tinImg list.
            if (model.tinImg!!.size > 0) {
                // Without this copy, clearing tinImg after saveData would also empty model.tinImg,
                // and the loop below would run zero times.
                model.tinImg = ArrayList(model.tinImg!!)
                tinImg.clear()
                for (i in 0 until model.tinImg!!.size) {
                    addImg(context, model.tinImg!![i].id, userID, context.getString(R.string.tin_caption), context.getString(R.string.tin_caption), model.tinImg!![i].rejectRemark, tinImg, tinList, tinCapt, tinImgVerify, 2)
                }
            }
        } catch (e: Exception) {
            printEr(e)
        }
    }

    /**
     * Checks the form field by field and stops at the first failure. Many text inputs get focus
     * and a message through requestFocus, while spinners, the birth and jurisdiction fields,
     * verification and images raise an alert instead. Any exception is logged and counts as
     * invalid.
     */
    fun isValid(): Boolean {
        try {
            // The prefix spinner is checked here but not in scrollDown, so the two methods can
            // point at different fields for the same form.
            if (appPrefix.selectedItemPosition == 0) {
                alert(context, context.getString(R.string.appPrefix))
                return false
            } else if (fatherName.text!!.isEmpty()) {
                requestFocus(fatherName, context.getString(R.string.father_name))
                return false
            } else if (motherName.text.isEmpty()) {
                requestFocus(motherName, context.getString(R.string.mother_name))
                return false
            } else if (gender.selectedItemPosition == 0) {
                alert(context, context.getString(R.string.select_gender))
                return false
            } else if (dob.text.isEmpty()) {
                requestFocus(dob, context.getString(R.string.dob_err))
                return false
            } else if (martialStat.selectedItemPosition == 0) {
                alert(context, context.getString(R.string.select_marital))
                return false
            } else if (isTinYes.isChecked) {
                if (tinNum.text.isEmpty()) {
                    requestFocus(tinNum, context.getString(R.string.tin_no_er))
                    return false
                } else if (tinCountyBirth.text.isEmpty()) {
                    alert(context, context.getString(R.string.country_birth_er))
                    return false
                } else if (tinCityBirth.text.isEmpty()) {
                    alert(context, context.getString(R.string.city_birth_er))
                    return false
                } else if (tinCountJuri.text.isEmpty()) {
                    alert(context, context.getString(R.string.country_jur_er))
                    return false
                } else if (tinAdd1.text.isEmpty()) {
                    requestFocus(tinAdd1, context.getString(R.string.tin_add1_er))
                    return false
                } else if (tinState.text.isEmpty()) {
                    requestFocus(tinState, context.getString(R.string.tin_state_er))
                    return false
                } else if (tinCity.text.isEmpty()) {
                    requestFocus(tinCity, context.getString(R.string.tin_city_er))
                    return false
                } else if (tinPin.text.isEmpty()) {
                    requestFocus(tinPin, context.getString(R.string.tin_pin_er))
                    return false
                } else if (tinCounty.text.isEmpty()) {
                    requestFocus(tinCounty, context.getString(R.string.tin_county_er))
                    return false
                } else if (email.text.isEmpty()) {
                    requestFocus(email, context.getString(R.string.email_empty))
                    return false
                } else if (!isEmailValid(email.text.toString())) {
                    requestFocus(email, context.getString(R.string.email_invalid))
                    return false
                } else if (emailVer.text.toString() != context.getString(R.string.verified)) {
                    alert(context, context.getString(R.string.email_verify_err))
                    return false
                } else if (mobile.text.isEmpty()) {
                    requestFocus(mobile, context.getString(R.string.mobile_empty))
                    return false
                } else if (!isMobileValid(mobile.text.toString())) {
                    requestFocus(mobile, context.getString(R.string.mobile_invalid))
                    return false
                } else if (mobileVer.text.toString() != context.getString(R.string.verified)) {
                    alert(context, context.getString(R.string.mobile_verify_err))
                    return false
                } else if (emailRel.isEmpty()) {
                    alert(context, context.getString(R.string.email_relation))
                    return false
                } else if (mobRel.isEmpty()) {
                    alert(context, context.getString(R.string.mobile_relation))
                    return false
                } else if (clienImg.isEmpty()) {
                    alert(context, context.getString(R.string.clientImgEr))
                    return false
                } else if (sigImg.isEmpty()) {
                    alert(context, context.getString(R.string.sigImgEr))
                    return false
                } else if (tinImg.isEmpty()) {
                    alert(context, context.getString(R.string.tinImgEr))
                    return false
                }
            } else if (email.text.isEmpty()) {
                requestFocus(email, context.getString(R.string.email_empty))
                return false
            } else if (!isEmailValid(email.text.toString())) {
                requestFocus(email, context.getString(R.string.email_invalid))
                return false
            } else if (emailVer.text.toString() != context.getString(R.string.verified)) {
                alert(context, context.getString(R.string.email_verify_err))
                return false
            } else if (mobile.text.isEmpty()) {
                requestFocus(mobile, context.getString(R.string.mobile_empty))
                return false
            } else if (!isMobileValid(mobile.text.toString())) {
                requestFocus(mobile, context.getString(R.string.mobile_invalid))
                return false
            } else if (mobileVer.text.toString() != context.getString(R.string.verified)) {
                alert(context, context.getString(R.string.mobile_verify_err))
                return false
            } else if (emailRel.isEmpty()) {
                alert(context, context.getString(R.string.email_relation))
                return false
            } else if (mobRel.isEmpty()) {
                alert(context, context.getString(R.string.mobile_relation))
                return false
            } else if (clienImg.isEmpty()) {
                alert(context, context.getString(R.string.clientImgEr))
                return false
            } else if (sigImg.isEmpty()) {
                alert(context, context.getString(R.string.sigImgEr))
                return false
            }
        } catch (e: Exception) {
            printEr(e)
            return false
        }
        // Reached only when no branch on the chosen path returned false.
        return true
    }

    /**
     * Returns askPermission's result directly; the image lists are not examined.
     */
    fun isImgPresent(): Boolean {
        if (!askPermission(context))
            return false
        return true
    }

    // True when the entered address is valid but not yet verified.
    fun isEmailVaild(): Boolean {
        try {
            if (email.text.isEmpty()) {
                requestFocus(email, context.getString(R.string.email_empty))
                return false
            } else if (!isEmailValid(email.text.toString())) {
                requestFocus(email, context.getString(R.string.email_invalid))
                return false
            } else if (emailVer.text.toString() != context.getString(R.string.verified)) {
                return true
            }
        } catch (e: Exception) {
            printEr(e)
            return false
        }
        return false
    }

    // True when the entered number is valid but not yet verified.
    fun isMobVaild(): Boolean {
        try {
            if (mobile.text.isEmpty()) {
                requestFocus(mobile, context.getString(R.string.mobile_empty))
                return false
            } else if (!isMobileValid(mobile.text.toString())) {
                requestFocus(mobile, context.getString(R.string.mobile_invalid))
                return false
            } else if (mobileVer.text.toString() != context.getString(R.string.verified)) {
                return true
            }
        } catch (e: Exception) {
            printEr(e)
            return false
        }
        return false
    }
}
