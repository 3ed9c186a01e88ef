/*
 * Holds Aadhaar lookup results: an error code and message plus identity, address and photo fields.
 * Each of those fields is nullable yet defaults to empty, so absent values may arrive as either
 * null or an empty string.
 */
package com.mellero.model

data class AadhaarDataModel(
    val ErrorCode: Int = 0,
    val ErrorMessage: String = "",
    val NameAsPerAadhaar: String? = "",
    val Imageurl: String? = "",
    val FatherSpouseName: String? = "",
    val Gender: String? = "",
    val DOB: String? = "",
    val Address1: String? = "",
    val Address2: String? = "",
    val Address3: String? = "",
    val City: String? = "",
    val State: String? = "",
    val PinCode: String? = "",
    val ClientPhoto: String? = "",
    val Uid: String? = ""
)
