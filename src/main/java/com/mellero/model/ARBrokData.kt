/*
 * Wraps the segment list of one entry in ARBrokModel's dataset.
 */
package com.mellero.model

import java.util.ArrayList

data class ARBrokData(
    val segments: ArrayList<SegmentsList>
)
