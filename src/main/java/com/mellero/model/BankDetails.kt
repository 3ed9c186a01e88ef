/*
 * Carries one record of bank account, payment, and per-segment cheque and charge values, together
 * with an error code and message.
 */
package com.mellero.model

/**
 * ErrorCode defaults to 0 and ErrorMessage to empty, and both are non-null. Every other field is a
 * nullable String with no default, so each constructor call must pass all of them, even if only as
 * null. Amounts, charges and cheque numbers are held as text, so any arithmetic needs parsing and
 * must handle null or non-numeric values.
 */
data class BankDetails(val ErrorCode : Int=0,
                       val ErrorMessage : String="",
                       val BankName :String?,
                       val IFSCCode :String?,
                       val MICRCode :String?,
                       val BranchName :String?,
                       val PaymentmodeValue :String?,
                       val AccountTypeValue :String?,
                       val BankAccountNumber :String?,
                       val BankBranchAddress :String?,
                       val EquityMarginCheque :String?,
                       val EquityMarginAmount :String?,
                       val UPI_ID :String?,
                       val EquityTradingAccountOpeningCharges :String?,
                       val EquityDematAccountOpeningCharges :String?,
                       val EquityChequeAmount :String?,
                       val EquityChequeNo :String?,
                       val CommodityMarginCheque :String?,
                       val CommodityChequeNo :String?,
                       val CommodityMarginAmount :String?,
                       val CommodityTradingAccountOpeningCharges :String?,
                       val CommodityChequeAmount :String?,
                       val Status :String?,
                       val SegmentPreffered :String?)
