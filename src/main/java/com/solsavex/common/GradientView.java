/*
 * Fills its square area with a rounded rectangle painted by a shader from a LinearGradientFactory.
 * setLinearGradient only stores the factory and raises the dirty flag. The next onDraw builds the
 * shader for the view's current width and height and clears the flag, so the shader is not rebuilt
 * on every frame.
 */
package com.solsavex.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import unnamed.LinearGradientFactory;
import unnamed.ViewUtils;

public class GradientView extends View {

    public Paint paint;
    public RectF bounds = new RectF();
    public float radius;
    public boolean dirty;
    public LinearGradientFactory gradient;

    public GradientView(Context context)
    {
        this(context, null);
    }

    public GradientView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initPaint();
    }

    public GradientView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    // Init paint and corner radius.
    public final void initPaint()
    {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint.setStyle(Paint.Style.FILL);

        // This radius is used for both corner axes in drawRoundRect.
        radius = ViewUtils.dpToPx(4.0F);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measuredSize = ViewUtils.measureSquare(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(measuredSize, measuredSize);
    }

    @Override
    public void onDraw(Canvas canvas)
    {
        // With no factory set, the paint has no shader and the rectangle is filled with the
        // paint's plain color.
        if (dirty && gradient != null) {
            paint.setShader(gradient.createShader(getWidth(), getHeight()));
            dirty = false;
        }

        canvas.drawRoundRect(bounds, radius, radius, paint);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // bounds stays empty until the first size change, so nothing visible is drawn before
        // layout.
        bounds.set(0.f, 0.f, w, h);
    }

    // Set linear gradient
    public void setLinearGradient(LinearGradientFactory gradient)
    {
        this.gradient = gradient;
        dirty = true;
    }

}
