package mobi.obletix.communicator.aws;

/**
 * The app's connection to its AWS storage.
 */
public interface AwsConnector {

    /** Drops the signed-in user's AWS identity and credentials. */
    void logout();
}
