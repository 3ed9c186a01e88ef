/*
 * Wraps a mutable ArrayList of CountryListModel entries, with no error fields.
 */
package com.mellero.model

data class CountryModel(
    val CountryList:ArrayList<CountryListModel>
)
