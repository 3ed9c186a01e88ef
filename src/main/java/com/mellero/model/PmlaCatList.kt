/*
 * Pairs ID with PMLRiskCategoryName, both empty by default; data-class equality and hashing use
 * both values.
 */
package com.mellero.model

data class PmlaCatList(
    val ID : String = "",
    val PMLRiskCategoryName : String = ""
)
