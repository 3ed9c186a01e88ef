package com.mellero.model.pref_model

import java.io.Serializable
import java.util.ArrayList

/**
 * Saved state of the commodity form; every field is a nullable var.
 */
data class CommDModel(
    var ldComFutPlan: String? = null,
    var ldComFutBrok: String? = null,
    var ldComOptPlan: String? = null,
    var ldComOptBrok: String? = null,
    var comFutPlan: String? = null,
    var comFutType: String? = null,
    var comOptPlan: String? = null,
    var comOptType: String? = null,
    var marginAmtCom: String? = null,
    var accOpnChrgCom: String? = null,
    var cheqAmtCom: String? = null,
    var cheqNoCom: String? = null,
    var commMargCheq: String? = null,
    var incomeDocType: String? = null,
    var incomeImg: ArrayList<ImgDataModel>? = null
) : Serializable
