/*
 * Pairs error fields with a required list of EduList entries.
 */
package com.mellero.model

import java.util.ArrayList

data class EduModel(
    val ErrorCode:Int=0,
    val ErrorMessage: String="",
    val EducationMasterList: ArrayList<EduList>
)
{

}
