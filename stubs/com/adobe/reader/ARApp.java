package com.adobe.reader;

import android.content.Context;

import com.obmelio.image.BitmapPool;

import javax.inject.Inject;

/**
 * Stand-in for the outside PDF engine's application object. Its pages go back to the app's bitmap pool, which the module injects here; the engine's
 * own pool has no page memory to prepare or release.
 */
public class ARApp
{
	@Inject static BitmapPool _appBitmapPool;

	private static final ARBitmapPool _bitmapPool = new ARBitmapPool();

	public static void init(Context context)
	{
	}

	public static ARBitmapPool getBitmapPool()
	{
		return _bitmapPool;
	}

	static BitmapPool getAppBitmapPool()
	{
		return _appBitmapPool;
	}

	public static class ARBitmapPool
	{
		public void onNewPDFDocument()
		{
		}

		public void releaseResource()
		{
		}
	}
}
