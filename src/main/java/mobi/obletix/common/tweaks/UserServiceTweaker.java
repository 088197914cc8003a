package mobi.obletix.common.tweaks;

import android.content.SharedPreferences;

import com.google.common.base.Joiner;

import java.util.Collection;
import java.util.Map;

import mobi.obletix.common.Logger;
import rx.Observable;

/**
 * Keeps the tweaks of the user's profile (the server's overrides) in SharedPreferences, where
 * {@link Tweaks} reads them. Each new map replaces the kept values: a tweak the map no longer
 * names falls back to its default. Names the app has no tweak for are ignored.
 */
public class UserServiceTweaker implements Tweaker {
    private static final Logger logger = Logger.getLogger();

    private final SharedPreferences preferences;

    public UserServiceTweaker(SharedPreferences preferences, Observable<Map> userTweaks) {
        this.preferences = preferences;
        Tweaks.$().readFrom(preferences);
        userTweaks.subscribe(this::keep,
                e -> logger.error("The user's tweaks failed", e));
    }

    private void keep(Map<?, ?> serverTweaks) {
        final Tweaks tweaks = Tweaks.$();
        final SharedPreferences.Editor editor = preferences.edit();
        for (String name : tweaks.names()) {
            final Object value = serverTweaks.get(name);
            if (value == null) {
                editor.remove(Tweaks.key(name));
            } else {
                editor.putString(Tweaks.key(name), toKept(value));
            }
        }
        editor.apply();
        for (Object name : serverTweaks.keySet()) {
            if (!tweaks.has(String.valueOf(name))) {
                logger.warn("The server sets unknown tweak " + name);
            }
        }
        logger.info("Tweaks from the server: " + serverTweaks);
    }

    private static String toKept(Object value) {
        if (value instanceof Collection) {
            return Joiner.on(',').join((Collection<?>) value);
        }
        return String.valueOf(value);
    }
}
