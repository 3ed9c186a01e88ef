/*
 * Pairs an error code and message with a list of AuthList tokens.
 */
package com.mellero.model

import java.util.ArrayList

/**
 * TokenList has no default, so every construction must supply it; only ErrorMessage may be null,
 * and it is empty when omitted.
 */
data class AuthModel (
    val ErrorCode :String="",
    val ErrorMessage:String?="",
    val TokenList : ArrayList<AuthList>
)
