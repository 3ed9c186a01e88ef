/*
 * Pairs an Id with a Name, both empty strings by default.
 */
package com.mellero.model

data class AnnIncList(
    val Id: String="",
    val Name: String=""
)
