/*
 * Stand-in for the stats server behind http://stats.example/statistics/plugin, which can't be had
 * here. It listens on a loopback port; the JVM's http.proxyHost and http.proxyPort settings point the
 * code's URL at it. It takes POST /statistics/plugin with HttpPostConfig's JSON object ("body", the
 * events as a JSON array in a string, and "package"), keeps each event, and answers how many it took.
 * Any other request gets an error status.
 */
package com.brinedor.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class StatsServer {

    private final HttpServer server;
    private final List<JsonObject> events = new ArrayList<>();

    public StatsServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Points the JVM's http proxy settings, and so the code's stats URL, at this server. */
    public void useAsProxy() {
        System.setProperty("http.proxyHost", server.getAddress().getHostString());
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    /** A copy of the events taken so far, in the order they came. */
    public synchronized List<JsonObject> events() {
        return new ArrayList<>(events);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        if (!"/statistics/plugin".equals(exchange.getRequestURI().getPath())) {
            answer(exchange, 404, error("no such path"));
        } else if (!"POST".equals(exchange.getRequestMethod())) {
            answer(exchange, 405, error("POST only"));
        } else {
            try (InputStream in = exchange.getRequestBody()) {
                JsonObject request = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8))
                        .getAsJsonObject();
                JsonArray taken = JsonParser.parseString(request.get("body").getAsString()).getAsJsonArray();
                int total;
                synchronized (this) {
                    for (JsonElement event : taken) {
                        events.add(event.getAsJsonObject());
                    }
                    total = events.size();
                }
                JsonObject response = new JsonObject();
                response.addProperty("package", request.get("package").getAsString());
                response.addProperty("received", taken.size());
                response.addProperty("total", total);
                answer(exchange, 200, response);
            } catch (RuntimeException e) {
                answer(exchange, 400, error("malformed request: " + e.getMessage()));
            }
        }
    }

    private static JsonObject error(String message) {
        JsonObject error = new JsonObject();
        error.addProperty("error", message);
        return error;
    }

    private static void answer(HttpExchange exchange, int status, JsonObject json) throws IOException {
        byte[] bytes = json.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
