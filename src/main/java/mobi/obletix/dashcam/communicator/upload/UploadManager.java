package mobi.obletix.dashcam.communicator.upload;

import com.google.common.base.Optional;

import java.io.File;

import rx.Observable;

/**
 * Uploads files to the signed-in user's storage, one at a time, in the order they were queued.
 */
public interface UploadManager {
    /**
     * Queues a file for upload under the given key of the user's folder. The upload starts when
     * its turn comes, whether or not anyone subscribes. Emits the part sent (0 to 1), then
     * completes when the file is stored, or errors.
     */
    Observable<Double> upload(String key, File file);

    /** The Cognito identity the user's files go under, absent while nobody is signed in. */
    Observable<Optional<String>> cognitoId();
}
