package com.mellero.model.pref_model

import java.io.Serializable

/**
 * Every field is a nullable var with no default, so each must be passed, even as null.
 * Serializable lets the whole model go into a Bundle or Intent extra, which needs ImgDataModel to
 * be Serializable too.
 */
data class TradeDModel(
    var exp:String?,
    // Intraday
    var intraPlan:String?,
    var intraType:String?,
    // Delivery
    var delPlan:String?,
    var delType:String?,
    // Equity Future
    var eqFutPlan:String?,
    var eqFutType:String?,
    // Equity Option
    var eqOptPlan:String?,
    var eqOptType:String?,
    // Commodity Future
    var comFutPlan:String?,
    var comFutType:String?,
    // Commodity Option
    var comOptPlan:String?,
    var comOptType:String?,
    // Currency Future
    var curFutPlan:String?,
    var curFutType:String?,
    // Currency Option
    var curOptPlan:String?,
    var curOptType:String?,
    // MTF
    var mtfPer:String?,
    var mtfValue:String?,
    // Income document
    var incomeImg:ArrayList<ImgDataModel>?,
    var incomeDocType:String?,
    // POA images
    var poaImg:ArrayList<ImgDataModel>?
): Serializable
