/*
 * Immutable data class for one applicant record: identifiers, name parts, dates, integer flags and
 * status text, each defaulting to an empty string or zero when left out.
 */
package com.mellero.model

data class MobileDashboardModel(
    val RegId: String = "",
    val DOB: String = "",
    val FirstName: String = "",
    val MiddleName: String = "",
    val LastName: String = "",
    val PanNo: String = "",
    val Commodity: Int = 0,
    val Equity: Int = 0,
    val ApplicantName: String = "",
    val CreatedOn: String = "",
    val FinalStatus: Int = 0,
    val FinalStausValue: String = "",
    val IsPDFSign: Int = 0,
    val isPDFGenrated: String = ""
)
