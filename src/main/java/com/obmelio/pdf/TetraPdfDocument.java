/*
 * Wraps one PDF file around a PageView that opens the file and renders its pages, delivering
 * bitmaps only asynchronously. The shared _renderPending flag allows a single render in flight:
 * getPageBitmapAsync sets it and cancelGetPageBitmap clears it. The first request opens the
 * document through the PageView, and once onOpened has set _opened, later requests ask it for the
 * page directly. close shuts the superclass state first and then the PageView's document.
 */
package com.obmelio.pdf;

import com.adobe.reader.ARDocViewManager;
import com.adobe.reader.PageView;
import com.obmelio.image.RefCountedBitmap;

/**
 * ARM(Tetra)4.14用PDFDocument実装クラス。
 * {@link TetraPdfLibrary#newPdfDocument(String)}経由でのみインスタンス化されることを想定している。
 */
public class TetraPdfDocument extends PdfDocument {

	private final PageView _pageView;

	public TetraPdfDocument(TetraPdfLibrary pdfLibrary, String filePath) {
		super(pdfLibrary, filePath);

		_pageView = new PageView(this);
	}

	@Override
	public synchronized void close() {
		super.close();

		_pageView.closeDocument();
	}

	/**
	 * 指定されたRunnableを、JNIを初期化した{@link android.os.Looper}のスレッドコンテキストで実行します。
	 *
	 * @param r 実行するRunnable
	 * @throws IllegalStateException _pdfLibraryがnullの場合
	 */
	public void postToWorkerThread(Runnable r) {
		if (_pdfLibrary == null) {
			throw new IllegalStateException("_pdfLibrary is null");
		}

		_pdfLibrary.postToWorkerThread(r);
	}

	@Override
	/**
	 * デフォルトの解像度とサイズで、指定されたPDFページをビットマップとして取得します。
	 * 戻りはnullになります。{@link PdfPageBitmapRequestCompletionHandler}を通して取得します。
	 */
	public RefCountedBitmap getPageBitmapSync(PdfPageBitmapRequest request) {
		return null;
	}

	@Override
	/**
	 * デフォルトの解像度とサイズで、指定されたPDFページをビットマップとして取得します。
	 *
	 * @param request PDFドキュメント内の物理ページを要求する{@link PdfPageBitmapRequest}。
	 */
	public synchronized void getPageBitmapAsync(PdfPageBitmapRequest request) {

		// compareAndSet flips false to true atomically, so a second request before the flag is
		// cleared throws rather than queuing behind the first.
		if (_renderPending.compareAndSet(false, true)) {
			_pdfLibrary.onGetPageBitmap(this);

			// _opened is set only by onOpened, so until that callback arrives every request goes
			// through openDocument, which carries the request along.
			if (!_opened) {
				_pageView.openDocument(request);
			} else {
				_pageView.getPageBitmap(request);
			}
		} else {
			throw new UnsupportedOperationException("Prior getPageBitmap has not returned.");
		}
	}

	@Override
	public void cancelGetPageBitmap() {
		// getAndSet returns the prior value, so the PageView is told to cancel only when a render
		// was pending, and the flag ends up false either way.
		if (_renderPending.getAndSet(false)) {
			_pageView.cancelGetPageBitmap();
		}
	}

	public void trimCache(ARDocViewManager arDocViewManager) {
		// With no library attached the call does nothing.
		if (_pdfLibrary != null) {
			((TetraPdfLibrary) _pdfLibrary).trimCache(arDocViewManager);
		}
	}

	public void onOpened() {
		_opened = true;
	}

	public PageView getPageView() {
		return _pageView;
	}
}
