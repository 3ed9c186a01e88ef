/*
 * Builds a multipart/form-data body by hand. Each getParams() entry becomes a text part and each
 * getByteData() entry a file part, with DataPart's type defaulting to "image/png". All parts are
 * separated by this request's boundary and closed by the final delimiter. Subclasses override
 * getParams and getByteData, and the response reaches the listener unparsed.
 */
package com.mellero.controller.service

import com.android.volley.NetworkResponse
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.HttpHeaderParser
import java.io.ByteArrayOutputStream

/**
 * One file part of a multipart request.
 */
class DataPart(val fileName: String, val content: ByteArray, val type: String = "image/png")

/**
 * Volley request that posts getParams() as text parts and getByteData() as file parts in a
 * multipart/form-data body, and hands back the raw NetworkResponse.
 */
open class VolleyMultipartRequest(
    method: Int,
    url: String,
    private val listener: Response.Listener<NetworkResponse>,
    errorListener: Response.ErrorListener
) : Request<NetworkResponse>(method, url, errorListener) {

    /**
     * The boundary is fixed per instance, so the header from getBodyContentType and the delimiters
     * written in getBody always match.
     */
    private val boundary = "mellero-" + System.currentTimeMillis()

    open fun getByteData(): MutableMap<String, DataPart>? = null

    override fun getBodyContentType(): String = "multipart/form-data;boundary=$boundary"

    override fun getBody(): ByteArray {
        val out = ByteArrayOutputStream()
        // Volley's default getParams returns null, in which case no text parts are written.
        // Strings are encoded as UTF-8 by Kotlin's toByteArray.
        params?.forEach { (name, value) ->
            out.write(("--$boundary\r\nContent-Disposition: form-data; name=\"$name\"\r\n\r\n$value\r\n").toByteArray())
        }
        getByteData()?.forEach { (name, part) ->
            out.write(("--$boundary\r\nContent-Disposition: form-data; name=\"$name\"; filename=\"${part.fileName}\"\r\n" +
                    "Content-Type: ${part.type}\r\n\r\n").toByteArray())
            out.write(part.content)
            out.write("\r\n".toByteArray())
        }
        // The closing delimiter with its trailing "--", which the multipart format requires after
        // the last part.
        out.write("--$boundary--\r\n".toByteArray())
        return out.toByteArray()
    }

    override fun parseNetworkResponse(response: NetworkResponse): Response<NetworkResponse> =
        Response.success(response, HttpHeaderParser.parseCacheHeaders(response))

    override fun deliverResponse(response: NetworkResponse) {
        listener.onResponse(response)
    }
}
