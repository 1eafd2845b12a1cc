// Stand-in for the prayer-times web service: <city>.json answers today's six times for a city of
// stubs/data/cities.csv, worked out from the sun's position (Muslim World League angles: Fajr 18
// and Isha 17 degrees below the horizon; Asr when a shadow is its object's length plus the noon
// shadow).
package com.syvonix.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

class PrayerTimesService implements HttpHandler {

    private static final String[] NAMES = {"fajr", "shurooq", "dhuhr", "asr", "maghrib", "isha"};
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("h:mm a", Locale.ENGLISH);

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        StubServer.readBody(exchange);
        String path = exchange.getRequestURI().getPath();
        String city = path.substring(path.lastIndexOf('/') + 1).replaceFirst("\\.json$", "");
        String[] row = findCity(city);
        JsonObject reply = new JsonObject();
        if (row == null) {
            reply.addProperty("status_description", "Failed.");
            reply.addProperty("status_error_message", "No prayer times are known for \"" + city + "\".");
        } else {
            ZoneId zone = ZoneId.of(row[3]);
            LocalDate today = LocalDate.now(zone);
            double[] hours = times(Double.parseDouble(row[1]), Double.parseDouble(row[2]), zone, today);
            JsonObject item = new JsonObject();
            item.addProperty("date_for", today.toString());
            for (int i = 0; i < NAMES.length; i++) {
                long minutes = Math.round(hours[i] * 60);
                item.addProperty(NAMES[i], TIME.format(LocalTime.of((int) (minutes / 60 % 24), (int) (minutes % 60))).toLowerCase(Locale.ENGLISH));
            }
            JsonArray items = new JsonArray();
            items.add(item);
            reply.addProperty("status_description", "Success.");
            reply.add("items", items);
        }
        StubServer.sendJson(exchange, reply.toString());
    }

    /** The row name, latitude, longitude, time zone of the city, or null. */
    private static String[] findCity(String city) throws IOException {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(StubServer.data("cities.csv"), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                String[] row = line.split(",");
                if (!line.startsWith("#") && row[0].equalsIgnoreCase(city.trim())) {
                    return row;
                }
            }
        }
        return null;
    }

    /** Fajr, sunrise, Dhuhr, Asr, Maghrib and Isha in local clock hours. */
    static double[] times(double lat, double lng, ZoneId zone, LocalDate date) {
        double zoneHours = zone.getRules().getOffset(date.atTime(12, 0)).getTotalSeconds() / 3600.0;
        // days from J2000.0 to the local noon of the date
        double d = date.toEpochDay() - 10957 - lng / 360;
        double g = Math.toRadians(357.529 + 0.98560028 * d);
        double q = 280.459 + 0.98564736 * d;
        double l = Math.toRadians(q + 1.915 * Math.sin(g) + 0.020 * Math.sin(2 * g));
        double e = Math.toRadians(23.439 - 0.00000036 * d);
        double declination = Math.asin(Math.sin(e) * Math.sin(l));
        double rightAscension = Math.toDegrees(Math.atan2(Math.cos(e) * Math.sin(l), Math.cos(l))) / 15;
        double equationOfTime = q / 15 - rightAscension;
        equationOfTime -= 24 * Math.round(equationOfTime / 24);
        double noon = 12 + zoneHours - lng / 15 - equationOfTime;
        double phi = Math.toRadians(lat);
        double asrAltitude = Math.atan(1 / (1 + Math.tan(Math.abs(phi - declination))));
        return new double[]{
                noon - hourAngle(Math.toRadians(-18), phi, declination),
                noon - hourAngle(Math.toRadians(-0.833), phi, declination),
                noon,
                noon + hourAngle(asrAltitude, phi, declination),
                noon + hourAngle(Math.toRadians(-0.833), phi, declination),
                noon + hourAngle(Math.toRadians(-17), phi, declination)};
    }

    /** Hours from noon until the sun stands at the altitude (radians). */
    private static double hourAngle(double altitude, double phi, double declination) {
        double cos = (Math.sin(altitude) - Math.sin(phi) * Math.sin(declination)) / (Math.cos(phi) * Math.cos(declination));
        return Math.toDegrees(Math.acos(cos)) / 15;
    }
}
