/*
 * Reacts to a choice in the nominee document-type spinner by storing the chosen entry's Name on
 * the activity, running one of the DataHandle visibility routines chosen from that name and
 * docType1, and showing or hiding the expiry field. DocumentTypeLoadedHandler creates this
 * listener only after it has parsed the type list, and the listener reaches the activity through
 * that handler. So activity.documentType must already hold the list the spinner's adapter was
 * built from. All fields and views it touches belong to NomDetailActivity, and the listener keeps
 * no state of its own.
 */
package com.mellero.view.activity

import android.text.InputFilter
import android.text.InputType
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import com.mellero.R
import com.mellero.controller.service.RequestCode
import com.mellero.controller.utility.Common
import com.mellero.controller.utility.DataHandle
import com.google.android.material.textfield.TextInputLayout

/**
 * Handles document type spinner selection changes.
 */
internal class DocumentTypeSpinnerListener(private val handler: DocumentTypeLoadedHandler) : AdapterView.OnItemSelectedListener {
    /**
     * Runs on every selection, including the first one the spinner reports after the adapter is
     * attached. Each run re-reads the date of birth and the activity fields, so the result depends
     * only on their current values.
     */
    override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        // The activity is taken from the handler rather than held here, so this listener and the
        // handler always point at the same screen.
        val activity = handler.activity
        // Update document type and set spinner selection
        activity.docType = activity.documentType.DocumentTypeList[position].Name
        // Re-applies the position the spinner has just reported, so the visible selection matches
        // docType.
        activity.findViewById<Spinner>(R.id.spnNomDoc).setSelection(position)
        // All the string tests here are exact and case-sensitive; for example, "aadhaar card"
        // matches neither "Aadhaar Card" nor "AADHAAR CARD".
        if (activity.docType1.isNullOrEmpty() && activity.docType == "Aadhaar Card") {
            // The date of birth is read from the text field and passed through Common.dateFormat
            // on each call, so an edited date takes effect on the next selection.
            DataHandle.checkVisibilty1(Common.dateFormat(activity.findViewById<EditText>(R.id.etDOBNom).text.toString()),
                activity.findViewById<TextInputLayout>(R.id.panInputLayout),
                activity.findViewById<TextInputLayout>(R.id.mobInputLayout),
                activity.findViewById<LinearLayout>(R.id.nomImgLayout),
                activity.findViewById<LinearLayout>(R.id.nomLayout),
                activity.findViewById<LinearLayout>(R.id.layoutGuard),
                activity.findViewById<LinearLayout>(R.id.guardImgLayout))
            // This branch is the only one that sends the AADHAAR_DATA request and the only one
            // that leaves the proof field's hint, filters and input type untouched.
            activity.sendRequest(RequestCode.AADHAAR_DATA, null, "")
        } else {
            // Traced through, the chain below has three outcomes. If docType1 is "Aadhaar Card" or
            // "AADHAAR CARD", it calls checkVisibilty1. If docType1 is some other non-empty value,
            // it calls checkVisibilty2. If docType1 is empty and docType is anything but "Aadhaar
            // Card" (for example "PAN Card"), it takes the branch that calls checkVisibilty2.
            // Every one of these outcomes then resets the proof field.
            if (activity.docType1.isNullOrEmpty() || activity.docType1 != "Aadhaar Card") {
                // At this point docType1 is not "Aadhaar Card", so the else branch below is
                // reached only for the upper-case spelling.
                if (activity.docType1.isNullOrEmpty() || activity.docType1 != "AADHAAR CARD") {
                    // Here a non-empty docType1 matches neither Aadhaar spelling, so this test
                    // holds only when docType1 is null or empty.
                    if (activity.docType1.isNullOrEmpty() || activity.docType1 == "Aadhaar Card") {
                        if (activity.docType1.isNullOrEmpty() || activity.docType1 == "AADHAAR CARD") {
                            // Here docType1 is empty and docType is not "Aadhaar Card", so this
                            // test fails and control goes to the else branch below.
                            if (!activity.docType1.isNullOrEmpty() || activity.docType == "Aadhaar Card") {
                                if (!activity.docType1.isNullOrEmpty() || activity.docType == "AADHAAR CARD") {
                                    // Do nothing
                                } else {
                                    DataHandle.checkVisibilty2(
                                        Common.dateFormat(activity.findViewById<EditText>(R.id.etDOBNom).text.toString()),
                                        activity.findViewById<TextInputLayout>(R.id.panInputLayout),
                                        activity.findViewById<TextInputLayout>(R.id.mobInputLayout),
                                        activity.findViewById<LinearLayout>(R.id.nomImgLayout),
                                        activity.findViewById<LinearLayout>(R.id.nomLayout),
                                        activity.findViewById<LinearLayout>(R.id.layoutGuard),
                                        activity.findViewById<LinearLayout>(R.id.guardImgLayout)
                                    )
                                    // Switches the field hint to the generic proof label,
                                    // replacing whatever label it had before.
                                    activity.findViewById<TextInputLayout>(R.id.panInputLayout).hint = activity.getString(R.string.nomProof)
                                    // setFilters replaces the whole filter array, so any earlier
                                    // length limit is dropped and the proof text is capped at 100
                                    // characters.
                                    activity.findViewById<EditText>(R.id.etNomProof).filters = arrayOf<InputFilter>(InputFilter.LengthFilter(100))
                                    // Sets plain text input with no variation flags, so the field
                                    // accepts free text rather than numbers only.
                                    activity.findViewById<EditText>(R.id.etNomProof).inputType = InputType.TYPE_CLASS_TEXT
                                }
                            } else {
                                // Reached when docType1 is empty and the chosen type is not
                                // "Aadhaar Card", for example "Passport" or "AADHAAR CARD".
                                DataHandle.checkVisibilty2(
                                    Common.dateFormat(activity.findViewById<EditText>(R.id.etDOBNom).text.toString()),
                                    activity.findViewById<TextInputLayout>(R.id.panInputLayout),
                                    activity.findViewById<TextInputLayout>(R.id.mobInputLayout),
                                    activity.findViewById<LinearLayout>(R.id.nomImgLayout),
                                    activity.findViewById<LinearLayout>(R.id.nomLayout),
                                    activity.findViewById<LinearLayout>(R.id.layoutGuard),
                                    activity.findViewById<LinearLayout>(R.id.guardImgLayout)
                                )
                                activity.findViewById<TextInputLayout>(R.id.panInputLayout).hint = activity.getString(R.string.nomProof)
                                activity.findViewById<EditText>(R.id.etNomProof).filters = arrayOf<InputFilter>(InputFilter.LengthFilter(100))
                                activity.findViewById<EditText>(R.id.etNomProof).inputType = InputType.TYPE_CLASS_TEXT
                            }
                        } else {
                            DataHandle.checkVisibilty2(
                                Common.dateFormat(activity.findViewById<EditText>(R.id.etDOBNom).text.toString()),
                                activity.findViewById<TextInputLayout>(R.id.panInputLayout),
                                activity.findViewById<TextInputLayout>(R.id.mobInputLayout),
                                activity.findViewById<LinearLayout>(R.id.nomImgLayout),
                                activity.findViewById<LinearLayout>(R.id.nomLayout),
                                activity.findViewById<LinearLayout>(R.id.layoutGuard),
                                activity.findViewById<LinearLayout>(R.id.guardImgLayout)
                            )
                            activity.findViewById<TextInputLayout>(R.id.panInputLayout).hint = activity.getString(R.string.nomProof)
                            activity.findViewById<EditText>(R.id.etNomProof).filters = arrayOf<InputFilter>(InputFilter.LengthFilter(100))
                            activity.findViewById<EditText>(R.id.etNomProof).inputType = InputType.TYPE_CLASS_TEXT
                        }
                    } else {
                        // Reached when docType1 holds a non-empty value that matches neither
                        // Aadhaar spelling.
                        DataHandle.checkVisibilty2(
                            Common.dateFormat(activity.findViewById<EditText>(R.id.etDOBNom).text.toString()),
                            activity.findViewById<TextInputLayout>(R.id.panInputLayout),
                            activity.findViewById<TextInputLayout>(R.id.mobInputLayout),
                            activity.findViewById<LinearLayout>(R.id.nomImgLayout),
                            activity.findViewById<LinearLayout>(R.id.nomLayout),
                            activity.findViewById<LinearLayout>(R.id.layoutGuard),
                            activity.findViewById<LinearLayout>(R.id.guardImgLayout)
                        )
                        activity.findViewById<TextInputLayout>(R.id.panInputLayout).hint = activity.getString(R.string.nomProof)
                        activity.findViewById<EditText>(R.id.etNomProof).filters = arrayOf<InputFilter>(InputFilter.LengthFilter(100))
                        activity.findViewById<EditText>(R.id.etNomProof).inputType = InputType.TYPE_CLASS_TEXT
                    }
                } else {
                    // Reached when docType1 is exactly "AADHAAR CARD". It gets the same handling
                    // as the mixed-case spelling below.
                    DataHandle.checkVisibilty1(
                        Common.dateFormat(activity.findViewById<EditText>(R.id.etDOBNom).text.toString()),
                        activity.findViewById<TextInputLayout>(R.id.panInputLayout),
                        activity.findViewById<TextInputLayout>(R.id.mobInputLayout),
                        activity.findViewById<LinearLayout>(R.id.nomImgLayout),
                        activity.findViewById<LinearLayout>(R.id.nomLayout),
                        activity.findViewById<LinearLayout>(R.id.layoutGuard),
                        activity.findViewById<LinearLayout>(R.id.guardImgLayout)
                    )
                    activity.findViewById<TextInputLayout>(R.id.panInputLayout).hint = activity.getString(R.string.nomProof)
                    activity.findViewById<EditText>(R.id.etNomProof).filters = arrayOf<InputFilter>(InputFilter.LengthFilter(100))
                    activity.findViewById<EditText>(R.id.etNomProof).inputType = InputType.TYPE_CLASS_TEXT
                }
            } else {
                // Reached when docType1 is exactly "Aadhaar Card", whatever docType is.
                DataHandle.checkVisibilty1(
                    Common.dateFormat(activity.findViewById<EditText>(R.id.etDOBNom).text.toString()),
                    activity.findViewById<TextInputLayout>(R.id.panInputLayout),
                    activity.findViewById<TextInputLayout>(R.id.mobInputLayout),
                    activity.findViewById<LinearLayout>(R.id.nomImgLayout),
                    activity.findViewById<LinearLayout>(R.id.nomLayout),
                    activity.findViewById<LinearLayout>(R.id.layoutGuard),
                    activity.findViewById<LinearLayout>(R.id.guardImgLayout)
                )
                activity.findViewById<TextInputLayout>(R.id.panInputLayout).hint = activity.getString(R.string.nomProof)
                activity.findViewById<EditText>(R.id.etNomProof).filters = arrayOf<InputFilter>(InputFilter.LengthFilter(100))
                activity.findViewById<EditText>(R.id.etNomProof).inputType = InputType.TYPE_CLASS_TEXT
            }
        }
        // Runs after the branch above, so when a guardian name is present, checkVisibilty is the
        // last call to act on these six views for this selection.
        if (!activity.gurdName.isNullOrEmpty())
        DataHandle.checkVisibilty(Common.dateFormat(activity.findViewById<EditText>(R.id.etDOBNom).text.toString()),
            activity.findViewById<TextInputLayout>(R.id.panInputLayout),
            activity.findViewById<TextInputLayout>(R.id.mobInputLayout),
            activity.findViewById<LinearLayout>(R.id.nomImgLayout),
            activity.findViewById<LinearLayout>(R.id.nomLayout),
            activity.findViewById<LinearLayout>(R.id.layoutGuard),
            activity.findViewById<LinearLayout>(R.id.guardImgLayout))
        // Only these two exact names show the expiry field. Every other type, including the
        // Aadhaar ones, hides it with GONE, so it takes no layout space.
        if (activity.docType == "Passport" || activity.docType == "Driving License") {
            Log.d("PASSPORT:- ", activity.docType)
            activity.findViewById<TextInputLayout>(R.id.expiryInputLayout).visibility = View.VISIBLE
        } else {
            activity.findViewById<TextInputLayout>(R.id.expiryInputLayout).visibility = View.GONE
        }
    }

    /**
     * Leaves docType and every view exactly as the last selection set them.
     */
    override fun onNothingSelected(parent: AdapterView<*>) {
        // Do nothing
    }
}
