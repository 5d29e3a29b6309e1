// Stand-in for Google Sign-In's client: its sign-in screen is Android's part, reached through the intent.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import android.util.Log;

public final class GoogleSignInClient {
    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    public Intent getSignInIntent() {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN").putExtra("serverClientId", options.serverClientId);
    }

    public void signOut() {
        Log.i("GoogleSignIn", "signOut");
    }
}
