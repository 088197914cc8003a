package mobi.obletix.common.tweaks;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.CamcorderProfile;

import com.google.common.base.Function;
import com.google.common.base.Splitter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import mobi.obletix.common.Logger;
import mobi.obletix.dashcam.R;

/**
 * The app's tweaks: settings with a default each, which the server may override for the user.
 * {@link UserServiceTweaker} keeps the server's values in SharedPreferences under
 * {@link #key(String)}; each {@link Tweak#get()} reads them from there, so an override applies
 * from the next read on, and from the start of the next run.
 */
public final class Tweaks {
    private static final Logger logger = Logger.getLogger();
    private static final String KEY_PREFIX = "tweak.";
    private static volatile Tweaks instance;

    /** One tweak: its name, its default and how a kept value reads back. */
    public final class Tweak<T> {
        private final String name;
        private final T defaultValue;
        private final Function<String, T> parser;

        private Tweak(String name, T defaultValue, Function<String, T> parser) {
            this.name = name;
            this.defaultValue = defaultValue;
            this.parser = parser;
            tweaks.put(name, this);
        }

        /** The server's value when one is kept, else the default. */
        public T get() {
            final String kept = preferences.getString(key(name), null);
            if (kept != null) {
                try {
                    return parser.apply(kept);
                } catch (RuntimeException e) {
                    logger.warn("Ignoring bad value '" + kept + "' of tweak " + name, e);
                }
            }
            return defaultValue;
        }
    }

    private final Map<String, Tweak<?>> tweaks = new LinkedHashMap<>();
    private volatile SharedPreferences preferences;

    public final Tweak<Integer> InitialFragment = new Tweak<>("InitialFragment", 0, Tweaks::parseInt);
    public final Tweak<Set<OverheatActions>> OverheatActions =
            new Tweak<>("OverheatActions", Collections.unmodifiableSet(EnumSet.of(mobi.obletix.common.tweaks.OverheatActions.DimScreen)), Tweaks::parseOverheatActions);
    public final Tweak<Boolean> GenerateLogFiles = new Tweak<>("GenerateLogFiles", true, Boolean::parseBoolean);
    public final Tweak<Boolean> Enable_Dual_Camera = new Tweak<>("Enable_Dual_Camera", false, Boolean::parseBoolean);
    public final Tweak<Boolean> Enable_EGL_Camera = new Tweak<>("Enable_EGL_Camera", false, Boolean::parseBoolean);
    /** A CamcorderProfile quality. */
    public final Tweak<Integer> VideoRecordingProfile = new Tweak<>("VideoRecordingProfile", CamcorderProfile.QUALITY_720P, Tweaks::parseInt);
    /** Video bit rate in bits per second. */
    public final Tweak<Integer> HighResBitRate = new Tweak<>("HighResBitRate", 5000000, Tweaks::parseInt);
    /** Seconds between battery samples. */
    public final Tweak<Integer> BatterySamplingFrequency = new Tweak<>("BatterySamplingFrequency", 60, Tweaks::parseInt);
    public final Tweak<Boolean> ExecuteDiskCleanup = new Tweak<>("ExecuteDiskCleanup", true, Boolean::parseBoolean);
    /** The share of (free + used) space the user's folder may take, from 0 to 1. */
    public final Tweak<Double> MaxAllowUserFolderStorage = new Tweak<>("MaxAllowUserFolderStorage", 0.5, Double::parseDouble);
    public final Tweak<Boolean> NeverAutoStartRide = new Tweak<>("NeverAutoStartRide", false, Boolean::parseBoolean);
    public final Tweak<Boolean> NeverAutoStopRide = new Tweak<>("NeverAutoStopRide", false, Boolean::parseBoolean);
    public final Tweak<Boolean> ShowMap = new Tweak<>("ShowMap", true, Boolean::parseBoolean);

    private Tweaks(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    /**
     * Reads the tweaks from the app's preferences (R.string.ApplicationReferences, which the app
     * hands to its Tweaker) until a Tweaker names others.
     */
    public static synchronized void init(Context context) {
        instance = new Tweaks(context.getApplicationContext().getSharedPreferences(
                context.getString(R.string.ApplicationReferences), Context.MODE_PRIVATE));
    }

    public static Tweaks $() {
        final Tweaks tweaks = instance;
        if (tweaks == null) {
            throw new IllegalStateException("Tweaks.init was not called");
        }
        return tweaks;
    }

    /** The SharedPreferences key of a tweak's server value. */
    public static String key(String name) {
        return KEY_PREFIX + name;
    }

    /** Whether a tweak of this name exists. */
    public boolean has(String name) {
        return tweaks.containsKey(name);
    }

    public List<String> names() {
        return new ArrayList<>(tweaks.keySet());
    }

    /** Reads the server's values from these preferences from now on (a Tweaker's own). */
    void readFrom(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    private static Integer parseInt(String value) {
        // Numbers may come as "30" or "30.0" (JSON numbers)
        return (int) Double.parseDouble(value);
    }

    private static Set<OverheatActions> parseOverheatActions(String value) {
        final Set<OverheatActions> actions = EnumSet.noneOf(mobi.obletix.common.tweaks.OverheatActions.class);
        for (String action : Splitter.on(',').trimResults().omitEmptyStrings().split(value)) {
            actions.add(mobi.obletix.common.tweaks.OverheatActions.valueOf(action));
        }
        return Collections.unmodifiableSet(actions);
    }
}
