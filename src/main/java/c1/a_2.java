package c1;

import com.cocos.game.R;

/** Drawable resource ids of the app. */
public final class a_2 {
    /** The notification's small icon. */
    public static final int a = R.drawable.ic_notification;
}
