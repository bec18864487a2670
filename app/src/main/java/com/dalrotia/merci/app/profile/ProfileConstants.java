package com.dalrotia.merci.app.profile;

/**
 * Limits of the profile screens.
 */
public final class ProfileConstants {

    /** Longest dial-code part of a phone number, "+" included (e.g. "+1242"). */
    public static final int MAX_COUNTRY_CODE_LENGTH = 5;

    private ProfileConstants() {
    }
}
