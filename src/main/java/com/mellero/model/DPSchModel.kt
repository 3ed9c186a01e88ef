/*
 * Bundles a DPSch list of SchemeList items with an error code and message.
 */
package com.mellero.model

data class DPSchModel(
    val ErrorCode:Int=0,
    val ErrorMessage:String="",
    val DPSch:ArrayList<SchemeList>
)
