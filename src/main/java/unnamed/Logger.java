/*
 * Static wrappers over android.util.Log: log writes at debug level, info at info level.
 */
package unnamed;

import android.util.Log;

/**
 * Debug logging under a tag.
 */
public final class Logger {

    private Logger() {
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }
}
