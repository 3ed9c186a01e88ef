/*
 * Parses an upload's raw response bytes into an ImageModel and reads its ErrorCode only when
 * ErrorMessage is Success.
 */
package com.mellero.view.activity

import com.android.volley.NetworkResponse
import com.mellero.controller.utility.Common
import com.mellero.model.ImageModel
import kotlin.text.Charsets

/**
 * As an object it is one shared instance, and it holds no state between responses.
 */
object LDInviteUpdateUploadCallback : Function1<NetworkResponse, Unit> {
    override fun invoke(response: NetworkResponse) {
        val decoded = response.data

        // The raw response bytes are decoded as UTF-8 before parsing into an ImageModel.
        val model = Common.getObject(String(decoded, Charsets.UTF_8), ImageModel::class.java) as ImageModel

        // The match on "Success" ignores case, so "SUCCESS" also passes.
        if (model.ErrorMessage.equals("Success", ignoreCase = true)) {
            val status = model.ErrorCode;
        }
    }

}
