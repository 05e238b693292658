package unnamed;

import android.content.Context;
import android.util.TypedValue;

/**
 * Colour resources named by the current theme.
 */
public final class ThemeAttrs {

    private ThemeAttrs() {
    }

    /**
     * Returns the colour resource of the theme's primary text colour (android:textColorPrimary),
     * or 0 when the theme gives none.
     */
    public static int getColorRes(Context context) {
        TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(android.R.attr.textColorPrimary, value, true)) {
            return value.resourceId;
        }
        return 0;
    }
}
