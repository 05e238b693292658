package unnamed;

import android.graphics.PorterDuff;

/**
 * Defaults of the tint drawables.
 */
public final class TintDefaults {
    public static final PorterDuff.Mode DEFAULT_TINT_MODE = PorterDuff.Mode.SRC_IN;
}
