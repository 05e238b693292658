/*
 * Holds a tooltip's anchor view, its title and body text views, arrow and tooltip positions, and a
 * flag for dismissing from outside, all set through plain setters. The text color setter changes
 * only the title, while the background color setter colors both the title and the body.
 */
package com.solsavex.common.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TooltipView extends LinearLayout
{
	public View anchorView;
	public TextView titleView;
	public TextView bodyView;
	public int arrowPosition;
	public int tooltipPosition;
	public boolean dismissFromOutside;

	public void setAnchorView(View anchorView)
	{
		this.anchorView = anchorView;
	}

	public void setArrowPosition(int arrowPosition)
	{
		this.arrowPosition = arrowPosition;
	}

	public void setDismissFromOutside(boolean dismissOnClick)
	{
		this.dismissFromOutside = dismissOnClick;
	}

	public void setTitle(String aTitle)
	{
		titleView.setText(aTitle);
	}

	public void setTooltipPosition(int tooltipPosition)
	{
		this.tooltipPosition = tooltipPosition;
	}

	public void setTooltipTextBackgroundColor(int color)
	{
		titleView.setBackgroundColor(color);
		bodyView.setBackgroundColor(color);
	}

	public void setTooltipTextColor(int color)
	{
		// Only the title view's color is set here; the body keeps its own color.
		titleView.setTextColor(color);
	}

	protected TooltipView()
	{
		super(null);
	}
}
