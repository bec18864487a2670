/*
 * Listens on the Wear data layer for messages from the phone and writes them into the watch's
 * SQLite store. A GoogleApiClient is connected when the service is created and disconnected when
 * it is destroyed. When a message on the "/trip" path arrives, its bytes are decoded as UTF-8 JSON
 * text and logged. The text is then handed to storeData, which writes through a freshly
 * initialised WatchStorage.
 */
package com.dalrotia.merci.app;

import android.util.Log;

import com.dalrotia.merci.app.storage.WatchStorage;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Wearable;
import com.google.android.gms.wearable.WearableListenerService;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This service is used to listen to DataLayer and receive events from Android Phone
 */
public class WatchListener extends WearableListenerService {

    private static final String TAG = WatchListener.class.getSimpleName();
    GoogleApiClient mGoogleApiClient;
    WatchStorage watchStorage;

    @Override
    public void onCreate() {
        super.onCreate();
        mGoogleApiClient = new GoogleApiClient.Builder(this).addApi(Wearable.API).build();
        // The connection opened here stays up for the service's life and is closed in onDestroy.
        mGoogleApiClient.connect();
    }

    @Override
    public void onDestroy() {
        mGoogleApiClient.disconnect();
        super.onDestroy();
    }

    // This is called when the phone sends data.
    @Override
    public void onMessageReceived(MessageEvent messageEvent) {
        super.onMessageReceived(messageEvent);
        // Messages on any other path are ignored and nothing is stored.
        if (messageEvent.getPath().equals("/trip")) {
            byte[] data = messageEvent.getData();
            String jsonString = new String(data, StandardCharsets.UTF_8);
            Log.d(TAG, jsonString);
            // A new WatchStorage is built and initialised for every message, and storeData uses
            // this field, so it must be set first.
            watchStorage = new WatchStorage();
            watchStorage.init(getApplicationContext());
            storeData(jsonString);
        }
    }

    /**
     * Store the data received from phone
     * Language is also received in JSON
     * @param tripData: In json format
     */
    public void storeData(String tripData) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(tripData);
            // Only a JSON object that carries the LANGUAGE key updates the stored language.
            if (jsonObject.has(WatchConstants.LANGUAGE)) {
                watchStorage.storeLanguage(jsonObject.getString(WatchConstants.LANGUAGE));
            }
        } catch (JSONException e) {
            Log.e(TAG, "Language is not present in data received");
            watchStorage.storeTripData(tripData);
        }

    }
}
