/*
 * Forwards each log call of the app's Logger to an slf4j logger of the same name, mapping the
 * level; the nested factory makes one such addon for each logger name it is given.
 */
package mobi.obletix.common.logging;

import mobi.obletix.common.Logger;

import org.slf4j.LoggerFactory;

/** Sends the app's log to slf4j (logback's file appender, when logging to file is on). */
public class Slf4jAddon implements Logger.Addon {
    private final org.slf4j.Logger logger;

    public Slf4jAddon(String name) {
        logger = LoggerFactory.getLogger(name);
    }

    @Override
    public void log(Logger.Level level, String message, Throwable t) {
        switch (level) {
            case DEBUG: logger.debug(message, t); break;
            case INFO: logger.info(message, t); break;
            case WARN: logger.warn(message, t); break;
            // Any level other than DEBUG, INFO and WARN, including ERROR, goes to error.
            default: logger.error(message, t); break;
        }
    }

    public static class Slf4jAddonFactory implements Logger.AddonFactory {
        @Override
        public Logger.Addon create(String name) {
            return new Slf4jAddon(name);
        }
    }
}
