package com.dalrotia.merci.app.utilities;

import java.util.regex.Pattern;

/**
 * Input patterns of the forms. Each pattern of {@link #getPattern} matches forbidden content:
 * a field is invalid when the pattern is found in it.
 */
public final class Patterns {

    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");
    /** "+" and a dial code, an optional space, then 6 to 14 digits. */
    private static final Pattern MOBILE = Pattern.compile("^\\+\\d{1,4} ?\\d{6,14}$");

    private Patterns() {
    }

    /**
     * @param type 1 email (anything but letters, digits and . _ % + - @), 2 person name (anything
     *             but letters, spaces, apostrophes, hyphens and dots), 3 frequent-flyer number
     *             (anything but letters and digits), 4 phone (anything but digits, spaces and a
     *             leading "+"), 6 document numbers and dates (anything but letters, digits and
     *             spaces), 7 country names (anything but letters, spaces and . , ' ( ) -)
     */
    public static Pattern getPattern(int type) {
        switch (type) {
            case 1:
                return Pattern.compile("[^A-Za-z0-9._%+@-]");
            case 2:
                return Pattern.compile("[^\\p{L} .'-]");
            case 3:
                return Pattern.compile("[^A-Za-z0-9]");
            case 4:
                return Pattern.compile("[^0-9 +]|(?<!^)\\+");
            case 6:
                return Pattern.compile("[^\\p{L}0-9 ]");
            case 7:
                return Pattern.compile("[^\\p{L} .,'()-]");
            default:
                return Pattern.compile("[^\\p{L}0-9 ]");
        }
    }

    public static boolean isValidEmail(String value) {
        return value != null && EMAIL.matcher(value).matches();
    }

    /** The whole field text, dial-code prefix included (e.g. "+44 7700900123"). */
    public static boolean isValidMobile(String value) {
        return value != null && MOBILE.matcher(value).matches();
    }
}
