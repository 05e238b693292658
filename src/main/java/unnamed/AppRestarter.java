package unnamed;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts the app afresh from an activity, closing that activity's task.
 */
public class AppRestarter {

    /**
     * Starts homeActivity as the root of a new task.
     */
    public static void restart(Activity activity, Class homeActivity) {
        start(activity, new Intent(activity, homeActivity));
    }

    /**
     * Starts the app's launcher activity instead, for when homeActivity can't be started.
     */
    public static void restartFallback(Activity activity, Class homeActivity) {
        start(activity, activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName()));
    }

    public static void start(Activity activity, Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }
}
