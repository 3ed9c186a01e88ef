/*
 * Sends form POSTs and multipart image uploads through Volley to BaseURL.basePath plus a path,
 * adding a TokenId from Auth when the body is built. Each reply's ErrorCode decides its path:
 * session codes clear three preference stores and force a logout, a token error refills Auth's
 * pool and resends once with repeat = false, and anything else goes to completionHandler. All
 * requests share one lazily created queue.
 */
package com.mellero.controller.service

import android.app.Activity
import android.util.Log
import com.android.volley.DefaultRetryPolicy
import com.android.volley.NetworkResponse
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.mellero.R
import com.mellero.controller.pref.LoginPref
import com.mellero.controller.pref.ObjPref
import com.mellero.controller.pref.PanPref
import com.mellero.controller.utility.Alerts
import com.mellero.controller.utility.Common
import com.mellero.model.ImageModel
import com.mellero.model.SuccessModel
import org.json.JSONObject

class ServiceVolley : ServiceInterface {

    /**
     * Reassigned on every online call and read when a reply arrives, so a listener clears
     * whichever preferences the latest call on this instance stored.
     */
    lateinit var pref: LoginPref
    lateinit var panPref: PanPref
    lateinit var objPref: ObjPref

    /*POST Method
    * context- context Name.
    * token - 0 sends no TokenId, otherwise a TokenId is added.
    * loadMsg - Loading Message (dialog is shown when not empty).
    * type - Request type.
    * path - Service URL.
    * params - Parameters.
    * completionHandler - Response Message.*/
    override fun post(context: Activity, token: Int, loadMsg: String, type: Int, path: String, params: Map<String, String>, completionHandler: (response: String) -> Unit) =
        post(context, token, loadMsg, type, path, params, true, completionHandler)

    // repeat: whether a token error may still fetch fresh tokens and send the request again.
    private fun post(context: Activity, token: Int, loadMsg: String, type: Int, path: String, params: Map<String, String>, repeat: Boolean, completionHandler: (response: String) -> Unit) {

        try {
            // Built for every call, so both listeners have a dialog to dismiss even when loadMsg
            // is empty and it was never shown.
            val dialog = Alerts.setDialog(context, loadMsg)

            // When offline nothing is sent, the handler is never called and no dialog is shown.
            if (Alerts.isOnline(context)) {
                if (loadMsg.isNotEmpty())
                    dialog.show()
                pref = LoginPref(context)
                panPref = PanPref(context)
                objPref = ObjPref(context)
                val stringRequest = object : StringRequest(
                        Method.POST, BaseURL.basePath + path,
                        Response.Listener { response ->
                            try {
                                Log.e("RESPONSE:- ", Common.formatData(response))

                                if (loadMsg.isNotEmpty())
                                    dialog.dismiss()

                                // A reply that is not a JSON object, or lacks ErrorMessage, throws
                                // here; the catch below only dismisses the dialog, and
                                // completionHandler is never called.
                                val jObj = JSONObject(response.toString())

                                // A reply whose ErrorMessage is exactly this text is dropped, with
                                // no handler call and no logout.
                                if (jObj.getString("ErrorMessage") != "Reg Id cannot be blank") {

                                    // Codes are matched as Int values, unlike the zero-padded
                                    // strings in ResponseHandling; "000039".toInt() below
                                    // evaluates to 39.
                                    when ((Common.getObject(jObj.toString(), SuccessModel::class.java) as SuccessModel).ErrorCode) {
                                        //Session Ended
                                        999993 -> {

                                            // Same handling as code 39 below: all three preference
                                            // stores are cleared, then the user is forced out with
                                            // the session-expired text.
                                            pref.clearPref()
                                            panPref.clearPref()
                                            objPref.clearPref()

                                            Alerts.forceLogout(context, context.getString(R.string.session_exp))
                                        }
                                        //Token Error
                                        999992 -> {
                                            // Fetches fresh tokens, then repeats the whole request
                                            // once with the same arguments.
                                            if (repeat) {
                                                // cleanToken runs a blocking token request on the
                                                // thread delivering this reply; the resent call
                                                // passes repeat = false, so a second 999992 goes to
                                                // completionHandler instead of looping.
                                                Auth.cleanToken(context)
                                                post(context, token, loadMsg, type, path, params, false, completionHandler)
                                            } else
                                                completionHandler(response)
                                        }
                                        "000039".toInt() -> {
                                            pref.clearPref()
                                            panPref.clearPref()
                                            objPref.clearPref()

                                            Alerts.forceLogout(context, context.getString(R.string.session_exp))
                                        }
                                        else ->
                                            completionHandler(response)
                                    }
                                }
                            } catch (e: Exception) {
                                // Parse failures and exceptions thrown by completionHandler itself
                                // end here: the dialog closes, nothing is logged and the handler
                                // is not called again.
                                dialog.dismiss()
                            }
                        },
                        Response.ErrorListener { error ->
                            dialog.dismiss()
                            // A timeout or server error never reaches the handler, so the user is told here.
                            Alerts.alert(context, context.getString(R.string.request_failed))
                        }) {

                    // Volley calls this when it builds the POST body, so the TokenId is fetched
                    // then, possibly blocking in Auth.callToken for a refill and up to 20
                    // one-second polls; if the body is built again on a retry, another token is
                    // taken.
                    override fun getParams(): Map<String, String> {
                        var parameters: Map<String, String> = HashMap()
                        val map = HashMap<String, String>()
                        // Request.Method.GET is 0 in Volley, so token 0 sends params unchanged and
                        // any other value adds TokenId; for example, token = 1 with {a=b} sends a,
                        // b and the next pooled token.
                        if (token == Request.Method.GET) {
                            parameters = params
                            Log.e("REQUEST:- ", Common.formatData(parameters))
                        } else {
                            map["TokenId"] = Auth.callToken(context)
                            // params + map returns a new map; on a key clash the TokenId from map
                            // wins.
                            parameters = params + map
                            // The log shows the caller's params only, without the TokenId.
                            Log.e("REQUEST:- ", Common.formatData(params))
                        }

                        return parameters
                    }
                }

                // One shared queue serves all calls.
                val requestQueue = sharedQueue(context)
                // A 60-second first timeout with one retry; backoff 1.0 grows it by 60000 * 1.0,
                // so the retry waits up to 120 seconds.
                stringRequest.retryPolicy = DefaultRetryPolicy(60000, 1, 1.0f)
                requestQueue.add(stringRequest)
            }
        } catch (e: Exception) {
            Common.printEr(e)
        }
    }

