package mobi.obletix.common;

import android.os.HandlerThread;
import android.os.Process;

/** Threads for background work. */
public final class ThreadUtil {
    private ThreadUtil() {
    }

    /**
     * A started HandlerThread of background priority. A daemon one does not keep the process
     * alive.
     */
    public static HandlerThread getBackgroundThread(String name, boolean daemon) {
        final HandlerThread thread = new HandlerThread(name, Process.THREAD_PRIORITY_BACKGROUND);
        thread.setDaemon(daemon);
        thread.start();
        return thread;
    }
}
