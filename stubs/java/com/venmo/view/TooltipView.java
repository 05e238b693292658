package com.venmo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A plain stand-in for the tooltip view library's TooltipView, not the real library: a TextView
 * that layouts can inflate.
 */
public class TooltipView extends TextView {

    public TooltipView(Context context) {
        super(context);
    }

    public TooltipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TooltipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
