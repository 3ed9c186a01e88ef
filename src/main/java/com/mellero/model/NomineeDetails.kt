/*
 * Carries one nominee's details, including guardian and document fields, as nullable text with no
 * parsing or checks.
 */
package com.mellero.model

/**
 * No parameter has a default, so callers must pass all fourteen values, though any may be null;
 * DOB and Percentage stay raw strings.
 */
data class NomineeDetails(val NomineeName:String? ,
                          val RelationshipValue :String?,
                           val NomineePanNoAadhar :String?,
                          val MobileNo :String? ,
                          val GuardianName:String? ,
                           val GuardianPanNoAadhar:String? ,
                           val Document :String?,
                          val DocumentType:String? ,
                           val DocumentName :String?,
                           val TempTableId:String? ,
                           val GMobileNo   :String?,
                           val DOB :String?,
                            val Percentage  :String?,
                            val Status  :String?) {
}
