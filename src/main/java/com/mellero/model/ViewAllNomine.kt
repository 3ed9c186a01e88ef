package com.mellero.model

import java.util.ArrayList

/**
 * Nominee section of the review answer.
 */
data class ViewAllNomine(
    val ErrorCode: Int = 0,
    val NomineeStatus: String = "",
    val NomineeFormDocID: String = "",
    val NomineeDetails: ArrayList<NomineeDetails> = ArrayList()
)
