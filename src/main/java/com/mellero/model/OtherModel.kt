package com.mellero.model

/**
 * Saved other details of an application (OTHER_VIEW), with the verify flag of each field.
 */
data class OtherModel(
    val ErrorCode: Int = 0,
    val ErrorMessage: String = "",
    val Remark: String = "",
    val Remark_Verify: Int = 0,
    val Networth: String = "",
    val Networth_Verify: Int = 0,
    val NetworthDate: String = "",
    val NetworthDate_Verify: Int = 0,
    val Designation: String = "",
    val IPVDoneby: String = "",
    val IPVDate: String = "",
    val PEPType: String = "",
    val PEPType_Verify: Int = 0,
    val PMLAReasonID: String = "",
    val PMLAReason_Verify: Int = 0,
    val PMLARiskCategoryID: String = "",
    val PMLARiskCategory_Verify: Int = 0,
    val SourceOfData: String = "",
    val EducationID: String = "",
    val Education_Verify: Int = 0,
    val OccupationID: String = "",
    val Occupation_Verify: Int = 0,
    val AnnualIncomeID: String = "",
    val AnnualIncome_Verify: Int = 0,
    val IPVDocID: String = "",
    val IPVImages_Verify: Int = 0,
    val IPVRejectRemark: String = "",
    val RejectRemark: String = ""
)
