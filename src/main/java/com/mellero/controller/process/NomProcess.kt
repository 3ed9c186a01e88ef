/*
 * Keeps a nominee form, with a guardian section for a minor nominee, in sync with a NomDModel and
 * its stored copy. setData pushes the model into the spinners, text fields and image lists, and
 * saveData reads them back, works out the minor flag from the date of birth and stores the model
 * through ObjPref. isValid and isValid1 check the form in a fixed order, show one alert for the
 * first problem and stop. The age of 18 decides which fields are required, and saveData uses the
 * same cutoff for the minor flag. isPermission gates image capture on a guardian document type and
 * on Common.askPermission.
 */
package com.mellero.controller.process

import android.app.Activity
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import androidx.recyclerview.widget.RecyclerView
import com.mellero.R
import com.mellero.controller.pref.ObjPref
import com.mellero.controller.utility.Alerts
import com.mellero.controller.utility.Common
import com.mellero.controller.utility.DataHandle
import com.mellero.controller.utility.ImageHandle
import com.mellero.model.pref_model.ImgDataModel
import com.mellero.model.pref_model.NomDModel

/**
 * Every view is held for the object's lifetime, so the class must not outlive the activity passed
 * as context; nomImg and guardImg are the live lists that ImageHandle.addImg fills and that
 * saveData puts into the model.
 */
