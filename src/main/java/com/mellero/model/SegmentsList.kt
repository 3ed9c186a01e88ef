/*
 * Holds one segment name with its list of TypeList entries.
 */
package com.mellero.model

data class SegmentsList(
    val segment: String = "",
    val type: ArrayList<TypeList>
)
