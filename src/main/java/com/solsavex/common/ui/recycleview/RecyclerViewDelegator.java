/*
 * A RecyclerView that feeds each touch event to an optional ScaleGestureDetector before its normal
 * handling, so pinch gestures can be seen while scrolling keeps working.
 */
package com.solsavex.common.ui.recycleview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewDelegator extends RecyclerView
{
	public ScaleGestureDetector scaleDetector;

	public RecyclerViewDelegator(Context context)
	{
		super(context);
	}

	public RecyclerViewDelegator(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public RecyclerViewDelegator(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// With no detector, touches behave as in a plain RecyclerView. The detector's result is
		// ignored, and super's result decides consumption.
		if (scaleDetector != null)
			scaleDetector.onTouchEvent(event);
		return super.onTouchEvent(event);
	}
	
	public void setScaleDetector(ScaleGestureDetector aScaleDetector)
	{
		scaleDetector = aScaleDetector;
	}

}
