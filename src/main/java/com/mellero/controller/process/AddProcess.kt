/*
 * Binds an address form (three address lines, state, pin, a document-type spinner and a
 * captured-image list) to an AddDModel and stores it through ObjPref. setData fills the views from
 * the model and rebuilds the image list via ImageHandle.addImg. saveData copies the views back
 * into that same model and stores it. isValid, isPinVaild and isImgPresent gate progress with
 * focus hints or alerts, while scrollDown scrolls to the first empty field. Every method catches
 * any exception, logs it with Common.printEr and falls back to a default result.
 */
package com.mellero.controller.process

import android.app.Activity
import android.text.TextUtils
import android.widget.EditText
import android.widget.ImageView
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
import com.mellero.model.pref_model.AddDModel
import com.mellero.model.pref_model.ImgDataModel

class AddProcess(
    val context: Activity, val userID: String, private val prefAdd: ObjPref, private val model: AddDModel,
    private val scrollAdd: ScrollView, private val add1: EditText, private val add2: EditText, private val add3: EditText,
    private val state: EditText, private val city: String, private val pin: EditText,
    private val spnDocType: Spinner, private val addRList: RecyclerView, private val addCapt: ImageView, private val addImgVerify: Int, private val addImg: ArrayList<ImgDataModel>) {
    /**
     * Copies only the three address lines, the addImg list reference and the spinner text into the
     * model, then stores it. The model is returned even if a step threw, so it may be only partly
     * updated.
     */
    fun saveData(): AddDModel? {
        try {
            model.add1 = add1.text.toString()
            model.add2 = add2.text.toString()
            model.add3 = add3.text.toString()
            model.addImgM = addImg
            model.docType = spnDocType.selectedItem.toString()
            prefAdd.setAddDetails(model)
        } catch (e: Exception) {
            Common.printEr(e)
        }
        return model
    }

    fun scrollDown() {
        try {
            // Checks run in a fixed order: add1, add2, add3, pin, then images. Only the first
            // empty one gets focus. State and city are not checked here.
            if (TextUtils.isEmpty(add1.text.toString())) {
                Common.focusOnView(scrollAdd, add1)
            } else if (TextUtils.isEmpty(add2.text.toString())) {
                Common.focusOnView(scrollAdd, add2)
            } else if (TextUtils.isEmpty(add3.text.toString())) {
                Common.focusOnView(scrollAdd, add3)
            } else if (TextUtils.isEmpty(pin.text.toString())) {
                Common.focusOnView(scrollAdd, pin)
            } else if (addImg.isEmpty()) {
                Common.focusOnImg(scrollAdd, addCapt)
            }
        } catch (e: Exception) {
            Common.printEr(e)
        }
    }

    fun setData() {
        try {
            // add1, add2, add3, docType and addImgM must be non-null. A null throws, is caught,
            // and skips every later step. The spinner is set before the images because each image
            // reads spnDocType.selectedItem as its document type.
            DataHandle.setData(add1, model.add1!!)
            DataHandle.setData(add2, model.add2!!)
            DataHandle.setData(add3, model.add3!!)
            DataHandle.setSpin(spnDocType, model.docType!!)
            if (model.addImgM!!.size > 0) {
                // The list is copied before addImg.clear() because saveData makes addImgM the same
                // object as addImg. Clearing without the copy would empty the list this loop
                // reads.
                model.addImgM = ArrayList(model.addImgM!!)
                addImg.clear()
                for (i in 0 until model.addImgM!!.size) {
                    ImageHandle.addImg(
                        context, model.addImgM!![i].id,
                        userID, spnDocType.selectedItem.toString(), context.getString(R.string.addr_caption),
                        model.addImgM!![i].rejectRemark, addImg,
                        addRList, addCapt, addImgVerify, 2
                    )
                }
            }
        } catch (e: Exception) {
            Common.printEr(e)
        }
    }

    /**
     * Only the first failure is reported, in order add1, pin, state, city, document type, images.
     * Spinner position 0 counts as no type chosen. add2 and add3 are not required.
     */
    fun isValid(): Boolean {
        try {
            if (add1.text!!.isEmpty()) {
                InputValid.requestFocus(add1, context.getString(R.string.etAdd1))
                return false
            } else if (pin.text.isEmpty()) {
                InputValid.requestFocus(pin, context.getString(R.string.etPincode))
                return false
            } else if (state.text.isEmpty()) {
                Alerts.alert(context, context.getString(R.string.etState))
                return false
            } else if (city.isEmpty()) {
                Alerts.alert(context, context.getString(R.string.etCity))
                return false
            } else if (spnDocType.selectedItemPosition == 0) {
                Alerts.alert(context, context.getString(R.string.perImgType))
                return false
            } else if (addImg.isEmpty()) {
                Alerts.alert(context, context.getString(R.string.perImgEr))
                return false
            }
            return true
        } catch (e: Exception) {
            Common.printEr(e)
            return false
        }
    }

    fun isImgPresent(): Boolean {
        try {
            // Returns true only when Common.askPermission succeeds and a spinner position other
            // than 0 is selected.
            if (Common.askPermission(context)) {
                if (spnDocType.selectedItemPosition == 0) {
                    Alerts.alert(context, context.getString(R.string.perImgType))
                    return false
                }
            } else {
                return false
            }
            return true
        } catch (e: Exception) {
            Common.printEr(e)
            return false
        }
    }

    fun isPinVaild(): Boolean {
        try {
            if (pin.text.isEmpty()) {
                InputValid.requestFocus(pin, context.getString(R.string.etPincode))
                return false
            } else if (pin.text.length != 6) {
                InputValid.requestFocus(pin, context.getString(R.string.etPincode))
                return false
            }
            return true
        } catch (e: Exception) {
            Common.printEr(e)
            return false
        }
    }
}
