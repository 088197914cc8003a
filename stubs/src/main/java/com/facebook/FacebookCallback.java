// Stand-in for the Facebook Android SDK (not served by any registry here): only the members the
// app calls.
package com.facebook;

/** Stand-in: receives the outcome of a Facebook operation. */
public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
