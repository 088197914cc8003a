// Stand-in for Google Play services activity recognition (not served by any registry here): only
// the members the app calls.
package com.google.android.gms.location;

import android.content.Context;

/** Stand-in: the entry point to the activity recognition client. */
public class ActivityRecognition {
    private static final ActivityRecognitionClient client = new ActivityRecognitionClient();

    public static ActivityRecognitionClient getClient(Context context) {
        return client;
    }
}
