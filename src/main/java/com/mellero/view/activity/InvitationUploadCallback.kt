/*
 * Turns an upload response's raw body into text by decoding its bytes as UTF-8, parses that text
 * as an ImageModel and checks whether its ErrorMessage reads Success.
 */
package com.mellero.view.activity

import com.android.volley.NetworkResponse
import com.mellero.controller.utility.Common
import com.mellero.model.ImageModel
import kotlin.jvm.internal.Lambda
import kotlin.text.Charsets

/**
 * Callback for an image upload response: the body bytes are read as UTF-8 and parsed as an
 * ImageModel.
 */
object InvitationUploadCallback : Lambda<Unit>(1), Function1<NetworkResponse, Unit> {
    /**
     * Declared as an object, so one shared instance serves every upload response and keeps no
     * state between calls.
     */
    override fun invoke(response: NetworkResponse) {
        val uploadResult = Common.getObject(
            String(
                response.data,
                Charsets.UTF_8
            ), ImageModel::class.java
        ) as ImageModel
        // The message is compared to "Success" ignoring case.
        if (uploadResult.ErrorMessage.equals("Success", true)) {
            uploadResult.ErrorCode
        }
    }
}
