/*
 * Pairs an ID with a relation label; both fields default to empty strings.
 */
package com.mellero.model

data class RelationList(
    val Id: String = "",
    val Relation: String = ""
)
