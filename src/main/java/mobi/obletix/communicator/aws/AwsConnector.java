package mobi.obletix.communicator.aws;

import com.google.common.base.Optional;

import java.io.File;

import rx.Observable;

/**
 * The app's connection to its AWS storage: files go to S3 under the user's Cognito identity.
 */
public interface AwsConnector {
    /**
     * Uploads a file to "cognitoId/&lt;cognitoId&gt;/&lt;key&gt;" of the signed-in user. Emits the part
     * sent (0 to 1) and completes once the object is stored; errors when nobody is signed in or
     * when the user logs out before the end.
     */
    Observable<Double> upload(String key, File file);

    /** The signed-in user's Cognito identity id, absent while nobody is signed in. */
    Observable<Optional<String>> cognitoId();

    /** Drops the signed-in user's AWS identity and credentials, and stops and forgets the user's transfers. */
    void logout();
}
