/*
 * Handles an upload's Volley NetworkResponse by decoding its body, parsing it into an ImageModel
 * through Common.getObject and testing its ErrorMessage. A response with any other message falls
 * through with no action.
 */
package com.mellero.view.activity

import com.android.volley.NetworkResponse
import com.mellero.controller.utility.Common
import com.mellero.model.ImageModel
import kotlin.jvm.internal.Lambda
import kotlin.text.Charsets

object LDInvitationUploadCallback : Lambda<Unit>(1), (NetworkResponse) -> Unit {

    override fun invoke(response: NetworkResponse) {
        // The raw response bytes are decoded as UTF-8 before being parsed into an ImageModel.
        val model = Common.getObject(String(response.data, Charsets.UTF_8), ImageModel::class.java) as ImageModel
        // The comparison ignores case, so "success" and "SUCCESS" both match.
        if(model.ErrorMessage.equals("Success", true)) {
            model.ErrorCode
        }
    }
}
