/*
 * Links one form screen of personal, tax-residency and contact details to a single BasicDModel
 * that is stored through ObjPref. setData fills the spinners, text fields, radio buttons and image
 * lists from a stored model. saveData reads every widget back into that same model object, stores
 * it and returns it. isValid checks the fields in screen order and stops at the first problem.
 * scrollDown uses a similar order to bring the first empty field into view. The three image lists
 * are shared state: after saveData the model points at these same list objects, and setData clears
 * and refills them through ImageHandle.addImg.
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
import com.mellero.controller.utility.Alerts
import com.mellero.controller.utility.Common
import com.mellero.controller.utility.DataHandle
import com.mellero.controller.utility.ImageHandle
import com.mellero.controller.utility.InputValid
import com.mellero.model.pref_model.BasicDModel
import com.mellero.model.pref_model.ImgDataModel

/**
 * Holds the hosting Activity, the user id passed to ImageHandle.addImg, and every widget of the
 * form. The three Int verify values are passed unchanged to addImg, and the three lists hold the
 * images currently attached for client, signature and TIN.
 */
class BasicProcess
(
        val context: Activity,
        val userID: String,
        private val prefBasic: ObjPref,
        private val model: BasicDModel,
        private val scrollBasic: ScrollView,
        private val appPrefix: Spinner,
        private val fatherName: EditText,
        private val motherName: EditText,
        private val gender: Spinner,
        private val dob: EditText,
        private val martialStat: Spinner,
        private val isTinYes: RadioButton,
        private val isTinNo: RadioButton,
        private val tinNum: EditText,
        private val tinCountyBirth: EditText,
        private val tinCityBirth: EditText,
        private val tinCountJuri: EditText,
        private val tinAdd1: EditText,
        private val tinAdd2: EditText,
        private val tinAdd3: EditText,
        private val tinState: EditText,
        private val tinCity: EditText,
        private val tinPin: EditText,
        private val tinCounty: EditText,
        private val email: EditText,
        private val emailVer: Button,
        private val emailRel: Spinner,
        private val mobile: EditText,
        private val mobileVer: Button,
        private val mobRel: Spinner,
        private val clientList: RecyclerView,
        private val sigList: RecyclerView,
        private val tinList: RecyclerView,
        private val clientCapt: ImageView,
        private val sigCapt: ImageView,
        private val tinCapt: ImageView,
        private val clientImgVerify: Int,
        private val sigImgVerify: Int,
        private val tinImgVerify: Int,
        private val nationality: Spinner,
        private val clienImg: ArrayList<ImgDataModel>,
        private val sigImg: ArrayList<ImgDataModel>,
        private val tinImg: ArrayList<ImgDataModel>
)
{
    // Copies each widget's current value into model, field by field, then hands the model to
    // prefBasic.setBasicDetails. If any step throws, the error is printed and the same model is
    // returned anyway, possibly only partly updated.
    fun saveData(): BasicDModel
    {
        try
        {
            model.prefix = appPrefix.selectedItem.toString()
            model.fatherName = fatherName.text.toString()
            model.motherName = motherName.text.toString()
            model.gender = gender.selectedItem.toString()
            model.dob = dob.text.toString()
            model.nationality = nationality.selectedItem.toString()
            model.marital = martialStat.selectedItem.toString()
            // Tax residency is derived from the Yes radio button alone, through
            // DataHandle.getRadioData; isTinNo is not read here.
            model.taxResident = DataHandle.getRadioData(isTinYes)
            model.cityBirth = tinCityBirth.text.toString()
            model.countryBirth = tinCountyBirth.text.toString()
            model.countryJuri = tinCountJuri.text.toString()
            model.email = email.text.toString()
            model.mobileNum = mobile.text.toString()
            model.emailRel = emailRel.selectedItem.toString()
            model.mobileRel = mobRel.selectedItem.toString()
            model.tinAdd1 = tinAdd1.text.toString()
            model.tinAdd2 = tinAdd2.text.toString()
            model.tinAdd3 = tinAdd3.text.toString()
            model.tinPin = tinPin.text.toString()
            model.tinState = tinState.text.toString()
            model.tinCity = tinCity.text.toString()
            model.tinCountry = tinCounty.text.toString()
            model.tinNumber = tinNum.text.toString()
            // The model is given the same ArrayList instances the screen holds, not copies, so
            // later additions or removals in these lists are visible through the model without
            // another save.
            model.clientImg = clienImg
            model.sigImg = sigImg
            model.tinImg = tinImg
            // Storing happens only after all fields are copied; an exception in any earlier line
            // skips it.
            prefBasic.setBasicDetails(model)
        }catch (e: Exception)
        {
            Common.printEr(e)
        }
        return model
    }

    // Scrolls to or focuses the first required input still empty, and does nothing when every
    // checked input is filled. A spinner at position 0 counts as nothing chosen. Unlike isValid,
    // it does not look at the prefix or date of birth.
    fun scrollDown()
    {
        try
        {
            if(TextUtils.isEmpty(fatherName.text.toString()))
                Common.focusOnView(scrollBasic, fatherName)
            else if(TextUtils.isEmpty(motherName.text.toString()))
                Common.focusOnView(scrollBasic, motherName)
            else if(gender.selectedItemPosition == 0)
                Common.focusOnSpin(gender)
            else if(martialStat.selectedItemPosition == 0)
                Common.focusOnSpin(martialStat)
            else if(isTinYes.isChecked)
            {
                // In the tax-resident branch, the TIN number, birth city and address fields come
                // first, then email, mobile and their relation spinners, then all three image
                // lists. For example, with every text field filled but no signature image, it
                // scrolls to sigCapt.
                if (TextUtils.isEmpty(tinNum.text.toString()))
                    Common.focusOnView(scrollBasic, tinNum)
                else if (TextUtils.isEmpty(tinCityBirth.text.toString()))
                    Common.focusOnView(scrollBasic, tinCityBirth)
                else if (TextUtils.isEmpty(tinAdd1.text.toString()))
                    Common.focusOnView(scrollBasic, tinAdd1)
                else if (TextUtils.isEmpty(tinAdd2.text.toString()))
                    Common.focusOnView(scrollBasic, tinAdd2)
                else if (TextUtils.isEmpty(tinState.text.toString()))
                    Common.focusOnView(scrollBasic, tinState)
                else if (TextUtils.isEmpty(tinCity.text.toString()))
                    Common.focusOnView(scrollBasic, tinCity)
                else if (TextUtils.isEmpty(tinPin.text.toString()))
                    Common.focusOnView(scrollBasic, tinPin)
                else if (TextUtils.isEmpty(tinCounty.text.toString()))
                    Common.focusOnView(scrollBasic, tinCounty)
                else if (TextUtils.isEmpty(email.text.toString()))
                    Common.focusOnView(scrollBasic, email)
                else if (emailRel.selectedItemPosition == 0)
                    Common.focusOnSpin(emailRel)
                else if (TextUtils.isEmpty(mobile.text.toString()))
                    Common.focusOnView(scrollBasic, mobile)
                else if (mobRel.selectedItemPosition == 0)
                    Common.focusOnSpin(mobRel)
                else if (clienImg.isEmpty())
                    Common.focusOnImg(scrollBasic, clientCapt)
                else if (sigImg.isEmpty())
                    Common.focusOnImg(scrollBasic, sigCapt)
                else if (tinImg.isEmpty())
                    // Only this branch checks the TIN image list; the non-resident branch below
                    // stops after the signature image.
                    Common.focusOnImg(scrollBasic, tinCapt)
            }
            else
            {
                if (TextUtils.isEmpty(email.text.toString()))
                    Common.focusOnView(scrollBasic, email)
                else if (emailRel.selectedItemPosition == 0)
                    Common.focusOnSpin(emailRel)
                else if (TextUtils.isEmpty(mobile.text.toString()))
                    Common.focusOnView(scrollBasic, mobile)
                else if (mobRel.selectedItemPosition == 0)
                    Common.focusOnSpin(mobRel)
                else if (clienImg.isEmpty())
                    Common.focusOnImg(scrollBasic, clientCapt)
                else if (sigImg.isEmpty())
                    Common.focusOnImg(scrollBasic, sigCapt)
            }
        }
        catch (e: Exception)
        {
            Common.printEr(e)
        }
    }

    // Pushes the stored model into the widgets. Every model field is force-unwrapped with !!, so
    // the first null field throws, the catch prints it, and every widget after that point keeps
    // its previous content.
    fun setData()
    {
        try
        {
            DataHandle.setSpin(appPrefix, model.prefix!!)
            DataHandle.setSpin(gender, model.gender!!)
            DataHandle.setSpin(martialStat, model.marital!!)
            DataHandle.setSpin(nationality, model.nationality!!)
            DataHandle.setSpin(emailRel, model.emailRel!!)
            DataHandle.setSpin(mobRel, model.mobileRel!!)
            // setRad receives both buttons so the stored value can check whichever one matches.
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
            DataHandle.setData(tinCity, model.tinCity!!)
            DataHandle.setData(tinCounty, model.tinCountry!!)
            DataHandle.setData(tinNum, model.tinNumber!!)
            DataHandle.setData(email, model.email!!)
            DataHandle.setData(mobile, model.mobileNum!!)

            // The image lists are refilled only when the stored list has entries; an empty stored
            // list leaves the screen's list as it was.
            if (model.clientImg!!.size > 0)
            {
                // The model list is replaced with a copy before clienImg is cleared. After
                // saveData, model.clientImg and clienImg are the same object, so clearing without
                // this copy would also empty the list read on the next line.
                model.clientImg = ArrayList(model.clientImg!!)
                clienImg.clear()
                // Only the first stored client image is re-added. The caption string is passed
                // twice and the last argument is 1; the TIN images below use 2.
                ImageHandle.addImg(context, model.clientImg!![0].id,
                        userID, context.getString(R.string.client_caption),
                        context.getString(R.string.client_caption), model.clientImg!![0].rejectRemark, clienImg, clientList, clientCapt, clientImgVerify, 1)
            }

            if (model.sigImg!!.size > 0)
            {
                // Same copy-before-clear step as for the client image, for the same shared-list
                // reason.
                model.sigImg = ArrayList(model.sigImg!!)
                sigImg.clear()
                ImageHandle.addImg(context, model.sigImg!![0].id,
                        userID, context.getString(R.string.signature_caption),
                        context.getString(R.string.signature_caption), model.sigImg!![0].rejectRemark, sigImg, sigList, sigCapt, sigImgVerify, 1)
            }

            if (model.tinImg!!.size > 0)
            {
                model.tinImg = ArrayList(model.tinImg!!)
                // Unlike the client and signature lists, every stored TIN entry is re-added. For
                // example, three stored entries make the loop run for i = 0, 1 and 2, calling
                // addImg three times into tinImg.
                tinImg.clear()
                (0 until model.tinImg!!.size).forEach { i ->
                ImageHandle.addImg(context, model.tinImg!![i].id,
                        userID, context.getString(R.string.tin_caption),
                        context.getString(R.string.tin_caption), model.tinImg!![i].rejectRemark, tinImg, tinList, tinCapt, tinImgVerify, 2) }
            }
        }
        catch (e: Exception)
        {
            Common.printEr(e)
        }
    }

    // Runs the checks in order and returns false at the first failure. The failure is shown either
    // as an Alerts dialog (spinners, birth and jurisdiction fields, verification, images) or
    // through InputValid.requestFocus on the field. It returns true only after every check passes,
    // and an exception is printed and yields false.
    fun isValid(): Boolean
    {
        try
        {
            // Position 0 of each spinner is treated as no choice made.
            if (appPrefix.selectedItemPosition == 0)
            {
                Alerts.alert(context, context.getString(R.string.appPrefix))
                return false
            }
            if (fatherName.text.isEmpty())
            {
                InputValid.requestFocus(fatherName, context.getString(R.string.father_name))
                return false
            }
            if (motherName.text.isEmpty())
            {
                InputValid.requestFocus(motherName, context.getString(R.string.mother_name))
                return false
            }
            if (gender.selectedItemPosition == 0)
            {
                Alerts.alert(context, context.getString(R.string.select_gender))
                return false
            }
            if (dob.text.isEmpty())
            {
                InputValid.requestFocus(dob, context.getString(R.string.dob_err))
                return false
            }
            if (martialStat.selectedItemPosition == 0)
            {
                Alerts.alert(context, context.getString(R.string.select_marital))
                return false
            }
            // The TIN block applies only when Yes is checked. tinAdd2 and tinAdd3 are not required
            // here, although scrollDown stops at an empty tinAdd2.
            if (isTinYes.isChecked)
            {
                if (tinNum.text.isEmpty())
                {
                    InputValid.requestFocus(tinNum, context.getString(R.string.tin_no_er))
                    return false
                }
                if (tinCountyBirth.text.isEmpty())
                {
                    Alerts.alert(context, context.getString(R.string.country_birth_er))
                    return false
                }
                if (tinCityBirth.text.isEmpty())
                {
                    Alerts.alert(context, context.getString(R.string.city_birth_er))
                    return false
                }
                if (tinCountJuri.text.isEmpty())
                {
                    Alerts.alert(context, context.getString(R.string.country_jur_er))
                    return false
                }
                if (tinAdd1.text.isEmpty())
                {
                    InputValid.requestFocus(tinAdd1, context.getString(R.string.tin_add1_er))
                    return false
                }
                if (tinState.text.isEmpty())
                {
                    InputValid.requestFocus(tinState, context.getString(R.string.tin_state_er))
                    return false
                }
                if (tinCity.text.isEmpty())
                {
                    InputValid.requestFocus(tinCity,  context.getString(R.string.tin_city_er))
                    return false
                }
                if (tinPin.text.isEmpty())
                {
                    InputValid.requestFocus(tinPin,  context.getString(R.string.tin_pin_er))
                    return false
                }
                if (tinCounty.text.isEmpty())
                {
                    InputValid.requestFocus(tinCounty,  context.getString(R.string.tin_county_er))
                    return false
                }
            }
            // An email must be non-empty, pass Common.isEmailValid, and have emailVer's label
            // equal to the R.string.verified text. Verification status is read from the button's
            // label, so whatever sets that label controls this check.
            if (email.text.isEmpty())
            {
                InputValid.requestFocus(email, context.getString(R.string.email_empty))
                return false
            } else if (!Common.isEmailValid(email.text.toString()))
            {
                InputValid.requestFocus(email, context.getString(R.string.email_invalid))
                return false
            } else if (emailVer.text.toString() != (context.getString(R.string.verified)))
            {
                Alerts.alert(context, context.getString(R.string.email_verify_err))
                return false
            }
            // The mobile number passes through the same three steps as the email: present,
            // well-formed per Common.isMobileValid, and mobileVer labelled verified.
            if (mobile.text.isEmpty())
            {
                InputValid.requestFocus(mobile, context.getString(R.string.mobile_empty))
                return false
            }else if (!Common.isMobileValid(mobile.text.toString()))
            {
                InputValid.requestFocus(mobile, context.getString(R.string.mobile_invalid))
                return false
            }else if (mobileVer.text.toString() != (context.getString(R.string.verified)))
            {
                Alerts.alert(context, context.getString(R.string.mobile_verify_err))
                return false
            }
            // Client and signature images are always required, whatever the tax-residency choice.
            if (clienImg.isEmpty())
            {
                Alerts.alert(context, context.getString(R.string.clientImgEr))
                return false
            }
            if (sigImg.isEmpty())
            {
                Alerts.alert(context, context.getString(R.string.sigImgEr))
                return false
            }
            // A TIN image is demanded only for tax residents, matching the branch in scrollDown.
            if (isTinYes.isChecked)
                if (tinImg.isEmpty())
                {
                    Alerts.alert(context, context.getString(R.string.tinImgEr))
                    return false
                }
            return true
        }catch (e: Exception)
        {
            Common.printEr(e)
        }
        return false
    }

    // The result comes straight from Common.askPermission(context); none of the image lists is
    // examined here.
    fun isImgPresent(): Boolean
    {
        return Common.askPermission(context)
    }

    // True when the email is well-formed but not yet verified
    fun isEmailVaild(): Boolean
    {
        // An empty or malformed address sets a field error and returns false. An address whose
        // button already reads verified also returns false, but shows no message. For example, a
        // valid address with emailVer labelled verified gives false with no prompt.
        try
        {
            if (email.text.isEmpty())
            {
                InputValid.requestFocus(email, context.getString(R.string.email_empty))
                return false
            } else if (!Common.isEmailValid(email.text.toString()))
            {
                InputValid.requestFocus(email, context.getString(R.string.email_invalid))
                return false
            } else if (emailVer.text.toString() != (context.getString(R.string.verified)))
            {
                return true
            }
            return false
        }
        catch (e: Exception)
        {
            Common.printEr(e)
        }
        return false
    }

    // True when the mobile number is well-formed but not yet verified
    fun isMobVaild(): Boolean
    {
        // Mirrors isEmailVaild for the mobile field. Empty or invalid input returns false with a
        // field error, while an already verified number returns false silently; any exception is
        // printed and also gives false.
        try
        {
            if (mobile.text.isEmpty())
            {
                InputValid.requestFocus(mobile, context.getString(R.string.mobile_empty))
                return false
            }else if (!Common.isMobileValid(mobile.text.toString()))
            {
                InputValid.requestFocus(mobile, context.getString(R.string.mobile_invalid))
                return false
            }else if (mobileVer.text.toString() != (context.getString(R.string.verified)))
            {
                return true
            }
            return false
        }
        catch (e: Exception)
        {
            Common.printEr(e)
        }
        return false
    }
}
