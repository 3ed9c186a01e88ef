/*
 * Pairs an ID with a name and prints as the name, or as "null" when Name is null.
 */
package com.mellero.model

data class LDBrokData(
    val ID: String? = "", val Name: String? = ""
) {
    override fun toString(): String {
        return Name.toString()
    }
}
