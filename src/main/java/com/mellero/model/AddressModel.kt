/*
 * Holds one permanent address with its document details, status and remarks, next to an error code
 * and message; every field has a default, so an instance needs no arguments.
 */
package com.mellero.model

/**
 * Each address part pairs with an Int _Verify field that defaults to 0; only PermAddDoc may be
 * null.
 */
data class AddressModel(
    val ErrorCode: Int=0,
    val ErrorMessage: String="",
    val RegId: String="",
    val PermAddress1: String="",
    val PermAddress1_Verify: Int=0,
    val PermAddress2: String="",
    val PermAddress2_Verify: Int=0,
    val PermAddress3: String="",
    val PermAddress3_Verify: Int=0,
    val PermCountry: String="",
    val PermCountry_Verify: Int=0,
    val PermState: String="",
    val PermState_Verify: Int=0,
    val PermCity: String="",
    val PermCity_Verify: Int=0,
    val PermPinCode: String="",
    val PermPinCode_Verify: Int=0,
    val Status: String="",
    val PermAddDoc: String?="",
    val PermAddDocType: String="",
    val PermAddDocID: String="",
    val PermAddDocName: String="",
    val PermAddImages_Verify: Int=0,
    val PermAddDocStatus: String="",
    val PermAddRejectRemark: String="",
    val RejectRemark: String=""
)
