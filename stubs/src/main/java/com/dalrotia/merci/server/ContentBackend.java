// The airline server's content answers (route list, resources, deal cards, destination images), computed from data.json (part of the server replacement).
package com.dalrotia.merci.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

/**
 * Route list, labels and parameters, and deal cards. Requests are GETs whose query parameters
 * arrive as the request's fields.
 */
class ContentBackend {

    private final JsonObject data;
    private LocalServer server;

    ContentBackend(JsonObject data) {
        this.data = data;
    }

    void addRoutes(LocalServer server) {
        server.route("lists/globalList", this::globalList);
        server.route("resources", this::resources);
        server.route("cards/deals", this::deals);
        server.route("images", this::images);
        // Each airport's picture (its "image" path), a PNG in a colour of its own.
        for (JsonElement airport : data.getAsJsonArray("airports")) {
            String path = text(airport.getAsJsonObject(), "image");
            if (!path.isEmpty()) {
                server.route(path, request -> new LocalServer.Reply(HomeBackend.picture(path)));
            }
        }
        this.server = server;
    }

    /**
     * DYNAMIC_ROUTES_REQ: {language, list "SITE_AIRPORT_ROUTES"} → every departure airport of the
     * flights: {CODE: {"code", "name" (its city, as in the bundled list), "destinations": [codes]}}.
     */
    LocalServer.Reply globalList(JsonObject request) {
        if (!"SITE_AIRPORT_ROUTES".equals(text(request, "list"))) {
            return Backend.failure(404, "Unknown list " + text(request, "list"));
        }
        JsonObject routes = new JsonObject();
        for (JsonElement element : data.getAsJsonArray("flights")) {
            JsonObject flight = element.getAsJsonObject();
            String from = text(flight, "departureCode");
            if (!routes.has(from)) {
                JsonObject airport = new JsonObject();
                airport.addProperty("code", from);
                airport.addProperty("name", text(airport(from), "city"));
                airport.add("destinations", new JsonArray());
                routes.add(from, airport);
            }
            JsonArray destinations = routes.getAsJsonObject(from).getAsJsonArray("destinations");
            JsonElement to = new com.google.gson.JsonPrimitive(text(flight, "arrivalCode"));
            if (!destinations.contains(to)) {
                destinations.add(to);
            }
        }
        return new LocalServer.Reply(200, routes);
    }

    /**
     * DYNAMIC_RESOURCES_REQ: {language, list "parameters", "labels" or "" for both} →
     * {"parameters": {key: value}, "labels": {key: value in that language}}.
     */
    LocalServer.Reply resources(JsonObject request) {
        String list = text(request, "list");
        JsonObject resources = data.getAsJsonObject("resources");
        JsonObject reply = new JsonObject();
        if (list.isEmpty() || list.equals("parameters")) {
            reply.add("parameters", resources.getAsJsonObject("parameters"));
        }
        if (list.isEmpty() || list.equals("labels")) {
            JsonObject labels = resources.getAsJsonObject("labels").getAsJsonObject(text(request, "language"));
            if (labels == null) {
                return Backend.failure(404, "No labels in language " + text(request, "language"));
            }
            reply.add("labels", labels);
        }
        if (reply.size() == 0) {
            return Backend.failure(404, "Unknown resource list " + list);
        }
        return new LocalServer.Reply(200, reply);
    }

    /**
     * DHP_DEAL_REQ: {origin (optional)} → {"cards": [...]}, one card per deal from the origin
     * (every deal without one), each valid for its number of days from today.
     */
    LocalServer.Reply deals(JsonObject request) {
        String origin = text(request, "origin");
        JsonArray cards = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("deals")) {
            JsonObject deal = element.getAsJsonObject();
            if (!origin.isEmpty() && !origin.equalsIgnoreCase(text(deal, "departureCode"))) {
                continue;
            }
            String to = text(airport(text(deal, "arrivalCode")), "city");
            JsonObject card = new JsonObject();
            card.addProperty("id", text(deal, "id"));
            card.addProperty("title", text(airport(text(deal, "departureCode")), "city") + " to " + to);
            card.addProperty("description", "Fly to " + to + " from " + text(deal, "price") + " " + text(deal, "currency"));
            card.addProperty("action", "bookaflight");
            JsonObject offer = new JsonObject();
            offer.addProperty("origin", text(deal, "departureCode"));
            offer.addProperty("destination", text(deal, "arrivalCode"));
            offer.add("price", deal.get("price"));
            offer.addProperty("currency", text(deal, "currency"));
            offer.addProperty("expiry", LocalDate.now().plusDays(deal.get("validDays").getAsInt())
                    .format(DateTimeFormatter.BASIC_ISO_DATE));
            card.add("deal", offer);
            cards.add(card);
        }
        JsonObject reply = new JsonObject();
        reply.add("cards", cards);
        return new LocalServer.Reply(200, reply);
    }

    /**
     * ImageAtDestinationRequest: form field "images", a JSON list of {code, url, timestamp,
     * version} → {"images": [{code, url, imageUrl}]} for the codes of known airports; imageUrl is
     * the airport's picture on this server.
     */
    LocalServer.Reply images(JsonObject request) {
        JsonArray asked;
        try {
            asked = new com.google.gson.JsonParser().parse(text(request, "images")).getAsJsonArray();
        } catch (com.google.gson.JsonParseException | IllegalStateException e) {
            return Backend.failure(400, "images is not a list");
        }
        JsonArray images = new JsonArray();
        for (JsonElement element : asked) {
            JsonObject image = element.getAsJsonObject();
            String imageUrl = text(airport(text(image, "code")), "image");
            if (!imageUrl.isEmpty()) {
                JsonObject found = new JsonObject();
                found.addProperty("code", text(image, "code"));
                found.addProperty("url", text(image, "url"));
                found.addProperty("imageUrl", server.baseUrl() + imageUrl);
                images.add(found);
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("images", images);
        return new LocalServer.Reply(200, reply);
    }

    private JsonObject airport(String code) {
        for (JsonElement element : data.getAsJsonArray("airports")) {
            if (text(element.getAsJsonObject(), "code").equalsIgnoreCase(code)) {
                return element.getAsJsonObject();
            }
        }
        return new JsonObject();
    }

    private static String text(JsonObject object, String field) {
        JsonElement value = object.get(field);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }
}
