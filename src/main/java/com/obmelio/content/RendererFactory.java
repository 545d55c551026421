/*
 * Builds Renderer objects for assets and runs their RenderRequests on one render thread fed by a
 * priority queue, so the highest LoadPriority waits least. Image assets are decoded from their
 * file path. PDF assets open a document, ask for the page bitmap asynchronously and block the
 * render thread until it arrives or 30 seconds pass. The finished bitmap goes back to the UI
 * thread, where a request cancelled in the meantime releases it instead of handing it on.
 */
package com.obmelio.content;

import com.obmelio.foliomodel.Asset;
import com.obmelio.foliomodel.Dimension;
import com.obmelio.foliomodel.PdfAsset;
import com.obmelio.image.BitmapFactory;
import com.obmelio.image.RefCountedBitmap;
import com.obmelio.model.Article;
import com.obmelio.pdf.PdfDocument;
import com.obmelio.pdf.PdfManager;
import com.obmelio.pdf.PdfPageBitmapRequest;
import com.obmelio.pdf.PdfPageBitmapRequestCompletionHandler;
import com.obmelio.signal.Signal;
import com.obmelio.utils.concurrent.ThreadUtils;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Makes the renderers that draw assets into bitmaps. Renders run one at a time on a render thread,
 * content in view first (see LoadPriority).
 */
@Singleton
public class RendererFactory
{
    private static final long PDF_RENDER_TIMEOUT_SECONDS = 30;

    @Inject BitmapFactory _bitmapFactory;
    @Inject PdfManager _pdfManager;
    @Inject ThreadUtils _threadUtils;

    /**
     * Core and maximum size 1 give a single worker. The PriorityBlockingQueue orders waiting tasks
     * by compareTo, so everything executed here must be a RenderRequest. A request arriving while
     * no worker exists starts that worker directly; only waiting requests are reordered.
     */
    private final ThreadPoolExecutor _executor = new ThreadPoolExecutor(1, 1, 0, TimeUnit.SECONDS,
            new PriorityBlockingQueue<Runnable>(), ThreadUtils.getNamedThreadFactory("Renderer"));
    /**
     * Never reset once set, so releaseResources reaches the PDF engine only after a PDF renderer
     * has been made.
     */
    private boolean _pdfUsed = false;

    @Inject
    public RendererFactory()
    {
    }

    public Renderer rendererForAsset(Article article, Asset asset)
    {
        // Page assets always get the high-quality, whole-page PDF renderer.
        return asset instanceof PdfAsset ? rendererForPdfAsset(article, (PdfAsset) asset, true, false) : new Renderer(asset)
        {
            @Override
            protected RefCountedBitmap render(int width, int height)
            {
                // Only the uri's path is used, so the asset must be a local file.
                return _bitmapFactory.decodeFile(_asset.uri.getPath(), width, height);
            }
        };
    }

    /** highQuality and viewport only matter to engines that render a part of a page. */
    public Renderer rendererForPdfAsset(Article article, final PdfAsset asset, boolean highQuality, boolean viewport)
    {
        // Set when the renderer is made, not when it first renders, so even an unused PDF renderer
        // makes releaseResources reach the engine.
        _pdfUsed = true;
        return new Renderer(asset)
        {
            @Override
            protected RefCountedBitmap render(int width, int height)
            {
                // A fresh document for each render, closed in finally, so no document stays open
                // between renders.
                final PdfDocument document = _pdfManager.getPdfLibrary().newPdfDocument(asset.uri.getPath());
                if (document == null)
                {
                    return null;
                }
                // A one-slot array lets the anonymous handler store a result that a final local
                // could not receive.
                final RefCountedBitmap[] result = new RefCountedBitmap[1];
                // The latch turns the engine's asynchronous callback into a blocking wait on the
                // render thread.
                final CountDownLatch done = new CountDownLatch(1);
                try
                {
                    document.getPageBitmapAsync(new PdfPageBitmapRequest(asset.pageIndex, new Dimension(width, height),
                            new PdfPageBitmapRequestCompletionHandler()
                            {
                                @Override
                                public void onPageBitmapComplete(PdfPageBitmapRequest request, RefCountedBitmap bitmap)
                                {
                                    result[0] = bitmap;
                                    done.countDown();
                                }
                            }));
                    // After 30 seconds without a callback the page request is cancelled, and
                    // result[0] is returned as it stands: null if no callback came.
                    if (!done.await(PDF_RENDER_TIMEOUT_SECONDS, TimeUnit.SECONDS))
                    {
                        document.cancelGetPageBitmap();
                    }
                }
                catch (InterruptedException e)
                {
                    // An interrupt while waiting cancels the page request the same way, and the
                    // method returns whatever result[0] holds.
                    document.cancelGetPageBitmap();
                }
                finally
                {
                    document.close();
                }
                return result[0];
            }
        };
    }

    /** Drops the queued renders and the PDF engine's open documents. */
    public void releaseResources()
    {
        // Only waiting requests are dropped, and their handlers are never called. A render already
        // running finishes and still posts its result.
        _executor.getQueue().clear();
        if (_pdfUsed)
        {
            _pdfManager.getPdfLibrary().releaseResources();
        }
    }

    /** Draws one asset at a requested size. */
    public abstract class Renderer
    {
        protected final Asset _asset;

        Renderer(Asset asset)
        {
            _asset = asset;
        }

        /** Runs on the render thread; null when the asset cannot be drawn. */
        protected abstract RefCountedBitmap render(int width, int height);

        /**
         * Queues a render. The handler receives the bitmap (null on failure) on the UI thread,
         * unless the request was cancelled first.
         */
        public RenderRequest request(int width, int height, LoadPriority priority, Signal.Handler<RefCountedBitmap> handler)
        {
            // Each call makes a new request; the caller keeps it in order to cancel it later.
            final RenderRequest request = new RenderRequest(this, width, height, priority, handler);
            _executor.execute(request);
            return request;
        }
    }

    public class RenderRequest implements Runnable, Comparable<RenderRequest>
    {
        private final Renderer _renderer;
        private final int _width;
        private final int _height;
        private final LoadPriority _priority;
        private final Signal.Handler<RefCountedBitmap> _handler;
        /**
         * volatile because cancel and the two checks in run can happen on different threads.
         */
        private volatile boolean _cancelled = false;

        RenderRequest(Renderer renderer, int width, int height, LoadPriority priority, Signal.Handler<RefCountedBitmap> handler)
        {
            _renderer = renderer;
            _width = width;
            _height = height;
            _priority = priority;
            _handler = handler;
        }

        public void cancel()
        {
            _cancelled = true;
            // remove takes the request out of the queue if it is still waiting. If it is already
            // running, the flag makes the UI-thread step release the bitmap instead of delivering
            // it.
            _executor.remove(this);
        }

        @Override
        public void run()
        {
            // A request cancelled after leaving the queue but before rendering skips the work.
            if (_cancelled)
            {
                return;
            }
            // Rendering stays on the render thread; only delivery moves to the UI thread.
            final RefCountedBitmap bitmap = _renderer.render(_width, _height);
            _threadUtils.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    // Checked again because cancel may arrive during rendering. The bitmap is then
                    // released here, since no handler will receive it.
                    if (!_cancelled)
                    {
                        _handler.onDispatch(bitmap);
                    }
                    else if (bitmap != null)
                    {
                        bitmap.release();
                    }
                }
            });
        }

        @Override
        public int compareTo(RenderRequest other)
        {
            // Delegates to LoadPriority, so the queue serves content in view first, then nearer
            // content, then pages before overlays.
            return _priority.compareTo(other._priority);
        }
    }
}
