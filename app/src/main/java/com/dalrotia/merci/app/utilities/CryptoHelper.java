/*
 * Encrypts or decrypts byte arrays with AES-GCM under a single 256-bit key, which key() creates on
 * first use and keeps Base64-encoded in a private preferences file. process does the work on the
 * caller's thread and posts only the outcome to the main looper. Sealed data is the 12-byte IV
 * followed by the ciphertext and its 128-bit tag.
 */
package com.dalrotia.merci.app.utilities;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.dalrotia.merci.app.callbacks.RequestListener;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts and decrypts small secrets (the user's password) with the app's own AES key, which
 * is made on first use and kept in the app's private storage.
 */
public final class CryptoHelper {

    private static final String KEY = "AES_KEY";
    /**
     * GCM nonce length. encrypt writes the nonce in front of the output, and decrypt reads it back
     * from the same first 12 bytes.
     */
    private static final int IV_LENGTH = 12;

    private CryptoHelper() {
    }

    /**
     * Encrypts ({@code encrypt} true) or decrypts {@code data}; the result reaches the listener on
     * the main thread through onDataReceived or onDataFailed with {@code token}. The two last
     * arguments are not used.
     */
    public static void process(Context context, final String token, byte[] data, final RequestListener listener,
                               boolean encrypt, Object unusedA, Object unusedB) {
        Handler main = new Handler(Looper.getMainLooper());
        try {
            // A malformed stored key makes Base64.decode throw IllegalArgumentException. A wrong
            // key or altered data throws during decryption. Both reach onDataFailed instead of
            // escaping to the caller.
            final byte[] result = encrypt ? encrypt(key(context), data) : decrypt(key(context), data);
            main.post(new Runnable() {
                @Override
                public void run() {
                    listener.onDataReceived(token, result);
                }
            });
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            // The message is turned into a final string here so that the posted Runnable can
            // capture it.
            final String error = e.toString();
            main.post(new Runnable() {
                @Override
                public void run() {
                    listener.onDataFailed(token, error);
                }
            });
        }
    }

    private static byte[] encrypt(SecretKey key, byte[] plain) throws GeneralSecurityException {
        byte[] iv = new byte[IV_LENGTH];
        // Each call draws a new random IV. GCM must never use the same nonce twice under one key.
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(128, iv));
        byte[] sealed = cipher.doFinal(plain);
        // Worked size: a 5-byte input seals to 21 bytes (5 plus a 16-byte tag), so the output is
        // 33 bytes.
        byte[] out = Arrays.copyOf(iv, IV_LENGTH + sealed.length);
        System.arraycopy(sealed, 0, out, IV_LENGTH, sealed.length);
        return out;
    }

    private static byte[] decrypt(SecretKey key, byte[] sealed) throws GeneralSecurityException {
        // Input with no room for anything past the IV is rejected here, so it is reported as a
        // failure rather than a bad parameter spec.
        if (sealed.length <= IV_LENGTH) {
            throw new GeneralSecurityException("data too short");
        }
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(128, sealed, 0, IV_LENGTH));
        // doFinal checks the tag before it returns. Tampered data, or data sealed under another
        // key, throws AEADBadTagException.
        return cipher.doFinal(sealed, IV_LENGTH, sealed.length - IV_LENGTH);
    }

    /**
     * Synchronized so that two first-time callers cannot each generate and store a different key.
     */
    private static synchronized SecretKey key(Context context) throws GeneralSecurityException {
        SharedPreferences store = context.getSharedPreferences("crypto_helper", Context.MODE_PRIVATE);
        String encoded = store.getString(KEY, null);
        if (encoded == null) {
            KeyGenerator generator = KeyGenerator.getInstance("AES");
            generator.init(256);
            encoded = Base64.encodeToString(generator.generateKey().getEncoded(), Base64.NO_WRAP);
            // apply updates the in-memory preferences at once, so the next call reads this same
            // key even before the disk write ends.
            store.edit().putString(KEY, encoded).apply();
        }
        return new SecretKeySpec(Base64.decode(encoded, Base64.NO_WRAP), "AES");
    }
}
