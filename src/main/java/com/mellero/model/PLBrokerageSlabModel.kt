/*
 * Carries an error code and message plus a nullable PLBrokDetails list, which callers must always
 * pass.
 */
package com.mellero.model

data class PLBrokerageSlabModel(
    val ErrorCode: Int = 0,
    val ErrorMessage: String = "",
    val tbldata: ArrayList<PLBrokDetails>?
)
