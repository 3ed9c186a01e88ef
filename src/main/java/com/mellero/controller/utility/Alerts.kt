/*
 * Builds the app's dialogs and toasts on the framework AlertDialog, ProgressDialog and Toast. Most
 * dialogs cannot be cancelled with back or an outside tap, so the user must press a button.
 * Positive buttons run the given action; negative ones only close. forceLogout is the one place
 * that wipes LoginPref, PanPref and ObjPref together.
 */
package com.mellero.controller.utility

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.Spinner
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.mellero.R
import com.mellero.controller.pref.LoginPref
import com.mellero.controller.pref.ObjPref
import com.mellero.controller.pref.PanPref
import com.mellero.model.pref_model.ImgDataModel
import com.mellero.view.activity.LoginActivity
import com.mellero.view.dialog.PLBrokSlabDialog

/**
 * Dialogs and messages shared by every screen.
 */
object Alerts {

    /**
     * A single OK button that only closes the dialog.
     */
    fun alert(context: Context, msg: String?) {
        AlertDialog.Builder(context)
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(context.getString(R.string.ok), null)
                .show()
    }

    // A progress dialog for a request; the caller shows and dismisses it.
    fun setDialog(context: Activity, msg: String): Dialog {
        val dialog = ProgressDialog(context)
        dialog.setMessage(msg)
        dialog.setCancelable(false)
        return dialog
    }

    /**
     * Shows the no-internet toast itself when offline, so callers only check the result. No active
     * network counts as offline.
     */
    fun isOnline(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val online = manager.activeNetworkInfo?.isConnected == true
        if (!online) Toast.makeText(context, context.getString(R.string.no_internet), Toast.LENGTH_LONG).show()
        return online
    }

    // The session is over: every stored login, applicant and form is dropped and the login opens.
    fun forceLogout(activity: Activity, msg: String) {
        // Runs on the UI thread, so a network callback on another thread may call it directly.
        activity.runOnUiThread {
            LoginPref(activity).clearPref()
            PanPref(activity).clearPref()
            ObjPref(activity).clearPref()
            val intent = Intent(activity, LoginActivity::class.java)
            // NEW_TASK with CLEAR_TASK empties the back stack, so back from the login cannot
            // return to a screen of the ended session.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            activity.startActivity(intent)
            Toast.makeText(activity, msg, Toast.LENGTH_LONG).show()
        }
    }

    // After a password change the user logs in again once the message is read.
    fun resetLogout(activity: Activity, msg: String) {
        // forceLogout runs only after OK, and shows the same message again as a toast.
        AlertDialog.Builder(activity)
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(activity.getString(R.string.ok)) { _, _ -> forceLogout(activity, msg) }
                .show()
    }

    fun alertBox(activity: Activity, positive: String, negative: String, msg: String?, listener: OnAlertListener,
                 title: String) {
        // The positive button calls listener.onOk; the negative one only closes, and the dialog
        // cannot be dismissed any other way.
        AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(positive) { _, _ -> listener.onOk() }
                .setNegativeButton(negative, null)
                .show()
    }

    fun panAlert(activity: Activity, type: Int) {
        alert(activity, activity.getString(R.string.pan_alert))
    }

    /**
     * The e-mail (type 1) or mobile number (type 2) belongs to someone else: the relation spinner
     * then offers the relations of isBack (see RejectionHandle.handleRelation) to choose from.
     */
    fun alertBack(activity: Activity, msg: String?, type: Int, isBack: Int, relation: Spinner) {
        AlertDialog.Builder(activity)
                .setTitle(activity.getString(if (type == 1) R.string.email_title else R.string.mobile_title))
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(activity.getString(R.string.ok)) { _, _ ->
                    RejectionHandle.handleRelation(relation, activity, isBack)
                    // The spinner is enabled before performClick, which opens its list so a
                    // relation can be picked at once.
                    relation.isEnabled = true
                    relation.performClick()
                }
                .show()
    }

    fun askDelete(activity: Activity, requestCode: Int, userID: String, panNo: String, regID: String, docName: String,
                  imgList: ArrayList<ImgDataModel>, list: RecyclerView, imgBtn: ImageView, spn: Spinner, rg: RadioGroup?) {
        // Yes hands everything to ImageHandle.clearImg. This dialog stays cancellable, and
        // cancelling it, like No, leaves the images.
        AlertDialog.Builder(activity)
                .setMessage(activity.getString(R.string.delete_all))
                .setPositiveButton(activity.getString(R.string.yes)) { _, _ ->
                    ImageHandle.clearImg(activity, requestCode, userID, panNo, regID, docName, imgList, list, imgBtn, spn, rg)
                }
                .setNegativeButton(activity.getString(R.string.no), null)
                .show()
    }

    // The bank account could not be checked online: a bank proof is then uploaded instead.
    fun askManipulate(activity: Activity, layout: View) {
        // Yes shows the proof layout; No leaves it as it is.
        AlertDialog.Builder(activity)
                .setMessage(activity.getString(R.string.bank_proof_ask))
                .setCancelable(false)
                .setPositiveButton(activity.getString(R.string.yes)) { _, _ -> layout.visibility = View.VISIBLE }
                .setNegativeButton(activity.getString(R.string.no), null)
                .show()
    }

    // The confirmation of the account number is typed, not pasted.
    fun alertEdit(editText: EditText) {
        // Long press is off, and the callback's onCreateActionMode returns false, so no copy, cut
        // or paste menu appears for a selection.
        editText.isLongClickable = false
        editText.customSelectionActionModeCallback = object : ActionMode.Callback {
            override fun onCreateActionMode(mode: ActionMode?, menu: Menu?) = false
            override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?) = false
            override fun onActionItemClicked(mode: ActionMode?, item: MenuItem?) = false
            override fun onDestroyActionMode(mode: ActionMode?) {}
        }
    }

    // The slabs of the brokerage plan chosen in plan.
    fun plBrokSlab(activity: Activity, plan: Spinner, brokCode: String) {
        // A null selection or an empty brokCode shows an alert. Otherwise the dialog gets the
        // selected plan's text.
        if (plan.selectedItem == null || brokCode.isEmpty()) alert(activity, activity.getString(R.string.select_plan))
        else PLBrokSlabDialog(activity, plan.selectedItem.toString(), brokCode).show()
    }

    fun animateActivity(activity: Activity) {
        // Call right after startActivity or finish to get a fade instead of the default
        // transition.
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }
}
