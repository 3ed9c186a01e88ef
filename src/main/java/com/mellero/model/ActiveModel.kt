/*
 * Holds one immutable record of registration and verification fields, with every property
 * defaulting to an empty string, zero or false so an instance can be built from any subset of
 * values.
 */
package com.mellero.model

/**
 * As a data class, its equality, hashing, toString and copy come from all constructor properties,
 * so copy(FinalStatus = x) returns a new record with only that field changed.
 */
data class ActiveModel(
    val ErrorCode: String = "",
    val ErrorMessage: String = "",
    val RegId: String = "",
    val PanNo: String = "",
    val PANName: String = "",

    val KRAStatus: String = "",
    val FinalStatus: String = "",
    val FinalStatusValue: String = "",
    val MOBActivePage: String = "",

    val MobileNo: String = "",
    val LastName: String = "",
    val MiddleName: String = "",

    val BasicDetailsStaus: String = "",
    val ContactDetailsStaus: String = "",
    val TradingDetailsStaus: String = "",
    val DPDetailsStaus: String = "",
    val BankDetailsStaus: String = "",
    val OtherDetailsStaus: String = "",
    val NominationDetailsStaus: String = "",

    val PANDoc: String = "",
    val PANDocType: String = "",
    val PANDocID: String = "",
    val PANDocName: String = "",
    val PANImages_Verify: Int = 0,
    val PANDocStatus: String = "",
    val PANRejectRemark: String = "",

    val DOB: String = "",
    val DOB_Verify: Int = 0,
    val DOB_RejectRemark: String = "",

    val isTermsAndCondition: Boolean = false,
    val SourceOfData: Int = 0,
    val IPVStatus: String = ""
)
