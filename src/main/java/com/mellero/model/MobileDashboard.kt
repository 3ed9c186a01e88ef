package com.mellero.model

import java.io.Serializable

/**
 * One invitation row of the invite dashboard; passed between screens as the "invitationDetails" extra.
 */
data class MobileDashboard(
    val Id: String = "",
    val CreatedOn: String = "",
    val MobileNo: String = "",
    val EmailAddress: String = "",
    val AmountForEquity: String = "",
    val AmountForCommodity: String = "",
    val Status: String = "",
    val BranchName1: String = "",
    val BranchName2: String = "",
    val Isactive: String = "",
    val RMCode: String = "",
    val URL: String = "",
    val SegmentsPreferred: String = "",
    val Depositoryname: String = "",
    val DPScheme: String = "",
    val EquityCashIntradayPlan: String = "",
    val EquityCashIntradayPlanName: String = "",
    val EquityCashIntradayType: String = "",
    val EquityCashDeliveryPlan: String = "",
    val EquityCashDeliveryPlanName: String = "",
    val EquityCashDeliveryType: String = "",
    val EquityFNOFuturePlan: String = "",
    val EquityFNOFuturePlanName: String = "",
    val EquityFNOFutureType: String = "",
    val EquityFNOOptionPlan: String = "",
    val EquityFNOOptionPlanName: String = "",
    val EquityFNOOptionType: String = "",
    val CurrencyFuturePlan: String = "",
    val CurrencyFuturePlanName: String = "",
    val CurrencyFutureType: String = "",
    val CurrencyOptionPlan: String = "",
    val CurrencyOptionPlanName: String = "",
    val CurrencyOptionType: String = "",
    val CommodityFuturePlan: String = "",
    val CommodityFuturePlanName: String = "",
    val CommodityFutureType: String = "",
    val CommodityOptionPlan: String = "",
    val CommodityOptionPlanName: String = "",
    val CommodityOptionType: String = ""
) : Serializable
