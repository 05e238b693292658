package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Process-wide record of the last reported exception and of the app and device it happened on.
 */
public class CrashReport {

    public static CrashReport instance;

    public final Context context;
    /** Applied to each recorded stack trace when set. */
    public StackTraceFilter filter;
    public String stackTrace;
    public String appVersion;
    public String androidVersion;
    public String deviceModel;
    /** Whether the app caught the recorded exception itself. */
    public boolean handled;

    public CrashReport(Context context) {
        this.context = context.getApplicationContext();
    }

    public static CrashReport getInstance(Context context) {
        if (instance == null) {
            instance = new CrashReport(context);
        }
        return instance;
    }

    public void record(Throwable throwable, boolean handled) throws PackageManager.NameNotFoundException {
        this.handled = handled;
        if (filter != null) {
            throwable.setStackTrace(filter.filter(throwable.getStackTrace()));
        }
        StringWriter writer = new StringWriter();
        throwable.printStackTrace(new PrintWriter(writer));
        stackTrace = writer.toString();
        PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        appVersion = info.versionName + " (" + info.versionCode + ")";
        androidVersion = Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")";
        deviceModel = Build.MANUFACTURER + " " + Build.MODEL;
    }
}
