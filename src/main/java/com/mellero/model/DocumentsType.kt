/*
 * Bundles DocumentsTypeList entries with an error code and message, defaulting to 0 and empty.
 */
package com.mellero.model

data class DocumentsType(
    val ErrorCode:Int=0,
    val ErrorMessage:String="",
    val DocumentTypeList:ArrayList<DocumentsTypeList>
)
