package com.mellero.controller.service

import android.app.Activity
import com.android.volley.NetworkResponse

/**
 * Shared contract for calls to the service. Both methods report answers through
 * completionHandler, which some session codes never reach; a failed request is shown as an alert.
 */
interface ServiceInterface {
    fun post(
            context: Activity,
            token: Int,
            loadMsg: String,
            type: Int,
            path: String,
            params: Map<String, String>,
            completionHandler: (response: String) -> Unit)

    /**
     * Multipart form of post. The handler gets the raw NetworkResponse instead of a decoded
     * string.
     */
    fun upload(
            context: Activity,
            img: ByteArray,
            imgName: String,
            imgType: String,
            type: Int,
            path: String,
            params: Map<String, String>,
            completionHandler: (response: NetworkResponse) -> Unit)
}
