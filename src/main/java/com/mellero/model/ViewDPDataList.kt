package com.mellero.model

/**
 * One charge of a DP scheme; ChargeableForAccOpening is 1 when it is charged at account opening.
 */
data class ViewDPDataList(
    val Particulars: String = "",
    val Charges: String = "",
    val ChargeableForAccOpening: Int = 0,
    val DPSchemeName: String = ""
)
