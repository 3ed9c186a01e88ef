/*
 * Holds five string fields for one entry, each defaulting to an empty string.
 */
package com.mellero.model

data class PLBrokDetails(
    val OPE: String = "",
    val BROKCODE: String = "",
    val SDSQ: String = "",
    val NDSQ: String = "",
    val MIN: String = "",
)
