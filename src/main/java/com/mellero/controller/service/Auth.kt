/*
 * Keeps one shared pool of single-use tokens and hands them out one per call. callToken takes the
 * head of authList, refilling through cleanToken first when the pool is empty, then polling once a
 * second. cleanToken empties the pool and calls syncRequest, which blocks on a token request built
 * from the saved login and keeps the returned TokenList only when ResponseHandling.auth accepts
 * the error code.
 */
package com.mellero.controller.service

import android.app.Activity
import android.util.Log
import com.mellero.controller.pref.LoginPref
import com.mellero.controller.utility.Common
import com.mellero.model.AuthList
import com.mellero.model.AuthModel
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONException
import org.json.JSONObject
import java.util.concurrent.TimeUnit

class Auth {

    companion object {

        var pref: LoginPref? = null
        /**
         * Token pool: callToken consumes from index 0 and syncRequest appends.
         */
        var authList: ArrayList<AuthList> = arrayListOf()
        /**
         * Last token handed out; cleanToken resets it.
         */
        private var token = ""


        fun callToken(activity: Activity): String {
            try {
                // An empty pool triggers a blocking refill before any polling starts.
                if (authList.size == 0)
                    cleanToken(activity)
                var count = 0
                // Up to 20 polls one second apart, so a caller can wait about 20 seconds beyond
                // the refill itself.
                while (count < 20) {
                    count++
                    try {
                        if (authList.size > 0) {
                            token = authList[0].TokenId
                            authList.removeAt(0)
                            return token
                        } else
                            Thread.sleep(1000)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                // Reached only after 20 empty polls: the pool is refilled for later callers, and
                // this call still returns an empty string.
                if (count == 20) {
                    cleanToken(activity)
                }
            } catch (e: Exception) {
                Common.printEr(e)
            }
            return ""
        }

        public fun cleanToken(activity: Activity) {
            try {
                token = ""
                authList.clear()
                // Network and other non-JSON exceptions thrown by syncRequest are caught here,
                // leaving the pool empty.
                syncRequest(activity)
            } catch (e: Exception) {
                Common.printEr(e)
            }
        }


        private fun syncRequest(activity: Activity) {
            Common.strictMode()

            pref = LoginPref(activity)

            // Each refill builds a new client with 120-second connect, write and read limits and
            // no automatic retry.
            val okHttpClient = OkHttpClient.Builder()
                    .connectTimeout(120, TimeUnit.SECONDS)
                    .writeTimeout(120, TimeUnit.SECONDS)
                    .readTimeout(120, TimeUnit.SECONDS)
                    .retryOnConnectionFailure(false)
                    .build()
            try {

                val jsonType = "application/json; charset=utf-8".toMediaTypeOrNull()
                val dataObj = JSONObject()

                dataObj.put("UserId", pref!!.userID)
                dataObj.put("UserTypeId", pref!!.userType)
                dataObj.put("Password", pref!!.password)
                dataObj.put("SessionId", pref!!.sessionID)

                val data = dataObj.toString()
                val body = data.toRequestBody(jsonType)
                val request = Request.Builder()
                        .url(BaseURL.basePath + "/TokenAuthentication/GenerateToken")
                        .post(body)
                        .addHeader("Content-Type", "application/json")
                        .build()

                // execute() blocks the calling thread until the server answers or a timeout is
                // hit.
                val response = okHttpClient.newCall(request).execute().body!!.string()
                val obj = Common.getObject(response, AuthModel::class.java) as AuthModel

                // Tokens are added only when auth returns true, which happens only for "000000".
                if (ResponseHandling.auth(obj.ErrorCode, activity)) {
                    authList.addAll(obj.TokenList)
                }

                Log.e("Token", authList.size.toString())

            } catch (e: JSONException) {
                Common.printEr(e)
            }
        }
    }
}
