// Stand-in for the Facebook Android SDK (not served by any registry here): only the members the
// app calls.
package com.facebook;

/** Stand-in: a Facebook user's access token, as a sign-in hands it over. */
public final class AccessToken {
    private final String token;
    private final String userId;

    public AccessToken(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }
}
