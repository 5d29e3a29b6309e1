// Stand-in for Firebase Auth's user: the uid and ID token derive from the credential that signed in.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public final class FirebaseUser {
    private final String uid;

    FirebaseUser(AuthCredential credential) {
        String key = credential.provider + ":" + credential.token;
        uid = UUID.nameUUIDFromBytes(key.getBytes(StandardCharsets.UTF_8)).toString();
    }

    public String getUid() {
        return uid;
    }

    public Task<GetTokenResult> getIdToken(boolean forceRefresh) {
        return Task.forResult(new GetTokenResult("id-token." + uid));
    }
}
