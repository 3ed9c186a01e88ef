/*
 * Wraps an error code and message with a nullable list of PLBrokData rows; tbldata has no default.
 */
package com.mellero.model

data class PLBrokModel(
    val ErrorCode: Int = 0,
    val ErrorMessage: String = "",
    val tbldata: ArrayList<PLBrokData>?
)
