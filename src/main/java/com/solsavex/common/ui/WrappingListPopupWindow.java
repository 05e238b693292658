/*
 * A ListPopupWindow that sizes its content to its widest item and closes after a click unless the
 * clicked position is listed in keepOpenPositions. It listens for item clicks itself and forwards
 * each one to the listener the caller set, then decides whether to dismiss.
 */
package com.solsavex.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;

import java.util.HashSet;

public class WrappingListPopupWindow extends ListPopupWindow implements AdapterView.OnItemClickListener
{
	/**
	 * Raw set checked with an int position, which autoboxes to Integer, so the stored entries must
	 * be Integers for a match.
	 */
	public HashSet keepOpenPositions;
	public AdapterView.OnItemClickListener itemClickListener;
	public Context context;

	public WrappingListPopupWindow(Context context, AttributeSet attrs)
	{
		this(context, attrs, android.R.attr.listPopupWindowStyle);
	}
	
	public WrappingListPopupWindow(Context context, AttributeSet attrs, int defStyle)
	{
		this(context, attrs, defStyle, 0);
	}
	

	public WrappingListPopupWindow(Context context, AttributeSet attrs, int defStyle, int defStyleRes)
	{
		super(context, attrs, defStyle, defStyleRes);
		this.context = context;
		
		// Registered through super because the overridden setOnItemClickListener only stores the
		// caller's listener and never installs it.
		super.setOnItemClickListener(this);
	}

	/**
	 * Measures every item unconstrained, reusing the previous view as convertView, and returns the
	 * largest width; an empty adapter gives 0.
	 */
	public static int measureMaxItemWidth(Context context, Adapter adapter)
	{
		FrameLayout measureParent = new FrameLayout(context);
		int maxWidth = 0;
		View itemView = null;
		final int count = adapter.getCount();
		
		for (int i = 0; i < count; i++)
		{
			itemView = adapter.getView(i, itemView, measureParent);

			itemView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

			final int itemWidth = itemView.getMeasuredWidth();

			if (itemWidth > maxWidth)
			{
				maxWidth = itemWidth;
			}
		}

		return maxWidth;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		if (itemClickListener != null)
			itemClickListener.onItemClick(parent, view, position, id);

		// A null set means every click dismisses the popup.
		if (keepOpenPositions == null || !keepOpenPositions.contains(position))
			WrappingListPopupWindow.this.dismiss();
	}
	
	@Override
	public void setAdapter(ListAdapter adapter)
	{
		super.setAdapter(adapter);
		// The content width becomes the widest item, measured once whenever an adapter is set.
		int maxWidth = measureMaxItemWidth(context, adapter);
		setContentWidth(maxWidth);
	}
	

	@Override
	public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener)
	{
		this.itemClickListener = onItemClickListener;
	}
}
