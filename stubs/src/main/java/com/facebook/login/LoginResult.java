// Stand-in for the Facebook Android SDK (not served by any registry here): only the members the
// app calls.
package com.facebook.login;

import com.facebook.AccessToken;

/** Stand-in: a successful Facebook login. */
public class LoginResult {
    private final AccessToken accessToken;

    public LoginResult(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }
}
