/*
 * Names a category and holds its CatValueList values, which must always be supplied.
 */
package com.mellero.model

import java.util.ArrayList

data class ComCatList(
    val CategoriName: String = "",
    val CommodityValue: ArrayList<CatValueList>
)
