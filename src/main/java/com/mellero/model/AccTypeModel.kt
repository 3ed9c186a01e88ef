/*
 * Carries an error code and message plus a list of AccountTypeList entries; the list is the only
 * field without a default, so callers must always pass it.
 */
package com.mellero.model

import java.util.ArrayList

data class AccTypeModel(
    val  ErrorCode : Int = 0,
    val  ErrorMessage  : String = "",
    val AccountTypeMasterList: ArrayList<AccountTypeList>,
)
