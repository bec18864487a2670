package com.dalrotia.merci.app.logging;

import android.util.Log;

import timber.log.Timber;

/**
 * Timber tree that writes to the Android log under the app's tag.
 */
public class LogTree extends Timber.Tree {

    @Override
    protected void log(int priority, String tag, String message, Throwable t) {
        Log.println(priority, tag != null ? tag : "Merci", message);
    }
}
