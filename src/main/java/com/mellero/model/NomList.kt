/*
 * Holds one nominee entry as eleven plain text fields, with equality, hashing and copy supplied by
 * the data class.
 */
package com.mellero.model

/**
 * Every field defaults to an empty string, so an entry can be built with no arguments or only some
 * of them.
 */
data class NomList(
        val Id  :   String  =   "",
        val RegId   :   String  =   "",
        val PanNo   :   String  =   "",
        val Percentage  :   String  =   "",
        val NomineeType :   String  =   "",
        val NomineeName :   String  =   "",
        val Relationship    :   String  =   "",
        val NomineePanNoAadhar  :   String  =   "",
        val MobileNo    :   String  =   "",
        val DOB :   String  =   "",
        val Status  :   String  =   ""
)
