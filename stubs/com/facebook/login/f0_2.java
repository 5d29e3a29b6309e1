// Stand-in for Facebook's login result.
package com.facebook.login;

import com.facebook.a_2;

public final class f0_2 {
    private final a_2 accessToken;

    f0_2(a_2 accessToken) {
        this.accessToken = accessToken;
    }

    public a_2 a() {
        return accessToken;
    }
}
