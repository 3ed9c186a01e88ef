/*
 * Holds one country's name and code, both empty unless supplied.
 */
package com.mellero.model

data class CountryListModel(
    val CountryName: String = "",
    val CountryCode: String = ""
)
