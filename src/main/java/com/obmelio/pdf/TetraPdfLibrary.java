/*
 * Loads the native reader library from the app's lib directory, initializes the app-wide reader
 * state and a viewer, then hands out reference-counted TetraPdfDocument instances keyed by file
 * path. _arViewer is static, so every instance shares the viewer from the latest successful
 * construction. Worker-thread posting and cache trimming go through that viewer and do nothing
 * while it is null. When native initialization fails, newPdfDocument returns null instead of
 * creating documents.
 */
package com.obmelio.pdf;

import android.content.Context;

import com.adobe.reader.ARApp;
import com.adobe.reader.ARDocViewManager;
import com.adobe.reader.ARViewer;
import com.adobe.reader.JNIInitializer;
import com.obmelio.debug.log.DpsLog;
import com.obmelio.debug.log.DpsLogCategory;

public class TetraPdfLibrary extends PdfLibrary {

	private static ARViewer _arViewer = null;

	public TetraPdfLibrary(Context context) {
		super(context);

		// PDFライブラリの初期化
		String libPath = context.getApplicationInfo().dataDir + "/lib/libAdobeReader.so";

		// On failure _initialized stays false, no viewer is created, and newPdfDocument returns
		// null.
		_initialized = JNIInitializer.ensureInit(libPath);

		if (_initialized) {
			ARApp.init(_appContext);
			// A static field, so each successful construction replaces the viewer that all
			// instances use.
			_arViewer = new ARViewer(_appContext, this);
		} else {
			DpsLog.e(DpsLogCategory.PDF, "PdfLibrary initialization failed.");
		}
	}

	@Override
	/**
	 * スレッドセーフに引数filePathで示されるPDFファイルのPDFDocumentを生成して返します。
	 * このメソッドは初期化に失敗している場合nullを返します。
	 * 同じファイルパスを指定してこのメソッドが複数回呼ばれた場合、それらは同一のインスタンスに対する
	 * 参照カウンタを上昇させるだけです。
	 *
	 * @param filePath ファイルパス文字列
	 * @return PDFファイルのPDFDocument
	 * @throws IllegalArgumentException filePathがnullまたは空の場合
	 */
	public synchronized PdfDocument newPdfDocument(String filePath) {

		// filePathの検証
		if (filePath == null || filePath.isEmpty()) {
			throw new IllegalArgumentException("PDF filePath argument is invalid.");
		}

		// 初期化に失敗している場合はnullを返す
		if (!_initialized) {
			return null;
		}

		// The bitmap pool is notified on every call, including those that return an existing
		// document.
		ARApp.getBitmapPool().onNewPDFDocument();

		// 既にインスタンス化されたDocumentが返せるならそれをインクリメンタルに返す、無ければ生成する
		PdfDocument document = _pdfDocMap.get(filePath);
		// Example: two calls with the same path create one document, store it in the map, and
		// leave its reference count raised twice.
		if (document == null) {
			DpsLog.d(DpsLogCategory.PDF, "PdfLibrary.newPdfDocument %s", filePath);

			document = new TetraPdfDocument(this, filePath);
			_pdfDocMap.put(filePath, document);
		}

		// 参照カウントを1つインクリメント
		document.AddRef();

		return document;
	}

	/**
	 * 指定されたRunnableを、JNIを初期化した{@link android.os.Looper}のスレッドコンテキストで実行します。
	 *
	 * @param r 実行するRunnable
	 */
	@Override
	public void postToWorkerThread(Runnable r) {

		// If initialization failed the Runnable is dropped without running.
		if (_arViewer != null) {
			_arViewer.postToWorkerThread(r);
		}
	}

	@Override
	public synchronized void releaseResources() {

		super.releaseResources();

		// Passes null rather than a specific document manager, before the bitmap pool releases its
		// resources.
		trimCache(null);

		ARApp.getBitmapPool().releaseResource();
	}

	public synchronized void trimCache(ARDocViewManager docManager) {

		if (_arViewer != null) {
			_arViewer.trimCache(docManager);
		}
	}
}
