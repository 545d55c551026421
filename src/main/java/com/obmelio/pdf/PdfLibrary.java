/*
 * Keeps the documents that subclasses hand out in a protected map keyed by file path. This class
 * only takes entries out, either on a document's last close or all at once in releaseResources,
 * and both run under this object's lock.
 */
package com.obmelio.pdf;

import android.content.Context;

import com.obmelio.debug.log.DpsLog;
import com.obmelio.debug.log.DpsLogCategory;

import java.util.HashMap;
import java.util.Map;

/**
 * A PDF engine: hands out one reference-counted PdfDocument per file path.
 */
public abstract class PdfLibrary
{
	protected final Context _appContext;
	protected boolean _initialized = false;
	protected final Map<String, PdfDocument> _pdfDocMap = new HashMap<String, PdfDocument>();

	public PdfLibrary(Context context)
	{
		_appContext = context.getApplicationContext();
	}

	/** Returns the document of filePath with one more reference, or null if the engine failed to start. */
	public abstract PdfDocument newPdfDocument(String filePath);

	/** Runs r on the engine's thread. */
	public abstract void postToWorkerThread(Runnable r);

	/** Called by a document before it starts rendering a page. */
	public void onGetPageBitmap(PdfDocument document)
	{
		DpsLog.v(DpsLogCategory.PDF, "PdfLibrary.onGetPageBitmap %s", document.getFilePath());
	}

	/** Drops one reference of the document and forgets it with its last. */
	synchronized void onDocumentClosed(PdfDocument document)
	{
		if (--document._refCount == 0)
		{
			// Removes the entry only if it still maps to this very document, so a document left
			// over from before releaseResources cannot evict the newer one opened for the same
			// path.
			_pdfDocMap.remove(document.getFilePath(), document);
		}
	}

	/** Forgets all documents; a later newPdfDocument opens its file anew. */
	public synchronized void releaseResources()
	{
		_pdfDocMap.clear();
	}
}
