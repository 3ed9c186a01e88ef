/*
 * Static helpers that switch form widgets between editable and locked states from integer flags.
 * verifyStatus and verifyARStatus set a verify button's label and colour, then pass the same flag
 * to handleEdit for the text field, and to handleSpn for the spinner when the flag is 0.
 * handleImgBtn shows or hides an image-add button against a count limit, and handleRelation fills
 * a spinner from one of two string arrays. A flag value that no when branch matches leaves the
 * widgets unchanged, and exceptions inside each step are logged through Common.printEr instead of
 * being thrown.
 */
package com.mellero.controller.utility

import android.content.Context
import android.content.res.Resources
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner
import androidx.core.content.ContextCompat
import com.mellero.R
import com.mellero.model.pref_model.ImgDataModel

class RejectionHandle {
    companion object {

        fun handleImgBtn(
            button: ImageView,
            rejectStatus: Int,
            maxCount: Int,
            imgList: ArrayList<ImgDataModel>
        ) {
            // For 0 or 2, the button stays visible only while the list holds fewer than maxCount
            // items. With maxCount 3, two images keep it shown and a third hides it; flag 1 hides
            // it regardless of count.
            when (rejectStatus) {
                0, 2 -> {
                    try {
                        if (imgList.size >= maxCount)
                            button.visibility = View.GONE
                        else
                            button.visibility = View.VISIBLE
                    } catch (e: Exception) {
                        Common.printEr(e)
                    }
                }
                1 -> {
                    try {
                        button.visibility = View.GONE
                    } catch (e: Exception) {
                        Common.printEr(e)
                    }
                }
            }
        }

        /**
         * Only the enabled, focusable and cursor state are set here; the text colour and
         * isFocusableInTouchMode are left as they were.
         */
        fun enableEdit(editText: EditText) {
            try {
                editText.isEnabled = true
                editText.isFocusable = true
                editText.isCursorVisible = true
            } catch (e: Exception) {
                Common.printEr(e)
            }
        }

        fun verifyStatus(
            verify: Button,
            editText: EditText,
            status: Int,
            context: Context,
            spnRelatn: Spinner,
            isBack: Int
        ) {
            // Status 1 locks the text field but does not call handleSpn, so the spinner keeps
            // whatever state it had. Any status other than 0 or 1, including 2, leaves the button,
            // field and spinner untouched.
            when (status) {
                0 -> {
                    verify.text = context.getString(R.string.verify)
                    verify.setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.colorPrimary
                        )
                    )
                    handleEdit(editText, status, context)
                    handleSpn(spnRelatn, status)
                }
                1 -> {
                    verify.text = context.getString(R.string.verified)
                    verify.setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.caz_color
                        )
                    )
                    handleEdit(editText, status, context)
                }
            }

        }

        /**
         * Follows the same steps, with the same outcome, as verifyStatus for each status value.
         */
        fun verifyARStatus(
            verify: Button,
            editText: EditText,
            status: Int,
            context: Context,
            spnRelatn: Spinner,
            isBack: Int
        ) {
            when (status) {
                0 -> {
                    verify.text = context.getString(R.string.verify)
                    verify.setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.colorPrimary
                        )
                    )
                    handleEdit(editText, status, context)
                    handleSpn(spnRelatn, status)
                }
                1 -> {
                    verify.text = context.getString(R.string.verified)
                    verify.setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.caz_color
                        )
                    )
                    handleEdit(editText, status, context)
                }
            }

        }

        /**
         * Flags 0 and 2 both enable the spinner, 1 disables it, and other values leave it
         * unchanged.
         */
        private fun handleSpn(spn: Spinner, flag: Int) {
            when (flag) {
                0, 2 -> {
                    try {
                        spn.isEnabled = true
                        spn.isClickable = true
                    } catch (e: Exception) {
                        Common.printEr(e)
                    }
                }
                1 -> {
                    try {
                        spn.isEnabled = false
                        spn.isClickable = false
                    } catch (e: Exception) {
                        Common.printEr(e)
                    }
                }
            }
        }

        /**
         * isBack 0 loads the spn_self_relation entries and 1 loads the spn_nonself_relation
         * entries, replacing any adapter already set. Other values leave the spinner as it is.
         */
        fun handleRelation(spinner: Spinner, context: Context, isBack: Int) {
            when (isBack) {
                0 -> {
                    try {
                        populateSpinner(spinner, context, R.array.spn_self_relation)
                    } catch (e: Exception) {
                        Common.printEr(e)
                    }
                }
                1 -> {
                    try {
                        populateSpinner(spinner, context, R.array.spn_nonself_relation)
                    } catch (e: Exception) {
                        Common.printEr(e)
                    }
                }

            }
        }

        /**
         * The same spinner_layout serves for both the closed item and the dropdown rows.
         */
        private fun populateSpinner(spn: Spinner, context: Context, res: Int) {
            try {
                val adp = ArrayAdapter.createFromResource(
                    context,
                    res,
                    R.layout.spinner_layout
                )
                adp.setDropDownViewResource(R.layout.spinner_layout)
                spn.adapter = adp
            } catch (e: Exception) {
                Common.printEr(e)
            }
        }

        /**
         * Flags 0 and 2 both make the field editable and touch-focusable and differ only in text
         * colour, text_title versus rejected. Flag 1 locks the field but keeps text_title. Only
         * Resources.NotFoundException is caught here, so other exceptions reach the caller.
         */
        private fun handleEdit(ed: EditText, flag: Int, context: Context) {
            when (flag) {
                0 -> {
                    try {
                        ed.isEnabled = true
                        ed.isFocusable = true
                        ed.setTextColor(ContextCompat.getColor(context, R.color.text_title))
                        ed.isFocusableInTouchMode = true
                    } catch (e: Resources.NotFoundException) {
                        Common.printEr(e)
                    }
                }
                1 -> {
                    try {
                        ed.isEnabled = false
                        ed.isFocusable = false
                        ed.setTextColor(ContextCompat.getColor(context, R.color.text_title))
                        ed.isFocusableInTouchMode = false
                    } catch (e: Resources.NotFoundException) {
                        Common.printEr(e)
                    }
                }
                2 -> {
                    try {
                        ed.isEnabled = true
                        ed.isFocusable = true
                        ed.setTextColor(ContextCompat.getColor(context, R.color.rejected))
                        ed.isFocusableInTouchMode = true
                    } catch (e: Resources.NotFoundException) {
                        Common.printEr(e)
                    }
                }
            }
        }
    }
}
