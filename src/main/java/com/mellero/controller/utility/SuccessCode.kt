/*
 * Decides whether a server response counts as success for a given request type by matching
 * errorCode against the codes that type accepts. A matched code returns true with no side effect.
 * Most other codes show msg in an alert on the given activity and return false, while a few
 * per-type codes return false without an alert. Zero is not a universal success, since some submit
 * types accept only their own codes. Types without a branch of their own fall to the else branch,
 * which accepts only zero.
 */
package com.mellero.controller.utility

import android.app.Activity
import com.mellero.controller.service.RequestCode

class SuccessCode {
    companion object {

        fun isSuccess(
            type: Int,
            errorCode: Int,
            msg: String,
            activity: Activity
        ): Boolean {
            // Branches are checked in order and the first matching RequestCode constant wins, so
            // if two constants share a value only the earlier branch runs.
            when (type) {
                RequestCode.LOGIN_ID -> {
                    // Login succeeds only on 900000; a zero code is treated as a failure and
                    // alerted.
                    return if (errorCode == 900000) {
                        true
                    } else {
                        Alerts.alert(activity, msg)
                        false
                    }
                }
                RequestCode.AADHAAR_DATA_SHOW -> {
                    // Integer.parseInt("000000") is 0 and parseInt("000001") is 1. Code 1 returns
                    // false without showing any alert.
                    return if (errorCode == Integer.parseInt("000000")) {
                        true
                    } else if (errorCode == Integer.parseInt("000001")) {
                        false
                    } else {
                        Alerts.alert(activity, msg)
                        false
                    }
                }
                RequestCode.PAN_VERIFY -> {
                    // PAN verification accepts 0, 300023 or 100001; for example, errorCode 300023
                    // returns true with no alert.
                    return if (errorCode == Integer.parseInt("000000") || errorCode == 300023 || errorCode == 100001) true else {
                        Alerts.alert(activity, msg)
                        false
                    }
                }
                RequestCode.IPV_RECORD -> {
                    return if (errorCode == Integer.parseInt("000000")) true else {
                        Alerts.alert(activity, msg)
                        false
                    }
                }
                RequestCode.FETCH_KRA -> {
                    return if (errorCode == Integer.parseInt("000000")) true else {
                        Alerts.alert(activity, msg)
                        false
                    }
                }
                // Only 401002 and 401003 count as success here, so a 0 response falls to else,
                // alerts msg and returns false.
                RequestCode.BASIC_SUBMIT -> {
                    return when (errorCode) {
                        401002 -> true
                        401003 -> true
                        else -> {
                            Alerts.alert(activity, msg)
                            false
                        }
                    }
                }
                // 631003 and 631002 succeed, 1 returns false without an alert, and 0 is alerted as
                // a failure.
                RequestCode.BANK_SUBMIT -> {
                    return if (errorCode == 631003 || errorCode == 631002) {
                        true
                    } else if (errorCode == Integer.parseInt("000001")) {
                        false
                    } else {
                        Alerts.alert(activity, msg)
                        false
                    }
                }
                RequestCode.ADDRESS_SUBMIT -> {
                    return when (errorCode) {
                        501002 -> true
                        501003 -> true
                        else -> {
                            Alerts.alert(activity, msg)
                            false
                        }
                    }
                }
                // The submit types written in this pattern accept their own two codes plus 0.
                RequestCode.TRAD_SUBMIT -> {
                    return if (errorCode == 611003 || errorCode == 611002 || errorCode == Integer.parseInt(
                            "000000"
                        )
                    ) true else {
                        Alerts.alert(activity, msg)
                        false
                    }
                }
                RequestCode.DEMAT_SUBMIT -> {
                    return if (errorCode == 621003 || errorCode == 621002 || errorCode == Integer.parseInt(
                            "000000"
                        )
                    ) true else {
                        Alerts.alert(activity, msg)
                        false
                    }
                }
                // Each view type returns false silently on one type-specific code, here 600001. It
                // returns true on 0 and alerts on anything else.
                RequestCode.TRAD_VIEW -> {
                    return when (errorCode) {
                        600001 -> {
                            false
                        }
                        Integer.parseInt("000000") -> {
                            true
                        }
                        else -> {
                            Alerts.alert(activity, msg)
                            false
                        }
                    }
                }
                // 501001 is the silent-false code here. The 501002 and 501003 codes that
                // ADDRESS_SUBMIT accepts would alert in this branch.
                RequestCode.ADDRESS_VIEW -> {
                    return when (errorCode) {
                        501001 -> {
                            false
                        }
                        Integer.parseInt("000000") -> {
                            true
                        }
                        else -> {
                            Alerts.alert(activity, msg)
                            false
                        }
                    }
                }
                RequestCode.OTHER_SUBMIT -> {
                    return if (errorCode == 701003 || errorCode == 701002 || errorCode == Integer.parseInt(
                            "000000"
                        )
                    ) true else {
                        Alerts.alert(activity, msg)
                        false
                    }
                }
                RequestCode.OTHER_VIEW -> {
                    return when (errorCode) {
                        701001 -> {
                            false
                        }
                        Integer.parseInt("000000") -> {
                            true
                        }
                        else -> {
                            Alerts.alert(activity, msg)
                            false
                        }
                    }
                }
                // For NOM_VIEW, 800022 is the silent-false code.
                RequestCode.NOM_VIEW -> {
                    return when (errorCode) {
                        800022 -> {
                            false
                        }
                        Integer.parseInt("000000") -> {
                            true
                        }
                        else -> {
                            Alerts.alert(activity, msg)
                            false
                        }
                    }
                }
                // Both upload types share one rule: 0 succeeds, 123456 fails silently, and
                // anything else alerts.
                RequestCode.INCOM_PDF_UPLOAD, RequestCode.BANK_PDF_UPLOAD -> {
                    return when (errorCode) {
                        123456 -> {
                            false
                        }
                        Integer.parseInt("000000") -> {
                            true
                        }
                        else -> {
                            Alerts.alert(activity, msg)
                            false
                        }
                    }
                }
                // NOMD_SUBMIT accepts 801001, 801002 or 0.
                RequestCode.NOMD_SUBMIT -> {
                    return if (errorCode == 801001 || errorCode == 801002 || errorCode == Integer.parseInt(
                            "000000"
                        )
                    ) true else {
                        Alerts.alert(activity, msg)
                        false
                    }
                }
                RequestCode.NOMD_SUBMIT -> {
                    return if (errorCode == 801001 || errorCode == 801002 || errorCode == Integer.parseInt(
                            "000000"
                        )
                    ) true else {
                        Alerts.alert(activity, msg)
                        false
                    }
                }
                else -> {
                    // Any type without its own branch succeeds only on 0, and every other code
                    // alerts.
                    return if (errorCode == Integer.parseInt("000000")) true else {
                        Alerts.alert(activity, msg)
                        false
                    }
                }
            }
        }
    }
}
