/*
 * Bundles an immutable render request: a page index, a target Dimension and the handler to call.
 * PdfDocument passes the request back to that handler with the bitmap, so the handler can tell
 * which page arrived.
 */
package com.obmelio.pdf;

import com.obmelio.foliomodel.Dimension;

/** A page of a PdfDocument to render at a size in pixels, and who receives it. */
public class PdfPageBitmapRequest
{
	private final int _pageIndex;
	private final Dimension _size;
	private final PdfPageBitmapRequestCompletionHandler _completionHandler;

	public PdfPageBitmapRequest(int pageIndex, Dimension size, PdfPageBitmapRequestCompletionHandler completionHandler)
	{
		_pageIndex = pageIndex;
		_size = size;
		_completionHandler = completionHandler;
	}

	public int getPageIndex()
	{
		return _pageIndex;
	}

	public Dimension getSize()
	{
		return _size;
	}

	public PdfPageBitmapRequestCompletionHandler getCompletionHandler()
	{
		return _completionHandler;
	}
}
