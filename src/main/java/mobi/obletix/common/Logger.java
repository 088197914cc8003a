package mobi.obletix.common;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's logger. Each class gets one named after it with {@link #getLogger()}. Messages go to
 * the Android log, and to every addon registered with {@link #addAddon(AddonFactory)}.
 */
public class Logger {
    public enum Level { DEBUG, INFO, WARN, ERROR }

    /** Another destination of the log, one per logger. */
    public interface Addon {
        void log(Level level, String message, Throwable t);
    }

    public interface AddonFactory {
        Addon create(String name);
    }

    private static final List<AddonFactory> factories = new CopyOnWriteArrayList<>();
    private static final List<Logger> loggers = new CopyOnWriteArrayList<>();

    private final String name;
    private final String tag;
    private final List<Addon> addons = new CopyOnWriteArrayList<>();

    private Logger(String name) {
        this.name = name;
        final String simple = name.substring(name.lastIndexOf('.') + 1);
        this.tag = simple.length() > 23 ? simple.substring(0, 23) : simple;
        for (AddonFactory factory : factories) addons.add(factory.create(name));
    }

    /** A logger named after the class that calls this. */
    public static Logger getLogger() {
        final Logger logger = new Logger(new Throwable().getStackTrace()[1].getClassName());
        loggers.add(logger);
        return logger;
    }

    /** Registers an addon for every logger, those made before included. */
    public static void addAddon(AddonFactory factory) {
        factories.add(factory);
        for (Logger logger : loggers) logger.addons.add(factory.create(logger.name));
    }

    public void debug(String message) { log(Level.DEBUG, message, null); }
    public void debug(String message, Throwable t) { log(Level.DEBUG, message, t); }
    public void info(String message) { log(Level.INFO, message, null); }
    public void info(String message, Throwable t) { log(Level.INFO, message, t); }
    public void warn(String message) { log(Level.WARN, message, null); }
    public void warn(String message, Throwable t) { log(Level.WARN, message, t); }
    public void error(String message) { log(Level.ERROR, message, null); }
    public void error(String message, Throwable t) { log(Level.ERROR, message, t); }

    private void log(Level level, String message, Throwable t) {
        switch (level) {
            case DEBUG: Log.d(tag, message, t); break;
            case INFO: Log.i(tag, message, t); break;
            case WARN: Log.w(tag, message, t); break;
            default: Log.e(tag, message, t); break;
        }
        for (Addon addon : addons) addon.log(level, message, t);
    }
}
