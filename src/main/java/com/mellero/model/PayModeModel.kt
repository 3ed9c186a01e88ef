/*
 * Pairs ErrorCode and ErrorMessage with a PaymentList list, which has no default and must always
 * be supplied.
 */
package com.mellero.model

import java.util.ArrayList

data class PayModeModel(
    val ErrorCode : Int = 0,
    val ErrorMessage : String = "",
    val PaymentList : ArrayList<PaymentList>
)
