/*
 * Sizes an image view's height as a fixed multiple of its width, or derives the width from the
 * height when the width spec has size zero. A ratio of zero or below falls back to normal
 * measurement. limitHeight caps the derived side so the view never exceeds a square.
 */
package com.solsavex.common.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class DynamicHeightImageView extends AppCompatImageView {

    public float heightRatio = 1f;

    /**
     * This class has no setter for this flag; it is only read in onMeasure.
     */
    public boolean limitHeight;

    public DynamicHeightImageView(final Context context) {
        super(context);
    }

    public DynamicHeightImageView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public double getHeightRatio() {
        return heightRatio;
    }

    @Override
    public void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        if (heightRatio > 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            if (width != 0) {
                // For example, width 300 and ratio 1.5 give height 450, or 300 when limitHeight is
                // on.
                int height = (int) (width * heightRatio);
                setMeasuredDimension(width, limitHeight && (height > width) ? width : height);
            }
            else {
                int height = MeasureSpec.getSize(heightMeasureSpec);
                // For example, height 200 and ratio 0.5 give width 400, which is capped to 200
                // under limitHeight.
                width = (int) (height / heightRatio);
                setMeasuredDimension(limitHeight && (width > height) ? height : width, height);
            }
        }
        else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void setHeightRatio(final float heightRatio) {
        // The layout pass is skipped when the ratio is unchanged.
        if (heightRatio != this.heightRatio) {
            this.heightRatio = heightRatio;
            requestLayout();
        }
    }

}
