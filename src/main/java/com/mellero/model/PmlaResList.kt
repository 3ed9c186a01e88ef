/*
 * Pairs a risk-reason ID with its reason text; both default to empty strings.
 */
package com.mellero.model

data class PmlaResList(
    val PMLRiskReasonID: String = "",
    val PMLARiskReason: String = ""
)
