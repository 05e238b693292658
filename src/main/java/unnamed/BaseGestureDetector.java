/*
 * Turns a touch sequence into drag and fling callbacks on PhotoView's OnGestureListener.
 * ACTION_DOWN obtains a VelocityTracker and records the start point. Each ACTION_MOVE measures the
 * distance from the last recorded point; once that reaches the touch slop, the detector is
 * dragging and reports each later step's delta. ACTION_UP computes the velocity and may report a
 * fling. Both UP and CANCEL release the tracker. The last touch point, the dragging flag and the
 * tracker persist between calls, so events must arrive in order, starting from DOWN.
 */
package unnamed;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

import uk.co.senab.photoview.gestures.GestureDetector;
import uk.co.senab.photoview.gestures.OnGestureListener;

/**
 * Single-pointer drag and fling detection for PhotoView: a move beyond the touch slop starts a
 * drag, reported to the listener step by step; lifting while dragging fast enough reports a fling.
 * Subclasses choose which pointer is read through getActiveX/Y.
 */
public class BaseGestureDetector implements GestureDetector {
    public OnGestureListener listener;
    public float lastTouchX;
    public float lastTouchY;
    public final float touchSlop;
    public final float minimumVelocity;
    public VelocityTracker velocityTracker;
    public boolean dragging;

    public BaseGestureDetector(Context context) {
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minimumVelocity = configuration.getScaledMinimumFlingVelocity();
    }

    @Override
    public void setOnGestureListener(OnGestureListener listener) {
        this.listener = listener;
    }

    /**
     * event.getX() and getY() read the pointer at index 0.
     */
    public float getActiveX(MotionEvent event) {
        return event.getX();
    }

    public float getActiveY(MotionEvent event) {
        return event.getY();
    }

    @Override
    public boolean isScaling() {
        return false;
    }

    @Override
    public boolean isDragging() {
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                velocityTracker = VelocityTracker.obtain();
                velocityTracker.addMovement(event);
                lastTouchX = getActiveX(event);
                lastTouchY = getActiveY(event);
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE: {
                float x = getActiveX(event);
                float y = getActiveY(event);
                float dx = x - lastTouchX;
                float dy = y - lastTouchY;
                if (!dragging) {
                    // Until the slop is crossed, lastTouchX and lastTouchY stay at the down point.
                    // With an 8 px slop, moves of 3 px and then 9 px from the start begin the drag
                    // on the second move, and that first delta is the full 9 px.
                    dragging = Math.sqrt(dx * dx + dy * dy) >= touchSlop;
                }
                if (dragging) {
                    if (listener != null) {
                        listener.onDrag(dx, dy);
                    }
                    // The position is moved forward only while dragging, so each reported delta
                    // runs from the previous reported position.
                    lastTouchX = x;
                    lastTouchY = y;
                    // Only moves made while dragging reach the tracker. After a CANCEL the tracker
                    // is null until the next DOWN, hence the check.
                    if (velocityTracker != null) {
                        velocityTracker.addMovement(event);
                    }
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL:
                recycleVelocityTracker();
                break;
            case MotionEvent.ACTION_UP:
                if (dragging && velocityTracker != null) {
                    lastTouchX = getActiveX(event);
                    lastTouchY = getActiveY(event);
                    velocityTracker.addMovement(event);
                    // Passing 1000 gives velocities in pixels per second, the unit of the scaled
                    // minimum fling velocity.
                    velocityTracker.computeCurrentVelocity(1000);
                    float vX = velocityTracker.getXVelocity();
                    float vY = velocityTracker.getYVelocity();
                    // Either axis alone reaching the minimum is enough; the velocities are negated
                    // before they go to onFling.
                    if (Math.max(Math.abs(vX), Math.abs(vY)) >= minimumVelocity && listener != null) {
                        listener.onFling(lastTouchX, lastTouchY, -vX, -vY);
                    }
                }
                recycleVelocityTracker();
                break;
        }
        // Every event is reported as consumed, whatever its action.
        return true;
    }

    public final void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }
}
