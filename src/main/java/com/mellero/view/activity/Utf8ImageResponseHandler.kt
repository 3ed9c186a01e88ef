/*
 * Decodes a Volley response body as UTF-8, parses it into an ImageModel through Common.getObject,
 * and reads ErrorCode only when ErrorMessage equals "Success", ignoring case.
 */
package com.mellero.view.activity

import com.android.volley.NetworkResponse
import com.mellero.controller.utility.Common
import com.mellero.model.ImageModel
import kotlin.text.Charsets

internal object Utf8ImageResponseHandler : (NetworkResponse) -> Unit {

    override fun invoke(response: NetworkResponse) {
        val jsonString = String(response.data,
            Charsets.UTF_8)
        val imageModelObj = Common.getObject(jsonString, ImageModel::class.java) as ImageModel
        if (imageModelObj.ErrorMessage.equals("Success", ignoreCase = true)) {
            imageModelObj.ErrorCode
        }
    }

}
