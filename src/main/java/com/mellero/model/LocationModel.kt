/*
 * Holds an error code and message plus a location string, all with defaults.
 */
package com.mellero.model

data class LocationModel(
    val ErrorCode: Int = 0,
    val ErrorMessage: String = "",
    val Location: String = "",
)
