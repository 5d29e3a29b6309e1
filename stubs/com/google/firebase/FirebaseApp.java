// Stand-in for Firebase's app: logs that it was set up.
package com.google.firebase;

import android.content.Context;
import android.util.Log;

public final class FirebaseApp {
    public static FirebaseApp initializeApp(Context context) {
        Log.i("FirebaseApp", "initializeApp " + context.getPackageName());
        return new FirebaseApp();
    }
}
