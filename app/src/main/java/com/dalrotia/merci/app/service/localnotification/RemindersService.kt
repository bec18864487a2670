/*
 * Schedules exact check-in reminder alarms for the stored trips. The service runs only when the
 * localized checkinType is "SSCI" or "MCI". It parses the trips JSON from SessionStore into flight
 * segments and, for each segment not yet checked in, computes the check-in open time with
 * CheckinUtils. If that time is positive, it sets an RTC_WAKEUP alarm that broadcasts to
 * RemindersAlarmReceiver with the booking reference as the destination. Alarms are keyed by the
 * segment's index in the list: the alarm for a checked-in segment is cancelled by rebuilding the
 * same PendingIntent with that index.
 */
package com.dalrotia.merci.app.service.localnotification

import android.app.AlarmManager
import android.app.IntentService
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.text.TextUtils
import com.dalrotia.merci.app.LocalizedStrings
import com.dalrotia.merci.app.trips.model.FlightSegment
import com.dalrotia.merci.app.session.JsonParser
import com.dalrotia.merci.app.session.SessionStore
import com.dalrotia.merci.app.utilities.CheckinUtils
import java.util.ArrayList
import java.util.Date

class RemindersService : IntentService(getTag()) {

    companion object {
        private var TAG = "RemindersService"
        private var actionDisplayNotification = "android.media.action.DISPLAY_NOTIFICATION"
        private var categoryDefault = "android.intent.category.DEFAULT"

        private fun getTag(): String {
            return TAG
        }

        private fun getActionDisplayNotification(): String {
            return actionDisplayNotification
        }

        private fun getCategoryDefault(): String {
            return categoryDefault
        }

        fun start(context: Context) {
            context.startService(Intent(context, RemindersService::class.java))
        }
    }

    /**
     * Set from applicationContext on each intent, before loadTripsAndSchedule reads it.
     */
    private var context: Context? = null

    override fun onHandleIntent(intent: Intent?) {
        context = applicationContext
        val checkinType = LocalizedStrings.getString("checkinType")
        // An empty type or any other value schedules nothing.
        if (TextUtils.isEmpty(checkinType) || "SSCI" != checkinType && "MCI" != checkinType) {
            return
        }
        loadTripsAndSchedule()
    }

    private fun loadTripsAndSchedule() {
        val tripsJson = SessionStore(context).getTrips()

        var flightSegments: ArrayList<FlightSegment>? = null

        // Null or empty JSON, or a parse result with no segments, schedules nothing.
        if (tripsJson != null && tripsJson.isNotEmpty()) {
            flightSegments = JsonParser.parseTrips(tripsJson)
        }

        if (flightSegments != null && !flightSegments.isEmpty()) {
            scheduleCheckinAlarms(flightSegments)
        }
    }

    private fun scheduleCheckinAlarms(flightSegments: ArrayList<FlightSegment>) {
        val flightSegmentsSize = flightSegments.size
        // The loop index i is the PendingIntent request code, so segment 2 owns request code 2 for
        // both scheduling and cancelling.
        for (i in 0..flightSegmentsSize - 1) {
            val tripObject = flightSegments[i]
            // Cancel matches on action, class, category and request code, not on extras, so this
            // reaches the alarm scheduleAlarm set for index i.
            if (tripObject.isCheckedIn()) {
                // A reminder set for this index on an earlier run is no longer wanted.
                (getSystemService(Context.ALARM_SERVICE) as AlarmManager).cancel(PendingIntent.getBroadcast(this, i,
                    Intent(getActionDisplayNotification()).setClass(this, RemindersAlarmReceiver::class.java).addCategory(getCategoryDefault()),
                    PendingIntent.FLAG_UPDATE_CURRENT))
                continue
            }

            val currentDate = Date()

            val checkInTime: String = LocalizedStrings.getString("checkinWindow")

            // return, not continue: an empty or "0" window stops scheduling for this segment and
            // all later ones.
            if (checkInTime.isEmpty() || "0" == checkInTime) {
                return
            }

            // The open time checked below is read from the segment after this call.
            CheckinUtils
                .computeCheckinTimes(
                    tripObject, currentDate, checkInTime,
                    LocalizedStrings.getString("checkinCountDown"), true
                )
            // A zero or negative open time sets no alarm for the segment.
            if (tripObject.getCheckinOpenTime() > 0) {
                val timestamp = tripObject.getCheckinOpenTime()
                val intentQuery: String = tripObject.getBookingReference()
                scheduleAlarm(i, timestamp, intentQuery)
            }
        }
    }

    private fun scheduleAlarm(id: Int, timestamp: Long, intentQuery: String) {
        val alarmManager = getSystemService(Context.ALARM_SERVICE) as AlarmManager

        val intent = Intent(getActionDisplayNotification())
        intent.setClass(this, RemindersAlarmReceiver::class.java)
        intent.addCategory(
            getCategoryDefault()
        )
        intent.putExtra(
            "intent_key_destination",
            intentQuery
        )
        // FLAG_UPDATE_CURRENT reuses an existing PendingIntent for the same index and replaces its
        // extras, so rescheduling overwrites the earlier booking reference and time.
        val pIntent = PendingIntent.getBroadcast(this, id, intent, PendingIntent.FLAG_UPDATE_CURRENT)

        // From KitKat on, set() may be delivered inexactly, so setExact is used there to fire at
        // the open time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, timestamp, pIntent)
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, timestamp, pIntent)
        }
    }
}
