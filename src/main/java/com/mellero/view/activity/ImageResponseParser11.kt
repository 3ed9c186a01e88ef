/*
 * Turns the raw bytes of a Volley response into UTF-8 text, then into an ImageModel.
 */
package com.mellero.view.activity

import com.android.volley.NetworkResponse
import com.mellero.controller.utility.Common
import com.mellero.model.ImageModel

import kotlin.text.Charsets

internal object ImageResponseParser11 : Function1<NetworkResponse, Unit> {
    override fun invoke(response: NetworkResponse) {
        val responseJSON = String(response.data, Charsets.UTF_8)
        // A null or non-ImageModel result from getObject makes this cast throw.
        val imageModel = Common.getObject(responseJSON, ImageModel::class.java) as ImageModel
    }
}
