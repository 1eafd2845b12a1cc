// Stub server: stands in, on this machine, for the servers that the app talks to and that can't
// be had here (the app's web service, the prayer-times service, the places search and the image
// server). The app's server addresses (res/values/strings.xml) point at it.
package com.syvonix.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public final class StubServer {

    public static final int PORT = 8787;
    private static HttpServer server;

    private StubServer() {
    }

    /**
     * Starts the server once for this process; later calls return at once. While another process
     * holds the port, it waits for it, two minutes at the most.
     */
    public static synchronized void start() throws IOException, InterruptedException {
        if (server != null) {
            return;
        }
        for (int tries = 0; server == null; tries++) {
            try {
                server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
            } catch (BindException e) {
                if (tries == 240) {
                    throw e;
                }
                Thread.sleep(500);
            }
        }
        server.createContext("/ws/", new AccountService());
        server.createContext("/prayertimes/", new PrayerTimesService());
        server.createContext("/maps/api/place/search/json", new PlacesService());
        server.createContext("/images/", new ImageService());
        server.start();
    }

    public static void main(String[] args) throws IOException, InterruptedException {
        start();
        System.out.println("Stub server on http://localhost:" + PORT + "/");
    }

    static byte[] readBody(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toByteArray();
        }
    }

    static InputStream data(String name) {
        return StubServer.class.getClassLoader().getResourceAsStream("stubdata/" + name);
    }

    static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static void sendJson(HttpExchange exchange, String json) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }
}
