/*
 * Draws a filled circle inside a faint ring in the theme color, and onMeasure keeps the view
 * square. Each constructor builds both paints first and then reads the fillColor attribute,
 * because that step calls setFillColor, which writes into fillPaint. A fill color of 0 swaps the
 * plain fill for a tiled checker pattern.
 */
package com.solsavex.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;
import unnamed.Styleables;
import unnamed.ThemeAttrs;
import unnamed.ViewUtils;

public class CircleView extends View {

    /**
     * This is static, so it is computed once for the class. onDraw subtracts it from the fill
     * radius, which leaves a band of the ring this many pixels wide.
     */
    public static int density = ViewUtils.dpToPx(1.0F);
    public Paint fillPaint, ringPaint;

    public CircleView(Context context)
    {
        this(context, null);
    }

    public CircleView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // This must run before readAttributes, because setFillColor dereferences fillPaint.
        initPaints();
        readAttributes(context, attrs);
    }

    public CircleView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initPaints();
        readAttributes(context, attrs);
    }

    // Init paints.
    public final void initPaints()
    {
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);

        ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        ringPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        ringPaint.setColor(ContextCompat.getColor(getContext(), ThemeAttrs.getColorRes(getContext())));
        // This comes after setColor because setColor replaces the alpha with the color's own
        // alpha; 30 of 255 keeps the ring faint.
        ringPaint.setAlpha(30);
    }

    // Read attributes
    public final void readAttributes(Context context, AttributeSet attrs)
    {
        TypedArray a = context.obtainStyledAttributes(attrs, Styleables.CircleView);
        // White is used when the attribute is absent, which includes the null attrs from the
        // one-argument constructor. An explicit 0 gives the checker pattern.
        setFillColor(a.getColor(Styleables.CircleView_fillColor, Color.WHITE));
        a.recycle();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measuredSize = ViewUtils.measureSquare(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(measuredSize, measuredSize);
    }

    @Override
    public void onDraw(Canvas canvas)
    {
        // The height is the diameter and the center is (radius, radius). In a 48 px view with a
        // density value of 3, the ring has radius 24 and the fill has radius 21, so a 3 px band
        // shows.
        float radius = getHeight() / 2.0F;
        canvas.drawCircle(radius, radius, radius, ringPaint);
        canvas.drawCircle(radius, radius, radius - density, fillPaint);
    }

    // Set fill color. If it is 0 then show default pattern.
    public void setFillColor(int color)
    {
        if (color == 0) {
            Bitmap bmp = ViewUtils.checkerBitmap(ViewUtils.dpToPx(4.0F), Color.parseColor("#FEFEFE"), Color.parseColor("#CBCBCB"));
            BitmapShader fillShader = new BitmapShader(bmp, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            fillPaint.setShader(fillShader);
        }
        else {
            fillPaint.setColor(color);
            // A checker shader left over from an earlier 0 would otherwise keep covering the plain
            // color.
            fillPaint.setShader(null);
        }
    }
}
