/*
 * Holds one Id and Name pair; both default to empty strings.
 */
package com.mellero.model

data class SchemeList(
    val Id : String = "",
    val Name : String = ""
)
