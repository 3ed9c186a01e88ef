/*
 * Pairs a State string with a City string, each empty unless supplied.
 */
package com.mellero.model

data class CountryList(val State: String = "", val City: String = "")
