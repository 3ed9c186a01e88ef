/*
 * Holds one bank branch record, with every field a String that defaults to empty.
 */
package com.mellero.model

data class MICRList(
    val IFSC: String = "",
    val BankName: String = "",
    val MICR: String = "",
    val Branch: String = "",
    val RegId: String = "",
    val PinCode: String = ""
)
