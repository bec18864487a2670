// The airline server's check-in answers, computed from data.json (part of the server replacement).
package com.dalrotia.merci.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;

/**
 * Check-in: a booking is found by booking reference, e-ticket or frequent-flyer number with the
 * last name (and the departure day and boarding point when the form requires them); its flights
 * that depart within the check-in window ("checkin.openHours") can be checked in, which gives
 * each a seat, a sequence number and a boarding pass.
 */
class CheckInBackend {

    private static final String INDEX = "merci_checkin_MSSCICheckinIndex";

    private final JsonObject data;

    CheckInBackend(JsonObject data) {
        this.data = data;
    }

    void addRoutes(LocalServer server) {
        server.route("checkin", this::retrieve);
        server.route("checkin/accept", this::accept);
    }

    /** CHECKIN_REQUEST: the form's fields → the trip (its flights, which are open for check-in, its boarding passes), or the check-in page with a user error. */
    synchronized LocalServer.Reply retrieve(JsonObject request) {
        JsonObject booking = findBooking(request);
        if (booking == null) {
            return userError("213001064", "No booking matches these details.");
        }
        JsonArray segments = new JsonArray();
        for (JsonElement s : booking.getAsJsonArray("segments")) {
            JsonObject booked = s.getAsJsonObject();
            LocalDateTime departure = departure(booked);
            JsonObject flight = flight(booked);
            JsonObject segment = new JsonObject();
            segment.addProperty("flightNumber", text(booked, "flightNumber"));
            segment.addProperty("departureCode", text(flight, "departureCode"));
            segment.addProperty("arrivalCode", text(flight, "arrivalCode"));
            segment.addProperty("departureDate", departure.format(DateTimeFormatter.BASIC_ISO_DATE));
            segment.addProperty("departureTime", departure.format(DateTimeFormatter.ofPattern("HH:mm")));
            segment.addProperty("arrivalTime", departure.plusMinutes(flight.get("durationMinutes").getAsInt()).format(DateTimeFormatter.ofPattern("HH:mm")));
            segment.addProperty("departureTimestamp", toMillis(departure));
            segment.addProperty("checkedIn", booked.get("checkedIn").getAsBoolean());
            segment.addProperty("checkinAllowed", checkinAllowed(booked));
            segments.add(segment);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("homePageId", "merci_checkin_MSSCITripOverview");
        reply.addProperty("bookingReference", text(booking, "bookingReference"));
        reply.addProperty("lastName", text(booking, "lastName"));
        reply.add("segments", segments);
        reply.add("boardingPasses", boardingPasses(booking));
        return new LocalServer.Reply(200, reply);
    }

    /** Check-in acceptance: the form's fields → every flight open for check-in checked in, and the booking's boarding passes. */
    synchronized LocalServer.Reply accept(JsonObject request) {
        JsonObject booking = findBooking(request);
        if (booking == null) {
            return Backend.failure(404, "No booking matches these details.");
        }
        boolean any = false;
        for (JsonElement s : booking.getAsJsonArray("segments")) {
            JsonObject segment = s.getAsJsonObject();
            if (checkinAllowed(segment)) {
                int sequence = checkedInOn(segment) + 1;
                segment.addProperty("checkedIn", true);
                segment.addProperty("sequence", sequence);
                segment.addProperty("seat", (10 + (sequence - 1) / 6) + "ABCDEF".substring((sequence - 1) % 6, (sequence - 1) % 6 + 1));
                any = true;
            }
        }
        if (!any) {
            return Backend.failure(409, "No flight of this booking is open for check-in.");
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("status", "SUCCESS");
        reply.add("boardingPasses", boardingPasses(booking));
        return new LocalServer.Reply(200, reply);
    }

    private JsonObject findBooking(JsonObject request) {
        String formType = text(request, "formType");
        JsonObject booking;
        if ("TICKET".equals(formType)) {
            JsonObject ticket = find(checkin().getAsJsonArray("tickets"), "ticketNumber", text(request, "ticketNumber"));
            booking = ticket == null ? null : find(data.getAsJsonArray("bookings"), "bookingReference", text(ticket, "bookingReference"));
        } else if ("FF".equals(formType)) {
            booking = find(data.getAsJsonArray("bookings"), "membershipNumber", text(request, "frequentFlyerNumber"));
        } else {
            booking = find(data.getAsJsonArray("bookings"), "bookingReference", text(request, "bookingReference"));
        }
        List<String> required = Arrays.asList(text(request, "requiredFields").split(","));
        if (booking == null || (required.contains("SN") || request.has("lastName"))
                && !text(booking, "lastName").equalsIgnoreCase(text(request, "lastName"))) {
            return null;
        }
        boolean dayMatches = !required.contains("DD");
        boolean pointMatches = !required.contains("BP");
        for (JsonElement s : booking.getAsJsonArray("segments")) {
            LocalDateTime departure = departure(s.getAsJsonObject());
            dayMatches |= departure.format(DateTimeFormatter.BASIC_ISO_DATE).equals(text(request, "departureDate"));
            pointMatches |= text(flight(s.getAsJsonObject()), "departureCode").equalsIgnoreCase(text(request, "boardingPoint"));
        }
        return dayMatches && pointMatches ? booking : null;
    }

    /** Not yet checked in, and departing within the check-in window. */
    private boolean checkinAllowed(JsonObject segment) {
        long now = System.currentTimeMillis();
        long departure = toMillis(departure(segment));
        return !segment.get("checkedIn").getAsBoolean() && departure > now
                && departure - now <= checkin().get("openHours").getAsLong() * 3600_000L;
    }

    private int checkedInOn(JsonObject segment) {
        int count = 0;
        for (JsonElement b : data.getAsJsonArray("bookings")) {
            for (JsonElement s : b.getAsJsonObject().getAsJsonArray("segments")) {
                JsonObject other = s.getAsJsonObject();
                if (other.has("sequence") && text(other, "flightNumber").equals(text(segment, "flightNumber"))
                        && departure(other).equals(departure(segment))) {
                    count++;
                }
            }
        }
        return count;
    }

    /** The booking's checked-in flights as boarding-pass flights, each with its one passenger. */
    private JsonArray boardingPasses(JsonObject booking) {
        JsonObject member = find(data.getAsJsonArray("users"), "membershipNumber", text(booking, "membershipNumber"));
        JsonObject ticket = find(checkin().getAsJsonArray("tickets"), "bookingReference", text(booking, "bookingReference"));
        JsonArray flights = new JsonArray();
        for (JsonElement s : booking.getAsJsonArray("segments")) {
            JsonObject segment = s.getAsJsonObject();
            if (!segment.get("checkedIn").getAsBoolean()) {
                continue;
            }
            JsonObject flight = flight(segment);
            JsonObject from = find(data.getAsJsonArray("airports"), "code", text(flight, "departureCode"));
            JsonObject to = find(data.getAsJsonArray("airports"), "code", text(flight, "arrivalCode"));
            LocalDateTime departure = departure(segment);
            String airline = text(flight, "flightNumber").substring(0, 2);
            String terminal = text(checkin().getAsJsonObject("terminals"), text(from, "code"));

            JsonObject pax = new JsonObject();
            pax.addProperty("source", text(from, "code"));
            pax.addProperty("sourceCity", text(from, "city"));
            pax.addProperty("destination", text(to, "code"));
            pax.addProperty("destinationCity", text(to, "city"));
            pax.addProperty("destinationCityCode", text(to, "code"));
            pax.addProperty("destinationCountryCode", text(checkin().getAsJsonObject("countries"), text(to, "code")));
            pax.addProperty("pnr", text(booking, "bookingReference"));
            pax.addProperty("eticket", ticket == null ? "" : text(ticket, "ticketNumber"));
            pax.addProperty("frequentFlyerNumber", text(booking, "membershipNumber"));
            pax.addProperty("frequentFlyerTierName", member == null ? "" : text(member, "loyaltyTier"));
            pax.addProperty("flight", text(flight, "flightNumber"));
            pax.addProperty("operatedAirlineCode", airline);
            pax.addProperty("operatedBy", text(checkin().getAsJsonObject("airlines"), airline));
            pax.addProperty("firstName", member == null ? "" : text(member, "firstName"));
            pax.addProperty("lastName", text(booking, "lastName"));
            pax.addProperty("terminal", terminal);
            pax.addProperty("gate", text(flight, "gate"));
            pax.addProperty("seat", segment.has("seat") ? text(segment, "seat") : "");
            pax.addProperty("seqNumber", segment.has("sequence") ? String.format("%03d", segment.get("sequence").getAsInt()) : "");
            pax.addProperty("cabinClass", ticket == null ? "" : text(ticket, "cabinClass"));
            pax.addProperty("departureDate", departure.format(DateTimeFormatter.ofPattern("ddMMMyyyy HHmm", Locale.ENGLISH)));
            pax.addProperty("boardingTime", departure.minusMinutes(checkin().get("boardingMinutes").getAsInt()).format(DateTimeFormatter.ofPattern("HHmm")));
            pax.addProperty("baggageDropOff", departure.minusMinutes(60).format(DateTimeFormatter.ofPattern("HH:mm")));
            pax.addProperty("boardingPass", barcode(text(booking, "bookingReference") + text(flight, "flightNumber") + departure));
            JsonArray paxIDs = new JsonArray();
            paxIDs.add(pax);

            JsonObject boardingFlight = new JsonObject();
            boardingFlight.addProperty("departureLocation", text(from, "city"));
            boardingFlight.addProperty("departureLocationIATA", text(from, "code"));
            boardingFlight.addProperty("arrivalLocation", text(to, "city"));
            boardingFlight.addProperty("arrivalLocationIATA", text(to, "code"));
            boardingFlight.addProperty("arrivalCityIATA", text(to, "code"));
            boardingFlight.addProperty("arrivalCountryIATA", text(checkin().getAsJsonObject("countries"), text(to, "code")));
            boardingFlight.addProperty("date", departure.format(DateTimeFormatter.ofPattern("EEE, dd MMM yyyy", Locale.ENGLISH)));
            boardingFlight.addProperty("departureInMillis", toMillis(departure));
            boardingFlight.addProperty("flightID", text(flight, "flightNumber"));
            boardingFlight.addProperty("pnr", text(booking, "bookingReference"));
            boardingFlight.add("paxIDs", paxIDs);
            flights.add(boardingFlight);
        }
        return flights;
    }

    private LocalServer.Reply userError(String code, String description) {
        JsonObject error = new JsonObject();
        error.addProperty("errorCode", code);
        error.addProperty("errorDesc", description);
        JsonObject identification = new JsonObject();
        identification.add("mciUserError", error);
        JsonObject requestParam = new JsonObject();
        requestParam.add("CPRIdentification", identification);
        JsonObject index = new JsonObject();
        index.add("requestParam", requestParam);
        JsonObject checkIn = new JsonObject();
        checkIn.add("MSSCICheckinIndex", index);
        JsonObject body = new JsonObject();
        body.add("checkIn", checkIn);
        JsonObject reply = new JsonObject();
        reply.addProperty("homePageId", INDEX);
        reply.add("data", body);
        return new LocalServer.Reply(200, reply);
    }

    private JsonObject checkin() {
        return data.getAsJsonObject("checkin");
    }

    private JsonObject flight(JsonObject segment) {
        return find(data.getAsJsonArray("flights"), "flightNumber", text(segment, "flightNumber"));
    }

    private LocalDateTime departure(JsonObject segment) {
        return Backend.departure(segment, flight(segment));
    }

    /** A 2D barcode of the text: a 16×16 grid of 8-pixel cells from its hash. */
    private static String barcode(String text) {
        byte[] hash = sha256(text);
        BufferedImage image = new BufferedImage(128, 128, BufferedImage.TYPE_INT_RGB);
        for (int cell = 0; cell < 256; cell++) {
            boolean dark = ((hash[cell / 8 % 32] >> (cell % 8)) & 1) == 1;
            for (int x = 0; x < 8; x++) {
                for (int y = 0; y < 8; y++) {
                    image.setRGB(cell % 16 * 8 + x, cell / 16 * 8 + y, dark ? 0 : 0xFFFFFF);
                }
            }
        }
        return png(image);
    }

    private static String png(BufferedImage image) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return Base64.getEncoder().encodeToString(out.toByteArray());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JsonObject find(JsonArray table, String field, String value) {
        for (JsonElement element : table) {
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

    private static long toMillis(LocalDateTime time) {
        return time.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    private static byte[] sha256(String text) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
