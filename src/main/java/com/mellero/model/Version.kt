/*
 * Immutable result with a numeric error code and a nullable message and AppVersion, both
 * defaulting to empty.
 */
package com.mellero.model

data class Version (
    val ErrorCode:Int=0,
    val ErrorMessage:String?="",
    val AppVersion:String?="",
        ) {
}
