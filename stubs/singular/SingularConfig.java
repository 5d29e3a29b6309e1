// Stand-in for Singular's config (called members only): keeps the API key.
package singular;

import android.content.Intent;

public final class SingularConfig {
    final String apiKey;

    public SingularConfig(String apiKey, String secret) {
        this.apiKey = apiKey;
    }

    /** Turns logging on. */
    public SingularConfig withLoggingEnabled() {
        return this;
    }

    /** The log level. */
    public SingularConfig withLogLevel(int level) {
        return this;
    }

    /** The session timeout in seconds. */
    public SingularConfig withSessionTimeoutInSec(long seconds) {
        return this;
    }

    /** The opening intent and the deep link callback. */
    public SingularConfig withSingularLink(Intent intent, SingularCallback callback) {
        return this;
    }
}
