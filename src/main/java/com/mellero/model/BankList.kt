/*
 * Holds a single bank name, which is empty when none is passed.
 */
package com.mellero.model

data class BankList(val BankName: String="")