class NomProcess(
        val context: Activity,
        val userID: String,
        private val model: NomDModel,
        private val spnPrefix: Spinner,
        private val guardPrefix: Spinner,
        private val spnNomType: Spinner,
        private val spnGuardType: Spinner,
        private val nomName: EditText,
        private val guardName: EditText,
        private val relation: String,
        private val dob: EditText,
        private val nomProof: EditText,
        private val nomMobile: EditText,
        private val guardProof: EditText,
        private val guardMobile: EditText,
        private val expiryDate: EditText,
        private val nomImgList: RecyclerView,
        private val nomImgCapt: ImageView,
        private val nomImgVerify: Int,
        private val nomImg: ArrayList<ImgDataModel>,
        private val guardImgList: RecyclerView,
        private val guardImgCapt: ImageView,
        private val guardImgVerify: Int,
        private val guardImg: ArrayList<ImgDataModel>
) {

    /**
     * Fields are copied in statement order, so an exception, such as a failed date parse, leaves
     * the model partly updated and unsaved. The model is returned anyway, so callers cannot tell
     * success from failure by the return value.
     */
    fun saveData(): NomDModel {
        try {
            val pref = ObjPref(context)
            model.dob = dob.text.toString()
            model.relation = relation
            model.nomPrefix = spnPrefix.selectedItem.toString()
            model.guardPrefix = guardPrefix.selectedItem.toString()
            model.nomType = spnNomType.selectedItem.toString()
            model.guardType = spnGuardType.selectedItem.toString()
            model.nomName = nomName.text.toString()
            model.guardName = guardName.text.toString()
            model.mobileNo = nomMobile.text.toString()
            model.proof = nomProof.text.toString()
            model.guardProof = guardProof.text.toString()
            model.guardName = guardName.text.toString()
            model.guardMobile = guardMobile.text.toString()
            model.expiryDate = expiryDate.text.toString()
            // The cutoff matches the one in isValid: a nominee whose computed age is 17 gets "Y",
            // and one aged exactly 18 gets "N". The !! throws if dob is null, which skips the
            // image assignment and the save below.
            if (DataHandle.calculateAge(Common.dateFormat(model.dob!!)) >= 18) model.isMinor = "N" else model.isMinor = "Y"
            // These assign the live lists rather than snapshots, so later edits to nomImg or
            // guardImg are seen through the model.
            model.nomImg = nomImg
            model.guardImg = guardImg
            // The model is stored only after every field above is set, so a stored model never
            // holds half of a save.
            pref.setNomDetails(model)
        } catch (e: Exception) {
            Common.printEr(e)
        }
        return model
    }

    /**
     * Every model field is force-unwrapped, so a single null field throws at that point. The catch
     * then swallows it, and every view after it in the sequence stays unset.
     */
    fun setData() {
        try {

            DataHandle.setData(dob, model.dob!!)
            DataHandle.setData(nomName, model.nomName!!)
            DataHandle.setData(guardName, model.guardName!!)
            DataHandle.setData(nomProof, model.proof!!)
            DataHandle.setData(nomMobile, model.mobileNo!!)
            DataHandle.setData(guardProof, model.guardProof!!)
            DataHandle.setData(guardMobile, model.guardMobile!!)
            // The spinners must be set before the image loops, because each loop reads the type
            // spinner's current selection as the document type for every image.
            DataHandle.setSpin(spnPrefix, model.nomPrefix!!)
            DataHandle.setSpin(guardPrefix, model.guardPrefix!!)
            DataHandle.setSpin(spnNomType, model.nomType!!)
            DataHandle.setSpin(spnGuardType, model.guardType!!)

            // An empty saved list leaves the on-screen list as it is and does not clear it.
            if (model.nomImg!!.size > 0) {
                // The snapshot is taken before nomImg.clear(). If saveData had made model.nomImg
                // the same object as nomImg, clearing would otherwise empty the list this loop
                // reads. Each saved entry's id and rejectRemark is then handed to
                // ImageHandle.addImg, which receives nomImg to add to along with the list view and
                // capture button.
                model.nomImg = ArrayList(model.nomImg!!)
                nomImg.clear()
                for (i in 0 until model.nomImg!!.size)
                    ImageHandle.addImg(context, model.nomImg!![i].id, userID, spnNomType.selectedItem.toString(), context.getString(R.string.nom1_caption), model.nomImg!![i].rejectRemark, nomImg, nomImgList, nomImgCapt, nomImgVerify, 2)
            }

            if (model.guardImg!!.size > 0) {
                // The same snapshot-then-clear step as for the nominee images, using the guardian
                // caption and the guardian type spinner.
                model.guardImg = ArrayList(model.guardImg!!)
                guardImg.clear()
                for (i in 0 until model.guardImg!!.size)
                    ImageHandle.addImg(context, model.guardImg!![i].id, userID, spnGuardType.selectedItem.toString(), context.getString(R.string.nom2_caption), model.guardImg!![i].rejectRemark, guardImg, guardImgList, guardImgCapt, guardImgVerify, 2)
            }
        } catch (e: Exception) {
            Common.printEr(e)
        }
    }

    /**
     * The four layout parameters are not read. Checks run top to bottom, and the first failing one
     * alerts and returns false. Position 0 of a prefix spinner counts as no selection. An adult
     * nominee needs a proof, a 10-character mobile number and at least one nominee image. A minor
     * needs guardian prefix, name, proof, a 10-character mobile number and at least one guardian
     * image.
     */
    fun isValid(nomImgLayout: LinearLayout, nomLayout: LinearLayout, layoutGuard: LinearLayout, guardImgLayout: LinearLayout): Boolean {
        try {
            if (spnPrefix.selectedItemPosition == 0) {
                Alerts.alert(context, context.getString(R.string.nom_name_prefix))
                return false
            }
            if (nomName.text.isEmpty()) {
                Alerts.alert(context, context.getString(R.string.nom_name_er))
                return false
            }

            if (dob.text.isEmpty()) {
                Alerts.alert(context, context.getString(R.string.nom_dob_er))
                return false
            }

            // Age is recomputed from the current text and not read from the model, so validation
            // reflects unsaved edits. A date that fails to parse throws and ends in the catch,
            // which returns false without an alert.
            if (DataHandle.calculateAge(Common.dateFormat(dob.text.toString())) >= 18) {
                if (nomProof.text.isEmpty()) {
                    Alerts.alert(context, context.getString(R.string.nom_pan_aadhar_er))
                    return false
                }
                if (nomMobile.text.isEmpty()) {
                    Alerts.alert(context, context.getString(R.string.nom_mobile_er))
                    return false
                }

                // Only the length is checked: "98765" fails here, while any 10 characters pass.
                if (nomMobile.text.length != 10) {
                    Alerts.alert(context, context.getString(R.string.nom_mobile_valid_er))
                    return false
                }
            }
            if (DataHandle.calculateAge(Common.dateFormat(dob.text.toString())) < 18) {
                if (guardPrefix.selectedItemPosition == 0) {
                    Alerts.alert(context, context.getString(R.string.guard_name_prefix))
                    return false
                }
                if (guardName.text.isEmpty()) {
                    Alerts.alert(context, context.getString(R.string.guard_name_er))
                    return false
                }

                if (guardProof.text.isEmpty()) {
                    Alerts.alert(context, context.getString(R.string.guard_pan_er))
                    return false
                }

                if (guardMobile.text.isEmpty()) {
                    Alerts.alert(context, context.getString(R.string.guard_mobile_er))
                    return false
                }
                if (guardMobile.text.length != 10) {
                    Alerts.alert(context, context.getString(R.string.guard_mobile_valid_er))
                    return false
                }
                if (guardImg.isEmpty()) {
                    Alerts.alert(context, context.getString(R.string.guardImgEr))
                    return false
                }
            } else if (nomImg.isEmpty()) {
                Alerts.alert(context, context.getString(R.string.nomImgEr))
                return false
            }
            return true
        } catch (e: Exception) {
            Common.printEr(e)
            return false
        }
    }

    /**
     * These are the same field checks in the same order as isValid, but no image list is checked,
     * so this can pass before anything has been captured.
     */
    fun isValid1(): Boolean {
        try {
            if (spnPrefix.selectedItemPosition == 0) {
                Alerts.alert(context, context.getString(R.string.nom_name_prefix))
                return false
            }
            if (nomName.text.isEmpty()) {
                Alerts.alert(context, context.getString(R.string.nom_name_er))
                return false
            }

            if (dob.text.isEmpty()) {
                Alerts.alert(context, context.getString(R.string.nom_dob_er))
                return false
            }

            if (DataHandle.calculateAge(Common.dateFormat(dob.text.toString())) >= 18) {
                if (nomProof.text.isEmpty()) {
                    Alerts.alert(context, context.getString(R.string.nom_pan_aadhar_er))
                    return false
                }
                if (nomMobile.text.isEmpty()) {
                    Alerts.alert(context, context.getString(R.string.nom_mobile_er))
                    return false
                }

                if (nomMobile.text.length != 10) {
                    Alerts.alert(context, context.getString(R.string.nom_mobile_valid_er))
                    return false
                }
            }
            if (DataHandle.calculateAge(Common.dateFormat(dob.text.toString())) < 18) {
                if (guardPrefix.selectedItemPosition == 0) {
                    Alerts.alert(context, context.getString(R.string.guard_name_prefix))
                    return false
                }
                if (guardName.text.isEmpty()) {
                    Alerts.alert(context, context.getString(R.string.guard_name_er))
                    return false
                }

                if (guardProof.text.isEmpty()) {
                    Alerts.alert(context, context.getString(R.string.guard_pan_er))
                    return false
                }

                if (guardMobile.text.isEmpty()) {
                    Alerts.alert(context, context.getString(R.string.guard_mobile_er))
                    return false
                }
                if (guardMobile.text.length != 10) {
                    Alerts.alert(context, context.getString(R.string.guard_mobile_valid_er))
                    return false
                }

            }
            return true
        } catch (e: Exception) {
            Common.printEr(e)
            return false
        }
    }

    /**
     * Only the "GUARDIAN" type requires a document type to be chosen first. Any other type string
     * goes straight to the permission check.
     */
    fun isPermission(spn: Spinner, type: String): Boolean {
        try {
            when (type) {
                "GUARDIAN" -> if (spn.selectedItemPosition == 0) {
                    Alerts.alert(context, context.getString(R.string.guardImgTypeEr))
                    return false
                }
            }

            // A false result from Common.askPermission is passed through unchanged, so the caller
            // must retry after the user answers. An exception in either step also yields false.
            if (!Common.askPermission(context)) return false

        } catch (e: Exception) {
            Common.printEr(e)
            return false
        }
        return true
    }

}
