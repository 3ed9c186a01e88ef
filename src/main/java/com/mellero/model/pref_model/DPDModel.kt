package com.mellero.model.pref_model

import java.io.Serializable
import java.util.ArrayList

/**
 * Saved state of the DP details form; every field is a nullable var.
 */
data class DPDModel(
    var dpAcc: String? = null,
    var exDP: String? = null,
    var accScheme: String? = null,
    var boID: String? = null,
    var dpID: String? = null,
    var dpName: String? = null,
    var brokerName: String? = null,
    var newDep: String? = null,
    var oldDep: String? = null,
    var bsda: String? = null,
    var dpImg: ArrayList<ImgDataModel>? = null
) : Serializable
