package c1;

import com.cocos.game.R;

/** String resource ids of the app. */
public final class b_2 {
    /** The Google web client id that sign-in asks an ID token for. */
    public static final int b = R.string.default_web_client_id;
}
