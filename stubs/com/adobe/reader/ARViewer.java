package com.adobe.reader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.obmelio.pdf.PdfLibrary;

/**
 * Stand-in for the outside PDF engine's viewer. Runs the engine's work on the looper of the thread that made it; the blank renderer caches nothing,
 * so there is no cache to trim.
 */
public class ARViewer
{
	private final Handler _handler;

	public ARViewer(Context context, PdfLibrary library)
	{
		Looper looper = Looper.myLooper();
		_handler = new Handler(looper != null ? looper : Looper.getMainLooper());
	}

	public void postToWorkerThread(Runnable r)
	{
		_handler.post(r);
	}

	public void trimCache(ARDocViewManager keep)
	{
	}
}
