package com.dalrotia.merci.app.utilities;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats flight dates for requests and screens.
 */
public final class FlightFormatter {

    private FlightFormatter() {
    }

    /** @return the date in the pattern, with English month names (e.g. "dd-MMM-yyyy" gives "21-Dec-2026") */
    public static String format(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }
}
