/*
 * Holds one entry's Id and Name, both defaulting to empty strings.
 */
package com.mellero.model

data class EduList(
        val Id:String="",
        val Name: String=""
)
        {}
