/*
 * Measures and lays out a vertical stack of SettingsSeekBar children so that every seek bar starts
 * at one shared x position. onMeasure runs up to three measuring passes: it clears compact mode on
 * the children and measures them, then gives every visible bar the width of the widest one and
 * measures again, and if any visible bar then reports compact, it forces compact mode on all of
 * them and measures a third time. When forceCompactMode is set, it skips straight to a single
 * compact pass. onLayout then derives the shared seek bar x from the measured widths, adding the
 * widest title only when no bar is compact. The container's own size is the exact spec, or else
 * the summed heights and the widest child, capped under AT_MOST.
 */
package com.solsavex.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import unnamed.Logger;

/**
 * A container for {@link SettingsSeekBar}s which adjusts the layout of these
 * seekbars to look similar independent of the length of their titles. The same
 * layout conditions are applied to every seekbar in the container.
 */

public class SettingsSeekBarContainer extends LinearLayout
{
	/**
	 * When true, onMeasure skips the normal passes and measures every child in compact mode at
	 * once; it is read on the next measure.
	 */
	public boolean forceCompactMode = false;
	
	public SettingsSeekBarContainer(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
	}

	/**
	 * Caches each visible bar's title width whenever it measures above zero and falls back to the
	 * cached value otherwise, so bars whose title currently measures zero still count. Returns -1
	 * when no visible bar has a positive width. Ties keep the first index: titles of 80, 120 and
	 * 120 give the index of the first 120.
	 */
	private int getChildIndexWithMaxTitleWidth()
	{
		int numChildren = getChildCount();
		int maxIdx = -1;
		int maxTitleWidth = 0;
		
		for (int i = 0; i < numChildren; i++)
		{
			View child = getChildAt(i);
			
			if (child instanceof SettingsSeekBar && child.getVisibility() == View.VISIBLE)
			{
				SettingsSeekBar ssb = (SettingsSeekBar)child;
				
				int titleWidth = ssb.getTitleTextView().getMeasuredWidth();
				
				if (titleWidth > 0)
					ssb.setActualMeasuredTitleWidth(titleWidth);
				else 
					titleWidth = ssb.getActualMeasuredTitleWidth();
				
				if (titleWidth > maxTitleWidth)
				{
					maxTitleWidth = titleWidth;
					maxIdx = i;
				}
			}
		}
		
		return maxIdx;
	}
	
	private SettingsSeekBar getFirstVisibleSettingsSeekBar()
	{
		int numChildren = getChildCount();

		for (int i = 0; i < numChildren; i++)
		{
			View child = getChildAt(i);
			
			if (child instanceof SettingsSeekBar && child.getVisibility() == View.VISIBLE)
			{
				return (SettingsSeekBar)child;
			}
		}
		
		return null;
	}
	
	/**
	 * Unlike the lookups, this and setChildrenSeekBarX reach every SettingsSeekBar, hidden ones
	 * included, so the children stay consistent when their visibility changes.
	 */
	private void setChildrenForceCompactMode(boolean forceCompactMode)
	{
		int numChildren = getChildCount();
		
		for (int i = 0; i < numChildren; i++)
		{
			View child = getChildAt(i);
			
			if (child instanceof SettingsSeekBar)
			{
				((SettingsSeekBar)child).setForceCompactMode(forceCompactMode);
			}
		}
	}
	
	private void setChildrenSeekBarX(int seekBarX)
	{
		int numChildren = getChildCount();
		
		for (int i = 0; i < numChildren; i++)
		{
			View child = getChildAt(i);
			
			if (child instanceof SettingsSeekBar)
			{
				((SettingsSeekBar)child).setSeekBarX(seekBarX);
			}
		}
	}
	
	/**
	 * Two passes over the visible bars: the first finds the largest actual measured width, and the
	 * second forces that width on each bar. For example, widths of 200 and 260 leave both at 260.
	 * Hidden bars are neither counted nor changed.
	 */
	public final void equalizeSeekBarWidths()
	{
		int childCount = getChildCount();
		int maxSeekBarMeasuredWidth = 0;
		
		for (int i = 0; i < childCount; i++)
		{
			View child = getChildAt(i);
			
			if (child instanceof SettingsSeekBar && child.getVisibility() == View.VISIBLE)
			{
				SettingsSeekBar ssb = (SettingsSeekBar)child;
				if (ssb.getActualMeasuredWidth() > maxSeekBarMeasuredWidth)
					maxSeekBarMeasuredWidth = ssb.getActualMeasuredWidth();
			}
		}
		
		for (int i = 0; i < childCount; i++)
		{
			View child = getChildAt(i);
			
			if (child instanceof SettingsSeekBar && child.getVisibility() == View.VISIBLE)
			{
				SettingsSeekBar ssb = (SettingsSeekBar)child;
				ssb.setForceWidth(maxSeekBarMeasuredWidth);
			}
		}
	}

