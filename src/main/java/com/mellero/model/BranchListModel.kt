/*
 * Pairs a branch ID with a branch name, both defaulting to empty strings.
 */
package com.mellero.model

data class BranchListModel(
    val BranchID: String = "",
    val Branchname: String = ""
)
