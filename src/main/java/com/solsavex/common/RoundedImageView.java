/*
 * Rounds the corners of an image view in one of two ways, chosen by the public roundClip flag,
 * which the constructor sets to true. In clip mode each draw rebuilds a rounded-rectangle path
 * from the current bounds, clips the canvas to it, and then lets the image view draw as usual.
 * When roundClip is false, setImageDrawable turns a bitmap or color drawable into drawablePaint,
 * and onDraw fills the rounded rectangle with that paint instead.
 */
package com.solsavex.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import unnamed.ViewUtils;

public class RoundedImageView extends AppCompatImageView
{
    public RectF bounds;
    public Path clipPath;
    public Paint drawablePaint;
    public float radius;
    public boolean roundClip;

    public RoundedImageView(Context context) {
        this(context, null);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.bounds = new RectF();
        this.clipPath = new Path();
        this.radius = ViewUtils.dpToPx(4.0F);
        this.roundClip = true;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (this.roundClip) {
            this.clipPath.reset();
            // The path is reset and rebuilt each time so it matches the bounds from the latest
            // size change.
            this.clipPath.addRoundRect(this.bounds, this.radius, this.radius, Path.Direction.CW);
            canvas.clipPath(this.clipPath);
        } else if (this.drawablePaint != null) {
            canvas.drawRoundRect(this.bounds, this.radius, this.radius, this.drawablePaint);
            // Returning here skips super.onDraw, so scaleType and the image matrix have no effect
            // on this path.
            return;
        }

        super.onDraw(canvas);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.bounds.set(0.0F, 0.0F, w, h);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // This check comes after super, so getDrawable below returns the drawable just set; in
        // clip mode no paint is built.
        if (!this.roundClip && drawable != null) {
            BitmapShader shader;
            if (drawable instanceof BitmapDrawable) {
                Bitmap bitmap = ((BitmapDrawable)this.getDrawable()).getBitmap();
                // The shader has no local matrix, so the bitmap is drawn at its own pixel size
                // from the top-left corner. CLAMP then repeats its edge pixels past its right and
                // bottom edges.
                shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                this.drawablePaint = new Paint();
                this.drawablePaint.setAntiAlias(true);
                this.drawablePaint.setShader(shader);
            } else if (drawable instanceof ColorDrawable) {
                int color = ((ColorDrawable)drawable).getColor();
                this.drawablePaint = new Paint();
                this.drawablePaint.setColor(color);
                this.drawablePaint.setAntiAlias(true);
            }

        }
    }
}
