/*
 * Follows the signed-in user's Cognito identity from the user updater's signal and turns each
 * upload into a PUT that waits for Wi-Fi and can start over. The identity is kept in the cognitoId
 * state. A change away from a present identity pushes the old identity on loggedOut, and so does
 * logout(); each upload running under that identity then ends with a CancellationException.
 * upload() reads the identity only when it is subscribed, then switches between a put() on the io
 * scheduler and waiting, as Wi-Fi turns on and off.
 */
package mobi.obletix.communicator.aws;

import android.content.Context;
import android.content.pm.PackageManager;

import com.google.common.base.Optional;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.CancellationException;

import mobi.obletix.common.Logger;
import mobi.obletix.common.Observables;
import mobi.obletix.common.State;
import mobi.obletix.communicator.user.UserUpdater;
import mobi.obletix.stubs.aws.CognitoIdentity;

import rx.Observable;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;
import rx.subscriptions.Subscriptions;

/**
 * Uploads the user's files to the S3 bucket under "cognitoId/&lt;cognitoId&gt;/". S3 is reached at
 * the endpoint named by the meta-data "mobi.obletix.dashcam.communicator.upload.s3_endpoint",
 * with a plain HTTP PUT of &lt;endpoint&gt;&lt;bucket&gt;/&lt;key&gt;. Transfers run only while Wi-Fi is
 * on: one that loses Wi-Fi stops and starts again when Wi-Fi comes back.
 */
public class S3AwsConnector implements AwsConnector {
    private static final Logger logger = Logger.getLogger();
    private static final String S3_ENDPOINT_KEY = "mobi.obletix.dashcam.communicator.upload.s3_endpoint";

    private final String bucket;
    private final String endpoint;
    private final Observable<Boolean> hasWifi;
    /**
     * Starts absent, so an upload subscribed before the first user signal fails with
     * IllegalStateException.
     */
    private final State<Optional<String>> cognitoId = Observables.create(Optional.<String>absent());
    /** Emits the identity whose transfers must stop. */
    private final PublishSubject<String> loggedOut = PublishSubject.create();

    public S3AwsConnector(String bucket, String cognitoPoolId, String cognitoRegion, String providerName,
                          Context context, UserUpdater userUpdater, Observable<Boolean> hasWifi) {
        this.bucket = bucket;
        this.hasWifi = hasWifi;
        this.endpoint = s3Endpoint(context);
        final CognitoIdentity cognito = new CognitoIdentity(cognitoPoolId, cognitoRegion, providerName);
        // Each user maps to its Cognito identity id, and an absent user maps to absent.
        userUpdater.user().getSignal()
                .map(user -> user.transform(u -> cognito.identityIdFor(u.getUserId())))
                .subscribe(id -> {
                    final Optional<String> previous = cognitoId.getValue();
                    // Only a present identity that differs from the new value is stopped. Going
                    // from A to B emits A; going from A to absent emits A; a second absent emits
                    // nothing. This is why a user signal that follows logout() does not stop A
                    // twice.
                    if (previous.isPresent() && !previous.equals(id)) {
                        loggedOut.onNext(previous.get());
                    }
                    cognitoId.onNext(id);
                }, e -> logger.error("User signal failed", e));
    }

