// Stand-in for the app's web service (accounts) under /ws/: register (a JSON body), login (form
// parameters) and edit_profile (multipart, with the photo), the users and photos kept in memory;
// photo/<user_id> serves a user's photo, whose address the replies give as profile_pic.
package com.syvonix.stub;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

class AccountService implements HttpHandler {

    private static final Pattern NAME = Pattern.compile("name=\"([^\"]*)\"");
    /** The users by email, each with user_id, name, email, mobile, password and profile_pic. */
    private final Map<String, Map<String, String>> users = new HashMap<>();
    private final Map<String, byte[]> photos = new HashMap<>();

    @Override
    @SuppressWarnings("unchecked")
    public synchronized void handle(HttpExchange exchange) throws IOException {
        String action = exchange.getRequestURI().getPath().substring("/ws/".length());
        byte[] body = StubServer.readBody(exchange);
        if (action.equals("register")) {
            register(exchange, new Gson().fromJson(new String(body, UTF_8), Map.class));
        } else if (action.equals("login")) {
            login(exchange, form(body));
        } else if (action.equals("edit_profile")) {
            editProfile(exchange, multipart(exchange, body));
        } else if (action.startsWith("photo/") && photos.containsKey(action.substring(6))) {
            StubServer.send(exchange, 200, "image/jpeg", photos.get(action.substring(6)));
        } else {
            StubServer.send(exchange, 404, "text/plain", new byte[0]);
        }
    }

    private void register(HttpExchange exchange, Map<String, String> fields) throws IOException {
        if (users.containsKey(fields.get("email"))) {
            reply(exchange, false, "This email is already registered.", null);
            return;
        }
        Map<String, String> user = new HashMap<>(fields);
        user.put("user_id", String.valueOf(users.size() + 1));
        user.put("profile_pic", "");
        users.put(user.get("email"), user);
        reply(exchange, true, "Registration successful. Please log in.", Map.of("user_id", user.get("user_id")));
    }

    private void login(HttpExchange exchange, Map<String, String> fields) throws IOException {
        Map<String, String> user = users.get(fields.get("email"));
        if (user == null || !user.get("password").equals(fields.get("password"))) {
            reply(exchange, false, "Invalid email or password.", null);
        } else {
            reply(exchange, true, "Login successful.", shown(user));
        }
    }

    private void editProfile(HttpExchange exchange, Map<String, String> fields) throws IOException {
        Map<String, String> user = users.get(fields.get("email"));
        if (user == null) {
            reply(exchange, false, "No user is registered with this email.", null);
            return;
        }
        user.put("name", fields.get("name"));
        user.put("mobile", fields.get("mobile"));
        if (fields.containsKey("image")) {
            photos.put(user.get("user_id"), fields.get("image").getBytes(ISO_8859_1));
            user.put("profile_pic", "http://" + exchange.getRequestHeaders().getFirst("Host") + "/ws/photo/" + user.get("user_id"));
        }
        reply(exchange, true, "Profile updated.", shown(user));
    }

    /** The user as the replies give it: all but the password. */
    private static Map<String, String> shown(Map<String, String> user) {
        Map<String, String> shown = new HashMap<>(user);
        shown.remove("password");
        return shown;
    }

    private static void reply(HttpExchange exchange, boolean success, String message, Object data) throws IOException {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("success", success);
        reply.put("message", message);
        if (data != null) {
            reply.put("data", data);
        }
        StubServer.sendJson(exchange, new Gson().toJson(reply));
    }

    private static Map<String, String> form(byte[] body) {
        Map<String, String> fields = new HashMap<>();
        for (String pair : new String(body, UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), UTF_8), URLDecoder.decode(pair.substring(eq + 1), UTF_8));
            }
        }
        return fields;
    }

    /** The parts by name: text as is, a file's bytes each held in one char (ISO-8859-1). */
    private static Map<String, String> multipart(HttpExchange exchange, byte[] body) {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        String boundary = "--" + type.substring(type.indexOf("boundary=") + "boundary=".length());
        Map<String, String> parts = new HashMap<>();
        for (String part : new String(body, ISO_8859_1).split(Pattern.quote(boundary))) {
            int start = part.indexOf("\r\n\r\n");
            Matcher name = NAME.matcher(part);
            if (start < 0 || !name.find() || name.start() > start) {
                continue;
            }
            String value = part.substring(start + 4, part.length() - 2);
            boolean file = part.substring(0, start).contains("filename=");
            parts.put(name.group(1), file ? value : new String(value.getBytes(ISO_8859_1), UTF_8));
        }
        return parts;
    }
}
