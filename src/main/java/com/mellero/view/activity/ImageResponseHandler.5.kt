/*
 * Handles an image request's network response: the body bytes are decoded with the platform
 * default charset, parsed into an ImageModel, and its ErrorMessage is checked for "Success"
 * ignoring case.
 */
package com.mellero.view.activity

import com.android.volley.NetworkResponse
import com.mellero.controller.utility.Common
import com.mellero.model.ImageModel

// ── Image load handler ────────────────────────────────────────────────────────
val imageResponseHandler: (response: NetworkResponse) -> Unit = { response ->
    val jsonString = String(response.data)
    val imgModel = Common.getObject(jsonString, ImageModel::class.java) as ImageModel

    if (imgModel.ErrorMessage.equals("Success", ignoreCase = true)) {
        val imgType = imgModel.ErrorCode
    }
}