    private static String s3Endpoint(Context context) {
        try {
            final String value = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA)
                    .metaData.getString(S3_ENDPOINT_KEY);
            return value.endsWith("/") ? value : value + '/';
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Unable to get the S3 endpoint", e);
        }
    }

    @Override
    public Observable<Double> upload(String key, File file) {
        // Deferred so the identity is read at subscription time, not when upload() is called.
        return Observable.defer(() -> {
            final Optional<String> id = cognitoId.getValue();
            if (!id.isPresent()) {
                return Observable.error(new IllegalStateException("No signed-in user to upload " + key));
            }
            final String objectKey = "cognitoId/" + id.get() + "/" + key;
            // Completes nothing on its own. It turns the first logout of this identity into an
            // error, merged into the upload below.
            final Observable<Double> stopped = loggedOut.filter(id.get()::equals).first()
                    .flatMap(x -> Observable.<Double>error(new CancellationException("User logged out")));
            // Repeated true values are dropped so they do not restart a running PUT. On false,
            // switchMap unsubscribes the current put(), which disconnects it, and waits. On the
            // next true, the file is sent again from byte 0.
            return hasWifi.distinctUntilChanged()
                    .switchMap(wifi -> {
                        if (!wifi) logger.info("Waiting for Wi-Fi to upload " + objectKey);
                        return wifi ? put(objectKey, file).subscribeOn(Schedulers.io()) : Observable.<Double>never();
                    })
                    .mergeWith(stopped)
                    .takeUntil(part -> part >= 1.0);
        });
    }

    @Override
    public Observable<Optional<String>> cognitoId() {
        return cognitoId.$();
    }

    @Override
    public void logout() {
        final Optional<String> id = cognitoId.getValue();
        // The identity is cleared before the stop is pushed, so an upload subscribed after this
        // point finds nobody signed in.
        cognitoId.onNext(Optional.<String>absent());
        if (id.isPresent()) {
            logger.info("Logout: stopping the transfers of " + id.get());
            loggedOut.onNext(id.get());
        }
    }

    /** Emits the part sent while sending, and 1 once S3 has stored the object. */
    private Observable<Double> put(String objectKey, File file) {
        return Observable.create(subscriber -> {
            try {
                final HttpURLConnection connection = (HttpURLConnection)
                        new URL(endpoint + bucket + '/' + encode(objectKey)).openConnection();
                // Unsubscribing, whether on Wi-Fi loss, logout or takeUntil, disconnects the
                // connection and so ends a write that is blocked.
                subscriber.add(Subscriptions.create(connection::disconnect));
                final long length = file.length();
                connection.setDoOutput(true);
                connection.setRequestMethod("PUT");
                // The body is streamed with a Content-Length of the file's length as read here,
                // instead of being buffered whole.
                connection.setFixedLengthStreamingMode(length);
                connection.setRequestProperty("Content-Type", "application/octet-stream");
                try (InputStream in = new FileInputStream(file); OutputStream out = connection.getOutputStream()) {
                    final byte[] buffer = new byte[64 * 1024];
                    long sent = 0;
                    int read;
                    while ((read = in.read(buffer)) > 0) {
                        // Stops between chunks once nobody listens. The connection has already
                        // been disconnected by the subscription above.
                        if (subscriber.isUnsubscribed()) return;
                        out.write(buffer, 0, read);
                        sent += read;
                        // Progress stays below 1 while sending. With a 200 KiB file and 64 KiB
                        // chunks it emits 0.32, 0.64 and 0.96; the last chunk reaches the length
                        // and emits nothing.
                        if (sent < length) subscriber.onNext((double) sent / length);
                    }
                }
                final int status = connection.getResponseCode();
                // Any status outside 200 to 299 becomes an IOException, delivered as onError
                // below.
                if (status / 100 != 2) {
                    throw new IOException("S3 answered " + status + " to the upload of " + objectKey);
                }
                logger.info("Uploaded " + objectKey);
                subscriber.onNext(1.0);
                subscriber.onCompleted();
            } catch (IOException e) {
                // An IOException after unsubscription, such as one caused by the disconnect, is
                // dropped.
                if (!subscriber.isUnsubscribed()) subscriber.onError(e);
            }
        });
    }

    private static String encode(String key) throws UnsupportedEncodingException {
        final StringBuilder path = new StringBuilder();
        for (String segment : key.split("/")) {
            if (path.length() > 0) path.append('/');
            // Each segment is encoded on its own so the slashes stay as path separators.
            // URLEncoder writes a space as "+", which a path would read literally, so it is
            // replaced: "ride/a b.mp4" becomes "ride/a%20b.mp4".
            path.append(URLEncoder.encode(segment, "UTF-8").replace("+", "%20"));
        }
        return path.toString();
    }
}
