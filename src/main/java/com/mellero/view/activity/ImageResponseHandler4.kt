/*
 * Turns a Volley response body into an ImageModel and checks for a case-insensitive "Success"
 * ErrorMessage.
 */
package com.mellero.view.activity

import com.android.volley.NetworkResponse
import com.mellero.controller.utility.Common
import com.mellero.model.ImageModel

object ImageResponseHandler4 : Function1<NetworkResponse, Unit> {
    override fun invoke(response: NetworkResponse) {
        val jsonString = response.data
        // The bytes are decoded as UTF-8, and the cast throws if the parsed object is not an
        // ImageModel.
        val jsonResult: ImageModel = Common.getObject(String(jsonString), ImageModel::class.java) as ImageModel
        if (jsonResult.ErrorMessage.equals("Success", ignoreCase = true)) {
            jsonResult.ErrorCode
        }
    }
}
