/*
 * An EditText that clears IME_FLAG_NO_ENTER_ACTION from its editor options, so the keyboard offers
 * the configured action key even in cases where the platform would set that flag.
 */
package com.solsavex.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

public class WrapableEditText extends EditText
{
	
	public WrapableEditText(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public WrapableEditText(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	public WrapableEditText(Context context)
	{
		super(context);
	}
	
	@Override
	public InputConnection onCreateInputConnection(EditorInfo outAttrs)
	{
		InputConnection inputConnection = super.onCreateInputConnection(outAttrs);
		// Cleared after super has filled outAttrs, so it overrides any flag the superclass set.
		outAttrs.imeOptions &= ~EditorInfo.IME_FLAG_NO_ENTER_ACTION;
		
		return inputConnection;
	}
}
