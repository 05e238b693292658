package unnamed;

import android.util.Log;

/**
 * Logs a caught exception that the app goes on after.
 */
public final class ExceptionLogger {

    private ExceptionLogger() {
    }

    public static void log(Throwable throwable) {
        Log.w("exception", throwable);
    }
}
