/*
 * Immutable data class that pairs an error code and message with nominee form document fields,
 * status strings and a list of NomList entries.
 */
package com.mellero.model

import java.util.ArrayList

/**
 * NomineeDetails alone has no default, so every construction must supply a java.util.ArrayList.
 */
data class NomDetailModel(
    val ErrorCode: Int = 0,
    val ErrorMessage: String = "",
    val IsNominate: String = "",
    val NomineeFormDoc: String = "",
    val NomineeFormDocType: String = "",
    val NomineeFormDocID: String = "",
    val NomineeFormDocName: String = "",
    val NomineeFormImages_Verify: Int = 0,
    val NomineeFormDocStatus: String = "",
    val NomineeFormRejectRemark: String = "",
    val NomineeStatus: String = "",
    val NomineeDetails: ArrayList<NomList>
)
