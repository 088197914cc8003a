// Part of the stand-in replacement of the app's backend: the base of its request handlers.
package mobi.obletix.stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

/**
 * A handler of JSON calls: turns an {@link HttpError} into its status, anything else into 500,
 * and knows the session headers the app sends.
 */
public abstract class JsonHandler implements HttpHandler {
    protected final BackendServer backend;

    protected JsonHandler(BackendServer backend) {
        this.backend = backend;
    }

    /** Answers one call; path is the request path below the handler's context. */
    protected abstract void serve(HttpExchange exchange, String path) throws IOException;

    @Override
    public final void handle(HttpExchange exchange) throws IOException {
        final String path = exchange.getRequestURI().getPath()
                .substring(exchange.getHttpContext().getPath().length());
        try {
            serve(exchange, path);
        } catch (HttpError e) {
            BackendServer.log(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + e.status + " " + e.getMessage());
            sendJson(exchange, e.status, Collections.singletonMap("error", e.getMessage()));
        } catch (RuntimeException | IOException e) {
            BackendServer.log(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " failed: " + e);
            sendJson(exchange, 500, Collections.singletonMap("error", String.valueOf(e)));
        } finally {
            exchange.close();
        }
    }

    /** The user of the session whose credentials the call carries; 401 for unknown ones. */
    protected String authenticatedUserId(HttpExchange exchange) {
        final String userId = backend.userIdFor(
                exchange.getRequestHeaders().getFirst("ObletixAccessKeyId"),
                exchange.getRequestHeaders().getFirst("ObletixSecretAccessKey"));
        if (userId == null) throw new HttpError(401, "unauthorized");
        return userId;
    }

    protected static <T> T readJson(HttpExchange exchange, Class<T> type) throws IOException {
        try (Reader reader = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
            final T value = BackendServer.GSON.fromJson(reader, type);
            if (value == null) throw new HttpError(400, "missing body");
            return value;
        }
    }

    protected static void sendJson(HttpExchange exchange, int status, Object body) throws IOException {
        final byte[] bytes = BackendServer.GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    protected static void require(boolean condition, String message) {
        if (!condition) throw new HttpError(400, message);
    }

    /** An answer with an error status. */
    public static class HttpError extends RuntimeException {
        final int status;

        public HttpError(int status, String message) {
            super(message);
            this.status = status;
        }
    }
}
