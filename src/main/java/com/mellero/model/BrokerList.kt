/*
 * Pairs an Id string with a broker name, each defaulting to an empty string.
 */
package com.mellero.model

data class BrokerList(
    val Id: String = "",
    val BrokerName: String = ""
)
