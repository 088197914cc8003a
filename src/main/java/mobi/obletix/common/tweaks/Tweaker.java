package mobi.obletix.common.tweaks;

/**
 * Brings the server's tweak overrides to {@link Tweaks}; a server value wins over a tweak's
 * default. The app builds one at start and keeps it for the run.
 */
public interface Tweaker {
}
