// The airline server's answers for the home screen (trips, flight status, fare deals, background and tier-card pictures), computed from data.json (part of the server replacement).
package com.dalrotia.merci.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

/**
 * Trip retrieval by booking reference and last name, the status of a flight on a day, the fare
 * deals, and the home background and loyalty-tier card pictures.
 */
class HomeBackend {

    private final JsonObject data;
    private final Backend backend;

    HomeBackend(JsonObject data, Backend backend) {
        this.data = data;
        this.backend = backend;
    }

    void addRoutes(LocalServer server) {
        server.route("trips/retrieve", this::retrieveTrip);
        server.route("flightStatus", this::flightStatus);
        server.route("deals", this::deals);
        server.route("images/background", this::background);
        for (JsonElement user : data.getAsJsonArray("users")) {
            String tier = text(user.getAsJsonObject(), "loyaltyTier").toLowerCase(Locale.ROOT);
            server.route("images/profiles/" + tier + ".png", request -> new LocalServer.Reply(picture(tier)));
        }
    }

    /**
     * Home background: {skin (optional), country (two letters)} → a PNG picture of the skin in
     * the country; any other country is refused.
     */
    LocalServer.Reply background(JsonObject request) {
        String country = text(request, "country");
        if (!country.matches("[A-Z]{2}")) {
            return Backend.failure(404, "No background for country " + country);
        }
        return new LocalServer.Reply(picture(text(request, "skin") + "_" + country));
    }

    /** A 24×16 PNG in a colour computed from {@code name}. */
    static byte[] picture(String name) {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(24, 16, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 24; x++) {
            for (int y = 0; y < 16; y++) {
                image.setRGB(x, y, name.hashCode() & 0xFFFFFF);
            }
        }
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(image, "png", out);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** Adds a booked flight's city names, flight time, stops and cabin. */
    static void addFlightDetails(JsonObject segment, JsonObject flight, JsonObject data) {
        segment.addProperty("departureCity", text(find(data, "airports", "code", text(flight, "departureCode")), "city"));
        segment.addProperty("arrivalCity", text(find(data, "airports", "code", text(flight, "arrivalCode")), "city"));
        segment.addProperty("durationMinutes", flight.get("durationMinutes").getAsInt());
        segment.addProperty("stops", "0");
        segment.addProperty("cabinClass", "Economy");
    }

    /**
     * TRIP_RETRIEVE_REQ, TRIP_REFRESH_REQ, DX_TRIP_RETRIEVE_REQ: {bookingReference, lastName} →
     * {"trip": {bookingReference, lastName, segments}} with every flight of the booking.
     */
    LocalServer.Reply retrieveTrip(JsonObject request) {
        JsonObject booking = find(data, "bookings", "bookingReference", text(request, "bookingReference"));
        if (booking == null || !text(booking, "lastName").equalsIgnoreCase(text(request, "lastName"))) {
            return Backend.failure(404, "No booking " + text(request, "bookingReference") + " for that name.");
        }
        JsonArray segments = new JsonArray();
        for (JsonElement booked : booking.getAsJsonArray("segments")) {
            segments.add(backend.segment(booked.getAsJsonObject()));
        }
        JsonObject trip = new JsonObject();
        trip.addProperty("bookingReference", text(booking, "bookingReference"));
        trip.addProperty("lastName", text(booking, "lastName"));
        trip.add("segments", segments);
        JsonObject reply = new JsonObject();
        reply.addProperty("status", "SUCCESS");
        reply.add("trip", trip);
        return new LocalServer.Reply(200, reply);
    }

    /**
     * FLIGHT_STATUS_REQ: {flightNumber (e.g. "DR101"), date "dd-MMM-yyyy"} → {"flightStatus":
     * [{flightInfo: {flightCode, departureCode, arrivalCode, departureDate}, status, departureTime,
     * arrivalTime, terminal, gate}]}: "On time" or "Delayed" (by the flight's delay) before
     * departure, "Departed", then "Landed"; an unknown flight or unreadable day is refused (FAILURE
     * with an errorMessage).
     */
    LocalServer.Reply flightStatus(JsonObject request) {
        JsonObject flight = find(data, "flights", "flightNumber", text(request, "flightNumber"));
        LocalDate day;
        try {
            day = LocalDate.parse(text(request, "date"), DateTimeFormatter.ofPattern("dd-MMM-yyyy", Locale.US));
        } catch (RuntimeException e) {
            return Backend.failure(200, "Unreadable date " + text(request, "date"));
        }
        if (flight == null) {
            return Backend.failure(200, "No flight " + text(request, "flightNumber"));
        }
        int delay = flight.has("delayMinutes") ? flight.get("delayMinutes").getAsInt() : 0;
        LocalDateTime departure = day.atTime(LocalTime.parse(text(flight, "departureTime"))).plusMinutes(delay);
        LocalDateTime arrival = departure.plus(Duration.ofMinutes(flight.get("durationMinutes").getAsInt()));
        LocalDateTime now = LocalDateTime.now();
        String status = now.isAfter(arrival) ? "Landed" : now.isAfter(departure) ? "Departed" : delay > 0 ? "Delayed" : "On time";
        JsonObject info = new JsonObject();
        info.addProperty("flightCode", text(flight, "flightNumber"));
        info.addProperty("departureCode", text(flight, "departureCode"));
        info.addProperty("arrivalCode", text(flight, "arrivalCode"));
        info.addProperty("departureDate", day.format(DateTimeFormatter.ofPattern("dd-MMM-yyyy", Locale.US)));
        JsonObject entry = new JsonObject();
        entry.add("flightInfo", info);
        entry.addProperty("status", status);
        entry.addProperty("departureTime", departure.format(DateTimeFormatter.ofPattern("HH:mm")));
        entry.addProperty("arrivalTime", arrival.format(DateTimeFormatter.ofPattern("HH:mm")));
        entry.addProperty("terminal", text(find(data, "airports", "code", text(flight, "departureCode")), "terminal"));
        entry.addProperty("gate", text(flight, "gate"));
        JsonArray statuses = new JsonArray();
        statuses.add(entry);
        JsonObject reply = new JsonObject();
        reply.addProperty("status", "SUCCESS");
        reply.add("flightStatus", statuses);
        return new LocalServer.Reply(200, reply);
    }

    /** DEALS_REQ: {} → {"deals": [{departureCode, arrivalCode, price, currency}]}, cheapest first. */
    LocalServer.Reply deals(JsonObject request) {
        java.util.List<JsonObject> list = new java.util.ArrayList<>();
        for (JsonElement element : data.getAsJsonArray("deals")) {
            JsonObject deal = new JsonObject();
            for (String field : new String[]{"departureCode", "arrivalCode", "price", "currency"}) {
                deal.add(field, element.getAsJsonObject().get(field));
            }
            list.add(deal);
        }
        list.sort((a, b) -> Double.compare(a.get("price").getAsDouble(), b.get("price").getAsDouble()));
        JsonArray deals = new JsonArray();
        list.forEach(deals::add);
        JsonObject reply = new JsonObject();
        reply.addProperty("status", "SUCCESS");
        reply.add("deals", deals);
        return new LocalServer.Reply(200, reply);
    }

    private static JsonObject find(JsonObject data, String table, String field, String value) {
        for (JsonElement element : data.getAsJsonArray(table)) {
            if (!value.isEmpty() && text(element.getAsJsonObject(), field).equalsIgnoreCase(value)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static String text(JsonObject object, String field) {
        JsonElement value = object == null ? null : object.get(field);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }
}
