/*
 * Shows a check-in notification when a reminder alarm fires. It posts nothing unless the localized
 * "notifyCheckin" flag is true, the user is logged in and the intent carries a destination. The
 * notification fills the destination and the app name into a localized message. Tapping it opens
 * LaunchActivity with the my-trips destination and dismisses the notification. On Android O and
 * later, the shared channel is created before posting.
 */
package com.dalrotia.merci.app.service.localnotification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import android.support.v4.app.NotificationCompat
import android.text.TextUtils
import com.dalrotia.merci.app.LocalizedStrings
import com.dalrotia.merci.app.session.SessionStore
import com.dalrotia.merci.app.ui.LaunchActivity
import com.dalrotia.merci.app.utilities.ViewUtils
import com.dalrotia.merci.zi.R
import logging.core.Logger

class RemindersAlarmReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        Logger.debug("Alarm received")

        // ViewUtils is initialized first, before ViewUtils.replacePlaceholders is used below.
        ViewUtils.initialize(context)

        val notifyCheckin: String = LocalizedStrings.getString("notifyCheckin")
        // parseBoolean is true only for "true" in any letter case; any other value, null included,
        // ends here.
        if (!java.lang.Boolean.parseBoolean(notifyCheckin)) {
            return
        }

        val isLoggedIn = SessionStore(context).isLoggedIn()
        val destination = intent.getStringExtra("intent_key_destination")
        if (!isLoggedIn || TextUtils.isEmpty(destination)) {
            return
        }

        // From Android O a notification needs an existing channel; creating a channel with an id
        // that already exists does not add a second one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel(context)
        }
        val notifyIntent = Intent(context, LaunchActivity::class.java)
        notifyIntent.putExtra(
            "intent_key_destination",
            "intent_value_destination_my_trips"
        )

        val appname = context.getString(R.string.app_name)

        val tickerText = String.format(
            "%s - %s", appname,
            LocalizedStrings.getString("tx_merciapps_mytrip_checkin")
        )

        val contentText = ViewUtils.replacePlaceholders(
            LocalizedStrings.getString("tx_merciapps_local_notification_checkin_open"),
            arrayOf(destination, appname)
        )

        // FLAG_ONE_SHOT lets the PendingIntent be sent only once.
        val flags = PendingIntent.FLAG_ONE_SHOT
        val contentIntent =
            PendingIntent.getActivity(context, notificationId, notifyIntent, flags)

        val notificationBuilder = NotificationCompat
            .Builder(context, channelId)
            .setContentTitle(tickerText)
            .setSmallIcon(R.mipmap.icon)
            .setContentText(contentText)
            .setTicker(contentText)
            .setAutoCancel(true)
            .setStyle(
                NotificationCompat.BigTextStyle()
                    .bigText(contentText)
            )
            .setContentIntent(contentIntent)

        val notification = notificationBuilder.build()

        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE)
                as NotificationManager
        // Every reminder uses id 101, so a new one replaces the notification still shown instead
        // of adding another.
        notificationManager.notify(notificationId, notification)
    }

    /**
     * Creates the default notification channel.
     * @param context: app context.
     */
    private fun createNotificationChannel(context: Context) {
        val notificationManager =
            context.getSystemService(android.content.Context.NOTIFICATION_SERVICE) as
                    NotificationManager
        val channel = NotificationChannel(
            channelId,
            context.getString(R.string.app_name),
            NotificationManager.IMPORTANCE_DEFAULT
        )
        notificationManager.createNotificationChannel(channel)
    }

    companion object {

        private var notificationId = 101
        /**
         * Both the builder and createNotificationChannel use this id, so they must stay equal.
         */
        private var channelId = "channel_default_id"
    }
}
