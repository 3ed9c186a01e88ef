/*
 * Wraps a list of RunAccModel entries; the list has no default.
 */
package com.mellero.model

import java.util.ArrayList

data class RunningModel(
    val RunAcc: ArrayList<RunAccModel>
)
