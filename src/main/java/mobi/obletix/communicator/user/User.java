package mobi.obletix.communicator.user;

import com.google.common.collect.Maps;

import java.util.Map;

/**
 * The signed-in user as the backend knows it, with the tweaks the backend sets for this user.
 */
public class User {
    private Map<String, String> tweaks = Maps.newHashMap();

    /** Tweak name to value, as text. */
    public Map<String, String> getTweaks() {
        return tweaks;
    }
}
