/*
 * Checks Google and Facebook sign-in started by the start_auth script event, and also logout. Each
 * sign-in starts an activity for result, and answer returns its token. On success, the last two
 * messages sent to script are the Firebase user's uid and then an id token ending in that uid.
 */
package com.cocos.game.soul;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;

import com.cocos.game.GameTest;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import org.junit.Test;

public class SoulAuthTest extends GameTest {
    private void assertSignedIn() {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        assertEquals("[SOUl_SDK_AUTH_UID " + user.getUid() + ", SOUl_SDK_AUTH_TOEKN id-token." + user.getUid() + "]", sent().subList(sent().size() - 2, sent().size()).toString());
    }

    @Test
    public void googleSignInReportsUidThenToken() {
        send("start_auth", "Google");
        Intent started = answer(Activity.RESULT_OK, new Intent().putExtra("token", "google-id-token"));
        // Google sign-in asks for an ID token for the web client id, which reaches the started
        // intent as serverClientId.
        assertEquals("YOUR_WEB_CLIENT_ID.apps.googleusercontent.com", started.getStringExtra("serverClientId"));
        assertSignedIn();
    }

    @Test
    public void googleSignInWithoutAccountFails() {
        send("start_auth", "Google");
        answer(Activity.RESULT_CANCELED, null);
        assertEquals("SOUl_SDK_AUTH_FAIL", sent().get(sent().size() - 1));
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }

    @Test
    public void facebookSignInReportsUidThenToken() {
        send("start_auth", "Facebook");
        answer(Activity.RESULT_OK, new Intent().putExtra("token", "facebook-token"));
        assertSignedIn();
    }

    @Test
    public void facebookCancelOrNoTokenFails() {
        send("start_auth", "Facebook");
        // Two failures in a row: a cancelled answer and an OK answer with no token each give one
        // auth failure.
        answer(Activity.RESULT_CANCELED, null);
        send("start_auth", "Facebook");
        answer(Activity.RESULT_OK, new Intent());
        assertEquals("[SOUl_SDK_AUTH_FAIL, SOUl_SDK_AUTH_FAIL]", sent().subList(sent().size() - 2, sent().size()).toString());
    }

    @Test
    public void logoutClearsTheSessions() {
        send("start_auth", "Google");
        answer(Activity.RESULT_OK, new Intent().putExtra("token", "google-id-token"));
        send("authLogout", "");
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        // Logout signs out of Firebase and also of Google, whose last log line is signOut.
        assertEquals("signOut", logs("GoogleSignIn").get(logs("GoogleSignIn").size() - 1));
    }
}
