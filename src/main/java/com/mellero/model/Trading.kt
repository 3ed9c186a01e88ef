/*
 * Holds one immutable trading-account record: an error code and message, preferred segments, plan
 * names and plan/type pairs for equity, currency and commodity futures and options, branch names,
 * contract and trading details, and two document groups each with a type, ID, name and an integer
 * verify field.
 */
package com.mellero.model

/**
 * Only ErrorCode, ErrorMessage and the two _Verify fields have defaults (0, an empty string, 0),
 * so every other nullable property must be passed explicitly, even as null, when constructing.
 * Equality, hashCode and copy cover all properties.
 */
data class Trading(
    val ErrorCode: Int = 0,

    val ErrorMessage: String = "",
    val SegmentsPreferred: String?,
    val BrokeragePlanEquityName: String?,
    val BrokeragePlanCommodityName: String?,

    val EquityCashIntradayPlanName: String?,
    val EquityCashDeliveryPlanName: String?,

    val EquityFNOFuturePlanName: String?,
    val EquityFNOOptionPlanName: String?,

    val CurrencyFuturePlanName: String?,
    val CurrencyOptionPlanName: String?,
    val CommodityFuturePlanName: String?,
    val CommodityOptionPlanName: String?,

    val ContractDetails: String?,
    val TradingType: String?,
    val BranchName1: String?,
    val BranchName2: String?,

    val EquityCashIntradayPlan: String?,
    val EquityCashIntradayType: String?,
    val EquityCashDeliveryPlan: String?,
    val EquityCashDeliveryType: String?,
    val EquityFNOFuturePlan: String?,
    val EquityFNOFutureType: String?,
    val EquityFNOOptionPlan: String?,
    val EquityFNOOptionType: String?,
    val CurrencyFuturePlan: String?,
    val CurrencyFutureType: String?,
    val CurrencyOptionPlan: String?,
    val CurrencyOptionType: String?,
    val CommodityFuturePlan: String?,
    val CommodityFutureType: String?,
    val CommodityOptionPlan: String?,
    val CommodityOptionType: String?,
    val POA: String?,
    val RunningAccountAuthorization: String?,
    val InvestmentExperience: String?,
    val DerivativeDoc: String?,

    val DerivativeDocType: String?,
    val DerivativeDocID: String?,
    val DerivativeDocName: String?,
    val DerivativeImages_Verify: Int = 0,
    val POADoc: String?,
    val POADocType: String?,
    val POADocID: String?,
    val POADocName: String?,
    val POAImages_Verify: Int = 0,
    val Status: String?
)
