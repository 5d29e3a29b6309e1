// Stand-in for Google Sign-In: the sign-in screen answers with its result intent, which carries the account's
// ID token under "token"; a result without one is cancelled.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.tasks.Task;

public final class GoogleSignIn {
    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String idToken = data == null ? null : data.getStringExtra("token");
        if (idToken == null) {
            return Task.forException(new ApiException(CommonStatusCodes.CANCELED));
        }
        return Task.forResult(new GoogleSignInAccount(idToken));
    }
}
