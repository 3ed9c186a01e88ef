/*
 * Turns a Firebase data message into a posted notification. The NotificationType entry picks a
 * target activity and a fixed notification id. That id is stored in the file-level NOTIFICATION_ID
 * and used both as the PendingIntent request code and as the id passed to notify. Title and text
 * come from the Title and Body entries, with the default notification sound and auto-cancel on
 * tap. On Android O and later the channel is registered before posting, and cancelNotifications
 * removes every notification the app has posted.
 */
package com.mellero.controller.utility

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.media.RingtoneManager
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.mellero.R
import com.mellero.view.activity.AppListActivity
import com.mellero.view.activity.DashboardActivity
import com.mellero.view.activity.EqFormActivity
import com.google.firebase.messaging.RemoteMessage

/**
 * Shared across calls and overwritten by each sendNotification before use. Because each type maps
 * to a fixed value, a new message of the same type replaces the earlier notification instead of
 * adding another.
 */
private var NOTIFICATION_ID = 0

fun NotificationManager.sendNotification(message: RemoteMessage, applicationContext: Context) {

    // Every branch of the when below, including else, assigns this, so it is set before
    // setContentIntent reads it.
    lateinit var contentIntent: PendingIntent
    // A missing NotificationType key yields null and falls to the else branch, as does any text
    // not listed. Matching is exact and case-sensitive.
    when (message.data["NotificationType"]) {
        "KYC APPROVED", "e-SIGN REVOKED" -> {
            NOTIFICATION_ID = 2
            val intent = Intent(applicationContext, AppListActivity::class.java)
            contentIntent = PendingIntent.getActivity(
                applicationContext,
                NOTIFICATION_ID,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
        }
        "KYC REJECTED" -> {
            NOTIFICATION_ID = 3
            val intent = Intent(applicationContext, EqFormActivity::class.java)
            // Extras are copied from the payload as nullable strings, so an absent PanNo or RegId
            // arrives in EqFormActivity as null.
            intent.putExtra("PanNo", message.data["PanNo"])
            intent.putExtra("RegId", message.data["RegId"])
            // With FLAG_UPDATE_CURRENT and the same request code 3, a later rejection message
            // replaces the extras of the pending intent the system already holds rather than
            // creating a second one.
            contentIntent = PendingIntent.getActivity(
                applicationContext,
                NOTIFICATION_ID,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
        }
        "FINAL REJECTED" -> {
            NOTIFICATION_ID = 4
            val intent = Intent(applicationContext, AppListActivity::class.java)
            contentIntent = PendingIntent.getActivity(
                applicationContext,
                NOTIFICATION_ID,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
        }
        "EXTERNAL NOTIFICATION" -> {
            NOTIFICATION_ID = 1
            val intent = Intent(applicationContext, DashboardActivity::class.java)
            contentIntent = PendingIntent.getActivity(
                applicationContext,
                NOTIFICATION_ID,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
        }
        else -> {
            // Unknown or missing types open the dashboard
            NOTIFICATION_ID = 1
            val intent = Intent(applicationContext, DashboardActivity::class.java)
            contentIntent = PendingIntent.getActivity(
                applicationContext,
                NOTIFICATION_ID,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
        }
    }
    val eggImage = BitmapFactory.decodeResource(
        applicationContext.resources,
        R.drawable.notification
    )
    val eggImageLogo = BitmapFactory.decodeResource(
        applicationContext.resources,
        R.drawable.splash_logo
    )
    // When expanded, the notification shows the splash_logo bitmap, with the notification drawable
    // as its large icon.
    val bigPicStyle = NotificationCompat.BigPictureStyle()
        .bigPicture(eggImageLogo)
        .bigLargeIcon(
            BitmapFactory.decodeResource(
                applicationContext.resources,
                R.drawable.notification
            )
        )
    val defaultSoundUri = RingtoneManager.getDefaultUri(
        RingtoneManager.TYPE_NOTIFICATION
    )
    // This channel id must equal the one registered below; otherwise, on Android O and later, the
    // notification is not shown.
    val builder = NotificationCompat.Builder(
        applicationContext,
        applicationContext.getString(R.string.notification_channel_id)
    )
        .setSmallIcon(R.drawable.notification)
        .setContentTitle(message.data["Title"])
        .setContentText(message.data["Body"])
        .setContentIntent(contentIntent)
        .setStyle(bigPicStyle)
        .setColor(ContextCompat.getColor(applicationContext, R.color.theme))
        .setSound(defaultSoundUri)
        .setPriority(NotificationCompat.PRIORITY_HIGH)
        .setAutoCancel(true)
    val notificationManager =
        applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    // Channels exist only from API 26, and there the channel's IMPORTANCE_DEFAULT governs while
    // PRIORITY_HIGH set above affects only older versions. Creating a channel whose id already
    // exists does not change its importance.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        val notificationChannel = NotificationChannel(
            applicationContext.getString(R.string.notification_channel_id),
            "Test",
            NotificationManager.IMPORTANCE_DEFAULT
        )
        notificationManager.createNotificationChannel(notificationChannel)
    }
    notificationManager.notify(NOTIFICATION_ID, builder.build())
}

fun NotificationManager.cancelNotifications() {
    cancelAll()
}
