// Part of the stand-in replacement of the app's backend: the ride calls the app makes.
package mobi.obletix.stubs.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * The ride calls under /api/rides: report a ride (again, as it goes on), its segments and its
 * incidents; archive, delete; share a ride video, which answers the ride page's link. Each ride is
 * kept as data/rides/&lt;id&gt;.json.
 */
class RideHandler extends JsonHandler {

    /** A ride as the backend keeps it. */
    static class RideRecord {
        String id;
        String userId;
        String internalId;
        String cognitoId;
        Long start;
        Long end;
        String originAddress;
        String destinationAddress;
        boolean archived;
        List<Segment> segments = new ArrayList<>();
        List<IncidentRecord> incidents = new ArrayList<>();
        List<String> sharedVideos = new ArrayList<>();
    }

    static class Segment {
        String key;
        int facing;
        Long start;
        Long end;
    }

    static class IncidentRecord {
        String internalId;
        String key;
        int type;
        long timeElapsedSinceRideStart;
    }

    static class ShareRequest {
        String key;
    }

    private final File ridesDir;

    RideHandler(BackendServer backend) {
        super(backend);
        this.ridesDir = ridesDir(backend);
    }

    @Override
    protected void serve(HttpExchange exchange, String path) throws IOException {
        final String userId = authenticatedUserId(exchange);
        final String method = exchange.getRequestMethod();
        final String[] parts = path.replaceAll("^/+", "").split("/");

        synchronized (this) {
            if (parts.length == 1 && parts[0].isEmpty() && method.equals("POST")) {
                final RideRecord report = readJson(exchange, RideRecord.class);
                require(report.internalId != null, "internalId missing");
                RideRecord ride = findByInternalId(userId, report.internalId);
                if (ride == null) {
                    ride = new RideRecord();
                    ride.id = UUID.randomUUID().toString();
                    ride.userId = userId;
                    ride.internalId = report.internalId;
                    BackendServer.log("new ride " + ride.id + " for user " + userId);
                }
                ride.cognitoId = report.cognitoId;
                ride.start = report.start;
                ride.end = report.end;
                ride.originAddress = report.originAddress;
                ride.destinationAddress = report.destinationAddress;
                save(ride);
                sendJson(exchange, 200, Collections.singletonMap("id", ride.id));
                return;
            }

            final RideRecord ride = load(parts[0]);
            if (ride == null || !ride.userId.equals(userId)) throw new HttpError(404, "no ride " + parts[0]);
            final String action = parts.length > 1 ? parts[1] : "";

            if (method.equals("DELETE") && action.isEmpty()) {
                Files.delete(file(ride.id).toPath());
                BackendServer.log("ride " + ride.id + " deleted");
                sendJson(exchange, 200, Collections.emptyMap());
                return;
            }
            if (!method.equals("POST")) throw new HttpError(405, method + " not allowed");
            switch (action) {
                case "segments": {
                    final Segment segment = readJson(exchange, Segment.class);
                    require(segment.key != null, "key missing");
                    ride.segments.removeIf(s -> s.key.equals(segment.key));
                    ride.segments.add(segment);
                    break;
                }
                case "incidents": {
                    final IncidentRecord incident = readJson(exchange, IncidentRecord.class);
                    require(incident.internalId != null && incident.key != null, "internalId or key missing");
                    ride.incidents.removeIf(i -> i.internalId.equals(incident.internalId));
                    ride.incidents.add(incident);
                    break;
                }
                case "archive":
                    ride.archived = true;
                    break;
                case "share": {
                    final ShareRequest share = readJson(exchange, ShareRequest.class);
                    require(share.key != null, "key missing");
                    if (!ride.sharedVideos.contains(share.key)) ride.sharedVideos.add(share.key);
                    save(ride);
                    final String host = exchange.getRequestHeaders().getFirst("Host");
                    sendJson(exchange, 200, Collections.singletonMap("url",
                            "http://" + host + RidePageHandler.PATH + ride.id));
                    return;
                }
                default:
                    throw new HttpError(404, "no call " + path);
            }
            save(ride);
            sendJson(exchange, 200, Collections.emptyMap());
        }
    }

    static File ridesDir(BackendServer backend) {
        return new File(backend.dataDir(), "rides");
    }

    private File file(String id) {
        return new File(ridesDir, id + ".json");
    }

    private RideRecord load(String id) throws IOException {
        return load(ridesDir, id);
    }

    /** The ride kept under the id, or null. Rides are replaced whole, so reading needs no lock. */
    static RideRecord load(File ridesDir, String id) throws IOException {
        if (!id.matches("[0-9a-fA-F-]+")) return null;
        final File file = new File(ridesDir, id + ".json");
        if (!file.isFile()) return null;
        try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            return BackendServer.GSON.fromJson(reader, RideRecord.class);
        }
    }

    private RideRecord findByInternalId(String userId, String internalId) throws IOException {
        final File[] files = ridesDir.listFiles((dir, name) -> name.endsWith(".json"));
        if (files == null) return null;
        for (File file : files) {
            final RideRecord ride = load(file.getName().substring(0, file.getName().length() - 5));
            if (ride != null && ride.userId.equals(userId) && internalId.equals(ride.internalId)) return ride;
        }
        return null;
    }

    private void save(RideRecord ride) throws IOException {
        if (!ridesDir.isDirectory() && !ridesDir.mkdirs()) throw new IOException("Unable to create " + ridesDir);
        final File tmp = new File(ridesDir, ride.id + ".json.tmp");
        try (Writer writer = Files.newBufferedWriter(tmp.toPath(), StandardCharsets.UTF_8)) {
            BackendServer.GSON.toJson(ride, writer);
        }
        Files.move(tmp.toPath(), file(ride.id).toPath(), StandardCopyOption.REPLACE_EXISTING);
    }
}
