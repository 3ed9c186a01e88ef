/*
 * Static helpers that push stored form values into Android widgets, set how locked those widgets
 * are, and read widget choices back into the short codes the form stores. Most setters take an
 * isDisable code. In most of them 0 and 2 unlock the widget, 1 locks it, and any other value
 * leaves it as it is; text fields also change colour, using the rejected colour for 2. Setters
 * such as setRadio, set3Radio and setDP pair with getters like getRadioData, getContract,
 * getTrading and getDPAcc, which turn the checked button back into the same code. Age helpers
 * decide which guardian and nominee layouts show, and recordVideo starts the video capture screen
 * for a result.
 */
package com.mellero.controller.utility

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Spinner
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.mellero.R
import com.mellero.controller.version.Version
import com.mellero.mediamisesdk.customlib.production.SplashMediaMiseActivity
import com.google.android.material.textfield.TextInputLayout
import com.toptoche.searchablespinnerlibrary.SearchableSpinner
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Holds no state of its own; every helper sits in the companion object, so callers use
 * DataHandle.name(...) and each call acts only on the widgets passed in.
 */
class DataHandle {
    companion object {
        /** A chosen segment sends its plan description and brokerage code; an unchosen one sends blanks. */
        fun planParams(params: HashMap<String, String>, key: String, chosen: Boolean, desc: String?, brok: String?) {
            // When chosen is true, desc and brok must both be non-null or the !! throws. With key
            // "Equity" the entries written are EquityPlanName, EquityPlan and EquityType, and the
            // Type entry is blank in both cases.
            params[key + "PlanName"] = if (chosen) desc!! else ""
            params[key + "Plan"] = if (chosen) brok!! else ""
            params[key + "Type"] = ""
        }

        /**
         * Selects the first item whose text equals pos ignoring case, then applies the lock state.
         * For items [Select, Savings, Current] and pos "current" it selects 2.
         */
        fun setSpinner(spr: Spinner, pos: String, isDisable: Int) {
            var index = 0
            for (i in 0 until spr.count) {
                if (spr.getItemAtPosition(i).toString()
                        .equals(pos, ignoreCase = true)
                ) {
                    index = i
                    break
                }
            }
            // setSelection runs even when nothing matched, so the spinner moves to its first item
            // rather than keeping its previous choice.
            spr.setSelection(index)
            when (isDisable) {
                0 -> {
                    spr.isEnabled = true
                    spr.isClickable = true
                }
                1 -> {
                    spr.isEnabled = false
                    spr.isClickable = false
                }
                2 -> {
                    spr.isEnabled = true
                    spr.isClickable = true
                }
                else -> {
                }
            }
        }

        /**
         * Scans the comma-separated pos for the substrings CDSL and NSDL, ignoring case, and
         * selects position 1 or 2. Later parts override earlier ones, so "CDSL,NSDL" ends on 2.
         * The positions are fixed, so the adapter must list CDSL at 1 and NSDL at 2. An empty pos
         * skips both the selection and the lock state.
         */
        fun setSpn(spr: Spinner, pos: String, isDisable: Int) {
            if (pos.isNotEmpty()) {
                val split: Array<String> = pos.split(",").toTypedArray()
                for (item in split) {
                    if (item.contains("CDSL", true)) {
                        spr.setSelection(1)
                    }
                    if (item.contains("NSDL", true)) {
                        spr.setSelection(2)
                    }
                }
                // Only isEnabled changes here; unlike setSpinner, this method does not touch
                // clickability.
                when (isDisable) {
                    0 -> {
                        spr.isEnabled = true
                    }
                    1 -> {
                        spr.isEnabled = false
                    }
                    2 -> {
                        spr.isEnabled = true
                    }
                    else -> {
                    }
                }
            }
        }

        /**
         * Applies only the lock state to a spinner and leaves its selection alone.
         */
        fun setSpnRej(spr: Spinner, isDisable: Int) {
            when (isDisable) {
                0 -> {
                    spr.isEnabled = true
                    spr.isClickable = true
                }
                1 -> {
                    spr.isEnabled = false
                    spr.isClickable = false
                }
                2 -> {
                    spr.isEnabled = true
                    spr.isClickable = true
                }
                else -> {
                }
            }
        }

        /**
         * Same lock handling as setSpnRej, for the library's searchable spinner type.
         */
        fun setSearchSpnRej(spr: SearchableSpinner, isDisable: Int) {
            when (isDisable) {
                0 -> {
                    spr.isEnabled = true
                    spr.isClickable = true
                }
                1 -> {
                    spr.isEnabled = false
                    spr.isClickable = false
                }
                2 -> {
                    spr.isEnabled = true
                    spr.isClickable = true
                }
                else -> {
                }
            }
        }

        /**
         * Writes data when it is non-null, so an empty string clears the field and null keeps it.
         * It then applies the lock state: 0 is editable in the title colour, 1 is read-only in the
         * same colour, and 2 is editable in the rejected colour.
         */
        fun setData(edittext: EditText, data: String?, isDisable: Int, context: Activity) {
            try {
                if (data != null)
                    edittext.setText(data!!)

                // Focusability changes together with isEnabled so that a locked field cannot take
                // focus by key or by touch.
                when (isDisable) {
                    0 -> {
                        edittext.isEnabled = true
                        edittext.isFocusable = true
                        edittext.setTextColor(ContextCompat.getColor(context, R.color.text_title))
                        edittext.isFocusableInTouchMode = true
                    }
                    1 -> {
                        edittext.isEnabled = false
                        edittext.isFocusable = false
                        edittext.setTextColor(ContextCompat.getColor(context, R.color.text_title))
                        edittext.isFocusableInTouchMode = false
                    }
                    2 -> {
                        edittext.isEnabled = true
                        edittext.isFocusable = true
                        edittext.setTextColor(ContextCompat.getColor(context, R.color.rejected))
                        edittext.isFocusableInTouchMode = true
                    }
                    else -> {
                    }
                }
            } catch (e: Resources.NotFoundException) {
                // Only a missing colour resource is caught. Any text already set above stays in
                // place, and the remaining lock steps for that call are skipped.
                e.printStackTrace()
            }

        }

        /**
         * Same as setData, except that states 0 and 1 use the background colour instead of the
         * title colour; state 2 still uses the rejected colour.
         */
        fun setNomData(edittext: EditText, data: String?, isDisable: Int, context: Activity) {
            try {
                if (data != null)
                    edittext.setText(data!!)
                when (isDisable) {
                    0 -> {
                        edittext.isEnabled = true
                        edittext.isFocusable = true
                        edittext.setTextColor(ContextCompat.getColor(context, R.color.background))
                        edittext.isFocusableInTouchMode = true
                    }
                    1 -> {
                        edittext.isEnabled = false
                        edittext.isFocusable = false
                        edittext.setTextColor(ContextCompat.getColor(context, R.color.background))
                        edittext.isFocusableInTouchMode = false
                    }
                    2 -> {
                        edittext.isEnabled = true
                        edittext.isFocusable = true
                        edittext.setTextColor(ContextCompat.getColor(context, R.color.rejected))
                        edittext.isFocusableInTouchMode = true
                    }
                    else -> {
                    }
                }
            } catch (e: Resources.NotFoundException) {
                e.printStackTrace()
            }

        }

        /**
         * State 1 disables the box and also makes it unclickable. States 0 and 2 set only
         * isEnabled and leave clickability as it was.
         */
        fun setCheckBox(checkbox: CheckBox, isDisable: Int) {
            when (isDisable) {
                0 -> try {
                    checkbox.isEnabled = true
                } catch (e: Resources.NotFoundException) {
                    e.printStackTrace()
                }
                1 -> try {
                    checkbox.isEnabled = false
                    checkbox.isClickable = false
                } catch (e: Resources.NotFoundException) {
                    e.printStackTrace()
                }
                2 -> try {
                    checkbox.isEnabled = true
                } catch (e: Resources.NotFoundException) {
                    e.printStackTrace()
                }
                else -> {
                }
            }
        }

        /**
         * Converts data through Common.toFloat and shows it with two decimals, so a value of 12.5
         * shows as 12.50. String.format without a locale uses the device default, which may print
         * a comma as the decimal separator. A null data leaves the text unchanged, and the lock
         * states then match setData.
         */
        fun setNumData(edittext: EditText, data: String?, isDisable: Int, context: Activity) {
            try {
                if (data != null) {
                    val value = Common.toFloat(data)
                    val str = String.format("%.2f", value)
                    edittext?.setText(str)
                }
                when (isDisable) {
                    0 -> {
                        edittext.isEnabled = true
                        edittext.isFocusable = true
                        edittext.setTextColor(ContextCompat.getColor(context, R.color.text_title))
                        edittext.isFocusableInTouchMode = true
                    }
                    1 -> {
                        edittext.isEnabled = false
                        edittext.isFocusable = false
                        edittext.setTextColor(ContextCompat.getColor(context, R.color.text_title))
                        edittext.isFocusableInTouchMode = false
                    }
                    2 -> {
                        edittext.isEnabled = true
                        edittext.isFocusable = true
                        edittext.setTextColor(ContextCompat.getColor(context, R.color.rejected))
                        edittext.isFocusableInTouchMode = true
                    }
                    else -> {
                    }
                }
            } catch (e: Resources.NotFoundException) {
                e.printStackTrace()
            }

        }

        /**
         * State 1 hides the view with GONE, so it gives up its layout space. States 0 and 2 show
         * it, and other values leave its visibility alone.
         */
        fun searchBtn(searchBtn: TextView, isDisable: Int) {
            when (isDisable) {
                1 -> try {
                    searchBtn!!.visibility = View.GONE
                } catch (e: Resources.NotFoundException) {
                    e.printStackTrace()
                }
                0 -> try {
                    searchBtn!!.visibility = View.VISIBLE
                } catch (e: Resources.NotFoundException) {
                    e.printStackTrace()
                }
                2 -> try {
                    searchBtn!!.visibility = View.VISIBLE
                } catch (e: Resources.NotFoundException) {
                    e.printStackTrace()
                }
                else -> {
                }
            }
        }

        /**
         * Lock state for a tappable text view: 1 disables taps, while 0 and 2 restore them.
         */
        fun textViewRej(searchBtn: TextView, isDisable: Int) {
            when (isDisable) {
                1 -> try {
                    searchBtn!!.isEnabled = false
                    searchBtn!!.isClickable = false
                } catch (e: Resources.NotFoundException) {
                    e.printStackTrace()
                }
                0 -> try {
                    searchBtn!!.isEnabled = true
                    searchBtn!!.isClickable = true
                } catch (e: Resources.NotFoundException) {
                    e.printStackTrace()
                }
                2 -> try {
                    searchBtn!!.isEnabled = true
                    searchBtn!!.isClickable = true
                } catch (e: Resources.NotFoundException) {
                    e.printStackTrace()
                }
                else -> {
                }
            }
        }


        /**
         * A non-empty step labels the button SAVE; a null or empty one labels it SAVE & NEXT. Both
         * labels are literal strings, not resources.
         */
        fun setSubmit(step: String?, btnSubmit: TextView) {        // Button handling
            if (step != null && step.isNotEmpty()) {
                btnSubmit.text = "SAVE"
            } else {
                btnSubmit.text = "SAVE & NEXT"
            }
        }

        /**
         * Uses its own flag with the reverse sense of isDisable: isEnable 1 enables every child of
         * the group and any other value disables them. Only isEnabled changes.
         */
        fun rgEnable(rgImg: RadioGroup, isEnable: Int) {
            try {
                val radioCount = rgImg.childCount
                for (i in 0 until radioCount) {
                    rgImg.getChildAt(i).isEnabled = isEnable == 1
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        /**
         * Checks the yes button only for exactly "Y", case-sensitively; any other non-empty value
         * checks no, so "y" counts as no. An empty s leaves both buttons as they are. The lock
         * state then applies to every child of the group, not just the two buttons passed in.
         */
        fun setRadio(
            rg_pan: RadioGroup,
            s: String,
            isDisable: Int,
            rd_pan_yes: RadioButton,
            rd_pan_No: RadioButton
        ) {
            if (!s.isEmpty()) {
                val str_pan = s
                if (str_pan == "Y") {
                    rd_pan_yes!!.isChecked = true
                } else {
                    rd_pan_No!!.isChecked = true
                }
            }
            when (isDisable) {
                0 -> try {
                    for (j in 0 until rg_pan!!.childCount) {
                        val view = rg_pan.getChildAt(j)
                        view.isClickable = true
                        view.isEnabled = true
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                1 -> try {
                    for (j in 0 until rg_pan!!.childCount) {
                        val view = rg_pan!!.getChildAt(j)
                        view.isClickable = false
                        view.isEnabled = false
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                2 -> try {
                    for (j in 0 until rg_pan!!.childCount) {
                        val view = rg_pan!!.getChildAt(j)
                        view.isClickable = true
                        view.isEnabled = true
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                else -> {
                }
            }
        }

        /**
         * Works like setRadio, except that "Y" also shows poaLayout and any other non-empty value
         * hides it with GONE. An empty s leaves the layout's visibility untouched.
         */
        fun setPOARadio(
            rg_pan: RadioGroup,
            s: String,
            isDisable: Int,
            rd_pan_yes: RadioButton,
            rd_pan_No: RadioButton,
            poaLayout: LinearLayout
        ) {
            if (!s.isEmpty()) {
                val str_pan = s
                if (str_pan == "Y") {
                    rd_pan_yes!!.isChecked = true
                    poaLayout!!.visibility = View.VISIBLE
                } else {
                    rd_pan_No!!.isChecked = true
                    poaLayout!!.visibility = View.GONE
                }
            }
            when (isDisable) {
                0 -> try {
                    for (j in 0 until rg_pan!!.childCount) {
                        val view = rg_pan.getChildAt(j)
                        view.isClickable = true
                        view.isEnabled = true
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                1 -> try {
                    for (j in 0 until rg_pan!!.childCount) {
                        val view = rg_pan!!.getChildAt(j)
                        view.isClickable = false
                        view.isEnabled = false
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                2 -> try {
                    for (j in 0 until rg_pan!!.childCount) {
                        val view = rg_pan!!.getChildAt(j)
                        view.isClickable = true
                        view.isEnabled = true
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                else -> {
                }
            }
        }

        /**
         * "PDF" checks the first button and shows only pdfLayout. Any other non-empty value checks
         * the second button and shows only imgLayout, so exactly one of the two layouts is visible
         * afterwards. An empty s changes neither.
         */
        fun setPDFRadio(
            rg_pan: RadioGroup,
            s: String,
            isDisable: Int,
            rd_pan_yes: RadioButton,
            rd_pan_No: RadioButton,
            pdfLayout: LinearLayout,
            imgLayout: LinearLayout
        ) {
            if (!s.isEmpty()) {
                val str_pan = s
                if (str_pan == "PDF") {
                    rd_pan_yes!!.isChecked = true
                    pdfLayout!!.visibility = View.VISIBLE
                    imgLayout!!.visibility = View.GONE
                } else {
                    rd_pan_No!!.isChecked = true
                    imgLayout!!.visibility = View.VISIBLE
                    pdfLayout!!.visibility = View.GONE
                }
            }
            when (isDisable) {
                0 -> try {
                    for (j in 0 until rg_pan!!.childCount) {
                        val view = rg_pan.getChildAt(j)
                        view.isClickable = true
                        view.isEnabled = true
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                1 -> try {
                    for (j in 0 until rg_pan!!.childCount) {
                        val view = rg_pan!!.getChildAt(j)
                        view.isClickable = false
                        view.isEnabled = false
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                2 -> try {
                    for (j in 0 until rg_pan!!.childCount) {
                        val view = rg_pan!!.getChildAt(j)
                        view.isClickable = true
                        view.isEnabled = true
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                else -> {
                }
            }
        }

        /**
         * Always checks one button: 1 picks yes, and every other number, including 0 and
         * negatives, picks no. Lock handling follows setRadio.
         */
        fun setIntRadio(
            rg_pan: RadioGroup,
            s: Int,
            isDisable: Int,
            rd_pan_yes: RadioButton,
            rd_pan_No: RadioButton
        ) {
            val str_pan = s
            if (str_pan == 1) {
                rd_pan_yes!!.isChecked = true
            } else {
                rd_pan_No!!.isChecked = true
            }
            when (isDisable) {
                0 -> try {
                    for (j in 0 until rg_pan!!.childCount) {
                        val view = rg_pan.getChildAt(j)
                        view.isClickable = true
                        view.isEnabled = true
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                1 -> try {
                    for (j in 0 until rg_pan!!.childCount) {
                        val view = rg_pan!!.getChildAt(j)
                        view.isClickable = false
                        view.isEnabled = false
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                2 -> try {
                    for (j in 0 until rg_pan!!.childCount) {
                        val view = rg_pan!!.getChildAt(j)
                        view.isClickable = true
                        view.isEnabled = true
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                else -> {
                }
            }
        }

        /**
         * page chooses the code set. On page 4, "ECN" is yes and anything else is no, matching
         * getContract. On page 5, "Online", "Offline" and anything else check the first, second
         * and third button, matching getTrading's "Both". Other pages set no button and only apply
         * the lock state.
         */
        fun set3Radio(
            rg_pan: RadioGroup,
            s: String,
            isDisable: Int,
            rd_pan_yes: RadioButton,
            rd_pan_No: RadioButton,
            rd_Inprinciple: RadioButton?,
            page: Int
        ) {
            when (page) {
                4 -> try {
                    val str_pan = s
                    if (str_pan == "ECN") {
                        rd_pan_yes!!.isChecked = true
                    } else {
                        rd_pan_No!!.isChecked = true
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    // Returning here skips the lock handling below, so when the selection step
                    // throws, the group keeps its previous enabled state.
                    return
                }
                5 -> try {
                    val str_pan = s
                    if (str_pan == "Online") {
                        rd_pan_yes!!.isChecked = true
                    } else if (str_pan == "Offline") {
                        rd_pan_No!!.isChecked = true
                    } else {
                        // rd_Inprinciple is nullable. Passing null with a page 5 value other than
                        // Online or Offline throws here, and the catch turns that into an early
                        // return.
                        rd_Inprinciple!!.isChecked = true
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    return
                }
                else -> {
                }
            }

            when (isDisable) {
                0 -> try {
                    for (j in 0 until rg_pan!!.childCount) {
                        val view = rg_pan.getChildAt(j)
                        view.isClickable = true
                        view.isEnabled = true
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                1 -> try {
                    for (j in 0 until rg_pan!!.childCount) {
                        val view = rg_pan!!.getChildAt(j)
                        view.isClickable = false
                        view.isEnabled = false
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                2 -> try {
                    for (j in 0 until rg_pan!!.childCount) {
                        val view = rg_pan!!.getChildAt(j)
                        view.isClickable = true
                        view.isEnabled = true
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                else -> {
                }
            }
        }


        /**
         * setDP never checks a button. It applies the lock state first, then on page 6 narrows it:
         * all three buttons are disabled, and each is re-enabled only if the comma-split str holds
         * an element exactly equal to its code, Y, N or NO_DP. These are the codes getDPAcc
         * returns. Split parts are not trimmed, so "Y, N" enables Y but not N. On other pages str
         * is ignored.
         */
        fun setDP(
            rg: RadioGroup,
            str: String,
            isDisable: Int,
            rd_pan_yes: RadioButton,
            rd_pan_No: RadioButton,
            rb_no_dp: RadioButton,
            page: Int
        ) {
            when (isDisable) {
                0, 2 -> {
                    for (j in 0 until rg!!.childCount) {
                        val view = rg.getChildAt(j)
                        view.isClickable = true
                        view.isEnabled = true
                    }
                }
                // As in the other helpers, state 2 unlocks the group the same as state 0.
                1 -> {
                    for (j in 0 until rg!!.childCount) {
                        val view = rg.getChildAt(j)
                        view.isClickable = false
                        view.isEnabled = false
                    }
                }
                else -> {
                }
            }
            // Because this runs after the lock step, on page 6 it overrides states 0 and 2 for
            // buttons whose code is absent, and it can re-enable a button even in state 1. It
            // changes only isEnabled; clickability from the lock step stays as set.
            if (page == 6) {
                rd_pan_yes.isEnabled = false
                rd_pan_No.isEnabled = false
                rb_no_dp.isEnabled = false
                // An empty str on page 6 leaves all three buttons disabled.
                if (!str.isEmpty()) {
                    val strValue = str.split(",")

                    for (value in strValue){
                        if (strValue.contains("Y")) {
                            rd_pan_yes.isEnabled = true
                        }
                        if (strValue.contains("N")) {
                            rd_pan_No.isEnabled = true
                        }
                        if (strValue.contains("NO_DP")) {
                            rb_no_dp.isEnabled = true
                        }
                    }
                }
            }
        }

        /**
         * A null or whitespace-only remark hides the view with GONE. Otherwise the view shows the
         * rejected_reason string, a space and the remark, and it replays the slide-in animation
         * each time this is called. A missing resource is swallowed without logging, leaving the
         * view as far as it got.
         */
        fun setRemark(remark: String?, context: Context, rejectCnd: TextView) {
            try {
                if (remark == null || remark!!.trim().isEmpty()) {
                    rejectCnd!!.visibility = View.GONE
                } else {
                    rejectCnd!!.visibility = View.VISIBLE
                    rejectCnd!!.text = context.getString(R.string.rejected_reason) + " " + remark
                    rejectCnd!!.startAnimation(AnimationUtils.loadAnimation(context, R.anim.item_animation_from_right))
                }
            } catch (e: Resources.NotFoundException) {
            }

        }

        /**
         * Code 0 shows the verify label in the primary colour, and 1 shows the verified label in
         * the approved colour. Other codes leave the button unchanged. Errors go to Common.printEr
         * instead of propagating.
         */
        fun setVerify(btnVerifyPan: Button, code: Int, context: Context) {
            when (code) {
                0 -> try {
                    btnVerifyPan!!.text = context.getString(R.string.verify)
                    btnVerifyPan!!.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary))
                } catch (e: Exception) {
                    Common.printEr(e)
                }
                1 -> try {
                    btnVerifyPan!!.text = context.getString(R.string.verified)
                    btnVerifyPan!!.setTextColor(ContextCompat.getColor(context, R.color.approved))
                } catch (e: Exception) {
                    Common.printEr(e)
                }
                else -> {
                }
            }
        }

        /**
         * Splits on commas and trims each part, so "12, 7 ,3" gives 12, 7 and 3. Empty parts are
         * kept: "" gives one empty entry and "1,,2" gives three entries.
         */
        fun getIDs(Idstr: String): List<String> {
            return Idstr.split(",").map { s -> s.trim() }
        }

        /**
         * Matches the item text exactly and case-sensitively, unlike setSpinner. No match selects
         * position 0, and an empty str leaves the current selection. No lock state is applied.
         */
        fun setSpin(spr: Spinner, str: String) {
            try {
                if (str.isNotEmpty() && str.length > 0) {
                    var index = 0
                    for (i in 0 until spr.getCount()) {
                        if (spr.getItemAtPosition(i).toString() == str) {
                            index = i;
                            break;
                        }
                    }
                    spr.setSelection(index);
                }
            } catch (e: Exception) {
                Common.printEr(e)
            }
        }

        /**
         * Overload without lock handling. Unlike the four-argument setData, an empty str leaves
         * the field's current text instead of clearing it.
         */
        fun setData(ed: EditText, str: String) {
            try {
                if (str.isNotEmpty()) {
                    ed?.setText(str)
                }
            } catch (e: Exception) {
                Common.printEr(e)
            }
        }

        /**
         * The label is joined directly to str with no separator, so the label must carry its own
         * spacing. An empty str gives the label followed by " NA".
         */
        fun setRevData(tv: TextView, str: String, label: String) {
            try {
                if (str.isNotEmpty()) {
                    tv?.setText(label + str)
                } else {
                    tv?.setText(label + " NA")
                }
            } catch (e: Exception) {
                Common.printEr(e)
            }
        }

        /**
         * Maps a document code to its heading. A code that is not listed leaves the text view as
         * it was.
         */
        fun setEsignLabel(str: String, tv: TextView) {
            try {
                when (str) {
                    "C" -> tv?.setText("COMMODITY AOF")
                    "E" -> tv?.setText("EQUITY AOF")
                    "DP" -> tv?.setText("DEMAT FORM")
                    "CKRA" -> tv?.setText("COMMODITY KRA")
                    "DDPI" -> tv?.setText("DDPI")
                    "EKRA" -> tv?.setText("EQUITY KRA")
                }
            } catch (e: Exception) {
                Common.printEr(e)
            }
        }

        /**
         * Shows str through getData, so null or empty becomes NA.
         */
        fun setAadhaarData(tv: TextView, str: String?) {
            try {
                tv?.setText(getData(str))
            } catch (e: Exception) {
                Common.printEr(e)
            }
        }

        /**
         * Returns str unchanged when it has at least one character, even if that is only spaces.
         * Null and empty both become "NA".
         */
        fun getData(str: String?): String {
            return if (str != null && str!!.isNotEmpty()) {
                str
            } else {
                "NA"
            }
        }

        /**
         * Y and N in either case become YES and NO. Any other non-empty value is upper-cased with
         * the English locale, so letters such as i convert the same way under every device locale.
         * Empty gives NA.
         */
        fun setRevData(tv: TextView, str: String) {
            try {
                if (str.isNotEmpty()) {
                    if (str.equals("Y", true)) {
                        tv?.setText("YES")
                    } else if (str.equals("N", true)) {
                        tv?.setText("NO")
                    } else {
                        tv?.setText(str.uppercase(Locale.ENGLISH))
                    }
                } else {
                    tv?.setText("NA")
                }
            } catch (e: Exception) {
                Common.printEr(e)
            }
        }

        /**
         * Shows NA only when both trade and pname are empty. Otherwise Version.isTradeLD picks
         * pname or pln for the bracket, so trade "Equity" with pname "Basic" reads Equity(Basic).
         * The NA check ignores pln, so when trade and pname are empty, pln is never shown.
         */
        fun setRevTrad(tv: TextView, trade: String, pln: String, pname: String) {
            try {
                if (trade.isEmpty() && pname.isEmpty()) {
                    tv?.setText("NA")
                } else {
                    if (Version.isTradeLD()) {
                        tv?.setText(trade + "(" + pname + ")")
                    } else {
                        tv?.setText(trade + "(" + pln + ")")
                    }
                }
            } catch (e: Exception) {
                Common.printEr(e)
            }
        }

        /**
         * Same Y-or-other rule as setRadio, without touching the lock state.
         */
        fun setRad(str: String, yes: RadioButton, no: RadioButton) {
            try {
                if (str.isNotEmpty()) {
                    if (str == "Y") {
                        yes?.setChecked(true)
                    } else {
                        no?.setChecked(true)
                    }
                }
            } catch (e: Exception) {
                Common.printEr(e)
            }
        }

        /**
         * Reverse of setRad: a checked yes gives "Y", and otherwise the result is "N", including
         * when neither button is checked.
         */
        fun getRadioData(yes: RadioButton): String {
            return if (yes?.isChecked()!!)
                "Y"
            else
                "N"
        }

        /**
         * Same read as getRadioData but returns "1" and "0", the codes that setExDPRad turns into
         * YES and NO.
         */
        fun getExDPRad(yes: RadioButton): String {
            return if (yes?.isChecked()!!)
                "1"
            else
                "0"
        }

        /**
         * Review text for 1/0 codes: 1 shows YES, 0 shows NO, other values are upper-cased with
         * the English locale, and empty shows NA.
         */
        fun setExDPRad(tv: TextView, str: String) {
            try {
                if (str.isNotEmpty()) {
                    if (str.equals("1", true)) {
                        tv?.setText("YES")
                    } else if (str.equals("0", true)) {
                        tv?.setText("NO")
                    } else {
                        tv?.setText(str.uppercase(Locale.ENGLISH))
                    }
                } else {
                    tv?.setText("NA")
                }
            } catch (e: Exception) {
                Common.printEr(e)
            }
        }

        /**
         * Inverse of set3Radio on page 4: a checked yes gives "ECN", and anything else gives
         * "Physical".
         */
        fun getContract(yes: RadioButton): String {
            return if (yes?.isChecked()!!)
                "ECN"
            else
                "Physical"
        }

        /**
         * Checks online first, then offline. When neither is checked it returns "Both", which
         * set3Radio on page 5 maps back to the third button.
         */
        fun getTrading(online: RadioButton, offline: RadioButton): String {
            return if (online?.isChecked()!!)
                "Online"
            else if (offline?.isChecked()!!)
                "Offline"
            else
                "Both"
        }

        /**
         * The first button gives Y, the second gives N, and neither gives NO_DP. These are the
         * same three codes setDP looks for on page 6.
         */
        fun getDPAcc(newRD: RadioButton, oldRD: RadioButton): String {
            return if (newRD?.isChecked()!!)
                "Y"
            else if (oldRD?.isChecked()!!)
                "N"
            else
                "NO_DP"
        }

        /**
         * Selects by index rather than by text and then applies the lock state. Any exception,
         * including one from setSelection, is logged through Common.printEr and skips the lock
         * step.
         */
        fun setDySpn(spr: Spinner, pos: Int, isDisable: Int) {
            try {
                spr.setSelection(pos)
                when (isDisable) {
                    0 -> {
                        spr.isEnabled = true
                        spr.isClickable = true
                    }
                    1 -> {
                        spr.isEnabled = false
                        spr.isClickable = false
                    }
                    2 -> {
                        spr.isEnabled = true
                        spr.isClickable = true
                    }
                    else -> {
                    }
                }
            } catch (e: Exception) {
                Common.printEr(e)
            }
        }

        /**
         * Index-based selection plus lock state for the searchable spinner, with the same codes as
         * setDySpn.
         */
        fun setDySearchSpn(spr: SearchableSpinner, pos: Int, isDisable: Int) {
            try {
                spr.setSelection(pos)
                when (isDisable) {
                    0 -> {
                        spr.isEnabled = true
                        spr.isClickable = true
                    }
                    1 -> {
                        spr.isEnabled = false
                        spr.isClickable = false
                    }
                    2 -> {
                        spr.isEnabled = true
                        spr.isClickable = true
                    }
                    else -> {
                    }
                }
            } catch (e: Exception) {
                Common.printEr(e)
            }
        }

        /**
         * Finds the index of pos ignoring case and applies the lock state, but does not select
         * that index; the caller must pass the returned value to setSelection. A null or unmatched
         * pos returns 0.
         */
        fun setSearchSpn(spr: Spinner, pos: String?, isDisable: Int): Int {
            var index = 0
            val count = spr?.getCount()!!
            for (i in 0 until count) {
                if (spr?.getItemAtPosition(i).toString().equals(pos, true)) {
                    index = i
                    break
                }
            }
            when (isDisable) {
                0 -> {
                    spr.isEnabled = true
                    spr.isClickable = true
                }
                1 -> {
                    spr.isEnabled = false
                    spr.isClickable = false
                }
                2 -> {
                    spr.isEnabled = true
                    spr.isClickable = true
                }
                else -> {
                }
            }
            return index
        }

        /**
         * Attaches a new AfterCountTextWatcher to the date field, along with the layouts it
         * toggles. Each call adds another watcher, so calling it twice for the same field runs
         * both watchers on every edit.
         */
        fun afterCount(
            etDOB: EditText, panInputLayout: TextInputLayout, nomInputLayout: TextInputLayout,
            nomImgLayout: LinearLayout, nomLayout: LinearLayout, layoutGuard: LinearLayout, guardImgLayout: LinearLayout
        ) {
            try {
                etDOB?.addTextChangedListener(
                        AfterCountTextWatcher(
                                etDOB, panInputLayout, nomInputLayout, nomImgLayout, nomLayout,
                                layoutGuard, guardImgLayout
                        )
                )
            } catch (e: Exception) {
                Common.printEr(e)
            }
        }

        /**
         * type picks guardian or nominee, and docType must carry the matching prefix: GUARDIAN_PAN
         * or NOMINEE_PAN selects 1, and the AADHAR forms select 2. Mismatched or unknown pairs
         * leave the selection alone, so the spinner must list PAN at 1 and AADHAR at 2.
         */
        fun docType(type: String, docType: String, spn: Spinner) {
            try {
                when (type) {
                    "GUARDIAN" -> {                           // guardian data
                        when (docType) {
                            "GUARDIAN_PAN" -> spn?.setSelection(1)
                            "GUARDIAN_AADHAR" -> spn?.setSelection(2)
                        }
                    }
                    "NOMINE" -> {                            // nominee data
                        when (docType) {
                            "NOMINEE_PAN" -> spn?.setSelection(1)
                            "NOMINEE_AADHAR" -> spn?.setSelection(2)
                        }
                    }
                }
            } catch (e: Exception) {
                Common.printEr(e)
            }
        }

        /**
         * Counts completed years in the default time zone, and a null date throws from the !!. For
         * someone born on the 15th of a month and checked on the 14th of that month 18 calendar
         * years later, the result is 18 − 1 = 17.
         */
        fun calculateAge(birthDate: Date?): Int {
            val dob = Calendar.getInstance()
            dob.time = birthDate!!

            val today = Calendar.getInstance()

            var age = today.get(Calendar.YEAR) - dob.get(Calendar.YEAR)
            // Month and day are compared together, so a birthday that falls today counts as
            // reached and keeps the full year difference.
            if (today.get(Calendar.MONTH) < dob.get(Calendar.MONTH)
                            || today.get(Calendar.MONTH) == dob.get(Calendar.MONTH) && today.get(Calendar.DAY_OF_MONTH) < dob.get(Calendar.DAY_OF_MONTH)) {
                age--
            }
            return age
        }

        /**
         * Fills the esignTnC string with company as its format argument.
         */
        fun asTnc(tv: TextView, company: String, context: Activity) {
            tv?.setText(context.getString(R.string.esignTnC, company))
        }

        /**
         * Fills kraTnC with the app's company_name resource rather than a value from the caller.
         */
        fun kraTnc(tv: TextView, context: Context) {
            tv?.setText(context.getString(R.string.kraTnC, context.getString(R.string.company_name)))
        }

        /**
         * Under 18, this shows the guardian layouts and the nominee layout and hides the PAN,
         * nominee input and nominee image views. At 18 or over nothing changes; a later adult date
         * does not undo this, while checkVisibilty1 and checkVisibilty2 set the adult layouts. A
         * null date throws inside calculateAge and is logged, leaving every view as it was.
         */
        fun checkVisibilty(
                formatDate: Date?, panInputLayout: TextInputLayout, nomInputLayout: TextInputLayout,
                nomImgLayout: LinearLayout, nomLayout: LinearLayout, layoutGuard: LinearLayout, guardImgLayout: LinearLayout
        ) {
            try {
                if (calculateAge(formatDate) < 18) {
                    layoutGuard!!.visibility = View.VISIBLE
                    panInputLayout.visibility = View.GONE
                    nomInputLayout.visibility = View.GONE
                    nomImgLayout.visibility = View.GONE
                    nomLayout.visibility = View.VISIBLE
                    guardImgLayout.visibility = View.VISIBLE
                }
            } catch (e: Exception) {
                Common.printEr(e)
            }
        }

        /**
         * Adult layout without the nominee block: the PAN and nominee inputs are shown, and the
         * nominee image, nominee and guardian layouts are hidden. formatDate is not read.
         */
        fun checkVisibilty1(
                formatDate: Date?, panInputLayout: TextInputLayout, nomInputLayout: TextInputLayout,
                nomImgLayout: LinearLayout, nomLayout: LinearLayout, layoutGuard: LinearLayout, guardImgLayout: LinearLayout
        ) {
            try {
                panInputLayout.visibility = View.VISIBLE
                nomInputLayout.visibility = View.VISIBLE
                nomImgLayout.visibility = View.GONE
                nomLayout.visibility = View.GONE
                layoutGuard.visibility = View.GONE
                guardImgLayout.visibility = View.GONE
            } catch (e: Exception) {
                Common.printEr(e)
            }
        }

        /**
         * Adult layout with the nominee block: like checkVisibilty1, but the nominee image and
         * nominee layouts are shown. The guardian views stay hidden, and formatDate is not read.
         */
        fun checkVisibilty2(
                formatDate: Date?, panInputLayout: TextInputLayout, nomInputLayout: TextInputLayout, nomImgLayout: LinearLayout,
                nomLayout: LinearLayout, layoutGuard: LinearLayout, guardImgLayout: LinearLayout
        ) {
            try {
                panInputLayout.visibility = View.VISIBLE
                nomInputLayout.visibility = View.VISIBLE
                nomImgLayout.visibility = View.VISIBLE
                nomLayout.visibility = View.VISIBLE
                layoutGuard.visibility = View.GONE
                guardImgLayout.visibility = View.GONE
            } catch (e: Exception) {
                Common.printEr(e)
            }
        }

        /**
         * Only 1 lets the caller proceed. Codes 0, 2 and 3 show an alert with the ipv_comp,
         * pageAlert or ipv_appr message and return false. Any other value returns false with no
         * alert.
         */
        fun isConduct(isConductIPV: Int, context: Activity): Boolean {
            when (isConductIPV) {
                0 -> {
                    Alerts.alert(context, context.getString(R.string.ipv_comp))
                    return false
                }
                1 -> {
                    return true
                }
                2 -> {
                    Alerts.alert(context, context.getString(R.string.pageAlert))
                    return false
                }
                3 -> {
                    Alerts.alert(context, context.getString(R.string.ipv_appr))
                    return false
                }
                else -> return false
            }
        }

        /**
         * Starts SplashMediaMiseActivity for a result, passing the applicant fields under keys
         * read from string resources. req_code goes into the extras and is also the request code,
         * so the caller's onActivityResult receives the same value. The return URL is the fixed
         * text Return, and the activity name is the caller's canonical class name.
         */
        fun recordVideo(
            context: Activity, mobile: String?, ucode: String?, brokCode: String?,
            ipvToken: String?, req_code: Int, dob: String?, panName: String?,
            panNum: String?) {
            try {
                val intent = Intent(context, SplashMediaMiseActivity::class.java)
                intent.putExtra(context.getString(R.string.m_pan_name), panName)
                intent.putExtra(context.getString(R.string.m_mobile_no), mobile)
                intent.putExtra(context.getString(R.string.m_pan_no), panNum)
                intent.putExtra(context.getString(R.string.m_brokcode), brokCode)
                intent.putExtra(context.getString(R.string.m_user_transaction_id), ucode)
                intent.putExtra(context.getString(R.string.m_return_url), "Return")
                intent.putExtra(context.getString(R.string.m_token), ipvToken)
                intent.putExtra(context.getString(R.string.m_pan_dob), dob)
                intent.putExtra(context.getString(R.string.m_resource_code), req_code)
                intent.putExtra(context.getString(R.string.m_activity_name), context.javaClass.canonicalName)
                context.startActivityForResult(intent, req_code)
            } catch (e: Exception) {
                Common.printEr(e)
            }
        }

        /**
         * Lock handling with only two states: 0 unlocks every child and 1 locks them. Unlike the
         * other helpers, 2 falls into else and leaves the group as it was.
         */
        fun radioGroupHandle(isDisable: Int, aspvSelectionRg: RadioGroup) {
            when (isDisable) {
                0 -> {  // enable
                    for (j in 0 until aspvSelectionRg!!.childCount) {
                        val view = aspvSelectionRg.getChildAt(j)
                        view.isClickable = true
                        view.isEnabled = true
                    }
                }
                1 -> {  // disable case
                    for (j in 0 until aspvSelectionRg!!.childCount) {
                        val view = aspvSelectionRg!!.getChildAt(j)
                        view.isClickable = false
                        view.isEnabled = false
                    }
                }
                else -> {
                }
            }
        }
    }
}
