/*
 * Pairs a hierarchy node ID with a tree full path, both defaulting to empty strings.
 */
package com.mellero.model

data class GroupListModel(val hierarchyNodeID:String="",
                          val treeFullPath:String="")
