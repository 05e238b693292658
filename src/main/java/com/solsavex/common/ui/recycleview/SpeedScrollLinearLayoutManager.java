/*
 * A LinearLayoutManager whose smooth scrolls use a LinearSmoothScroller with a tunable speed. The
 * scroll direction comes from the manager's own computeScrollVectorForPosition, and the time per
 * pixel is set by speedFactor.
 */
package com.solsavex.common.ui.recycleview;

import android.content.Context;
import android.graphics.PointF;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class SpeedScrollLinearLayoutManager extends LinearLayoutManager
{
	public Context context;
	public float speedFactor;

	@Override
	public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position)
	{
		// Built with the context field, so that field must be set before any smooth scroll.
		LinearSmoothScroller smoothScroller = new LinearSmoothScroller(context)
		{
			@Override
			public PointF computeScrollVectorForPosition(int targetPosition)
			{
				return SpeedScrollLinearLayoutManager.this.computeScrollVectorForPosition(targetPosition);
			}

			@Override
			public float calculateSpeedPerPixel(DisplayMetrics displayMetrics)
			{
				// The result is milliseconds per pixel, so a larger speedFactor scrolls slower.
				// For example, 50 at 420 dpi gives about 0.119 ms per pixel.
				return speedFactor / displayMetrics.densityDpi;
			}
		};

		smoothScroller.setTargetPosition(position);
		startSmoothScroll(smoothScroller);
	}

	protected SpeedScrollLinearLayoutManager()
	{
		super(null);
	}
}
