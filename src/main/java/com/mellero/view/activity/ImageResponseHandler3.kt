/*
 * Reads the raw bytes of a Volley NetworkResponse as UTF-8, then maps that text to an ImageModel
 * through Common.getObject and a cast.
 */
package com.mellero.view.activity

import com.android.volley.NetworkResponse
import com.mellero.controller.utility.Common
import com.mellero.model.ImageModel
import kotlin.text.Charsets

class ImageResponseHandler3 : (NetworkResponse) -> Unit {
    override fun invoke(response: NetworkResponse) {
        val imageModel = Common.getObject(String(response.data, Charsets.UTF_8), ImageModel::class.java) as ImageModel
    }
}
