package com.mellero.model.pref_model

import java.io.Serializable

/**
 * One uploaded document image: its id, full and thumbnail download links (without the token),
 * document type and name, and the reviewer's reject remark.
 */
data class ImgDataModel(
    var id: String,
    var image: String,
    var imgThumb: String,
    var docType: String,
    var docName: String,
    var rejectRemark: String
) : Serializable
