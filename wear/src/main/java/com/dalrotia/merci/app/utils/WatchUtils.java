package com.dalrotia.merci.app.utils;

import android.util.Log;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Holds no state, so the single eagerly created instance can be shared freely.
 */
public class WatchUtils {

    private static final String TAG = WatchUtils.class.getSimpleName();
    private static WatchUtils ourInstance = new WatchUtils();

    public static WatchUtils getInstance() {
        return ourInstance;
    }

    private WatchUtils() {
    }

    /**
     *
     * @param simpleDateFormat format to parse with, or null for "yyyyMMdd HH:mm"
     * @param dateString string to parse
     * @return a Date after the simpleDateFormat has been processed on the dateString string, or null if it can't be parsed
     */
    public Date convertStringToDate(SimpleDateFormat simpleDateFormat, String dateString) {

        Date value = null;
        // A new default format is built per call, so callers passing null never share a
        // SimpleDateFormat instance across threads.
        SimpleDateFormat format = (simpleDateFormat==null)?new SimpleDateFormat("yyyyMMdd HH:mm", Locale.getDefault()):simpleDateFormat;
        try {
            // A string that cannot be parsed is logged and yields null; a null string is not
            // caught here.
            value = format.parse(dateString);
        }
        catch (ParseException e) {
            Log.e(TAG, e+"");
        }
        return value;
    }

    /**
     *
     * @param sdf format to parse with
     * @param dateString string to parse
     * @return a long date in Milliseconds since Jan. 1, 1970, midnight GMT, or -1 if it can't be parsed.
     */
    public long convertStringDateToMillis(DateFormat sdf, String dateString) {

        // -1 doubles as the failure marker, which also equals the instant one millisecond before
        // the epoch.
        long dateInMillis = -1;
        try {
            // Only ParseException is caught, so a null format or string still throws instead of
            // returning -1.
            Date date = sdf.parse(dateString);
            dateInMillis = date.getTime();
        }
        catch (ParseException e) {
            Log.e(TAG, e.toString());
        }
        return dateInMillis;
    }

    /**
     *
     * @param first Date which will be subtracted with the second one
     * @param second Date subtracted from the first one
     * @return the difference, converted in a String : ex: 3h 23m, 2d, 12m...
     */
    public String diffBetweenDates(Date first, Date second) {
        String difference;
        // Positive when first is later than second; a negative difference skips the day and hour
        // branches and ends up as negative minutes, e.g. "-5m".
        long diff = first.getTime() - second.getTime();

        // Truncates toward zero, so 47 hours gives 1 day and any span of a day or more shows whole
        // days only.
        long diffInDays = TimeUnit.MILLISECONDS.toDays(diff);
        long diffInMinutes = TimeUnit.MILLISECONDS.toMinutes(diff);

        if (diffInDays > 0) {
            difference =  String.valueOf(diffInDays)+"d";
        } else if (diffInMinutes >= 60) {
            long diffMinutes = diffInMinutes%60;
            if (diffMinutes == 0) {
                difference = diffInMinutes/60 + "h";
            } else {
                difference = diffInMinutes/60 + "h " + diffInMinutes%60+"m";
            }
        } else {
            difference = diffInMinutes + "m";
        }

        return difference;
    }

    /**
     * This methods converts String time from 24 hour format to 12 hour format
     * @param time in 24Hour format String
     * @return the transformed Date as a string (String), empty if it can't be parsed
     */
    public String convertTo12Hour(String time){
        // Despite the names, this one reads the 24-hour input and the next writes the 12-hour
        // output.
        SimpleDateFormat displayFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
        SimpleDateFormat parseFormat = new SimpleDateFormat("h:mm a", Locale.getDefault());

        String dateTime = "";

        try {
            Date date = displayFormat.parse(time);
            // Lower-cased so the marker shows as "am"/"pm" under locales that print it in
            // capitals, e.g. "14:05" gives "2:05 pm".
            dateTime = parseFormat.format(date).toLowerCase();
        }
        catch (ParseException e) {
            Log.e(TAG, e+"");
        }

        return dateTime;
    }

    /**
     * Maps a two-letter code to a language code; null and any unlisted code fall back to "en".
     * Matching is case-sensitive, so lower-case input also gets "en".
     */
    public String getISOLanguageCode(String iataCode) {
        String isoLanguageCode;
        if (iataCode != null) {
            switch (iataCode) {
                case "DE":
                    isoLanguageCode = "de";
                    break;
                case "GB":
                case "US":
                    isoLanguageCode = "en";
                    break;
                case "FR":
                    isoLanguageCode = "fr";
                    break;
                case "ES":
                    isoLanguageCode = "es";
                    break;
                case "CN":
                    isoLanguageCode = "zh";
                    break;
                case "TW":
                    isoLanguageCode = "zh";
                    break;
                case "KR":
                case "KO":
                    isoLanguageCode = "ko";
                    break;
                case "JP":
                    isoLanguageCode = "ja";
                    break;
                case "HE":
                    isoLanguageCode = "he";
                    break;
                case "RU":
                    isoLanguageCode = "ru";
                    break;
                case "IT":
                    isoLanguageCode = "it";
                    break;
                case "FI":
                    isoLanguageCode = "fi";
                    break;
                case "NL":
                    isoLanguageCode = "nl";
                    break;
                case "DK":
                    isoLanguageCode = "da";
                    break;
                case "AR":
                    isoLanguageCode = "ar";
                    break;
                case "IS":
                    isoLanguageCode = "is";
                    break;
                case "NO":
                    isoLanguageCode = "no";
                    break;
                case "PL":
                    isoLanguageCode = "pl";
                    break;
                case "PO":
                case "BR":
                    isoLanguageCode = "pt";
                    break;
                case "SE":
                    isoLanguageCode = "sv";
                    break;
                case "TH":
                    isoLanguageCode = "th";
                    break;
                case "TR":
                    isoLanguageCode = "tr";
                    break;
                case "AZ":
                    isoLanguageCode = "az";
                    break;
                case "FO":
                    isoLanguageCode = "fo";
                    break;
                case "SK":
                    isoLanguageCode = "sk";
                    break;
                case "CS":
                    isoLanguageCode = "cs";
                    break;
                case "HU":
                    isoLanguageCode = "hu";
                    break;
                default:
                    isoLanguageCode = "en";
            }
        } else isoLanguageCode = "en";
        return isoLanguageCode;
    }
}
