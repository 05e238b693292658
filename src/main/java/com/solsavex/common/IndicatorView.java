/*
 * Draws one small indicator whose look comes from an IndicatorState. It draws nothing when the
 * state is null or hidden, the checkmark drawable when the state reports a checkmark, and
 * otherwise a faint theme-colored ring around a fill in the state's color. setIndicator swaps the
 * state and the next draw reads it. The fill paint is reset from the state on every draw. The
 * checkmark drawable is a static field shared by every instance and is loaded on first use.
 */
package com.solsavex.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;
import unnamed.DrawableIds;
import unnamed.IndicatorState;
import unnamed.ThemeAttrs;
import unnamed.ViewUtils;

    public class IndicatorView extends View {

        /**
         * This is static and computed once. The fill radius is reduced by this many pixels, so the
         * ring shows as a band of that width.
         */
        public static int density = ViewUtils.dpToPx(1.0F);

        // Initial state.
        public IndicatorState indicator = new IndicatorState();
        public Paint fillPaint, ringPaint;
        public static Drawable checkmark;

        public IndicatorView(Context context) {
            this(context, null);
        }

        public IndicatorView(Context context, AttributeSet attrs) {
            super(context, attrs);
            initPaints();
        }

        public IndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            initPaints();
        }

        // Init paints.
        public final void initPaints() {
            fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
            fillPaint.setStyle(Paint.Style.FILL);

            ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
            ringPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            ringPaint.setColor(ContextCompat.getColor(getContext(), ThemeAttrs.getColorRes(getContext())));
            // This follows setColor because setColor replaces the alpha; 30 of 255 keeps the ring
            // faint.
            ringPaint.setAlpha(30);
        }

        private Drawable getCheckmarkDrawable() {
            // Later calls reuse the shared drawable but tint it again just before each draw. Each
            // view therefore draws the checkmark in the theme color of its own context.
            if (checkmark != null) {
                ViewUtils.tint(checkmark, ContextCompat.getColor(getContext(), ThemeAttrs.getColorRes(getContext())));
                return checkmark;
            }

            checkmark = ContextCompat.getDrawable(getContext(), DrawableIds.ic_baseline_radio_button_checked_8);
            // Bounds are set only on the first load, at the drawable's intrinsic size from the
            // top-left corner. The checkmark therefore draws at its natural size whatever the
            // view's size.
            checkmark.setBounds(0, 0, checkmark.getIntrinsicWidth(), checkmark.getIntrinsicHeight());
            ViewUtils.tint(checkmark, ContextCompat.getColor(getContext(), ThemeAttrs.getColorRes(getContext())));
            return checkmark;
        }

        @Override
        public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int measuredSize = ViewUtils.measureSquare(widthMeasureSpec, heightMeasureSpec);
            setMeasuredDimension(measuredSize, measuredSize);
        }

        @Override
        public void onDraw(Canvas canvas) {
            if (indicator == null || indicator.isHidden())
                return;

            if (indicator.isCheckmark())
                getCheckmarkDrawable().draw(canvas);
            else {
                // The fill is taken from the current state on each draw, so a new color in the
                // state shows on the next draw.
                setFillColor(indicator.getColor());

                // In a 24 px view with a density value of 2, the ring radius is 12 and the fill
                // radius is 10.
                float radius = getHeight() / 2.0F;
                canvas.drawCircle(radius, radius, radius, ringPaint);
                canvas.drawCircle(radius, radius, radius - density, fillPaint);
            }
        }

        // Set fill color. If it is 0 then show default pattern.
        private void setFillColor(int color) {
            // A color of 0 selects a tiled checker bitmap, which is built again on each call.
            if (color == 0) {
                Bitmap bmp = ViewUtils.checkerBitmap(ViewUtils.dpToPx(4.0F), Color.parseColor("#FEFEFE"), Color.parseColor("#CBCBCB"));
                BitmapShader fillShader = new BitmapShader(bmp, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                fillPaint.setShader(fillShader);
            }
            else {
                fillPaint.setColor(color);
                // This drops any earlier checker shader, which would otherwise hide the plain
                // color.
                fillPaint.setShader(null);
            }
        }

        // Set indicator state;
        public void setIndicator(IndicatorState indicator) {
            // A null state is accepted and makes onDraw draw nothing.
            this.indicator = indicator;
        }

    }