	public final boolean isAnyChildCompact()
	{
		int childCount = getChildCount();
		
		for (int i = 0; i < childCount; i++)
		{
			View child = getChildAt(i);
			
			if (child instanceof SettingsSeekBar && child.getVisibility() == View.VISIBLE)
			{
				SettingsSeekBar ssb = (SettingsSeekBar)child;
				if (ssb.isCompact())
					return true;
			}
		}
		
		return false;
	}
	
	@Override
	public void onLayout(boolean changed, int l, int t, int r, int b)
	{
		// The x is pushed to the children before super.onLayout positions them. Non-compact
		// example: container 1080, widest-title bar 900 wide with a 120 title gives
		// (1080-900)/2+120 = 210. In compact mode the same numbers give 90.
		if (!isAnyChildCompact())
		{
			int childIdxWithMaxTitleWidth = getChildIndexWithMaxTitleWidth();
			
			if (childIdxWithMaxTitleWidth > -1)
			{
				SettingsSeekBar ssb = (SettingsSeekBar)getChildAt(childIdxWithMaxTitleWidth);
				
				int titleWidth = ssb.getTitleTextView().getMeasuredWidth();
				
				// A title measuring zero falls back to the width cached by
				// getChildIndexWithMaxTitleWidth.
				if (titleWidth <= 0)
					titleWidth = ssb.getActualMeasuredTitleWidth();
				
				setChildrenSeekBarX((getMeasuredWidth() - ssb.getActualMeasuredWidth()) / 2 + titleWidth);
			}
		}
		else
		{
			SettingsSeekBar ssb = getFirstVisibleSettingsSeekBar();
			
			if (ssb != null)
				setChildrenSeekBarX((getMeasuredWidth() - ssb.getActualMeasuredWidth()) / 2);
		}
		
		super.onLayout(changed, l, t, r, b);
	}

	/**
	 * Sums the heights of the visible children of any type. With AT_MOST 500, children of 200 and
	 * 200 give 400, while 300 and 300 are capped to 500; UNSPECIFIED returns the plain sum.
	 */
	public final int measureContentHeight(int heightMeasureSpec)
	{
		int contentHeight = 0;
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		
		if (heightMode == MeasureSpec.EXACTLY)
		{
			contentHeight = heightSize;
		}
		else
		{
			int childCount = getChildCount();
			int measuredHeight = 0;
			
			for (int i = 0; i < childCount; i++)
			{
				View child = getChildAt(i);
				
				if (child.getVisibility() != VISIBLE)
					continue;
				
				measuredHeight += child.getMeasuredHeight();
			}
			
			if (heightMode == MeasureSpec.AT_MOST)
				contentHeight = Math.min(measuredHeight, heightSize);
			else
				contentHeight = measuredHeight; 
		}
		
		return contentHeight;
	}
	
	/**
	 * Takes the widest visible child rather than a sum, capped by the spec size under AT_MOST.
	 */
	public final int measureContentWidth(int widthMeasureSpec)
	{
		int contentWidth = 0;
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		
		if (widthMode == MeasureSpec.EXACTLY)
		{
			contentWidth = widthSize;
		}
		else
		{
			int childCount = getChildCount();
			int maxChildWidth = 0;
			
			for (int i = 0; i < childCount; i++)
			{
				View child = getChildAt(i);
				
				if (child.getVisibility() != VISIBLE)
					continue;
				
				int childMeasuredWidth = child.getMeasuredWidth();
				
				if (childMeasuredWidth > maxChildWidth)
					maxChildWidth = childMeasuredWidth;
			}
			
			if (widthMode == MeasureSpec.AT_MOST)
				contentWidth = Math.min(maxChildWidth, widthSize);
			else
				contentWidth = maxChildWidth;
		}
		
		return contentWidth;
	}
	
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		Logger.log("asdf",
				"container.onMeasure() widthSpec - " + MeasureSpec.toString(widthMeasureSpec) + " " + MeasureSpec.toString(heightMeasureSpec));

		if (!forceCompactMode)
		{
			setChildrenForceCompactMode(false);
			measureChildren(widthMeasureSpec, heightMeasureSpec);
			
			// Equalizing needs the widths from the first pass, and the second measure lets each
			// bar react to its forced width before compactness is checked.
			equalizeSeekBarWidths();
			measureChildren(widthMeasureSpec, heightMeasureSpec);
			
			// Compactness is read only from visible bars, but the switch applies to all of them.
			if (isAnyChildCompact() || forceCompactMode)
			{
				setChildrenForceCompactMode(true);
				measureChildren(widthMeasureSpec, heightMeasureSpec);
			}
		}
		else
		{
			setChildrenForceCompactMode(true);
			measureChildren(widthMeasureSpec, heightMeasureSpec);
		}
		
		setMeasuredDimension(measureContentWidth(widthMeasureSpec), measureContentHeight(heightMeasureSpec));
	}

	public void setForceCompactMode(boolean forceCompactMode)
	{
		this.forceCompactMode = forceCompactMode;
	}
}
