// Stand-in for the Facebook Android SDK (not served by any registry here): only the members the
// app calls. It talks to no Facebook service.
package com.facebook;

import android.content.Context;

/** Stand-in: keeps the application context the app initializes it with. */
public final class FacebookSdk {
    private static volatile Context applicationContext;

    private FacebookSdk() {
    }

    public static synchronized void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }

    public static Context getApplicationContext() {
        if (applicationContext == null) {
            throw new IllegalStateException("FacebookSdk.sdkInitialize was not called");
        }
        return applicationContext;
    }
}
