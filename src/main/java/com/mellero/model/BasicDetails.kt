/*
 * Holds one person's details as an immutable record: name and birth data, family names, tax
 * residency with a foreign address, contact fields, and three document groups, each pairing
 * document content, type, ID and name with an Int verify flag.
 */
package com.mellero.model

/**
 * Only ErrorCode, ErrorMessage and the three *_Verify flags have defaults, so every nullable field
 * must still be passed, even if as null; being a data class, it compares by value and copy()
 * changes single fields.
 */
data class BasicDetails(
    val ErrorCode: Int = 0,
    val ErrorMessage: String = "",
    val NamePrefix: String?,
    val FirstName: String?,
    val MiddleName: String?,
    val LastName: String?,
    val DOB: String?,
    val NameAsAadhar: String?,
    val FatherSpouseName: String?,
    val FatherSpouseName_Verify: String?,
    val MotherName: String?,
    val Gender: String?,
    val Nationality: String?,
    val Marital_Status: String?,
    val TaxResident: String?,
    val TIN: String?,
    val PlaceofBirth: String?,
    val CountryofBirth: String?,
    val CountryofJurisdiction: String?,
    val ForeignAddress1: String?,
    val ForeignAddress2: String?,
    val ForeignAddress3: String?,
    val ForeignPin: String?,
    val ForeignState: String?,
    val ForeignCity: String?,
    val ForeignCountry: String?,
    val Email_ID: String?,
    val Email_ID_Relation: String?,
    val MobileNo: String?,
    val MobileNo_Relation: String?,
    val Status: String?,
    val ClientDoc: String?,
    val ClientDocType: String?,
    val ClientDocID: String?,
    val ClientDocName: String?,
    val ClientImages_Verify: Int = 0,
    val SignatureDoc: String?,
    val SignatureDocType: String?,
    val SignatureDocID: String?,
    val SignatureDocName: String?,
    val SignatureImages_Verify: Int = 0,
    val ForeignDoc: String?,
    val ForeignDocType: String?,
    val ForeignDocID: String?,
    val ForeignDocName: String?,
    val ForeignImages_Verify: Int = 0
)
