/*
 * Wraps ErrorCode, ErrorMessage and a CountryList list; only the list lacks a default, so callers
 * must pass it.
 */
package com.mellero.model

import java.util.ArrayList

data class PinModel(
    val ErrorCode : Int = 0,
    val ErrorMessage : String = "",
    val CountryList : ArrayList<CountryList>
)
