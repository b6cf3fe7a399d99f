/*
 * Builds and posts the status notifications shown while a microphone connection is active or after
 * it ends. On construction it gets its Context from the application's injection component, and on
 * Android 8 and later it registers a high-importance channel that every notification here uses.
 * getNotification builds the common layout: icon, colour, title, text, a tap intent that opens
 * MainActivity, and any actions passed in. The connected and disconnected variants both add a
 * disconnect action that sends NetworkService's stop intent. Both show methods post under the same
 * id, so each new notification replaces the one before it.
 */
package com.bridalio.remotemic.data.network.server.helper

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import com.bridalio.remotemic.R
import com.bridalio.remotemic.common.app.MicApplication
import com.bridalio.remotemic.data.network.NetworkService
import com.bridalio.remotemic.ui.view.activity.MainActivity
import javax.inject.Inject

class NotificationHelper {

    /**
     * Lazy so the service is looked up only on first use, after init has injected context; an
     * eager initializer would run before injection and fail on the unset lateinit.
     */
    private val notificationManager: NotificationManager by lazy {
        context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    }

    companion object {
        private const val NOTIFICATION_MAIN_CHANNEL_ID = "main_channel_id"
        private const val NOTIFICATION_MAIN_CHANNEL_NAME = "Main channel"

        const val NOTIFICATION_FOREGROUND = 1
    }

    @Inject lateinit var context: Context

    init {
        // Must come before the channel setup below, because that setup reads context through
        // notificationManager.
        MicApplication.component.inject(this)

        // Create the notification channel for Android 8+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Registering a channel id that already exists keeps that channel, so creating more
            // than one helper is harmless.
            val notificationChannel = NotificationChannel(
                NOTIFICATION_MAIN_CHANNEL_ID,
                NOTIFICATION_MAIN_CHANNEL_NAME,
                NotificationManager.IMPORTANCE_HIGH
            )
            notificationManager.createNotificationChannel(notificationChannel)
        }
    }

    /**
     * The button's PendingIntent targets a service, so tapping it stops the connection without
     * opening any screen.
     */
    private fun getDisconnectAction(): NotificationCompat.Action {
        val intentStopText = NetworkService.createStopIntentForNotification(context)

        val pendingIntent = PendingIntent.getService(
            context,
            0,
            intentStopText,
            PendingIntent.FLAG_IMMUTABLE
        )

        return NotificationCompat.Action(
            R.drawable.ic_mic_notification,
            context.getString(R.string.disconnect),
            pendingIntent
        )
    }

    private fun getNotification(title: String, message: String, vararg action: NotificationCompat.Action): Notification {
        val notificationIntent = Intent(context, MainActivity::class.java)
        // FLAG_IMMUTABLE sets the mutability that newer Android versions require, and
        // FLAG_UPDATE_CURRENT refreshes any matching intent that already exists.
        val pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

        val builder = NotificationCompat.Builder(context, NOTIFICATION_MAIN_CHANNEL_ID).apply {
            setSmallIcon(R.drawable.ic_mic_notification)
            setColor(context.getColor(R.color.perm_background_color_blue))
            setContentTitle(title)
            setContentText(message)
            setContentIntent(pendingIntent)
            // Tapping opens MainActivity but leaves the notification in place.
            setAutoCancel(false)
            action.forEach {
                addAction(it)
            }
        }

        return builder.build()
    }

    /**
     * Returns the notification without posting it, so a caller can post it itself.
     */
    internal fun getConnectedNotification(mevoName: String): Notification {
        val title = context.getString(R.string.micapp_is_currently_transmitting_to_title, mevoName)
        val message = context.getString(R.string.tap_to_return_to_micapp_message)

        return getNotification(title, message, getDisconnectAction())
    }

    internal fun showConnectedNotification(mevoName: String) {
        val notification = getConnectedNotification(mevoName)
        // Uses the same id as the disconnected notification, so each one replaces the other.
        notificationManager.notify(NOTIFICATION_FOREGROUND, notification)
    }

    internal fun showDisconnectedNotification() {
        val title = context.getString(R.string.micapp_is_currently_disconnected)
        val message = context.getString(R.string.tap_to_return_to_micapp_message)
        notificationManager.notify(NOTIFICATION_FOREGROUND, getNotification(title, message, getDisconnectAction()))
    }

}
