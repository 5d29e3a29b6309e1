// Stand-in for Facebook's access token.
package com.facebook;

public final class a_2 {
    private final String token;

    public a_2(String token) {
        this.token = token;
    }

    /** The token string. */
    public String k() {
        return token;
    }
}
