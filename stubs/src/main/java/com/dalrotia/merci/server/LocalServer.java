// Replacement for the airline's server: a small HTTP server on loopback answering the app's requests from data.json.
package com.dalrotia.merci.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

/**
 * Serves the app's requests on a free loopback port. Each request path is routed to a
 * {@link Handler} that computes the JSON reply from the JSON request body; {@link Backend}
 * holds the handlers. Start with {@link #start()}, point the app's "serverBaseUrl" setting at
 * {@link #baseUrl()}, and {@link #stop()} when done.
 */
public class LocalServer {

    /** Computes the reply to one request. */
    public interface Handler {
        Reply handle(JsonObject request);
    }

    /** An HTTP status and a JSON body, or a PNG image in its place. */
    public static class Reply {
        final int status;
        final JsonObject body;
        final byte[] png;

        public Reply(int status, JsonObject body) {
            this.status = status;
            this.body = body;
            this.png = null;
        }

        /** A PNG image. */
        public Reply(byte[] png) {
            this.status = 200;
            this.body = null;
            this.png = png;
        }
    }

    private final HttpServer http;
    private final Map<String, Handler> routes = new TreeMap<>();

    private LocalServer(HttpServer http) {
        this.http = http;
    }

    /**
     * Starts a server on a free loopback port with the routes of {@link Backend}.
     */
    public static LocalServer start() throws IOException {
        LocalServer server = new LocalServer(HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0));
        new Backend(Backend.loadData()).addRoutes(server);
        server.http.createContext("/", server::serve);
        server.http.start();
        return server;
    }

    /**
     * Routes requests for {@code path} (relative to the base URL) to {@code handler}; a request for
     * a file in that folder ({@code path}/name) reaches it too, with the field "file" = name.
     */
    public void route(String path, Handler handler) {
        routes.put("/" + path, handler);
    }

    /** The base URL the app's "serverBaseUrl" setting must hold, ending with "/". */
    public String baseUrl() {
        return "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        String path = exchange.getRequestURI().getPath();
        Handler handler = routes.get(path);
        String file = null;
        if (handler == null && path.lastIndexOf('/') > 0) {
            handler = routes.get(path.substring(0, path.lastIndexOf('/')));
            file = path.substring(path.lastIndexOf('/') + 1);
        }
        if (handler == null) {
            reply = Backend.failure(404, "Unknown request " + exchange.getRequestURI().getPath());
        } else {
            try {
                String body = read(exchange.getRequestBody()).trim();
                boolean form = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type")).startsWith("application/x-www-form-urlencoded");
                JsonObject request = withQuery(body.isEmpty() || form ? withQuery(new JsonObject(), body)
                        : new JsonParser().parse(body).getAsJsonObject(), exchange.getRequestURI().getRawQuery());
                if (file != null) {
                    request.addProperty("file", file);
                }
                reply = handler.handle(request);
            } catch (JsonParseException | IllegalStateException e) {
                reply = Backend.failure(400, "Malformed request: " + e.getMessage());
            }
        }
        byte[] out = reply.png != null ? reply.png : reply.body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", reply.png != null ? "image/png" : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(reply.status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    static String read(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        for (int n; (n = in.read(chunk)) > 0; ) {
            buffer.write(chunk, 0, n);
        }
        return buffer.toString("UTF-8");
    }

    /** Adds the query or form parameters ("a=1&b=2") to the request's fields. */
    static JsonObject withQuery(JsonObject request, String query) {
        if (query != null) {
            for (String pair : query.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    request.addProperty(java.net.URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                            java.net.URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return request;
    }
}
