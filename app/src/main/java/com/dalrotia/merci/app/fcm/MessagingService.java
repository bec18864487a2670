/*
 * Handles incoming push messages: onMessageReceived shows a system notification when the user has
 * notifications enabled and the sender is not the excluded one, and separately stores a card
 * notification whenever the payload carries CARD_URL. The display path runs from sendNotification,
 * which records the message with AnalyticsTracker and derives the tap intent, title and body, to
 * showNotification, which posts it on the default channel. The notificationManager field is set in
 * onMessageReceived before the channel is created or anything is posted, so those methods depend
 * on that call order.
 */
package com.dalrotia.merci.app.fcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import logging.core.Logger;

import com.dalrotia.merci.app.analytics.AnalyticsTracker;
import com.dalrotia.merci.app.profile.CardNotification;
import com.dalrotia.merci.app.session.SessionStore;
import com.dalrotia.merci.zi.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class MessagingService extends FirebaseMessagingService {

    /**
     * Assigned for each displayed message; it is null until then, so createNotificationChannel and
     * showNotification must not run before onMessageReceived sets it.
     */
    private NotificationManager notificationManager;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Logger.debug("Remote message received");
        Map<String,String> remoteData = remoteMessage.getData();
        Logger.debug(String.valueOf(remoteData));
        if (shouldShowNotification(remoteMessage)) {
            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // From API 26 a notification needs a registered channel; the id created here is the
            // same one the builder in showNotification uses.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                createNotificationChannel();
            }
            sendNotification(remoteMessage);

        }
        // Runs whether or not a notification was shown, so card data is kept even when
        // notifications are disabled.
        handleCardNotification(remoteMessage, remoteData);
    }

    private void handleCardNotification(RemoteMessage remoteMessage, Map<String, String> remoteData) {

        String cardUrl;
        String cardExpiry = "";

        if (remoteData != null && remoteMessage.getData().containsKey("CARD_URL")) {
            cardUrl = remoteData.get("CARD_URL");
            if (remoteData.containsKey("CARD_EXPIRY"))
                cardExpiry = remoteData.get("CARD_EXPIRY");
            Logger.debug("Notification data received - url = " + cardUrl + " expiry = " + cardExpiry);
            // Expiry text must match this pattern (year, month and day digits, a space, hour and
            // minute digits, a space, then the zone); an absent, empty or unparsable value leaves
            // the expiry at the current time.
            DateFormat sdf = new SimpleDateFormat("yyyyMMdd HHmm ZZZZZ");
            Date expiryDate = new Date(System.currentTimeMillis());
            try {
                if (!TextUtils.isEmpty(cardExpiry))
                    expiryDate = sdf.parse(cardExpiry);
            } catch (ParseException e) {
                Logger.debug(e);
            }
            CardNotification cardNotification = new CardNotification(cardUrl, expiryDate);

            SessionStore.getInstance(getApplicationContext()).saveCardNotification(cardNotification);

        }


    }


    private void sendNotification(RemoteMessage remoteMessage) {

        AnalyticsTracker analyticsTracker = new AnalyticsTracker();
        analyticsTracker.trackMessage(remoteMessage, this);

        Intent intent = analyticsTracker.createIntent(remoteMessage, MessagingService.this);
        HashMap<String, Object> pushParams = analyticsTracker.getPushParams(remoteMessage);

        // String.valueOf turns a missing map entry into the text null, which is why the title
        // check below compares against that string.
        String message = String.valueOf(pushParams.get("PUSH_MESSAGE"));
        String title = String.valueOf(pushParams.get("PUSH_TITLE"));
        if (title.equalsIgnoreCase("null")) {
            title = getString(R.string.tx_merciapps_company);
        }

        Logger.debug("Creating notification with " + title + "/" + message);

        showNotification(intent, message, title);
    }

    public void createNotificationChannel (){
        NotificationChannel defaultChannel = new NotificationChannel("channel_default_id", "channel_default", NotificationManager.IMPORTANCE_DEFAULT);
        notificationManager.createNotificationChannel(defaultChannel);
    }

    /**
     * Displays the Notification on the device
     */
    private void showNotification(Intent intent, String message, String title) {

        // FLAG_ONE_SHOT lets this pending intent fire only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.setBigContentTitle(title);
        bigTextStyle.bigText(message);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "channel_default_id")
                .setSmallIcon(R.mipmap.icon)
                .setContentText(message)
                .setContentTitle(title)
                .setStyle(bigTextStyle)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        // The fixed id 0 means each new notification replaces the one already shown instead of
        // stacking.
        notificationManager.notify(0, notificationBuilder.build());

        Logger.debug("Notification Sent");
    }

    private boolean shouldShowNotification(RemoteMessage remoteMessage) {
        Map<String,String> remoteData = remoteMessage.getData();
        SessionStore sessionStore = new SessionStore(this);
        // A null data map counts as showable; otherwise a message whose sender field equals the
        // excluded value, ignoring case, is never displayed here.
        return sessionStore.isNotificationEnabled() && (remoteData == null || !"pulsate".equalsIgnoreCase(remoteData.get("sender")));
    }
}
