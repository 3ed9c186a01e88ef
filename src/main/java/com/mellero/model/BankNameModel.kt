/*
 * Bundles an error code and message with a BankList list that callers must always supply.
 */
package com.mellero.model

import java.util.ArrayList

data class BankNameModel(
    val ErrorCode: Int = 0,
    val ErrorMessage: String = "",
    val BankList: ArrayList<BankList>
)
