/*
 * Holds an error code and message, two request IDs and an image URL, all with defaults.
 */
package com.mellero.model

data class ImageModel(
    val ErrorCode: Int = 0,
    val ErrorMessage: String = "",
    val RequestID: String = "",
    val Imageurl: String = "",
    val MOBRequestID: String = ""
)
