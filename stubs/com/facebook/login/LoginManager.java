// Stand-in for Facebook's login manager: its login screen is Android's part, started for result 64206. The
// result intent carries the access token under "token": with one the login succeeds, a cancelled result cancels,
// any other fails.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.ArrayList;
import java.util.Collection;

public final class LoginManager {
    private static final int REQUEST_CODE = 64206;
    private static final LoginManager instance = new LoginManager();

    public static LoginManager getInstance() {
        return instance;
    }

    /** Logs in: starts the login screen. */
    public void logIn(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent("com.facebook.LOGIN").putStringArrayListExtra("permissions", new ArrayList<>(permissions));
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /** Logs out. */
    public void logOut() {
        Log.i("FacebookLogin", "logOut");
    }

    /** Registers the login callback on the manager. */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbackManager.register(REQUEST_CODE, (resultCode, data) -> {
            String token = data == null ? null : data.getStringExtra("token");
            if (resultCode == Activity.RESULT_CANCELED) {
                callback.onCancel();
            } else if (token == null) {
                callback.onError(new FacebookException("the login answered no access token"));
            } else {
                callback.onSuccess(new LoginResult(new AccessToken(token)));
            }
        });
    }
}