    /*Upload File
     *context - Context Name.
     *img - Image bytes.
     *imgName - Image Name.
     *imgType - Image Type.
     *type - Request type.
     *path - Service URL.
     *params - Parameters.
     *completionHandler - Response Message.*/
    override fun upload(context: Activity, img: ByteArray, imgName: String, imgType: String, type: Int, path: String, params: Map<String, String>, completionHandler: (response: NetworkResponse) -> Unit) =
        upload(context, img, imgName, imgType, type, path, params, true, completionHandler)

    /**
     * Same flow as post, except that the dialog always shows when online, every request carries a
     * TokenId and the handler receives the raw NetworkResponse.
     */
    private fun upload(context: Activity, img: ByteArray, imgName: String, imgType: String, type: Int, path: String, params: Map<String, String>, repeat: Boolean, completionHandler: (response: NetworkResponse) -> Unit) {

        // The upload dialog is shown only when online.
        val dialog = Alerts.setDialog(context, context.getString(R.string.uploading))
        if (Alerts.isOnline(context)) {
            dialog.show()
            pref = LoginPref(context)
            panPref = PanPref(context)
            objPref = ObjPref(context)
            val multipartRequest = object : VolleyMultipartRequest(Method.POST, BaseURL.basePath + path,
                    Response.Listener {
                        try {
                            dialog.dismiss()

                            val rawData: ByteArray = it.data
                            // The body is decoded as UTF-8 only to read ErrorCode and
                            // ErrorMessage; completionHandler still gets the untouched
                            // NetworkResponse.
                            val response = String(rawData, Charsets.UTF_8)

                            val obj = Common.getObject(response, ImageModel::class.java) as ImageModel

                            Log.i("RESPONSE:- ", obj.ErrorMessage)

                            when(obj.ErrorCode){

                                999993 -> {
                                    pref.clearPref()
                                    panPref.clearPref()
                                    objPref.clearPref()

                                    Alerts.forceLogout(context, context.getString(R.string.session_exp))
                                }
                                //Token Error
                                999992 -> {
                                    // Retries the full upload once after a refill.
                                    if (repeat) {
                                        Auth.cleanToken(context)
                                        upload(context, img, imgName, imgType, type, path, params, false, completionHandler)
                                    } else
                                        completionHandler(it)
                                }
                                "000039".toInt() -> {
                                    pref.clearPref()
                                    panPref.clearPref()
                                    objPref.clearPref()

                                    Alerts.forceLogout(context, context.getString(R.string.session_exp))
                                }
                                else ->
                                    completionHandler(it)
                            }

                        } catch (e: Exception) {
                            // Covers decode, parse and handler exceptions alike; unlike in post,
                            // the exception is logged here.
                            dialog.dismiss()
                            Common.printEr(e)
                        }
                    },
                    Response.ErrorListener {
                        dialog.dismiss()
                        Common.printEr(it)
                        Alerts.alert(context, context.getString(R.string.request_failed))
                    }) {

                override fun getParams(): Map<String, String> {
                    val map = HashMap<String, String>()
                    // A token is drawn each time this is called, with the same possible blocking
                    // wait in Auth.callToken as in post.
                    map["TokenId"] = Auth.callToken(context)
                    Log.e("REQUEST:- ", Common.formatData(params))

                    return params + map
                }

                override fun getByteData(): MutableMap<String, DataPart> {
                    val arr = HashMap<String, DataPart>()

                    // Sends the bytes as a single part under the key Image, with a .png file name
                    // that starts with the current milliseconds.
                    arr["Image"] = DataPart("" + System.currentTimeMillis() + img + ".png", img)

                    Log.e("REQUEST:- ", arr.toString())

                    return arr
                }
            }

            val requestQueue = sharedQueue(context)
            // A 120-second first timeout and one retry at 240 seconds (120000 plus 120000 * 1.0).
            multipartRequest.retryPolicy = DefaultRetryPolicy(120000, 1, 1.0f)
            requestQueue.add(multipartRequest)
        }
    }

    companion object {
        /**
         * Created on first use and kept for the life of the process.
         */
        private var queue: RequestQueue? = null

        @Synchronized
        private fun sharedQueue(context: Activity): RequestQueue =
            queue ?: Volley.newRequestQueue(context.applicationContext).also { queue = it }
    }
}
