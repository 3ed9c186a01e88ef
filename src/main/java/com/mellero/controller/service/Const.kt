/*
 * Holds fixed request key names as constants, plus a few mutable values that screens write and
 * read through this single object. The vars last only as long as the app process.
 */
package com.mellero.controller.service

/**
 * Request keys and values shared between screens at run time.
 */
object Const {
    const val nameAsPerBank = "NameAsPerBank"
    const val isPenny = "IsPennyDropDone"

    // Name the bank returned on a failed penny drop.
    var NAME_AS_PER_BANK = ""

    // Nominees already saved for the application ("0", "1", ...).
    var NOMINEE_COUNT = "0"

    // Server address for DigiLocker, taken from the server's DigiLocker return URL.
    var DIGILOCKERBASEURL = ""
}
