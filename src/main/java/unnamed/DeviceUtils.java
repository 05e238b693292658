package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

/**
 * Device and activity helpers.
 */
public abstract class DeviceUtils {

    /**
     * Before Marshmallow, permissions are granted at install time.
     */
    public static boolean isPreMarshmallow() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
    }

    /**
     * Finishes the activity and starts the given one afresh, so its screen reloads its data.
     */
    public static void restartActivity(Activity activity, Class<?> activityClass) {
        Intent intent = new Intent(activity, activityClass);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.finish();
        activity.startActivity(intent);
    }
}
