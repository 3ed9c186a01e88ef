/*
 * Carries an error code and message plus the NameAsPerBank value.
 */
package com.mellero.model

data class SuccessModel(
    val ErrorCode: Int = 0,
    val ErrorMessage: String = "",
    val NameAsPerBank: String = ""
)
