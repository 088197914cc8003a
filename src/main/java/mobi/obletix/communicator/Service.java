/*
 * Base for backend calls: call wraps request in an Observable run on the io scheduler; request
 * builds the URL from the context's apiUrl, sets timeouts and the version, package and (when a
 * voucher is given) credential headers, writes the body as JSON, then turns the status into an
 * answer or a CommException. Each outcome also pushes None, Unauthorized or Failed into the
 * service's comm error state, so observers see the latest call's result.
 */
package mobi.obletix.communicator;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import mobi.obletix.common.Logger;
import mobi.obletix.common.Observables;
import mobi.obletix.common.State;

import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * The request code the services share: JSON over HTTP to the backend, the session's credentials in
 * the ObletixAccessKeyId / ObletixSecretAccessKey headers. Each call updates the comm error state.
 */
public abstract class Service {
    private static final Logger logger = Logger.getLogger();
    private static final int TIMEOUT_MS = 30000;

    private final Gson gson = new Gson();
    private final ServiceContext context;
    private final State<NxCommError> commErrorState = Observables.create(NxCommError.None);

    protected Service(ServiceContext context) {
        this.context = context;
    }

    public State<NxCommError> getCommErrorState() {
        return commErrorState;
    }

    /**
     * The call as an Observable that runs it on the io scheduler, then emits the answer once (as
     * answerType, or true when answerType is null) or errors.
     */
    protected <T> Observable<T> call(String method, String path, Object body, Voucher voucher, Class<T> answerType) {
        return Observable.fromCallable(() -> request(method, path, body, voucher, answerType))
                .subscribeOn(Schedulers.io());
    }

    @SuppressWarnings("unchecked")
    protected <T> T request(String method, String path, Object body, Voucher voucher, Class<T> answerType) throws IOException {
        // The path resolves relative to apiUrl, so apiUrl must end with a slash to keep its last
        // path part: base .../api/ plus rides gives .../api/rides, while base .../api gives
        // .../rides.
        final URL url = new URL(new URL(context.apiUrl), path);
        final HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            connection.setRequestMethod(method);
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestProperty("Accept", "application/json");
            connection.setRequestProperty("ObletixVersionCode", context.versionCode);
            connection.setRequestProperty("ObletixPackageName", context.packageName);
            if (voucher != null) {
                connection.setRequestProperty("ObletixAccessKeyId", voucher.sessionId);
                connection.setRequestProperty("ObletixSecretAccessKey", voucher.secretKey);
            }
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(gson.toJson(body).getBytes(StandardCharsets.UTF_8));
                }
            }

            final int status = connection.getResponseCode();
            if (status == HttpURLConnection.HTTP_UNAUTHORIZED) {
                commErrorState.onNext(NxCommError.Unauthorized);
                throw new CommException(status, method + " " + path + ": unauthorized");
            }
            // Any status outside 200 to 299 other than 401, for example 404 or 500, is a failure
            // whose message carries the error body.
            if (status / 100 != 2) {
                commErrorState.onNext(NxCommError.Failed);
                throw new CommException(status, method + " " + path + ": " + readError(connection));
            }

            final T answer;
            if (answerType == null) {
                // With no answer type the response body is not read and the call answers true.
                answer = (T) Boolean.TRUE;
            } else {
                try (Reader reader = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
                    answer = gson.fromJson(reader, answerType);
                }
            }
            commErrorState.onNext(NxCommError.None);
            return answer;
        } catch (CommException e) {
            throw e;
        } catch (IOException e) {
            logger.warn(method + " " + path + " failed", e);
            commErrorState.onNext(NxCommError.Failed);
            throw e;
        } finally {
            // Runs on every path, whether the call answers or throws.
            connection.disconnect();
        }
    }

    private static String readError(HttpURLConnection connection) throws IOException {
        final InputStream in = connection.getErrorStream();
        // Without an error stream the message falls back to the status code, for example HTTP 503.
        if (in == null) return "HTTP " + connection.getResponseCode();
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            final StringBuilder text = new StringBuilder();
            final char[] buffer = new char[1024];
            // Appends chunks of up to 1024 chars until the reader reports end of stream.
            for (int n; (n = reader.read(buffer)) > 0; ) text.append(buffer, 0, n);
            return text.toString();
        }
    }

    /** A call the backend answered with an error status. */
    public static class CommException extends IOException {
        /**
         * The HTTP status, for example 401, so callers can tell refused credentials from other
         * failures.
         */
        public final int status;

        public CommException(int status, String message) {
            super(message);
            this.status = status;
        }
    }
}
