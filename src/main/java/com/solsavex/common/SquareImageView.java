/*
 * An AppCompatImageView whose measured width and height are both set to the single value
 * ViewUtils.measureSquare returns for the incoming specs. This keeps the view square whatever
 * image it shows.
 */
package com.solsavex.common;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import unnamed.ViewUtils;

public class SquareImageView extends AppCompatImageView {
    public SquareImageView(Context context) {
        super(context);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measuredSize = ViewUtils.measureSquare(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(measuredSize, measuredSize);
    }
}
