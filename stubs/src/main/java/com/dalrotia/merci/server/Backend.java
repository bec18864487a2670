// The airline server's answers, computed from the users, flights and bookings of data.json (part of the server replacement).
package com.dalrotia.merci.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Locale;

/**
 * The requests the server answers. Each handler reads the request's fields and answers from the
 * data: users (with their password, profile and frequent-flyer account), flights (daily, with a
 * departure time and duration) and bookings (a member's flights, each on a day counted from
 * today).
 */
public class Backend {

    private final JsonObject data;

    public Backend(JsonObject data) {
        this.data = data;
    }

    /** Reads the bundled data file, merci-server/data.json. */
    public static JsonObject loadData() throws IOException {
        try (InputStream in = Backend.class.getResourceAsStream("/merci-server/data.json")) {
            return new JsonParser().parse(LocalServer.read(in)).getAsJsonObject();
        }
    }

    void addRoutes(LocalServer server) {
        server.route("login", this::login);
        server.route("encryptionKey", this::encryptionKey);
        server.route("frequentFlyer/trips", this::frequentFlyerTrips);
        new ContentBackend(data).addRoutes(server);
        new CheckInBackend(data).addRoutes(server);
        new HomeBackend(data, this).addRoutes(server);
        server.route("timetable", this::timetable);
        server.route("images/profiles", this::profileImage);
    }

    /**
     * Profile picture: images/profiles/{image key, lowercased}.png → a picture of the user with
     * that key, in a colour computed from the user's name.
     */
    LocalServer.Reply profileImage(JsonObject request) {
        for (JsonElement element : data.getAsJsonArray("users")) {
            JsonObject user = element.getAsJsonObject();
            if (user.has("imageKey") && (text(user, "imageKey").toLowerCase(Locale.ROOT) + ".png").equals(text(request, "file"))) {
                return new LocalServer.Reply(HomeBackend.picture(text(user, "firstName") + " " + text(user, "lastName")));
            }
        }
        return failure(404, "No profile picture " + text(request, "file"));
    }

    /** LOGIN_REQ: {userId, password} → the user's profile with a credential, or a refusal. */
    LocalServer.Reply login(JsonObject request) {
        JsonObject user = find("users", "userId", text(request, "userId"));
        if (user == null || !text(user, "password").equals(text(request, "password"))) {
            JsonObject refusal = new JsonObject();
            refusal.addProperty("status", "FAILURE");
            refusal.addProperty("errorMessage", "The user name or password is incorrect.");
            return new LocalServer.Reply(200, refusal);
        }
        JsonObject profile = user.deepCopy();
        profile.remove("password");
        profile.addProperty("userName", text(user, "userId"));
        profile.addProperty("credential", credential(user));
        profile.addProperty("ffNumber", text(user, "membershipNumber")); // the profile screens' names
        profile.addProperty("ffProgrammeCode", text(user, "programCode"));
        JsonArray profiles = new JsonArray();
        profiles.add(profile);
        JsonObject reply = success();
        reply.add("profiles", profiles);
        reply.addProperty("sessionId", sha256(credential(user) + ":" + System.nanoTime()).substring(0, 16));
        return new LocalServer.Reply(200, reply);
    }

    /** ENC_REQ: {deviceId, ...} → the device's key and the headers to send with later requests. */
    LocalServer.Reply encryptionKey(JsonObject request) {
        String deviceId = text(request, "deviceId");
        if (deviceId.isEmpty()) {
            return failure(400, "deviceId is missing");
        }
        String key = sha256("device:" + deviceId);
        JsonObject headers = new JsonObject();
        headers.addProperty("X-Merci-Device", deviceId);
        headers.addProperty("X-Merci-Key", key);
        JsonObject reply = success();
        reply.addProperty("encryptionKey", key);
        reply.add("headers", headers);
        return new LocalServer.Reply(200, reply);
    }

