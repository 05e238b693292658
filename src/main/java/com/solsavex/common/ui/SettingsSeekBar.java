package com.solsavex.common.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import unnamed.ViewUtils;

/**
 * A title and a seekbar. Normally the title sits on the left and the seekbar starts at seekBarX
 * (at least just past the title); when both don't fit in the width, or compact mode is forced, the
 * title sits above the seekbar. A {@link SettingsSeekBarContainer} lines up several of them.
 */
public class SettingsSeekBar extends ViewGroup {

    /** Narrowest seekbar shown beside its title. */
    public static final int MIN_SEEKBAR_WIDTH = ViewUtils.dpToPx(100.0F);

    public final TextView titleTextView;
    public final SeekBar seekBar;
    public boolean forceCompactMode;
    public boolean compact;
    public int forceWidth;
    public int seekBarX;
    public int actualMeasuredWidth;
    public int actualMeasuredTitleWidth;

    public SettingsSeekBar(Context context) {
        this(context, null);
    }

    public SettingsSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        titleTextView = new TextView(context);
        seekBar = new SeekBar(context);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[] {android.R.attr.text});
        titleTextView.setText(a.getText(0));
        a.recycle();
        addView(titleTextView);
        addView(seekBar);
    }

    public TextView getTitleTextView() {
        return titleTextView;
    }

    public int getActualMeasuredTitleWidth() {
        return actualMeasuredTitleWidth;
    }

    public void setActualMeasuredTitleWidth(int width) {
        actualMeasuredTitleWidth = width;
    }

    /** The width measured before any forced width applies. */
    public int getActualMeasuredWidth() {
        return actualMeasuredWidth;
    }

    public boolean isCompact() {
        return compact;
    }

    public void setForceCompactMode(boolean forceCompactMode) {
        if (this.forceCompactMode != forceCompactMode) {
            this.forceCompactMode = forceCompactMode;
            requestLayout();
        }
    }

    /** Makes the view this wide from the next measure on; 0 or less measures it normally. */
    public void setForceWidth(int width) {
        if (forceWidth != width) {
            forceWidth = width;
            requestLayout();
        }
    }

    /** Sets where the seekbar starts, taking effect at the next layout. */
    public void setSeekBarX(int x) {
        seekBarX = x;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        titleTextView.measure(unspecified, unspecified);
        int titleWidth = titleTextView.getMeasuredWidth();
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? titleWidth + MIN_SEEKBAR_WIDTH : MeasureSpec.getSize(widthMeasureSpec);
        actualMeasuredWidth = width;
        if (forceWidth > 0) {
            width = forceWidth;
        }
        compact = forceCompactMode || titleWidth + MIN_SEEKBAR_WIDTH > width;
        int seekBarWidth = compact ? width : width - Math.max(seekBarX, titleWidth);
        seekBar.measure(MeasureSpec.makeMeasureSpec(Math.max(seekBarWidth, 0), MeasureSpec.EXACTLY), unspecified);
        int height = compact
                ? titleTextView.getMeasuredHeight() + seekBar.getMeasuredHeight()
                : Math.max(titleTextView.getMeasuredHeight(), seekBar.getMeasuredHeight());
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int titleWidth = titleTextView.getMeasuredWidth();
        int titleHeight = titleTextView.getMeasuredHeight();
        int seekBarHeight = seekBar.getMeasuredHeight();
        if (compact) {
            int x = Math.max(seekBarX, 0);
            titleTextView.layout(x, 0, x + titleWidth, titleHeight);
            seekBar.layout(x, titleHeight, width, titleHeight + seekBarHeight);
        } else {
            int height = b - t;
            int x = Math.max(seekBarX, titleWidth);
            int titleTop = (height - titleHeight) / 2;
            int seekBarTop = (height - seekBarHeight) / 2;
            titleTextView.layout(0, titleTop, titleWidth, titleTop + titleHeight);
            seekBar.layout(x, seekBarTop, width, seekBarTop + seekBarHeight);
        }
    }
}
