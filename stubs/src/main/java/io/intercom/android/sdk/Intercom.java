// Stand-in for the Intercom Android SDK (support chat; not served by any registry here): only the
// members the app calls. It reaches no chat service: it keeps the launcher's visibility and counts
// the composer's openings, so they can be looked at.
package io.intercom.android.sdk;

/** Stand-in: the support chat client. */
public class Intercom {
    public enum Visibility { VISIBLE, GONE }

    public static final Visibility VISIBLE = Visibility.VISIBLE;
    public static final Visibility GONE = Visibility.GONE;

    private static final Intercom client = new Intercom();

    private Visibility launcherVisibility = VISIBLE;
    private int composerOpenings;

    public static Intercom client() {
        return client;
    }

    public synchronized void setLauncherVisibility(Visibility visibility) {
        launcherVisibility = visibility;
    }

    public synchronized Visibility getLauncherVisibility() {
        return launcherVisibility;
    }

    /** Opens the message composer; here it only counts the opening. */
    public synchronized void displayMessageComposer() {
        composerOpenings++;
    }

    /** Stand-in only: how often the composer was opened. */
    public synchronized int getComposerOpenings() {
        return composerOpenings;
    }
}
