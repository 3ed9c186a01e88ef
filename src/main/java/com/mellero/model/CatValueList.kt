/*
 * Carries a single category value name, defaulting to an empty string when omitted.
 */
package com.mellero.model

data class CatValueList(
    val CategoriValueName: String = ""
)
