package mobi.obletix.user;

/**
 * The backend's answer to a login (SMS code or Facebook): the new session and who it belongs to.
 */
public class LoginResult {
    public String userId;
    public String sessionId;
    public String secretKey;
    public String firstName;
    public String lastName;
    public String vehicleId;
    public boolean newUser;
}
