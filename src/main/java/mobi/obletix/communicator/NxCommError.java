package mobi.obletix.communicator;

/**
 * The outcome of a service's latest call, as its comm error state reports it.
 */
public enum NxCommError {
    /** The latest call was answered. */
    None,
    /** The backend refused the session's credentials (HTTP 401). */
    Unauthorized,
    /** The backend could not be reached, or answered with another error. */
    Failed
}
