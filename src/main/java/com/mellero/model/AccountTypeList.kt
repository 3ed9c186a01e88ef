/*
 * Immutable pair of Id and Name strings; both default to empty, so it can be built with no
 * arguments.
 */
package com.mellero.model

data class AccountTypeList(
    val Id : String = "",
    val Name : String = ""
)
