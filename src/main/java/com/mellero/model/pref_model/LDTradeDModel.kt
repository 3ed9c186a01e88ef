/*
 * Holds nullable strings, mostly in Plan/Brok pairs, plus two ImgDataModel lists and an income
 * document type, all mutable and Serializable.
 */
package com.mellero.model.pref_model

import java.io.Serializable

/**
 * Serializing an instance also writes each ImgDataModel in the lists, so those elements must be
 * serializable too.
 */
data class LDTradeDModel(
    var exp: String?,
    var intraPlan: String?,
    var intraBrok: String?,
    var delPlan: String?,
    var delBrok: String?,
    var eqFutPlan: String?,
    var eqFutBrok: String?,
    var eqOptPlan: String?,
    var eqOptBrok: String?,
    var comFutPlan: String?,
    var comFutBrok: String?,
    var comOptPlan: String?,
    var comOptBrok: String?,
    var curFutPlan: String?,
    var curFutBrok: String?,
    var curOptPlan: String?,
    var curOptBrok: String?,
    var incomeImg: ArrayList<ImgDataModel>?,
    var incomeDocType: String?,
    var poaImg: ArrayList<ImgDataModel>?,

) : Serializable
