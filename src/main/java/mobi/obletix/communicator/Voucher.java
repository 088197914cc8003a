package mobi.obletix.communicator;

/**
 * The credentials of a session, sent with every call that acts for the user.
 */
public class Voucher {
    public final String sessionId;
    public final String secretKey;

    public Voucher(String sessionId, String secretKey) {
        this.sessionId = sessionId;
        this.secretKey = secretKey;
    }
}
