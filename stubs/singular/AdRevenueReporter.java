// Stand-in for Singular's set-up: logs it.
package singular;

import android.content.Context;
import android.util.Log;

public final class AdRevenueReporter {
    public static void init(Context context, SingularConfig config) {
        Log.i("Singular", "init " + config.apiKey);
    }

    public static void start() {
        Log.i("Singular", "start");
    }
}
