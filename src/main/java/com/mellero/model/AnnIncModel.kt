/*
 * Carries a list of AnnIncList entries, which has no default and must be passed, plus an error
 * code and message.
 */
package com.mellero.model

import java.util.ArrayList

data class AnnIncModel(
    val ErrorCode: Int=0,
    val ErrorMessage: String="",
    val AnnualIncomeMasterList: ArrayList<AnnIncList>,
)
