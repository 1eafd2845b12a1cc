// Stand-in for the places search service (it can't be had here): the mosques of stubs/data/mosques.tsv
// within the asked radius, nearest first.
package com.syvonix.stub;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The places search: location=lat,lng, radius (metres) and types=mosque. Answers status "OK" with
 * the mosques of stubdata/mosques.tsv that lie within the radius, nearest first, as results with
 * name, vicinity and geometry.location; status "ZERO_RESULTS" and no results when none does.
 */
class PlacesService implements HttpHandler {

    private static final double EARTH_RADIUS_M = 6371000;

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        String[] location = query.get("location").split(",");
        double lat = Double.parseDouble(location[0]);
        double lng = Double.parseDouble(location[1]);
        double radius = Double.parseDouble(query.get("radius"));

        List<String[]> near = new ArrayList<>();
        if ("mosque".equals(query.get("types"))) {
            for (String[] mosque : mosques()) {
                if (distance(lat, lng, mosque) <= radius) {
                    near.add(mosque);
                }
            }
        }
        near.sort(Comparator.comparingDouble(mosque -> distance(lat, lng, mosque)));
        List<Object> results = new ArrayList<>();
        for (String[] mosque : near) {
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("name", mosque[0]);
            result.put("vicinity", mosque[1]);
            result.put("geometry", Map.of("location",
                    Map.of("lat", Double.parseDouble(mosque[2]), "lng", Double.parseDouble(mosque[3]))));
            results.add(result);
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("status", results.isEmpty() ? "ZERO_RESULTS" : "OK");
        reply.put("results", results);
        StubServer.sendJson(exchange, new Gson().toJson(reply));
    }

    /** The rows of the data file: name, vicinity, lat, lng. */
    private static List<String[]> mosques() throws IOException {
        List<String[]> rows = new ArrayList<>();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(StubServer.data("mosques.tsv"), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                if (!line.isEmpty() && !line.startsWith("#")) {
                    rows.add(line.split("\t"));
                }
            }
        }
        return rows;
    }

    /** Great-circle distance in metres (haversine) from the point to the mosque. */
    private static double distance(double lat1, double lng1, String[] mosque) {
        double lat2 = Double.parseDouble(mosque[2]);
        double lng2 = Double.parseDouble(mosque[3]);
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * EARTH_RADIUS_M * Math.asin(Math.sqrt(h));
    }
}
