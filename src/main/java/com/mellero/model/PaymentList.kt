/*
 * Holds an Id and Name pair, both defaulting to empty strings; data-class equality and hashing
 * compare both.
 */
package com.mellero.model

data class PaymentList(
    val Id : String = "",
    val Name : String = ""
)
