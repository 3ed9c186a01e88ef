/*
 * Holds one immutable record of text values, most paired with an Int field named with a _Verify
 * suffix, plus an error code, an error message and several document fields; it has no logic of its
 * own.
 */
package com.mellero.model

/**
 * Every property has a default, so instances can be built with no arguments or only some named
 * ones; as a data class it compares by all fields, and copy() returns a new instance with chosen
 * fields changed.
 */
data class NomViewModel(
    val ErrorCode: Int = 0,
    val ErrorMessage: String = "",
    val Id: String = "",
    val DOB: String = "",
    val DOB_Verify: Int = 0,
    val Percentage: String = "",
    val Percentage_Verify: Int = 0,
    val NomineeType: String = "",
    val NomineeType_Verify: Int = 0,
    val TradingAccount: String = "",
    val TradingAccount_Verify: Int = 0,
    val DematAccount: String = "",
    val DematAccount_Verify: Int = 0,
    val NomineeName: String = "",
    val NomineeName_Verify: Int = 0,
    val Relationship: String = "",
    val Relationship_Verify: Int = 0,
    val NomineeMinor: String = "",
    val NomineeMinor_Verify: Int = 0,
    val NomineePanNoAadhar: String = "",
    val NomineePanNoAadhar_Verify: Int = 0,
    val PhoneNo: String = "",
    val PhoneNo_Verify: Int = 0,
    val MobileNo: String = "",
    val MobileNo_Verify: Int = 0,
    val GuardianName: String = "",
    val GuardianName_Verify: Int = 0,
    val GMobileNo: String = "",
    val GMobileNo_Verify: Int = 0,
    val NomineeNamePrefix: String = "",
    val GuardianNamePrefix: String = "",
    val RejectRemark: String = "",
    val PanNoAadharDoc: String = "",
    val PanNoAadharDocType: String = "",
    val PanNoAadharDocID: String = "",
    val PanNoAadharDocName: String = "",
    val PanNoAadharImages_Verify: Int = 0,
    val PanNoAadharDocStatus: String = "",
    val PanNoAadharRejectRemark: String = "",
    val GuardianPanNoAadhar: String = "",
    val GuardianPanNoAadhar_Verify: Int = 0,
    val emailId:String = "",
    val expiry_date:String = "",
    val proofOfIdNum:String ="",
)
