/*
 * Fragment-activity base class with the same current-activity bookkeeping as DpsActivity: it sets
 * the entry on resume and, on destroy, clears it only while it still points here, before the
 * superclass tears down.
 */
package com.obmelio.utils;

import android.support.v4.app.FragmentActivity;

import com.obmelio.MainApplication;

/**
 * Base of the app's fragment activities: keeps MainApplication's current activity pointing at the
 * one in front.
 */
public class DpsFragmentActivity extends FragmentActivity
{
	@Override
	protected void onResume()
	{
		super.onResume();
		MainApplication.setCurrentActivity(this);
	}

	@Override
	protected void onDestroy()
	{
		if (MainApplication.getCurrentActivity() == this)
		{
			MainApplication.setCurrentActivity(null);
		}
		super.onDestroy();
	}
}
