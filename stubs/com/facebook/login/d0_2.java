// Stand-in for Facebook's login manager: its login screen is Android's part, started for result 64206. The
// result intent carries the access token under "token": with one the login succeeds, a cancelled result cancels,
// any other fails.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.facebook.a_2;
import com.facebook.m_2;
import com.facebook.o_2;
import com.facebook.r_2;

import java.util.ArrayList;
import java.util.Collection;

public final class d0_2 {
    private static final int REQUEST_CODE = 64206;
    private static final d0_2 instance = new d0_2();

    public static d0_2 i() {
        return instance;
    }

    /** Logs in: starts the login screen. */
    public void l(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent("com.facebook.LOGIN").putStringArrayListExtra("permissions", new ArrayList<>(permissions));
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /** Logs out. */
    public void m() {
        Log.i("FacebookLogin", "logOut");
    }

    /** Registers the login callback on the manager. */
    public void q(m_2 callbackManager, o_2<f0_2> callback) {
        callbackManager.register(REQUEST_CODE, (resultCode, data) -> {
            String token = data == null ? null : data.getStringExtra("token");
            if (resultCode == Activity.RESULT_CANCELED) {
                callback.onCancel();
            } else if (token == null) {
                callback.a(new r_2("the login answered no access token"));
            } else {
                callback.onSuccess(new f0_2(new a_2(token)));
            }
        });
    }
}
