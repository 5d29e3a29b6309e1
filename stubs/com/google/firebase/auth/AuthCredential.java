// Stand-in for Firebase Auth's credential: a provider's token.
package com.google.firebase.auth;

public final class AuthCredential {
    final String provider;
    final String token;

    AuthCredential(String provider, String token) {
        this.provider = provider;
        this.token = token;
    }
}
