/*
 * Declares the callback that receives a rendered page bitmap together with its request.
 */
package com.obmelio.pdf;

import com.obmelio.image.RefCountedBitmap;

/** Receives the bitmap of a page that PdfDocument.getPageBitmapAsync rendered. */
public interface PdfPageBitmapRequestCompletionHandler
{
	void onPageBitmapComplete(PdfPageBitmapRequest request, RefCountedBitmap bitmap);
}
