// The stand-in replacement of the app's backend: a small HTTP server on 127.0.0.1 that does the work of the calls the app makes.
package mobi.obletix.stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The backend the app's Communicator talks to (JSON over HTTP under /api/). Users, sessions and
 * tweaks are kept in memory and in state.json in the data folder, so they are there again after a
 * restart. No SMS can be sent from here: a requested code is written to the log (stdout) instead,
 * and lastSmsCode gives it to tests.
 *
 * Run: java ... mobi.obletix.stubs.server.BackendServer PORT DATA_FOLDER
 */
public class BackendServer {
    static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final SecureRandom RANDOM = new SecureRandom();

    private final File dataDir;
    private final File stateFile;
    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Map<String, String> smsCodes = new HashMap<>();
    private State state;

    /** What the backend keeps between runs. */
    static class State {
        Map<String, UserRecord> users = new LinkedHashMap<>();
        Map<String, SessionRecord> sessions = new LinkedHashMap<>();
        Map<String, String> userIdsByPhone = new LinkedHashMap<>();
        Map<String, String> userIdsByFacebookToken = new LinkedHashMap<>();
    }

    static class UserRecord {
        String userId;
        String firstName;
        String lastName;
        String vehicleId;
        Map<String, String> tweaks = new LinkedHashMap<>();
    }

    static class SessionRecord {
        String userId;
        String secretKey;
    }

    /** The answer to a login, as the app's LoginResult reads it. */
    static class LoginAnswer {
        String userId;
        String sessionId;
        String secretKey;
        String firstName;
        String lastName;
        String vehicleId;
        boolean newUser;
    }

    private BackendServer(int port, File dataDir) throws IOException {
        this.dataDir = dataDir;
        this.stateFile = new File(dataDir, "state.json");
        if (!dataDir.isDirectory() && !dataDir.mkdirs()) {
            throw new IOException("Unable to create " + dataDir);
        }
        state = loadState();

        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setExecutor(executor);
        server.createContext("/api/user", new UserHandler(this));
        server.createContext(S3Handler.PATH, new S3Handler(dataDir));
        server.createContext("/api/rides", new RideHandler(this));
        server.createContext(RidePageHandler.PATH, new RidePageHandler(this));
    }

    public static BackendServer start(int port, File dataDir) throws IOException {
        final BackendServer backend = new BackendServer(port, dataDir);
        backend.server.start();
        log("listening on http://127.0.0.1:" + backend.port() + "/api/ with data in " + dataDir.getAbsolutePath());
        return backend;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
        log("stopped");
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public File dataDir() {
        return dataDir;
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 2) {
            System.err.println("usage: BackendServer PORT DATA_FOLDER");
            System.exit(2);
        }
        final BackendServer backend = start(Integer.parseInt(args[0]), new File(args[1]));
        Runtime.getRuntime().addShutdownHook(new Thread(backend::stop));
        Thread.currentThread().join();
    }

    static void log(String message) {
        System.out.println("[backend] " + message);
    }

    // --- State kept for the handlers ---------------------------------------------------------

    private State loadState() throws IOException {
        if (!stateFile.isFile()) return new State();
        try (Reader reader = Files.newBufferedReader(stateFile.toPath(), StandardCharsets.UTF_8)) {
            final State loaded = GSON.fromJson(reader, State.class);
            return loaded != null ? loaded : new State();
        }
    }

    private void saveState() {
        try {
            final File tmp = new File(dataDir, "state.json.tmp");
            try (Writer writer = Files.newBufferedWriter(tmp.toPath(), StandardCharsets.UTF_8)) {
                GSON.toJson(state, writer);
            }
            Files.move(tmp.toPath(), stateFile.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new RuntimeException("Unable to save " + stateFile, e);
        }
    }

    /** The user a session's credentials belong to, or null for unknown credentials. */
    public synchronized String userIdFor(String sessionId, String secretKey) {
        if (sessionId == null || secretKey == null) return null;
        final SessionRecord session = state.sessions.get(sessionId);
        return session != null && session.secretKey.equals(secretKey) ? session.userId : null;
    }

    /** Makes a new code for the phone, writes it to the log in place of sending an SMS. */
    synchronized void sendSmsCode(String phone) {
        final String code = String.format("%06d", RANDOM.nextInt(1000000));
        smsCodes.put(phone, code);
        log("SMS code for " + phone + ": " + code);
    }

    /** The code last sent to the phone and not used yet, or null. */
    public synchronized String lastSmsCode(String phone) {
        return smsCodes.get(phoneDigits(phone));
    }

    /** The digits of a phone number, given URL-encoded or not ("%2B1 555..." gives "1555..."). */
    static String phoneDigits(String phone) {
        return URLDecoder.decode(phone, StandardCharsets.UTF_8).replaceAll("[^0-9]", "");
    }

    /** Logs in the phone's user (made on its first login), or answers null for a wrong code. */
    synchronized LoginAnswer verifySmsCode(String phone, String code) {
        final String expected = smsCodes.get(phone);
        if (expected == null || !expected.equals(code)) return null;
        smsCodes.remove(phone);
        return login(state.userIdsByPhone, phone);
    }

    /** Logs in the user the Facebook token stands for (made on its first login). */
    synchronized LoginAnswer loginWithFacebook(String token) {
        return login(state.userIdsByFacebookToken, token);
    }

    private LoginAnswer login(Map<String, String> userIdsByKey, String key) {
        final LoginAnswer answer = new LoginAnswer();
        String userId = userIdsByKey.get(key);
        if (userId == null) {
            final UserRecord user = new UserRecord();
            user.userId = UUID.randomUUID().toString();
            user.vehicleId = UUID.randomUUID().toString();
            state.users.put(user.userId, user);
            userIdsByKey.put(key, user.userId);
            userId = user.userId;
            answer.newUser = true;
        }
        final UserRecord user = state.users.get(userId);
        final SessionRecord session = new SessionRecord();
        session.userId = userId;
        session.secretKey = randomHex(32);
        answer.sessionId = UUID.randomUUID().toString();
        state.sessions.put(answer.sessionId, session);
        saveState();

        answer.secretKey = session.secretKey;
        answer.userId = userId;
        answer.firstName = user.firstName;
        answer.lastName = user.lastName;
        answer.vehicleId = user.vehicleId;
        log("session " + answer.sessionId + " for user " + userId + (answer.newUser ? " (new)" : ""));
        return answer;
    }

    synchronized void updateUser(String userId, String firstName, String lastName) {
        final UserRecord user = state.users.get(userId);
        user.firstName = firstName;
        user.lastName = lastName;
        saveState();
    }

    /** A copy of the user's record, tweaks included. */
    synchronized UserRecord user(String userId) {
        return GSON.fromJson(GSON.toJson(state.users.get(userId)), UserRecord.class);
    }

    /** Sets the tweaks the backend hands to the user (tweak name to value, as text). */
    public synchronized void setTweaks(String userId, Map<String, String> tweaks) {
        final UserRecord user = state.users.get(userId);
        if (user == null) throw new IllegalArgumentException("No user " + userId);
        user.tweaks = new LinkedHashMap<>(tweaks);
        saveState();
    }

    private static String randomHex(int bytes) {
        final byte[] buffer = new byte[bytes];
        RANDOM.nextBytes(buffer);
        final StringBuilder hex = new StringBuilder();
        for (byte b : buffer) hex.append(String.format("%02x", b));
        return hex.toString();
    }
}
