/*
 * Implements ServiceInterface by passing post and upload unchanged to the injected implementation,
 * so callers pick the real backend by what they inject.
 */
package com.mellero.controller.service

import android.app.Activity
import com.android.volley.NetworkResponse

/**delegates API calls to the injected service**/
class APIController(serviceInjection: ServiceInterface): ServiceInterface {
    private val service: ServiceInterface = serviceInjection

    override fun post(
        context: Activity,
        token: Int,
        loadMsg: String,
        type: Int,
        path: String,
        params: Map<String, String>,
        completionHandler: (String) -> Unit
    ) {
        // The call returns Unit; results reach the caller only through completionHandler, whose
        // timing depends on the injected service.
        return service.post(context, token, loadMsg, type, path, params, completionHandler)
    }

    override fun upload(
        context: Activity,
        img: ByteArray,
        imgName: String,
        imgType: String,
        type: Int,
        path: String,
        params: Map<String, String>,
        completionHandler: (NetworkResponse) -> Unit
    ) {
        // The image bytes, name and type go through as given, and the raw NetworkResponse is
        // handed back.
        return service.upload(context, img, imgName, imgType, type, path, params, completionHandler)
    }

}
