/*
 * Tracks which pointer of a multi-touch gesture is active and passes its index to the base gesture
 * detector. onTouchEvent updates activePointerId from down, up, cancel and pointer-up actions and
 * resolves it to an index in the current event. It then hands the event to BaseGestureDetector,
 * and getActiveX and getActiveY read coordinates at that index.
 */
package unnamed;

import android.content.Context;
import android.view.MotionEvent;

import uk.co.senab.photoview.Compat;

public abstract class PointerTrackingDetector extends BaseGestureDetector {
    /**
     * -1 means no pointer is tracked.
     */
    public int activePointerId = -1;
    public int activePointerIndex = 0;

    public PointerTrackingDetector(Context context) {
        super(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        int pointerId = 0;
        int newPointerIndex = 1;
        switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                this.activePointerId = motionEvent.getPointerId(0);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                this.activePointerId = -1;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The active pointer went up: switch to the other one
                int pointerIndex = Compat.getPointerIndex(motionEvent.getAction());
                // When the lifted pointer is the active one, the replacement is index 1, or index
                // 0 if the lifted pointer was not at index 0; lifting index 0 of two fingers makes
                // index 1 active. lastTouchX and lastTouchY are reset to the new pointer's
                // position.
                if (motionEvent.getPointerId(pointerIndex) == this.activePointerId) {
                    if (pointerIndex != 0) {
                        newPointerIndex = 0;
                    }
                    this.activePointerId = motionEvent.getPointerId(newPointerIndex);
                    this.lastTouchX = motionEvent.getX(newPointerIndex);
                    this.lastTouchY = motionEvent.getY(newPointerIndex);
                    break;
                }
        }
        // With no tracked pointer, id 0 is looked up; findPointerIndex returns -1 if the event has
        // no such id.
        if (this.activePointerId != -1) {
            pointerId = this.activePointerId;
        }
        this.activePointerIndex = motionEvent.findPointerIndex(pointerId);
        return super.onTouchEvent(motionEvent);
    }

    @Override
    public float getActiveX(MotionEvent motionEvent) {
        // An invalid index such as -1 makes getX throw, and the event's first pointer is used
        // instead.
        try {
            return motionEvent.getX(this.activePointerIndex);
        } catch (Exception e) {
            return motionEvent.getX();
        }
    }

    @Override
    public float getActiveY(MotionEvent motionEvent) {
        try {
            return motionEvent.getY(this.activePointerIndex);
        } catch (Exception e) {
            return motionEvent.getY();
        }
    }
}
