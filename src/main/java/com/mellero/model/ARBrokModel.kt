/*
 * Response holder that pairs an error code and message, defaulting to 0 and empty, with a list of
 * ARBrokData entries.
 */
package com.mellero.model

import java.util.ArrayList

data class ARBrokModel(
    val ErrorCode: Int = 0,
    val ErrorMessage: String = "",
    val dataset: ArrayList<ARBrokData>
)
