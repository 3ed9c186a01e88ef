/*
 * Holds one immutable record of commodity-segment account data: an error code and message,
 * preferred segments, futures and options plan names and types, derivative document details, min
 * and max values, margin cheque figures and a final status. Most fields sit beside an Int field of
 * the same name plus _Verify, and the class applies no rule linking the two.
 */
package com.mellero.model

/**
 * Every property defaults to an empty string or 0, so the constructor works with no arguments or
 * with only some named arguments. As a data class, copy can change single fields and equality
 * compares every property. Amounts, the cheque number and min/max limits are Strings, so nothing
 * here checks that they are numeric.
 */
data class CommodityModel(
    val ErrorCode: Int = 0,
    val ErrorMessage: String = "",
    val SegmentsPreferred: String = "",
    val SegmentPreferred_Verify: Int = 0,

    val BrokeragePlanCommodityName: String = "",
    val BrokeragePlanCommodityName_Verify: Int = 0,
    val CommodityFuturePlanName: String = "",
    val CommodityFuturePlanName_Verify: Int = 0,

    val CommodityOptionPlanName: String = "",
    val CommodityOptionPlanName_Verify: Int = 0,

    val CommodityFuturePlan: String = "",
    val CommodityFuturePlan_Verify: Int = 0,
    val CommodityFutureType: String = "",
    val CommodityFutureType_Verify: Int = 0,

    val CommodityOptionPlan: String = "",
    val CommodityOptionPlan_Verify: Int = 0,
    val CommodityOptionType: String = "",
    val CommodityOptionType_Verify: Int = 0,
    val Status: String = "",


    val DerivativeDoc: String = "",
    val DerivativeDocType: String = "",
    val DerivativeDocID: String = "",
    val DerivativeDocName: String = "",
    val DerivativeImages_Verify: Int = 0,
    val DerivativeDocStatus: String = "",
    val DerivativeRejectRemark: String = "",
    val KYCLocation: String = "",

    val CommodityFutureMin: String = "",
    val CommodityFutureMax: String = "",
    val CommodityOptionMin: String = "",
    val CommodityOptionMax: String = "",
    val CommodityCategoriKey: String = "",
    val CommodityCategoriValue: String = "",
    val isCommodityCategoriDone: String = "",
    val isCommodityCategoriDone_Verify: Int =0,
    val CommodityMarginCheque: String = "",
    val CommodityMarginCheque_Verify: Int =0,
    val CommodityChequeNo: String = "",
    val CommodityChequeNo_Verify: Int =0,
    val CommodityMarginAmount: String = "",
    val CommodityMarginAmount_Verify: Int =0,
    val CommodityTradingAccountOpeningCharges: String = "",
    val CommodityTradingAccountOpeningCharges_Verify: Int =0,
    val CommodityChequeAmount: String = "",
    val CommodityChequeAmount_Verify: Int =0,
    val AddOnCommFinalStatus: String = ""
)
