package com.dalrotia.merci.app.utilities;

import com.dalrotia.merci.app.boardingpass.model.PaxID;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import java.util.Date;

/**
 * Formats flight dates for requests and screens, and a boarding pass's times and baggage drop-off.
 */
public final class FlightFormatter {

    private FlightFormatter() {
    }

    /** @return the boarding time as "HH:mm", "" when none. */
    public static String getBoardingTime(PaxID pax) {
        String time = pax.getBoardingTime();
        return time == null || time.length() != 4 ? "" : time.substring(0, 2) + ":" + time.substring(2);
    }

    /** @return the departure in {@code outPattern}, "" when it cannot be read with {@code inPattern}. */
    public static String formatDepartureDate(PaxID pax, String inPattern, String outPattern, Locale locale) {
        try {
            return new SimpleDateFormat(outPattern, locale).format(new SimpleDateFormat(inPattern, locale).parse(pax.getDepartureDate()));
        } catch (ParseException | NullPointerException e) {
            return "";
        }
    }

    /** @return where the passenger drops baggage, "" when not given. */
    public static String getBaggageDropOff(PaxID pax) {
        return pax.getBaggageDropOff() == null ? "" : pax.getBaggageDropOff();
    }

    /** @return the date in the pattern, with English month names (e.g. "dd-MMM-yyyy" gives "21-Dec-2026") */
    public static String format(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }
}
