/*
 * Subclasses render pages and report each result through onPageBitmap, which passes it on only
 * while a request is marked pending. AddRef raises the count, and each close lowers it through
 * PdfLibrary.
 */
package com.obmelio.pdf;

import com.obmelio.image.RefCountedBitmap;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * One PDF file of a PdfLibrary, shared by reference count. Renders one page request at a time.
 */
public abstract class PdfDocument
{
	protected PdfLibrary _pdfLibrary;
	protected final String _filePath;
	/** True from a page request until its bitmap is delivered or it is cancelled. */
	protected final AtomicBoolean _renderPending = new AtomicBoolean(false);
	/** True while the engine holds the file open. */
	protected volatile boolean _opened = false;
	/** Guarded by the library, which calls AddRef under its lock. */
	int _refCount = 0;

	protected PdfDocument(PdfLibrary pdfLibrary, String filePath)
	{
		_pdfLibrary = pdfLibrary;
		_filePath = filePath;
	}

	public String getFilePath()
	{
		return _filePath;
	}

	public void AddRef()
	{
		// The count is package-private so that PdfLibrary's onDocumentClosed can lower it; each
		// AddRef must be matched by one close before the last close forgets the document.
		_refCount++;
	}

	/** Drops one reference; the engine closes the file, and the library forgets the document with its last reference. */
	public synchronized void close()
	{
		_opened = false;
		_pdfLibrary.onDocumentClosed(this);
	}

	public abstract RefCountedBitmap getPageBitmapSync(PdfPageBitmapRequest request);

	public abstract void getPageBitmapAsync(PdfPageBitmapRequest request);

	public abstract void cancelGetPageBitmap();

	/** The engine's answer to the pending request; dropped if it was cancelled meanwhile. */
	public void onPageBitmap(PdfPageBitmapRequest request, RefCountedBitmap bitmap)
	{
		// The swap clears the flag atomically, so of two racing results only the first reaches the
		// handler, and a result that arrives after the flag was cleared is dropped.
		if (_renderPending.compareAndSet(true, false))
		{
			request.getCompletionHandler().onPageBitmapComplete(request, bitmap);
		}
	}
}
