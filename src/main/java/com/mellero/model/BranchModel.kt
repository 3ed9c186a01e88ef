/*
 * Wraps a list of BranchListModel entries; the list has no default value.
 */
package com.mellero.model

import java.util.ArrayList

data class BranchModel(
    val Branch: ArrayList<BranchListModel>
)
