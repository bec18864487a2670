package com.dalrotia.merci.app.callbacks;

/**
 * Receives the result of a local data operation (encryption or decryption) under its token,
 * on the main thread.
 */
public interface RequestListener {

    void onDataReceived(String token, byte[] data);

    void onDataFailed(String token, String error);
}
