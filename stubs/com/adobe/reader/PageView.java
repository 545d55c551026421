package com.adobe.reader;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.obmelio.foliomodel.Dimension;
import com.obmelio.image.RefCountedBitmap;
import com.obmelio.pdf.PdfPageBitmapRequest;
import com.obmelio.pdf.TetraPdfDocument;

import java.io.File;

/**
 * Stand-in for the outside PDF engine's page renderer. It opens the document's file and completes each page request, on the engine's thread,
 * with a blank white bitmap of the requested size; an unreadable file completes it with null.
 */
public class PageView
{
	private final TetraPdfDocument _document;
	private ARDocViewManager _docViewManager = null;
	private PdfPageBitmapRequest _pending = null;

	public PageView(TetraPdfDocument document)
	{
		_document = document;
	}

	public synchronized void openDocument(final PdfPageBitmapRequest request)
	{
		_pending = request;
		_document.postToWorkerThread(new Runnable()
		{
			@Override
			public void run()
			{
				synchronized (PageView.this)
				{
					if (_docViewManager == null && new File(_document.getFilePath()).canRead())
					{
						_docViewManager = new ARDocViewManager();
					}
				}
				if (_docViewManager != null)
				{
					_document.onOpened();
				}
				render(request);
			}
		});
	}

	public synchronized void getPageBitmap(final PdfPageBitmapRequest request)
	{
		_pending = request;
		_document.postToWorkerThread(new Runnable()
		{
			@Override
			public void run()
			{
				render(request);
			}
		});
	}

	public synchronized void cancelGetPageBitmap()
	{
		_pending = null;
	}

	public synchronized void closeDocument()
	{
		_docViewManager = null;
	}

	private void render(PdfPageBitmapRequest request)
	{
		final boolean open;
		synchronized (this)
		{
			if (_pending != request)
			{
				return; // cancelled
			}
			_pending = null;
			open = _docViewManager != null;
		}
		RefCountedBitmap page = null;
		if (open)
		{
			final Dimension size = request.getSize();
			final Bitmap bitmap = Bitmap.createBitmap(size.width, size.height, Bitmap.Config.ARGB_8888);
			bitmap.eraseColor(Color.WHITE);
			page = new RefCountedBitmap(bitmap, ARApp.getAppBitmapPool());
		}
		_document.onPageBitmap(request, page);
	}
}
