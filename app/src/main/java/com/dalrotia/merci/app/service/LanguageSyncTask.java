package com.dalrotia.merci.app.service;

import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.Wearable;

import java.nio.charset.StandardCharsets;

import logging.core.Logger;

/**
 * Sends a JSON message (e.g. {"LANGUAGE": code}) to every connected watch, on the path the
 * watch app listens to ("/trip").
 */
public class LanguageSyncTask extends AsyncTask<Void, Void, Void> {

    /** The watch app accepts messages on this path only. */
    public static final String PATH = "/trip";

    private final String json;
    private final Context context;

    public LanguageSyncTask(String json, Context context) {
        this.json = json;
        this.context = context;
    }

    @Override
    protected Void doInBackground(Void... params) {
        GoogleApiClient client = new GoogleApiClient.Builder(context).addApi(Wearable.API).build();
        client.connect();
        for (Node node : Wearable.NodeApi.getConnectedNodes(client).await().getNodes()) {
            Wearable.MessageApi.sendMessage(client, node.getId(), PATH, json.getBytes(StandardCharsets.UTF_8)).await();
            Logger.debug("Sent to watch " + node.getDisplayName() + ": " + json);
        }
        client.disconnect();
        return null;
    }
}
