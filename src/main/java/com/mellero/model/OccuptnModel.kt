/*
 * Holds an OccList list, which has no default and must be passed, plus defaulted error fields.
 */
package com.mellero.model

import java.util.ArrayList

data class OccuptnModel(
	val ErrorCode: Int = 0,
	val ErrorMessage: String = "",
	val OccupationMasterList: ArrayList<OccList>
)
