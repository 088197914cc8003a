// Stand-in for Google Play services activity recognition (not served by any registry here): only
// the members the app calls. It starts no recognizer: it keeps the PendingIntent it is given, and
// the results come from whoever sends them.
package com.google.android.gms.location;

import android.app.PendingIntent;

/** Stand-in: keeps the PendingIntent the updates were requested with, until they are removed. */
public class ActivityRecognitionClient {
    private PendingIntent requested;

    public synchronized void requestActivityUpdates(long detectionIntervalMillis, PendingIntent callbackIntent) {
        requested = callbackIntent;
    }

    public synchronized void removeActivityUpdates(PendingIntent callbackIntent) {
        if (callbackIntent.equals(requested)) requested = null;
    }

    /** The PendingIntent the updates go to, null while none are requested. */
    public synchronized PendingIntent requestedUpdates() {
        return requested;
    }
}
