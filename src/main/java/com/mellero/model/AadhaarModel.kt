/*
 * Immutable record of an error code, an error message, two identifiers and two URL strings; every
 * field has a default (zero or empty), so it can be built with no arguments.
 */
package com.mellero.model

data class AadhaarModel(
    val  ErrorCode : Int = 0,
    val  ErrorMessage : String = "",
    val  TransactionID : String = "",
    val  Client_id : String = "",
    val  DigiLockerURL : String = "",
    val  DigiLockeReturnURL : String = ""
)
