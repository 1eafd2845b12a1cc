// Stand-in for the image server (Base_url_from_server_images): answers the image addresses the
// adapters build with one plain placeholder PNG (stubs/data/placeholder.png), 404 for anything else.
package com.syvonix.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Pattern;

class ImageService implements HttpHandler {

    private static final Pattern IMAGES = Pattern.compile(
            "/images/(names/img\\d+-min\\.png|dhikr/dhikr\\d+@3x\\.png|supplication/\\d+@3x-min\\.png)");

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        if (!IMAGES.matcher(exchange.getRequestURI().getPath()).matches()) {
            StubServer.send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        try (InputStream in = StubServer.data("placeholder.png")) {
            StubServer.send(exchange, 200, "image/png", in.readAllBytes());
        }
    }
}
