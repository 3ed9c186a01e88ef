/*
 * Wraps ErrorCode, ErrorMessage and a list of PmlaCatList entries that has no default and must be
 * supplied.
 */
package com.mellero.model

import java.util.ArrayList

data class PmlaCatModel(
    val ErrorCode : Int = 0,
    val ErrorMessage : String = "",
    val PMLARiskCategoryList : ArrayList<PmlaCatList>
)
