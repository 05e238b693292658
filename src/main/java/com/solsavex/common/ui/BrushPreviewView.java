/*
 * Draws one circle, centred on the canvas, that previews a brush with the current size, opacity
 * and softness. The setters convert their inputs to pixel and alpha units, store them in fields
 * and invalidate the view. onDraw then rebuilds the Paint from those fields on every pass.
 */
package com.solsavex.common.ui;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;
import unnamed.ThemeUtils;
import unnamed.ViewUtils;

public class BrushPreviewView extends View {

    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    public float radius;
    public float opacity;
    public float hardness;

    public BrushPreviewView(final Context context) {
        this(context, null);
    }

    public BrushPreviewView(final Context context, final AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public BrushPreviewView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);

        // A resource id above zero means the theme supplies an accent color. Otherwise the preview
        // falls back to white.
        int accentColorResId = ThemeUtils.getAccentColorResId(context);

        if (accentColorResId > 0) {
            int accentColor = ResourcesCompat.getColor(context.getResources(), accentColorResId, context.getTheme());
            paint.setColor(accentColor);
        }
        else {
            paint.setColor(Color.WHITE);
        }
    }

    public final void updatePaint() {
        paint.setStrokeWidth(radius);
        // By this point opacity already holds a value from 0 to 255. The cast truncates it, so 50
        // becomes 127.5 and paints with alpha 127.
        paint.setAlpha((int) opacity);
        // softer brushes get a wider inner blur
        float blurRadius = hardness * radius / 100f;
        // For example, hardness 80 is stored as 20, so a 40 px radius gives a blur of 20 * 40 /
        // 100 = 8 px. Hardness 100 gives 0, which clears the filter.
        paint.setMaskFilter(blurRadius > 0 ? new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.INNER) : null);
    }

    @Override
    public void onDraw(final Canvas canvas) {
        updatePaint();
        canvas.drawCircle(canvas.getWidth() / 2, canvas.getHeight() / 2, radius, paint);
    }

    public void setHardness(final int hardness) {
        // The value is stored inverted, so a fully hard brush (100) yields 0 and gets no blur in
        // updatePaint.
        this.hardness = 100 - hardness;
        invalidate();
    }

    public void setOpacity(final int opacity) {
        // Scales a percentage from 0 to 100 into the 0 to 255 alpha range.
        this.opacity = opacity * 2.55f;
        invalidate();
    }

    public void setRadius(final float radius) {
        // The radius arrives in dp and is kept in pixels, the unit the Canvas draws in.
        this.radius = ViewUtils.dpToPx(radius);
        invalidate();
    }

}
