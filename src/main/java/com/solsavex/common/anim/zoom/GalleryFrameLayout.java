/*
 * A FrameLayout that can be built only with an AttributeSet, because both constructors take one.
 * It keeps a touch start point, a start distance and a zooming flag as public fields.
 */
package com.solsavex.common.anim.zoom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class GalleryFrameLayout extends FrameLayout {

    public float startX = 0;
    public float startY = 0;
    public float startDistance = 0;
    public boolean zooming = false;

    public GalleryFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GalleryFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        throw null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        throw null;
    }

}
