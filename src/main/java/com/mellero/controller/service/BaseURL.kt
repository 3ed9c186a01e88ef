package com.mellero.controller.service

/**
 * Relative path, joined to Const.DIGILOCKERBASEURL by getDigiLockerBaseURL.
 */
const val digiLock = "/Client/ConnectDigilockerMobile"
const val digiLockDummy = "http://203.0.113.42:8072/Client/ConnectDigilockerMobile"

fun getDigiLockerBaseURL(): String {
    return Const.DIGILOCKERBASEURL + digiLock
}
