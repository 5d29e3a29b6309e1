// Stand-in for Singular's ad revenue reporting: logs what it is given.
package adrevenue;

import android.util.Log;

public final class AdRevenueReporter {
    public static void report(AdRevenueInfo info) {
        Log.i("Singular", "adRevenue " + info);
    }
}
