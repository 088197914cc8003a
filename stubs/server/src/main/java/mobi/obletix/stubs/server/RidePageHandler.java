// Part of the stand-in replacement of the app's website: the ride page.
package mobi.obletix.stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The ride page at /ride/&lt;id&gt; that OpenRidePageActivity shows: the ride's times, addresses,
 * segment and incident counts and shared videos. Its script tells the app's JS bridge ("Android")
 * that the page has loaded and that a known ride may be shared.
 */
class RidePageHandler implements HttpHandler {
    static final String PATH = "/ride/";

    private final BackendServer backend;

    RidePageHandler(BackendServer backend) {
        this.backend = backend;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            final String id = exchange.getRequestURI().getPath().substring(PATH.length());
            final RideHandler.RideRecord ride = RideHandler.load(RideHandler.ridesDir(backend), id);
            final StringBuilder body = new StringBuilder();
            if (ride == null) {
                body.append("<h1>Ride not found</h1>");
            } else {
                body.append("<h1>Ride</h1><ul>")
                        .append(item("From", ride.originAddress))
                        .append(item("To", ride.destinationAddress))
                        .append(item("Start", time(ride.start)))
                        .append(item("End", time(ride.end)))
                        .append(item("Segments", String.valueOf(ride.segments.size())))
                        .append(item("Incidents", String.valueOf(ride.incidents.size())))
                        .append("</ul>");
                for (String key : ride.sharedVideos) {
                    body.append("<p>Shared video: ").append(escape(key)).append("</p>");
                }
            }
            final String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Ride</title></head><body>"
                    + body
                    + "<script>if (window.Android) { Android.setIsSharable(" + (ride != null) + ");"
                    + " Android.setLoadingComplete(); }</script></body></html>";
            final byte[] bytes = html.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            exchange.sendResponseHeaders(ride == null ? 404 : 200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        } finally {
            exchange.close();
        }
    }

    private static String item(String label, String value) {
        return "<li>" + label + ": " + escape(value == null ? "-" : value) + "</li>";
    }

    private static String time(Long ms) {
        return ms == null ? null : new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(ms));
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
