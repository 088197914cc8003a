package mobi.obletix.stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Replacement for S3 on this machine (served under /s3/): PUT /s3/&lt;bucket&gt;/&lt;key&gt; stores the
 * request body as the file data/s3/&lt;bucket&gt;/&lt;key&gt;, answering 200.
 */
public class S3Handler implements HttpHandler {
    public static final String PATH = "/s3/";

    private final File root;

    public S3Handler(File dataDir) {
        this.root = new File(dataDir, "s3");
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            final String path = exchange.getRequestURI().getRawPath().substring(PATH.length());
            final File file = resolve(path);
            if (file == null) {
                send(exchange, 400, "InvalidObjectName");
                return;
            }
            // Only PUT is served and any other method gets 405, whereas S3 also answers GET, HEAD
            // and DELETE on objects.
            if (exchange.getRequestMethod().equals("PUT")) {
                put(exchange, file);
            } else {
                send(exchange, 405, "MethodNotAllowed");
            }
        } finally {
            exchange.close();
        }
    }

    private void put(HttpExchange exchange, File file) throws IOException {
        final File dir = file.getParentFile();
        if (!dir.isDirectory() && !dir.mkdirs()) {
            send(exchange, 500, "InternalError");
            return;
        }
        // The body goes to a temporary file first, so a broken transfer leaves no object behind.
        final File part = new File(dir, file.getName() + ".part");
        try (InputStream in = exchange.getRequestBody()) {
            Files.copy(in, part.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            part.delete();
            throw e;
        }
        Files.move(part.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        // This answers 200 with no body and no ETag header, unlike S3, whose PutObject response
        // carries the object's ETag.
        exchange.sendResponseHeaders(200, -1);
    }

    /** Bucket and key as a file under the root; null when a segment is empty, "." or "..". */
    private File resolve(String rawPath) {
        final String[] segments = rawPath.split("/", -1);
        if (segments.length < 2) return null;
        File file = root;
        for (String raw : segments) {
            final String segment = URLDecoder.decode(raw, StandardCharsets.UTF_8);
            if (segment.isEmpty() || segment.equals(".") || segment.equals("..") || segment.contains("/")) {
                return null;
            }
            file = new File(file, segment);
        }
        return file;
    }

    private static void send(HttpExchange exchange, int status, String code) throws IOException {
        final byte[] body = ("<Error><Code>" + code + "</Code></Error>").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/xml");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
