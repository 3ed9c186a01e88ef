/*
 * Turns incoming Firebase push messages into system notifications: each received message is logged
 * and then handed, whole, to a sendNotification extension on NotificationManager; a refreshed
 * token is only logged.
 */
package com.mellero.controller.process.notification

import android.app.NotificationManager
import android.util.Log
import androidx.core.content.ContextCompat
import com.mellero.controller.pref.LoginPref
import com.mellero.controller.utility.sendNotification
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

class MyFirebaseMessagingService : FirebaseMessagingService() {
    private lateinit var pref : LoginPref

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)
        Log.e(TAG, "From: ${remoteMessage.from}")

        Log.e(TAG, "Message data payload: " + remoteMessage.data)

        // Runs before the notification check, so data-only messages, which have a null
        // notification part, are posted too.
        sendNotification(remoteMessage)

        remoteMessage.notification?.let {
            Log.e(TAG, "Message Notification Body: ${it.body}")
        }
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        Log.e(TAG, "Refreshed token: $token")
    }

    private fun sendNotification(messageBody: RemoteMessage) {
        val notificationManager = ContextCompat.getSystemService(
            applicationContext,
            NotificationManager::class.java
        ) as NotificationManager
        // Resolves to the imported NotificationManager extension, not this private method, because
        // the receiver is the manager.
        notificationManager.sendNotification(messageBody, applicationContext)
    }

    companion object {
        private const val TAG = "MyFirebaseMsgService"
    }
}
