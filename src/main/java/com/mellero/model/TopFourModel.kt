/*
 * Holds seven integer counts and seven ArrayList<ResponseModel> lists side by side, one pair per
 * category such as Approved, Pending or KYCWIP.
 */
package com.mellero.model

import java.util.ArrayList

/**
 * Counts default to zero, but every list has no default and must be passed; nothing here checks
 * that a count matches its list's size.
 */
data class TopFourModel(
    val ApprovedCount : Int = 0,
    val PendingCount : Int = 0,
    val RejectedCount : Int = 0,
    val RaisedCaseCount: Int = 0,
    val KYCWIPCount: Int = 0,
    val EssignDoneCount : Int = 0,
    val AllCount : Int = 0,
    val ApprovedResponse: ArrayList<ResponseModel>,
    val AllResponse: ArrayList<ResponseModel>,
    val RaisedCaseResponse: ArrayList<ResponseModel>,
    val RejectedResponse: ArrayList<ResponseModel>,
    val PendingResponse: ArrayList<ResponseModel>,
    val KYCWIPResponse: ArrayList<ResponseModel>,
    val EssignDoneResponse: ArrayList<ResponseModel>
)
