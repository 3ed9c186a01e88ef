/*
 * Groups twelve nullable text fields and one image list into a single mutable, serializable
 * record.
 */
package com.mellero.model.pref_model

import java.io.Serializable

/**
 * Equality compares all thirteen properties, including the contents of otherImg.
 */
data class OtherDModel(
    var eductn: String?, var occuptn: String?, var annualInc: String?,
    var networth: String?, var networthDt: String?, var pep: String?,
    var pmlaCat: String?, var pmlaReason: String?, var ipvBy: String?,
    var designtn: String?, var ipvDt: String?, var remark: String?,
    var otherImg:ArrayList<ImgDataModel>?,
):Serializable
