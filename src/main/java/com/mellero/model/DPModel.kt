/*
 * Holds one immutable record of depository account details: an error code and message, text fields
 * for the account, its scheme, broker and attached document, and many fields paired with an Int
 * flag suffixed _Verify. It has no logic of its own.
 */
package com.mellero.model

/**
 * Every parameter has a default, so the class can be built with no arguments, and Kotlin then also
 * emits a no-argument JVM constructor; any value not supplied reads as an empty string or zero.
 */
data class DPModel(
    val ErrorCode: Int = 0,
    val ErrorMessage: String = "",
    val IsDpAccountNew: String = "",
    val IsDpAccountNew_Verify: Int = 0,
    val Depositoryname: String = "",
    val Depositryname_Verify: Int = 0,
    val DPName: String = "",
    val DPName_Verify: Int = 0,
    val DPID: String = "",
    val DPID_Verify: Int = 0,
    val BOID: String = "",
    val BOID_Verify: Int = 0,
    val SMSDetails: String = "",
    val SMSDetails_Verify: Int = 0,
    val BSDA: String = "",
    val BSDA_Verify: Int = 0,
    val Statement: String = "",
    val Statement_Verify: Int = 0,
    val DPScheme: String = "",
    val DPScheme_Verify: Int = 0,
    val RejectRemark: String = "",
    val Status: String = "",

    val DPDoc: String = "",
    val DPDocType: String = "",
    val DPDocID: String = "",
    val DPDocName: String = "",
    val DPImages_Verify: Int = 0,
    val DPDocStatus: String = "",
    val DPRejectRemark: String = "",

    val IsDIS: String = "",
    val IsDIS_Verify: Int = 0,
    val IsDpExternal: Int = 0,
    val DPBrokerName: String = "",
    val IsDpExternal_Verify: Int = 0,
    val DPBrokerName_Verify: Int = 0,
    val IsExternalDpAllow: Int = 0,
    val IsExternalScheemAllow: Int = 0,
)
