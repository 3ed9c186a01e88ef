/*
 * Wraps an error code and message with a relation list that callers must always supply.
 */
package com.mellero.model

data class RelationModel(
    val ErrorCode: Int = 0,
    val ErrorMessage: String = "",
    val RelationList: ArrayList<RelationList>
)
