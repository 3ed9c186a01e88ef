package com.mellero.controller.service

import com.mellero.controller.version.Version
import java.net.URL

/**
 * Relative path, joined to Const.DIGILOCKERBASEURL by digiLockerBaseURL.
 */
const val digiLock = "/Client/ConnectDigilockerMobile"
const val digiLockDummy = "http://203.0.113.42:8072/Client/ConnectDigilockerMobile"

val digiLockerBaseURL: String
    get() = Const.DIGILOCKERBASEURL + digiLock

/**
 * Server addresses: this build's (Version), unless the system property "mellero.baseUrl" names
 * another API address, e.g. a local backend stand-in; the terms page then comes from that host.
 */
object BaseURL {
    val basePath: String
        get() = System.getProperty("mellero.baseUrl") ?: Version.getBaseURL()

    val tncURL: String
        get() = System.getProperty("mellero.baseUrl")?.let {
            val url = URL(it)
            url.protocol + "://" + url.authority + URL(Version.getTNC()).path
        } ?: Version.getTNC()
}
