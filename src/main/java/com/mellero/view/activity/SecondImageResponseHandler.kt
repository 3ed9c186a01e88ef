package com.mellero.view.activity

import com.android.volley.NetworkResponse
import com.mellero.controller.utility.Common
import com.mellero.model.ImageModel

/**
 * Turns the raw response bytes into a string and parses them into an ImageModel; the cast throws
 * if parsing yields null.
 */
private object SecondImageResponseHandler : (NetworkResponse) -> Unit {
    override fun invoke(response: NetworkResponse) {
        Common.getObject(String(response.data), ImageModel::class.java) as ImageModel
    }

}
