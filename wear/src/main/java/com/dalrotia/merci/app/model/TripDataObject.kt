/*
 * Holds a trip's booking details as plain mutable properties. Strings start as null, numbers as
 * zero and flags as false. A list of nested WatchDataBean entries holds one object per leg, each
 * with its cities, dates, times, terminals and airline. Each entry also keeps mbpList and mbp as
 * raw Gson JsonObject trees rather than typed fields.
 */
package com.dalrotia.merci.app.model

import com.google.gson.JsonObject

class TripDataObject {

    var bdate: String? = null
    /**
     * Held as a Long, unlike the String bdate above it; 0 stands for unset.
     */
    var bdatetime: Long = 0
    var lastName: String? = null
    var recLoc: String? = null
    var site: String? = null
    var isOnHold: Boolean = false
    var itinerariesCount: Int = 0
    var onHoldLimitDate: Long = 0
    var isEnablePayNowBtn: Boolean = false
    /**
     * Null until assigned, so readers must handle both null and an empty list.
     */
    var watchData: List<WatchDataBean>? = null
    var isFromCheckinFlowUponSuccessfulRetrieval: Boolean = false
    var eloc: String? = null
    var elocClass: String? = null
    var bloc: String? = null

    class WatchDataBean {
        var departureCityCode: String? = null
        var arrivalCityCode: String? = null
        var depDate: String? = null
        var arrDate: String? = null
        var depTime: String? = null
        var arrivalTime: String? = null
        var departureCityName: String? = null
        var arrivalCityName: String? = null
        var airlineName: String? = null
        var airlineCode: String? = null
        var flightNumber: String? = null
        var arrivalTerminal: String? = null
        var departureTerminal: String? = null
        var arrivalAirportName: String? = null
        var departureAirportName: String? = null
        /**
         * Defaults to 0, which cannot be told apart from a real first index.
         */
        var itineraryIndex: Int = 0
        var mode: String? = null
        var depFullDateTime: String? = null
        var arrFullDateTime: String? = null
        var depGMTDateTime: String? = null
        var arrGMTDateTime: String? = null
        var departureDateTimeGMT: String? = null
        var arrivalDateTimeGMT: String? = null
        var departureDateTime: String? = null
        var arrivalDateTime: String? = null
        /**
         * Left as untyped JsonObject values, so callers read their members by key.
         */
        var mbpList: List<JsonObject>? = null
        var mbp: JsonObject? = null
    }
}
