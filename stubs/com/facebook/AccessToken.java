// Stand-in for Facebook's access token.
package com.facebook;

public final class AccessToken {
    private final String token;

    public AccessToken(String token) {
        this.token = token;
    }

    /** The token string. */
    public String getToken() {
        return token;
    }
}
