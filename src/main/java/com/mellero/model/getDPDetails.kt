/*
 * Holds one immutable record of account details alongside an error code and message, with most
 * values kept as nullable strings. As a data class, it gets value equality, hashing, copy and
 * toString from its constructor properties.
 */
package com.mellero.model

/**
 * Only ErrorCode, ErrorMessage and DPImages_Verify have defaults (0, empty string, 0). Every other
 * parameter must be passed explicitly, although null is accepted.
 */
data class getDPDetails(val ErrorCode: Int = 0,
                        val ErrorMessage: String = "",
                        val IsDpAccountNew: String?,
                        val Depositoryname: String?,
                        val DPName: String?,
                        val DPID: String?,
                        val BOID: String?,
                        val SMSDetails: String?,
                        val BSDA: String?,
                        val DPScheme: String?,
                        val DPScheme_Name: String?,
                        val DPBrokerName: String?,
                        val IsDpExternal: String?,
                        val IsExternalDpAllow: String?,
                        val DPDoc: String?,
                        val DPDocType: String?,
                        val DPDocID: String?,
                        val DPDocName: String?,
                        val DPImages_Verify: Int = 0,
                        val Status: String?)
