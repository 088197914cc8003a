// Stand-in for the Facebook Android SDK (not served by any registry here): only the members the
// app calls.
package com.facebook;

/** Stand-in: a failed Facebook operation. */
public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
