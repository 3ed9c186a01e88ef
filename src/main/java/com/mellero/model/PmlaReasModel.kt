/*
 * Wraps ErrorCode, ErrorMessage and a PMLARiskResionList of PmlaResList items, the one property
 * with no default.
 */
package com.mellero.model

import java.util.ArrayList

data class PmlaReasModel(
    val ErrorCode : Int = 0,
    val ErrorMessage : String = "",
    val PMLARiskResionList : ArrayList<PmlaResList>
)
