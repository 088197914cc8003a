// Stand-in for the Facebook Android SDK (not served by any registry here): only the members the
// app calls, plus deliver* for whoever plays the Facebook side (a test, a debug tool).
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.Collection;

/**
 * Stand-in for Facebook's login. It logs no one in by itself: {@link #logInWithReadPermissions}
 * only opens a pending login. The outcome comes from {@link #deliverSuccess(AccessToken)},
 * {@link #deliverCancel()} or {@link #deliverError(String)}, which hand it to the fragment as an
 * activity result, as the real login activity does. The fragment must forward it to its
 * CallbackManager for the registered callback to hear of it.
 */
public class LoginManager {
    public static final int REQUEST_CODE = 0xface;
    private static final String EXTRA_TOKEN = "com.facebook.login.token";
    private static final String EXTRA_USER_ID = "com.facebook.login.user_id";
    private static final String EXTRA_ERROR = "com.facebook.login.error";

    private static final LoginManager instance = new LoginManager();

    private Fragment pendingFragment;

    public static LoginManager getInstance() {
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        ((CallbackManager.Impl) callbackManager).register(REQUEST_CODE, (resultCode, data) -> {
            if (data != null && data.hasExtra(EXTRA_ERROR)) {
                callback.onError(new FacebookException(data.getStringExtra(EXTRA_ERROR)));
            } else if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra(EXTRA_TOKEN)) {
                callback.onSuccess(new LoginResult(new AccessToken(data.getStringExtra(EXTRA_TOKEN),
                        data.getStringExtra(EXTRA_USER_ID))));
            } else {
                callback.onCancel();
            }
        });
    }

    /** Opens a login for this fragment; the outcome is delivered later. */
    public synchronized void logInWithReadPermissions(Fragment fragment, Collection<String> permissions) {
        pendingFragment = fragment;
    }

    public void logOut() {
    }

    /** The user approved: the pending login ends with this token. */
    public void deliverSuccess(AccessToken token) {
        final Intent data = new Intent()
                .putExtra(EXTRA_TOKEN, token.getToken())
                .putExtra(EXTRA_USER_ID, token.getUserId());
        deliver(Activity.RESULT_OK, data);
    }

    /** The user backed out of the pending login. */
    public void deliverCancel() {
        deliver(Activity.RESULT_CANCELED, null);
    }

    /** The pending login failed with this message. */
    public void deliverError(String message) {
        deliver(Activity.RESULT_OK, new Intent().putExtra(EXTRA_ERROR, message));
    }

    private void deliver(int resultCode, Intent data) {
        final Fragment fragment;
        synchronized (this) {
            fragment = pendingFragment;
            pendingFragment = null;
        }
        if (fragment == null) {
            throw new IllegalStateException("No Facebook login is pending");
        }
        fragment.onActivityResult(REQUEST_CODE, resultCode, data);
    }
}
