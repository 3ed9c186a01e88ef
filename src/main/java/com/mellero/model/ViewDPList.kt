package com.mellero.model

import java.util.ArrayList

/**
 * One DP scheme and its charge rows.
 */
data class ViewDPList(
    val DPSchemeName: String = "",
    val ViewDP: ArrayList<ViewDPDataList> = ArrayList()
)
