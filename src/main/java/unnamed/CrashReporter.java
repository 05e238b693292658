package unnamed;

import android.app.Application;
import android.content.Intent;
import android.os.Process;

import com.solsavex.common.uncaughtEx.UncaughtExceptionActivity;

/**
 * Uncaught-exception handler that shows UncaughtExceptionActivity with the exception, then ends
 * the crashed process, so the report screen starts in a fresh one.
 */
public class CrashReporter implements Thread.UncaughtExceptionHandler {

    public final Application application;
    public final Class homeActivity;
    public final String emailAddress;

    public CrashReporter(Application application, Class homeActivity, String emailAddress) {
        this.application = application;
        this.homeActivity = homeActivity;
        this.emailAddress = emailAddress;
    }

    /**
     * Installs the handler for every thread. The filter, when given, is applied to the reported
     * stack traces.
     */
    public static void init(Application application, Class homeActivity, String emailAddress, StackTraceFilter filter) {
        CrashReport.getInstance(application).filter = filter;
        Thread.setDefaultUncaughtExceptionHandler(new CrashReporter(application, homeActivity, emailAddress));
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        Intent intent = new Intent(application, UncaughtExceptionActivity.class);
        intent.putExtra("exceptionKey", throwable);
        intent.putExtra("homeActivityExtra", homeActivity);
        intent.putExtra("emailAddressToExtra", emailAddress);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        application.startActivity(intent);
        Process.killProcess(Process.myPid());
    }
}
