/*
 * Wraps an error code and message with a resultData list of GroupListModel entries, which has no
 * default.
 */
package com.mellero.model

import java.util.ArrayList

data class GroupModel(val ErrorCode: Int=0,
                      val ErrorMessage: String="",
                      val resultData:ArrayList<GroupListModel>)
