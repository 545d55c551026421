package com.adobe.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in for an outside progress bar widget: hands everything on to Android's ProgressBar.
 */
public class ProgressBar extends android.widget.ProgressBar
{
	public ProgressBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
}
