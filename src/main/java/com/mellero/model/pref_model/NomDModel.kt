/*
 * Holds one mutable record of fourteen nullable strings and two image lists, compared by value and
 * serializable with Java serialization.
 */
package com.mellero.model.pref_model

import java.io.Serializable

/**
 * Serializing works only if every ImgDataModel in both lists is Serializable too.
 */
data class NomDModel(
    var nomName:String?, var relation:String?, var dob:String?,
    var isMinor:String?, var proof:String?, var expiryDate:String?,
    var nomPrefix:String?, var mobileNo:String?,
    var guardPrefix:String?, var guardName:String?,  var guardProof:String?,
    var guardMobile:String?, var nomType:String?, var guardType:String?,
    var nomImg:ArrayList<ImgDataModel>?, var guardImg:ArrayList<ImgDataModel>?,
):Serializable
