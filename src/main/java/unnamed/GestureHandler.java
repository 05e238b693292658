/*
 * Contract for a touch handler that takes MotionEvents, reports its scroll and enabled state, and
 * accepts a Callback.
 */
package unnamed;

import android.view.MotionEvent;

public interface GestureHandler {
    boolean canScroll();

    boolean isEnabled();

    boolean onTouchEvent(MotionEvent event);

    void setCallback(Callback callback);
}
