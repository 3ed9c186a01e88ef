/*
 * Holds login result fields in an immutable data class; flags such as IsPassCreated and
 * UserDisabled are kept as strings, not booleans.
 */
package com.mellero.model

/**
 * BranchCode and BranchName have no defaults, so every constructor call must pass them, even as
 * null.
 */
data class LoginModel(
    val ErrorCode: Int = 0,
    val ErrorMessage: String = "",
    val UserID: String = "",
    val EmpID: String = "",
    val LoginName: String = "",
    val IsPassCreated: String = "",
    val IPAddress: String = "",
    val EmailAddress: String = "",
    val device_type: String = "",
    val UserTypeID: String = "",
    val UserType: String = "",
    val UserDisabled: String = "",
    val KYCLocation: String = "",
    val SessionId: String = "",
    val BranchCode:String?,
    val BranchName:String?
)
