/*
 * Makes the view visible, then fades it from transparent to opaque over 300 ms.
 */
package unnamed;

import android.view.View;
import android.view.animation.AlphaAnimation;

/**
 * Shows a help tooltip, fading it in.
 */
public abstract class TooltipUtils {

    public static void showTooltip(View tooltip) {
        tooltip.setVisibility(View.VISIBLE);
        AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
        fadeIn.setDuration(300);
        tooltip.startAnimation(fadeIn);
    }
}
