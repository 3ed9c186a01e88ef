/*
 * Mutable, Serializable address record whose nullable properties, including an optional image
 * list, all must be passed at construction.
 */
package com.mellero.model.pref_model

import java.io.Serializable
import java.util.ArrayList

data class AddDModel(
    var add1: String?,
    var add2: String?,
    var add3: String?,
    var state: String?,
    var city: String?,
    var pin: String?,
    var docType: String?,
    var addImgM: ArrayList<ImgDataModel>?
) : Serializable
