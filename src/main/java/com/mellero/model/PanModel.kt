/*
 * Holds PanNo, name parts, Segment, ErrorCode and ErrorMessage; every property has a default, so
 * it builds with no arguments, and only ErrorMessage, RegId and RequestId accept null.
 */
package com.mellero.model

data class PanModel(
    val ErrorCode : Int = 0,
    val ErrorMessage : String? = "",
    val PanNo : String = "",
    val RegId : String? = "",
    val PANName : String = "",
    val RequestId : String? = "",
    val FirstName : String = "",
    val MiddleName : String = "",
    val LastName : String = "",
    val Segment: Int = 0
)
