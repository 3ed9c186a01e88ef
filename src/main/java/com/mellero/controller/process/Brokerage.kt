/*
 * Checks a brokerage amount typed into an EditText against lower and upper limits for the
 * brokerage type the user picked. The type comes from the Spinner's selected position, or from an
 * Int in checkValidMTFRange. Position 0 clears the input. Positions 1 and 2 use the
 * minValue/maxValue and minPer/maxPer pairs, and the lot variants also use the Int
 * minPerLot/maxPerLot pair at position 3. A pair where both limits are zero counts as not mapped:
 * the user gets an alert and is not asked for a range. The checkValid methods return true only
 * when the value is in range; the others report through alerts, clearing the input and collapsing
 * the layout.
 */
package com.mellero.controller.process

import android.app.Activity
import android.content.res.Resources.NotFoundException
import android.widget.EditText
import android.widget.Spinner
import com.mellero.R
import com.mellero.controller.utility.Alerts.alert
import com.mellero.controller.utility.Common.printEr
import net.cachapa.expandablelayout.ExpandableLayout

/**
 * All members live in the companion object and keep no state, so every call depends only on its
 * arguments and the widgets passed in.
 */
class Brokerage {
    companion object {
        /**
         * Checks only whether the selected type has limits set and never looks at the typed text.
         * Selection positions other than 0, 1 and 2 fall through the when and do nothing.
         */
        fun checkSpnVal(
            minValue: Double,
            maxValue: Double,
            minPer: Double,
            maxPer: Double,
            spinner: Spinner,
            input: EditText,
            context: Activity
        ) {
            // Only NotFoundException is caught, which getString can throw inside brokNotMapped for
            // a missing resource. Any other exception reaches the caller, unlike the lot variant
            // below.
            try {
                when (spinner.selectedItemPosition) {
                    0 -> {
                        brokNotSelect(input)
                    }
                    1 -> {
                        // Only an exact 0.0/0.0 pair counts as unmapped. A pair such as 0.0 and
                        // 5.0 is treated as configured, so a value of 0.0 would later pass a range
                        // check.
                        if (minValue == 0.000 && maxValue == 0.000) {
                            brokNotMapped(context, spinner, input)
                        }
                    }
                    2 -> {
                        if (minPer == 0.000 && maxPer == 0.000) {
                            brokNotMapped(context, spinner, input)
                        }
                    }
                }
            } catch (e: NotFoundException) {
                printEr(e)
            }
        }

        /**
         * Works like checkSpnVal, but position 3 also checks the Int lot limits, and every
         * Exception is caught and printed instead of propagating.
         */
        fun checkSpnLotVal(
            minValue: Double,
            maxValue: Double,
            minPer: Double,
            maxPer: Double,
            minPerLot: Int,
            maxPerLot: Int,
            spinner: Spinner,
            input: EditText,
            context: Activity
        ) {
            try {
                when (spinner.selectedItemPosition) {
                    0 -> {
                        brokNotSelect(input)
                    }
                    1 -> {
                        if (minValue == 0.000 && maxValue == 0.000) {
                            brokNotMapped(context, spinner, input)
                        }
                    }
                    2 -> {
                        if (minPer == 0.000 && maxPer == 0.000) {
                            brokNotMapped(context, spinner, input)
                        }
                    }
                    3 -> {
                        // This is an Int comparison, so the lot limits are unmapped only when both
                        // are exactly 0.
                        if (minPerLot == 0 && maxPerLot == 0) {
                            brokNotMapped(context, spinner, input)
                        }
                    }
                }
            } catch (ex: Exception) {
                printEr(ex)
            }
        }


        /**
         * Compares enteredValue with the limit pair for the selected position. Out of range clears
         * the input and shows the allowed range, and in range collapses the layout. Nothing is
         * returned, so a caller can only see the outcome through the UI.
         */
        fun checkRange(
            enteredValue: Double,
            minValue: Double,
            maxValue: Double,
            minPer: Double,
            maxPer: Double,
            expandableLayout: ExpandableLayout,
            spinner: Spinner,
            input: EditText,
            context: Activity
        ) {
            try {
                when (spinner.selectedItemPosition) {
                    0 -> {
                        brokNotSelect(input)
                    }
                    1 -> {
                        if (minValue == 0.000 && maxValue == 0.000) {
                            brokNotMapped(context, spinner, input)
                        } else {
                            // Both limits are inclusive. With minValue 10.0 and maxValue 50.0, the
                            // values 10.0 and 50.0 pass and collapse the layout, while 9.99 and
                            // 50.01 trigger brokToast.
                            if (enteredValue < minValue || enteredValue > maxValue) {
                                brokToast(context, minValue, maxValue, input)
                            } else {
                                expandableLayout.collapse(true)
                            }
                        }
                    }
                    2 -> {
                        if (minPer == 0.000 && maxPer == 0.000) {
                            brokNotMapped(context, spinner, input)
                        } else {
                            if (enteredValue < minPer || enteredValue > maxPer) {
                                brokToast(context, minPer, maxPer, input)
                            } else {
                                expandableLayout.collapse(true)
                            }
                        }
                    }
                }
            } catch (e: NotFoundException) {
                printEr(e)
            }
        }

        /**
         * Same flow as checkRange, with position 3 added for the Int lot limits, and every
         * Exception caught rather than only NotFoundException.
         */
        fun checkLotRange(
            enteredValue: Double,
            minValue: Double,
            maxValue: Double,
            minPer: Double,
            maxPer: Double,
            minPerLot: Int,
            maxPerLot: Int,
            expandableLayout: ExpandableLayout,
            spinner: Spinner,
            input: EditText,
            context: Activity
        ) {
            try {
                when (spinner.selectedItemPosition) {
                    0 -> {
                        brokNotSelect(input)
                    }
                    1 -> {
                        if (minValue == 0.000 && maxValue == 0.000) {
                            brokNotMapped(context, spinner, input)
                        } else {
                            if (enteredValue < minValue || enteredValue > maxValue) {
                                brokToast(context, minValue, maxValue, input)
                            } else {
                                expandableLayout.collapse(true)
                            }
                        }
                    }
                    2 -> {
                        if (minPer == 0.000 && maxPer == 0.000) {
                            brokNotMapped(context, spinner, input)
                        } else {
                            if (enteredValue < minPer || enteredValue > maxPer) {
                                brokToast(context, minPer, maxPer, input)
                            } else {
                                expandableLayout.collapse(true)
                            }
                        }
                    }
                    3 -> {
                        if (minPerLot == 0 && maxPerLot == 0) {
                            brokNotMapped(context, spinner, input)
                        } else {
                            // The Int limits are widened when compared with the Double, so with
                            // lot limits 1 and 3 an entered 2.5 counts as in range. The limits
                            // shown to the user have no decimal part.
                            if (enteredValue < minPerLot || enteredValue > maxPerLot) {
                                brokLotToast(context, minPerLot, maxPerLot, input)
                            } else {
                                expandableLayout.collapse(true)
                            }
                        }
                    }
                }
            } catch (ex: Exception) {
                printEr(ex)
            }
        }


        /**
         * The result can be acted on: true means the value was in range and the layout was
         * collapsed. When limits are unmapped, this method only alerts and leaves the input text
         * and spinner selection unchanged, unlike checkRange.
         */
        fun checkValidRange(
            enteredValue: Double,
            minValue: Double,
            maxValue: Double,
            minPer: Double,
            maxPer: Double,
            expandableLayout: ExpandableLayout,
            spinner: Spinner,
            input: EditText,
            activity: Activity
        ): Boolean {
            // The flag starts false, so position 0, an unmapped pair, an out-of-range value and a
            // caught NotFoundException all return false.
            var status = false
            try {
                when (spinner.selectedItemPosition) {
                    0 -> {
                        brokNotSelect(input)
                    }
                    1 -> {
                        if (minValue == 0.000 && maxValue == 0.000) {
                            // The message is read and alerted here directly rather than through
                            // brokNotMapped, which is why the spinner is not reset to position 0
                            // on this path.
                            val noBrokerage = activity.getString(R.string.no_brokerage_mapped)
                            alert(activity, noBrokerage)
                        } else {
                            if (enteredValue < minValue || enteredValue > maxValue) {
                                brokToast(activity, minValue, maxValue, input)

                            } else {
                                expandableLayout.collapse(true)
                                status = true
                            }
                        }
                    }
                    2 -> {
                        if (minPer == 0.000 && maxPer == 0.000) {
                            val noBrokerage = activity.getString(R.string.no_brokerage_mapped)
                            alert(activity, noBrokerage)
                        } else {
                            if (enteredValue < minPer || enteredValue > maxPer) {
                                brokToast(activity, minPer, maxPer, input)
                            } else {
                                expandableLayout.collapse(true)
                                status = true
                            }
                        }
                    }
                    3 -> {
                        if (minPer == 0.000 && maxPer == 0.000) {
                            val noBrokerage = activity.getString(R.string.no_brokerage_mapped)
                            alert(activity, noBrokerage)
                        } else {
                            if (enteredValue < minPer || enteredValue > maxPer) {
                                brokToast(activity, minPer, maxPer, input)
                            } else {
                                expandableLayout.collapse(true)
                                status = true
                            }
                        }
                    }
                }
            } catch (e: NotFoundException) {
                printEr(e)
            }
            return status
        }

        /**
         * Takes the type as a plain Int instead of a Spinner, and the numbering is shifted: type 0
         * uses minValue/maxValue and type 1 uses minPer/maxPer. There is no try block, so a
         * NotFoundException from getString reaches the caller.
         */
        fun checkValidMTFRange(
            enteredValue: Double,
            minValue: Double,
            maxValue: Double,
            minPer: Double,
            maxPer: Double,
            expandableLayout: ExpandableLayout,
            type: Int,
            input: EditText,
            activity: Activity
        ): Boolean {
            var status = false
            when (type) {
                0 -> {
                    if (minValue == 0.000 && maxValue == 0.000) {
                        val noBrokerage = activity.getString(R.string.no_brokerage_mapped)
                        alert(activity, noBrokerage)
                    } else {
                        if (enteredValue < minValue || enteredValue > maxValue) {
                            brokToast(activity, minValue, maxValue, input)

                        } else {
                            expandableLayout.collapse(true)
                            status = true
                        }
                    }
                }
                1 -> {
                    if (minPer == 0.000 && maxPer == 0.000) {
                        val noBrokerage = activity.getString(R.string.no_brokerage_mapped)
                        alert(activity, noBrokerage)
                    } else {
                        if (enteredValue < minPer || enteredValue > maxPer) {
                            brokToast(activity, minPer, maxPer, input)
                        } else {
                            expandableLayout.collapse(true)
                            status = true
                        }
                    }
                }
                // Any other type needs no range check
                else -> {
                    // Values such as 2 or -1 land here and return true without enteredValue ever
                    // being compared.
                    expandableLayout.collapse(true)
                    status = true
                }
            }
            return status
        }


        /**
         * Boolean counterpart of checkLotRange. True means the value was in range for the selected
         * type and the layout was collapsed. Every Exception is caught and printed, and it then
         * returns false.
         */
        fun checkValidLotRange(
            enteredValue: Double,
            minValue: Double,
            maxValue: Double,
            minPer: Double,
            maxPer: Double,
            minPerLot: Int,
            maxPerLot: Int,
            expandableLayout: ExpandableLayout,
            spinner: Spinner,
            input: EditText,
            activity: Activity
        ): Boolean {
            // Stays false unless one of the in-range branches sets it, so position 0 and any
            // unlisted position return false.
            var status = false
            try {
                when (spinner.selectedItemPosition) {
                    0 -> {
                        brokNotSelect(input)
                    }
                    1 -> {
                        if (minValue == 0.000 && maxValue == 0.000) {
                            val noBrokerage = activity.getString(R.string.no_brokerage_mapped)
                            alert(activity, noBrokerage)
                        } else {
                            if (enteredValue < minValue || enteredValue > maxValue) {
                                brokToast(activity, minValue, maxValue, input)
                            } else {
                                expandableLayout.collapse(true)
                                status = true
                            }
                        }
                    }
                    2 -> {
                        if (minPer == 0.000 && maxPer == 0.000) {
                            val noBrokerage = activity.getString(R.string.no_brokerage_mapped)
                            alert(activity, noBrokerage)
                        } else {
                            if (enteredValue < minPer || enteredValue > maxPer) {
                                brokToast(activity, minPer, maxPer, input)
                            } else {
                                expandableLayout.collapse(true)
                                status = true
                            }
                        }
                    }
                    3 -> {
                        // Like the Double pairs, only an exact 0/0 pair is treated as unmapped.
                        // Here the alert leaves the input and the selection untouched.
                        if (minPerLot == 0 && maxPerLot == 0) {
                            val noBrokerage = activity.getString(R.string.no_brokerage_mapped)
                            alert(activity, noBrokerage)
                        } else {
                            if (enteredValue < minPerLot || enteredValue > maxPerLot) {
                                brokLotToast(activity, minPerLot, maxPerLot, input)
                            } else {
                                expandableLayout.collapse(true)
                                status = true
                            }
                        }
                    }
                }
            } catch (ex: Exception) {
                printEr(ex)
            }
            return status
        }


        /**
         * The limits are put into the text with Double's string form, so limits 10.0 and 50.0
         * appear as "10.0 to 50.0". The input is emptied before the alert, so the rejected value
         * is gone when the user sees the message.
         */
        private fun brokToast(context: Activity, min: Double, max: Double, input: EditText) {
            val toastMsg = "Please Enter the Value Between the range of $min to $max"
            input.setText("")
            alert(context, toastMsg)
        }

        /**
         * Int version of brokToast, so lot limits 1 and 3 appear as "1 to 3" with no decimal part.
         */
        private fun brokLotToast(context: Activity, min: Int, max: Int, input: EditText) {
            val toastMsg = "Please Enter the Value Between the range of $min to $max"
            input.setText("")
            alert(context, toastMsg)
        }

        /**
         * Alerts, empties the input and moves the spinner back to position 0. After that, any
         * check that reads the spinner takes the position-0 branch, which only clears the input.
         */
        private fun brokNotMapped(context: Activity, spinner: Spinner, input: EditText) {
            alert(context, context.getString(R.string.no_brokerage_mapped))
            input.setText("")
            spinner.setSelection(0)
        }

        /**
         * Position 0 means no brokerage type is chosen. The only reaction is to empty the input,
         * with no alert and, in the checkValid methods, a false result.
         */
        private fun brokNotSelect(input: EditText) {
            input.setText("")
        }

    }
}
