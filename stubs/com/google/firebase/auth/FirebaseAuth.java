// Stand-in for Firebase Auth: signs in locally, with no server. A credential with a token signs in, one without
// fails; sign-out clears the user.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;

public final class FirebaseAuth {
    private static final FirebaseAuth instance = new FirebaseAuth();
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public void signOut() {
        currentUser = null;
    }

    public Task<FirebaseUser> signInWithCredential(AuthCredential credential) {
        if (credential.token == null || credential.token.isEmpty()) {
            return Task.forException(new IllegalArgumentException("the credential holds no token"));
        }
        currentUser = new FirebaseUser(credential);
        return Task.forResult(currentUser);
    }
}