    /**
     * FF_RETRIEVE_REQUEST: {membershipNumber, programCode, credential, includeHistory} → the
     * member's bookings with their flights dated from today; flown flights only with
     * includeHistory "true".
     */
    LocalServer.Reply frequentFlyerTrips(JsonObject request) {
        JsonObject member = find("users", "membershipNumber", text(request, "membershipNumber"));
        if (member == null || !text(member, "programCode").equals(text(request, "programCode"))
                || !credential(member).equals(text(request, "credential"))) {
            return failure(401, "The frequent flyer account could not be verified.");
        }
        boolean includeHistory = "true".equals(text(request, "includeHistory"));
        LocalDateTime now = LocalDateTime.now();
        JsonArray trips = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("bookings")) {
            JsonObject booking = element.getAsJsonObject();
            if (!text(booking, "membershipNumber").equals(text(member, "membershipNumber"))) {
                continue;
            }
            JsonArray segments = new JsonArray();
            for (JsonElement s : booking.getAsJsonArray("segments")) {
                JsonObject segment = segment(s.getAsJsonObject());
                if (includeHistory || segment.get("departureTimestamp").getAsLong() > toMillis(now)) {
                    segments.add(segment);
                }
            }
            if (segments.size() > 0) {
                JsonObject trip = new JsonObject();
                trip.addProperty("bookingReference", text(booking, "bookingReference"));
                trip.addProperty("lastName", text(booking, "lastName"));
                trip.add("segments", segments);
                trips.add(trip);
            }
        }
        JsonObject reply = success();
        reply.add("trips", trips);
        return new LocalServer.Reply(200, reply);
    }

    /** A booked flight on its day: codes, local departure and arrival, and checked-in state. */
    JsonObject segment(JsonObject booked) {
        JsonObject flight = find("flights", "flightNumber", text(booked, "flightNumber"));
        LocalDateTime departure = departure(booked, flight);
        LocalDateTime arrival = departure.plusMinutes(flight.get("durationMinutes").getAsInt());
        DateTimeFormatter date = DateTimeFormatter.ofPattern("yyyyMMdd");
        DateTimeFormatter time = DateTimeFormatter.ofPattern("HH:mm");
        JsonObject segment = new JsonObject();
        segment.addProperty("flightNumber", text(flight, "flightNumber"));
        segment.addProperty("departureCode", text(flight, "departureCode"));
        segment.addProperty("arrivalCode", text(flight, "arrivalCode"));
        segment.addProperty("departureDate", departure.format(date));
        segment.addProperty("departureTime", departure.format(time));
        segment.addProperty("arrivalDate", arrival.format(date));
        segment.addProperty("arrivalTime", arrival.format(time));
        segment.addProperty("departureTimestamp", toMillis(departure));
        segment.addProperty("checkedIn", booked.get("checkedIn").getAsBoolean());
        HomeBackend.addFlightDetails(segment, flight, data);
        return segment;
    }

    /**
     * A booked flight's departure: on today + its "dayOffset", or without one the flight's next
     * departure (today, or tomorrow once today's has gone).
     */
    static LocalDateTime departure(JsonObject booked, JsonObject flight) {
        LocalDateTime today = LocalDate.now().atTime(LocalTime.parse(text(flight, "departureTime")));
        if (!booked.has("dayOffset")) {
            return today.isAfter(LocalDateTime.now()) ? today : today.plusDays(1);
        }
        return today.plusDays(booked.get("dayOffset").getAsInt());
    }

    /** The token a user's frequent-flyer requests must carry, derived from the user's login. */
    private static String credential(JsonObject user) {
        return sha256(text(user, "userId") + ":" + text(user, "password")).substring(0, 24);
    }

    private JsonObject find(String table, String field, String value) {
        for (JsonElement element : data.getAsJsonArray(table)) {
            if (text(element.getAsJsonObject(), field).equalsIgnoreCase(value) && !value.isEmpty()) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    static LocalServer.Reply failure(int status, String message) {
        JsonObject body = new JsonObject();
        body.addProperty("status", "FAILURE");
        body.addProperty("errorMessage", message);
        return new LocalServer.Reply(status, body);
    }

    private static JsonObject success() {
        JsonObject body = new JsonObject();
        body.addProperty("status", "SUCCESS");
        return body;
    }

    private static String text(JsonObject object, String field) {
        JsonElement value = object.get(field);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static long toMillis(LocalDateTime time) {
        return time.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    private static String sha256(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // --- Timetable ---

    /**
     * Timetable search: {departureCode, arrivalCode, tripType, departureDate, returnDate
     * ("yyyyMMdd")} → a "merci_tt_result" page with the route's flights on the departure day in
     * requestParam.outbound and, for a round trip ("R"), the way back on the return day in
     * requestParam.inbound; when a way has no flight, requestParam.reply.listMsgs says so instead.
     */
    LocalServer.Reply timetable(JsonObject request) {
        String from = text(request, "departureCode");
        String to = text(request, "arrivalCode");
        JsonArray messages = new JsonArray();
        JsonObject requestParam = new JsonObject();
        requestParam.add("outbound", flightsOn(from, to, text(request, "departureDate"), messages));
        if ("R".equalsIgnoreCase(text(request, "tripType"))) {
            requestParam.add("inbound", flightsOn(to, from, text(request, "returnDate"), messages));
        }
        if (messages.size() > 0) {
            JsonObject reply = new JsonObject();
            reply.add("listMsgs", messages);
            requestParam = new JsonObject();
            requestParam.add("reply", reply);
        }
        JsonObject mfarea = new JsonObject();
        mfarea.add("requestParam", requestParam);
        JsonObject booking = new JsonObject();
        booking.add("mfarea", mfarea);
        JsonObject pageData = new JsonObject();
        pageData.add("booking", booking);
        JsonObject page = new JsonObject();
        page.addProperty("homePageId", "merci_tt_result");
        page.add("data", pageData);
        return new LocalServer.Reply(200, page);
    }

    /** The flights from {@code from} to {@code to} on a "yyyyMMdd" day; a message when none. */
    private JsonArray flightsOn(String from, String to, String date, JsonArray messages) {
        JsonArray flights = new JsonArray();
        LocalDate day;
        try {
            day = LocalDate.parse(date, DateTimeFormatter.ofPattern("yyyyMMdd"));
        } catch (DateTimeParseException e) {
            addMessage(messages, "The travel date " + date + " is not valid.");
            return flights;
        }
        for (JsonElement element : data.getAsJsonArray("flights")) {
            JsonObject flight = element.getAsJsonObject();
            if (text(flight, "departureCode").equalsIgnoreCase(from) && text(flight, "arrivalCode").equalsIgnoreCase(to)) {
                JsonObject scheduled = scheduled(flight, day);
                scheduled.addProperty("flightNumber", text(flight, "flightNumber"));
                scheduled.addProperty("departureDate", day.format(DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.ENGLISH)));
                flights.add(scheduled);
            }
        }
        if (flights.size() == 0) {
            addMessage(messages, "There are no flights from " + from + " to " + to + ".");
        }
        return flights;
    }

    /** A daily flight on {@code day}: its route and local departure and arrival times. */
    private static JsonObject scheduled(JsonObject flight, LocalDate day) {
        LocalDateTime departure = day.atTime(LocalTime.parse(text(flight, "departureTime")));
        DateTimeFormatter time = DateTimeFormatter.ofPattern("HH:mm");
        JsonObject scheduled = new JsonObject();
        scheduled.addProperty("departureCode", text(flight, "departureCode"));
        scheduled.addProperty("arrivalCode", text(flight, "arrivalCode"));
        scheduled.addProperty("departureTime", departure.format(time));
        scheduled.addProperty("arrivalTime", departure.plusMinutes(flight.get("durationMinutes").getAsInt()).format(time));
        return scheduled;
    }

    private static void addMessage(JsonArray messages, String text) {
        JsonObject message = new JsonObject();
        message.addProperty("TEXT", text);
        messages.add(message);
    }
}
