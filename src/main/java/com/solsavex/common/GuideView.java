/*
 * Covers its area with a translucent black layer, cuts a clear rectangle over each entry in
 * guides, and writes that entry's label to the right of it. The guides list is public and is read
 * on every draw and every touch, so callers add targets to it and then redraw. Every touch event
 * is consumed, so views underneath receive none while the overlay is attached.
 */
package com.solsavex.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import java.util.Objects;

public class GuideView extends View {

    public Paint clearPaint = new Paint(), textPaint = new Paint();
    public List<GuideTarget> guides = new ArrayList<>();

    public GuideView(Context context)
    {
        this (context, null);
    }

    public GuideView(Context context, AttributeSet attrs)
    {
        this(context, attrs, -1);
    }

    public GuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // A software layer gives the view its own bitmap, so the clearing paint erases only the
        // dim color drawn here and not the content beneath the view.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        clearPaint.setColor(Color.TRANSPARENT);
        // With SRC_OUT and a fully transparent source the result alpha is zero, so each drawRect
        // punches a hole in the dimmed layer.
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));

        // This replaces the plain Paint assigned in the field declaration so the label text is
        // anti-aliased.
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.rgb(255, 138, 128));
        textPaint.setTextSize(60);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.drawColor(Color.argb(180, 0, 0, 0));
        for (GuideTarget target : guides) {
            // A null entry in guides throws NullPointerException here and stops the draw.
            Objects.requireNonNull(target);
            Rect bounds = GuideTarget.getBounds(target);
            canvas.drawRect(bounds, clearPaint);

            // The label starts 20 px right of the hole, with its baseline at the hole's vertical
            // middle. For bounds (100, 200, 300, 260) the text goes at x 320, y 230.
            canvas.drawText(GuideTarget.getText(target),
                    bounds.right + 20, bounds.bottom - bounds.height() / 2,
                    textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a finger lift acts; a lift outside every target removes the overlay.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // This starts false for an empty list, so when there are no targets a tap never
            // removes the overlay.
            boolean outside = !guides.isEmpty();
            for (GuideTarget target : guides) {
                Objects.requireNonNull(target);
                if (GuideTarget.getBounds(target).contains((int)event.getX(), (int)event.getY()))
                    outside = false;
            }
            if (outside && getParent() != null)
                ((ViewGroup)getParent()).removeView(this);
        }
        // Returning true even for ACTION_DOWN keeps the gesture coming to this view through to
        // ACTION_UP.
        return true;
    }

    /**
     * A place to point out: its bounds in the overlay's coordinates and its label.
     */
    public static class GuideTarget {

        private final Rect bounds;
        private final String text;

        public GuideTarget(Rect bounds, String text)
        {
            // The given Rect itself is stored, so changing it later moves the hole and the label
            // on the next draw.
            this.bounds = bounds;
            this.text = text;
        }

        public static Rect getBounds(GuideTarget target)
        {
            return target.bounds;
        }

        public static String getText(GuideTarget target)
        {
            return target.text;
        }

    }
}
