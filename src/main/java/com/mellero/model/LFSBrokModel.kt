/*
 * Holds an error code and message plus a nullable list of LFSBrokData rows in tbldata.
 */
package com.mellero.model

import java.util.ArrayList

data class LFSBrokModel(
    val ErrorCode: Int = 0,
    val ErrorMessage: String = "",
    val tbldata: ArrayList<LFSBrokData>?
)
