/*
 * Carries one permanent address, its proof-document details and an image verification flag.
 */
package com.mellero.model

/**
 * Status and every Perm field except PermAddImages_Verify are nullable and have no default, so
 * each must be passed.
 */
data class ContactDetails(
    val ErrorCode:Int=0,
    val ErrorMessage:String="",
    val PermAddress1: String?,
    val PermAddress2: String?,
    val PermAddress3: String?,
    val PermCountry: String?,
    val PermState: String?,
    val PermCity: String?,
    val PermPinCode: String?,
    val Status: String?,
    val PermAddDoc: String?,
    val PermAddDocType: String?,
    val PermAddDocID: String?,
    val PermAddDocName: String?,
    val PermAddImages_Verify: Int = 0
)
