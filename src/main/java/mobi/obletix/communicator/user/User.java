package mobi.obletix.communicator.user;

import com.google.common.collect.Maps;

import java.util.Map;

/**
 * The signed-in user as the backend knows it, with the tweaks the backend sets for this user.
 */
public class User {
    /** The user's id at the backend (the session's userId). */
    private String userId;
    private Map<String, String> tweaks = Maps.newHashMap();

    public String getUserId() {
        return userId;
    }

    /** Tweak name to value, as text. */
    public Map<String, String> getTweaks() {
        return tweaks;
    }
}
