package unnamed;

import android.content.Context;
import android.util.TypedValue;

/**
 * Looks up resources of the current theme.
 */
public final class ThemeUtils {

    private ThemeUtils() {
    }

    /**
     * Returns the colour resource of the theme's colorAccent, or 0 when the theme has none or
     * gives it as a plain value.
     */
    public static int getAccentColorResId(Context context) {
        TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(R.attr.colorAccent, value, true)) {
            return value.resourceId;
        }
        return 0;
    }
}
