/*
 * Holds one token string, which is empty when none is passed.
 */
package com.mellero.model

data class AuthList(val TokenId: String="")
