/*
 * Pairs an Id with a Name, both defaulting to empty strings.
 */
package com.mellero.model

data class RunAccModel(
    val Id: String = "",
    val Name: String = ""
)
