/*
 * Holds error fields and three strings, each defaulting when omitted.
 */
package com.mellero.model

data class EsignModel(
    val ErrorCode:Int=0,
    val ErrorMessage:String="",
    val ASPIDStatus:String="",
    val eXml:String="",
    val EsignUrl:String=""
)

    {}
