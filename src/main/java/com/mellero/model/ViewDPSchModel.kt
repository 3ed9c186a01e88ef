package com.mellero.model

import java.util.ArrayList

/**
 * DP scheme charges, grouped by scheme.
 */
data class ViewDPSchModel(
    val ViewNameDP: ArrayList<ViewDPList> = ArrayList()
)
