/*
 * Holds a description and a code; toString returns only the description, with surrounding
 * whitespace trimmed.
 */
package com.mellero.model

data class PLBrokData(
    val BRKGDESC: String = "",
    val BROKCODE: String = "",
)
{
    override fun toString(): String {
        return BRKGDESC.trim()
    }
}
