// Stand-in for Singular's event reporting: logs what it is given.
package singular;

import android.util.Log;

public final class Singular {
    public static void event(String name) {
        Log.i("Singular", "event " + name);
    }

    public static void revenue(String currency, double amount) {
        Log.i("Singular", "revenue " + amount + " " + currency);
    }

    public static void customRevenue(String name, String currency, double amount) {
        Log.i("Singular", "customRevenue " + name + " " + amount + " " + currency);
    }
}
