package com.mellero.view.activity

import android.widget.Spinner
import com.mellero.R
import com.mellero.controller.utility.Common
import com.mellero.model.DocumentsType
import com.mellero.view.adapter.DocumentsTypeAdapter

/**
 * Handles loading the document type data and setting up the spinner.
 */
internal class DocumentTypeLoadedHandler(val activity: NomDetailActivity) : (String?) -> Unit {
    override fun invoke(result: String?) {
        // A null result throws at !!, and a parsed value that is not a DocumentsType throws at the
        // cast.
        activity.documentType = Common.getObject(result!!, DocumentsType::class.java) as DocumentsType
        println("DOC12 $result")

        // Set up the adapter for the spinner
        activity.documentsTypeAdapter = DocumentsTypeAdapter(activity, activity.documentType.DocumentTypeList)
        // The adapter uses the same list as documentType, so a selected position maps to the same
        // entry in DocumentTypeList.
        activity.findViewById<Spinner>(R.id.spnNomDoc).adapter = activity.documentsTypeAdapter

        // Set up the listener for handling selection changes
        activity.findViewById<Spinner>(R.id.spnNomDoc).onItemSelectedListener = DocumentTypeSpinnerListener(this)
    }
}
