package com.dalrotia.merci.app.service.localnotification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import android.support.v4.app.aa
import android.text.TextUtils
import com.dalrotia.merci.app.ResourceManager
import com.dalrotia.merci.app.session.StorageManager
import com.dalrotia.merci.app.ui.LaunchActivity
import com.dalrotia.merci.app.utilities.ViewUtils
import com.dalrotia.merci.zi.R
import logging.log.Logger

class RemindersAlarmReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        Logger.log("Alarm received")

        // ViewUtils is initialized first because the receiver may run with no activity started.
        ViewUtils.initialize(context)

        val notifyCheckin: String = ResourceManager.getSiteParameter("notifyCheckin")
        // Anything other than "true" (case-insensitive), including a missing value, turns
        // reminders off.
        if (!java.lang.Boolean.parseBoolean(notifyCheckin)) {
            return
        }

        val isLoggedIn = StorageManager(context).isLoggedIn()
        val destination = intent.getStringExtra("intent_key_destination")
        // No notification is shown when logged out or when the alarm carries no destination.
        if (!isLoggedIn || TextUtils.isEmpty(destination)) {
            return
        }

        // From Android O a notification needs a channel; creating an existing channel again leaves
        // it in place.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel2(context)
        }
        val notifyIntent = Intent(context, LaunchActivity::class.java)
        // Tapping the notification opens LaunchActivity, routed to my trips, not to the alarm's
        // destination.
        notifyIntent.putExtra(
            "intent_key_destination",
            "intent_value_destination_my_trips"
        )

        val appname = context.getString(R.string.app_name)

        val tickerText = String.format(
            "%s - %s", appname,
            ResourceManager.getLocalizedString("tx_merciapps_mytrip_checkin")
        )

        val contentText = ViewUtils.replacePlaceholders(
            ResourceManager.getLocalizedString("tx_merciapps_local_notification_checkin_open"),
            arrayOf(destination, appname)
        )

        // FLAG_ONE_SHOT lets the pending intent be sent only once.
        val flags = PendingIntent.FLAG_ONE_SHOT
        val contentIntent =
            PendingIntent.getActivity(context, notificationId, notifyIntent, flags)

        val notificationBuilder = aa
            .c(context, channelId)
            .a(tickerText)
            .a(R.mipmap.icon)
            .b(contentText)
            .c(contentText)
            .a(true)
            .a(
                aa.b_2()
                    .b(contentText)
            )
            .a(contentIntent)

        val notification = notificationBuilder.a()

        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE)
                as NotificationManager
        // Every reminder uses the same id, so a new one replaces any notification still shown.
        notificationManager.notify(notificationId, notification)
    }

    /**
     * Creates the default notification channel.
     * @param context: app context.
     */
    private fun createNotificationChannel2(context: Context) {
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
        private var channelId = "channel_default_id"
    }
}
