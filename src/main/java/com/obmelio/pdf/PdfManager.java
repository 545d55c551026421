/*
 * Creates a TetraPdfLibrary from the injected context on the first getPdfLibrary call and returns
 * it from then on; the synchronized method keeps two threads from each making one.
 */
package com.obmelio.pdf;

import android.content.Context;

import javax.inject.Inject;
import javax.inject.Singleton;

/** Holds the app's one PDF engine, made on first use. */
@Singleton
public class PdfManager
{
	private final Context _context;
	private PdfLibrary _pdfLibrary = null;

	@Inject
	public PdfManager(Context context)
	{
		_context = context;
	}

	public synchronized PdfLibrary getPdfLibrary()
	{
		if (_pdfLibrary == null)
		{
			_pdfLibrary = new TetraPdfLibrary(_context);
		}
		return _pdfLibrary;
	}
}
