/*
 * Immutable id-and-name pair; both fields default to empty strings.
 */
package com.mellero.model

data class OccList(
	val Id: String = "",
	val Name: String = ""
)
