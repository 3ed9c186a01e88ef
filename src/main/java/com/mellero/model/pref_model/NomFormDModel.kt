/*
 * Bundles three nullable strings and one image list into a serializable value record.
 */
package com.mellero.model.pref_model

import java.io.Serializable

data class NomFormDModel(
    var per1: String?,var per2: String?,var per3: String?,
    var nomFormIng:ArrayList<ImgDataModel>?,
):Serializable
