/*
 * Wraps ViewPager touch handling with a lock flag. While it is set, both interception and touch
 * handling return false, so the pager does not page and does not claim gestures from its children.
 */
package com.solsavex.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import unnamed.ExceptionLogger;

/**
 * ViewPager that swallows IllegalArgumentExceptions thrown while intercepting touch events and that can be locked
 * to stop paging.
 */
public class HackyViewPager extends ViewPager {

    public boolean locked = false;

    public HackyViewPager(final Context context) {
        super(context);
    }

    public HackyViewPager(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(final MotionEvent event) {
        if (!locked) {
            try {
                // A failure in the superclass is logged and treated as not intercepting, so the
                // event continues to the child instead of propagating the exception.
                return super.onInterceptTouchEvent(event);
            }
            catch (IllegalArgumentException e) {
                ExceptionLogger.log(e);
                return false;
            }
        }
        else {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // This short-circuits, so while the pager is locked the superclass never sees the event.
        return !locked && super.onTouchEvent(event);
    }

    /**
     * The new value applies from the next touch event onward.
     */
    public void setLocked(final boolean locked) {
        this.locked = locked;
    }

}
