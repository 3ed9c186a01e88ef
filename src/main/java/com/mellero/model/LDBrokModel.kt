/*
 * Holds an error code and message plus a nullable list of LDBrokData entries.
 */
package com.mellero.model

import java.util.ArrayList

data class LDBrokModel(
    val ErrorCode: Int = 0,
    val ErrorMessage: String = "",
    val BrokerageName: ArrayList<LDBrokData>?
)
