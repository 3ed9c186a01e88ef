/*
 * Keeps minPer, maxPer, minValue, maxValue and isShow as strings that default to empty, so numeric
 * use needs parsing.
 */
package com.mellero.model

data class MTFBrokModel(
    val minPer: String = "",
    val maxPer: String = "",
    val minValue: String = "",
    val maxValue: String = "",
    val isShow: String = "",
)
