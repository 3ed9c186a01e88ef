/*
 * Holds one document type's Id and Name strings, both empty by default.
 */
package com.mellero.model

data class DocumentsTypeList(val Id:String="",
                             val Name:String="")
