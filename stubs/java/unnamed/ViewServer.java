package unnamed;

import android.app.Activity;
import android.content.Context;

/**
 * A plain stand-in for the view-hierarchy debug server, not the real one: it serves nothing and
 * only keeps the registered windows and the focused one.
 */
public class ViewServer {

    public static ViewServer instance;

    public final java.util.List<Activity> windows = new java.util.ArrayList<>();
    public Activity focusedWindow;

    public static ViewServer get(Context context) {
        if (instance == null) {
            instance = new ViewServer();
        }
        return instance;
    }

    public void addWindow(Activity activity) {
        windows.add(activity);
    }

    public void removeWindow(Activity activity) {
        windows.remove(activity);
        if (focusedWindow == activity) {
            focusedWindow = null;
        }
    }

    public void setFocusedWindow(Activity activity) {
        focusedWindow = activity;
    }
}
