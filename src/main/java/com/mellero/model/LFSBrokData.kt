/*
 * Pairs a description with a code and prints as the description with surrounding whitespace
 * trimmed.
 */
package com.mellero.model

data class LFSBrokData(
    val BRKGDESC: String = "", val BROKCODE: String = ""
) {
    override fun toString(): String {
        return BRKGDESC.trim().toString()
    }
}
