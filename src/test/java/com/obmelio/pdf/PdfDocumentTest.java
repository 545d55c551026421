/*
 * Tests PDF documents from the app's PdfLibrary: shared documents, rejected paths, page rendering
 * with one request in flight, and a PDF page shown inside a folio. Completed page requests and
 * their bitmaps are collected in two lists that the assertions read. Work posted back to the main
 * looper is delivered only when a test idles that looper, so the test controls when completions
 * arrive.
 */
package com.obmelio.pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.obmelio.MainApplication;
import com.obmelio.R;
import com.obmelio.content.AssetView;
import com.obmelio.foliomodel.Dimension;
import com.obmelio.folioview.FolioActivity;
import com.obmelio.image.RefCountedBitmap;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PdfDocumentTest
{
    private final PdfLibrary _library = MainApplication.getApplication().getApplicationGraph().get(PdfManager.class).getPdfLibrary();
    private final List<PdfPageBitmapRequest> _done = new ArrayList<PdfPageBitmapRequest>();
    private final List<RefCountedBitmap> _bitmaps = new ArrayList<RefCountedBitmap>();

    private String pdfFile() throws Exception
    {
        // Every call returns the same cache file path; createNewFile leaves an existing file as it
        // is.
        final File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "doc.pdf");
        file.createNewFile();
        return file.getPath();
    }

    private PdfPageBitmapRequest request(int page)
    {
        // The 300 by 200 dimension is the bitmap size the completion assertions expect.
        return new PdfPageBitmapRequest(page, new Dimension(300, 200), new PdfPageBitmapRequestCompletionHandler()
        {
            @Override
            public void onPageBitmapComplete(PdfPageBitmapRequest request, RefCountedBitmap bitmap)
            {
                _done.add(request);
                _bitmaps.add(bitmap);
            }
        });
    }

    /**
     * Depth-first search that returns the first AssetView found. The loop condition stops at once
     * for views that are not groups.
     */
    private static AssetView findPage(View view)
    {
        if (view instanceof AssetView)
        {
            return (AssetView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
        {
            final AssetView found = findPage(((ViewGroup) view).getChildAt(i));
            if (found != null)
            {
                return found;
            }
        }
        return null;
    }

    @Test
    public void folioArticleWithPdfPageShowsPageImage() throws Exception
    {
        // The sample's "extras" article alone: its portrait page is page.pdf.
        final File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pdf-folio");
        // Only the sample's extras article is copied, so the built folio refers to just that
        // directory.
        new File(dir, "extras").mkdirs();
        for (File f : new File("samples/folio/extras").listFiles())
        {
            Files.copy(f.toPath(), new File(dir, "extras/" + f.getName()).toPath());
        }
        final String xml = new String(Files.readAllBytes(new File("samples/folio/Folio.xml").toPath()), StandardCharsets.UTF_8);
        // The (?s) flag lets the dot cross line breaks. The lazy match stops at the first extras
        // stack and $1 puts that opening tag back, so every stack from cover up to extras is cut
        // out.
        Files.write(new File(dir, "Folio.xml").toPath(),
            xml.replaceAll("(?s)<contentStack id=\"cover\".*?(<contentStack id=\"extras\")", "$1").getBytes(StandardCharsets.UTF_8));

        final FolioActivity activity = Robolectric.buildActivity(FolioActivity.class,
            new Intent(RuntimeEnvironment.getApplication(), FolioActivity.class).putExtra("folio_dir", dir.getAbsolutePath())).setup().get();
        AssetView page = null;
        // Polls for up to 200 rounds of 25 ms (about five seconds). Each round idles the main
        // looper so that posted results reach the views.
        for (int i = 0; i < 200 && (page == null || page.getDrawable() == null); i++)
        {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
            page = findPage(activity.findViewById(R.id.folio_content));
        }
        assertNotNull(page.getDrawable());
    }

    @Test
    public void samePathSharesOneDocumentUntilBothAreClosed() throws Exception
    {
        // Documents are shared per path with a count of open users. First and second make two,
        // closing first leaves one, third makes two again, and closing third and second reaches
        // zero. Only then does a new open return a different instance.
        final PdfDocument first = _library.newPdfDocument(pdfFile());
        final PdfDocument second = _library.newPdfDocument(pdfFile());
        assertSame(first, second);
        first.close();
        final PdfDocument third = _library.newPdfDocument(pdfFile());
        assertSame(first, third);
        third.close();
        second.close();
        assertNotSame(first, _library.newPdfDocument(pdfFile()));
    }

    @Test
    public void emptyPathIsRejected()
    {
        try
        {
            _library.newPdfDocument("");
            fail();
        }
        catch (IllegalArgumentException expected)
        {
        }
    }

    @Test
    public void oneRequestAtATimeAndCancelledOnesAreNotDelivered() throws Exception
    {
        final PdfDocument document = _library.newPdfDocument(pdfFile());
        final PdfPageBitmapRequest first = request(0);
        document.getPageBitmapAsync(first);
        try
        {
            // A second request while the first is still pending is refused.
            document.getPageBitmapAsync(request(1));
            fail();
        }
        catch (UnsupportedOperationException expected)
        {
        }
        // Idling the main looper delivers the first render on the main thread.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, _done.size());
        assertSame(first, _done.get(0));
        assertEquals(300, _bitmaps.get(0).getBitmap().getWidth());
        assertEquals(200, _bitmaps.get(0).getBitmap().getHeight());

        // The document is open now: a cancelled render is dropped and the next one is delivered.
        document.getPageBitmapAsync(request(1));
        // After cancelling, a new request is accepted at once, and only that last request is
        // delivered.
        document.cancelGetPageBitmap();
        final PdfPageBitmapRequest last = request(2);
        document.getPageBitmapAsync(last);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, _done.size());
        assertSame(last, _done.get(1));
    }
}
