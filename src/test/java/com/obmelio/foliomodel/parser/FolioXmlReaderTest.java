/*
 * Reads folio XML through the graph's FolioXmlReader and checks the resulting model: articles,
 * tiles per orientation, asset kinds and nested overlays. Reading has two stages.
 * readTopLevelFolioXml builds the folio and its article list, and a FolioParse from
 * OperationFactory later loads every article manifest. Parses run on NOW, which runs tasks on the
 * calling thread, so parse() returns with the result or the throwable already set. Small folios
 * are written into a temporary folder to reach error and pagination cases the sample lacks.
 */
package com.obmelio.foliomodel.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.graphics.Rect;
import android.net.Uri;

import com.obmelio.MainApplication;
import com.obmelio.foliomodel.AudioOverlay;
import com.obmelio.foliomodel.ButtonOverlay;
import com.obmelio.foliomodel.HyperlinkOverlay;
import com.obmelio.foliomodel.ImageOverlay;
import com.obmelio.foliomodel.ImagePanOverlay;
import com.obmelio.foliomodel.ImageSequenceOverlay;
import com.obmelio.foliomodel.LayoutType;
import com.obmelio.foliomodel.MultiStateOverlay;
import com.obmelio.foliomodel.OnEventOverlayBinding;
import com.obmelio.foliomodel.PdfAsset;
import com.obmelio.foliomodel.RasterAsset;
import com.obmelio.foliomodel.ScrollableFrameOverlay;
import com.obmelio.foliomodel.Tile;
import com.obmelio.foliomodel.WebviewOverlay;
import com.obmelio.library.operation.FolioParse;
import com.obmelio.library.operation.OperationFactory;
import com.obmelio.model.Article;
import com.obmelio.model.Folio;
import com.obmelio.model.Orientation;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Executor;

@RunWith(RobolectricTestRunner.class)
public class FolioXmlReaderTest
{
    /**
     * Runs each task on the caller's thread, so start does all of its work before returning.
     */
    private static final Executor NOW = Runnable::run;

    @Rule
    public TemporaryFolder _dir = new TemporaryFolder();

    private final FolioXmlReader _reader = MainApplication.getApplication().getApplicationGraph().get(FolioXmlReader.class);

    private Folio open(File dir) throws Exception
    {
        // The folder's URI is the base that relative sources resolve against. For example, the
        // extras thumbnail ends in samples/folio/extras/toc.png.
        return _reader.readTopLevelFolioXml(new FileInputStream(new File(dir, "Folio.xml")), Uri.fromFile(dir.getAbsoluteFile()));
    }

    private FolioParse parse(Folio folio, int focus) throws Exception
    {
        // The sample test passes focus 1 and still expects all three manifests to be loaded.
        final FolioParse parse = MainApplication.getApplication().getApplicationGraph().get(OperationFactory.class).createFolioParse(folio, focus);
        parse.start(NOW);
        return parse;
    }

    private File folioWithArticle(String manifest) throws Exception
    {
        // The TemporaryFolder rule gives each test a fresh, empty root.
        final File dir = _dir.getRoot();
        // A top-level folio at version 1.7 with a single content stack whose manifest is
        // a/Article.xml.
        write(new File(dir, "Folio.xml"), "<folio id='f' version='1.7'><contentStacks>"
            + "<contentStack id='a' subFolio='a/Article.xml' title='A'/></contentStacks></folio>");
        write(new File(dir, "a/Article.xml"), "<contentStack version='1.7'>" + manifest + "</contentStack>");
        return dir;
    }

    private static void write(File file, String text) throws Exception
    {
        // Creates the article's subfolder before writing the file into it.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void sampleFolioParsesIntoArticlesTilesAndOverlays() throws Exception
    {
        final Folio folio = open(new File("samples/folio"));
        final List<Article> articles = folio.getArticles();
        assertEquals(3, articles.size());
        assertEquals("Features", articles.get(1).getTitle());
        assertTrue(articles.get(2).getTocThumbnail().toString().endsWith("samples/folio/extras/toc.png"));
        // Reading the top level alone leaves manifests unloaded until a parse runs.
        assertFalse(articles.get(0).isArticleManifestLoaded());

        final FolioParse parse = parse(folio, 1);
        // A successful parse sets no throwable and loads every article, not just the focused one.
        assertNull(parse.getThrowable());
        for (Article article : articles)
        {
            assertTrue(article.isArticleManifestLoaded());
        }

        final Tile cover = articles.get(0).getTiles(Orientation.PORTRAIT).get(0);
        assertTrue(cover.content instanceof RasterAsset);
        assertTrue(cover.browseThumbnail.uri.getPath().endsWith("cover/thumb.png"));
        final ImageOverlay logo = (ImageOverlay) cover.overlays.get(0);
        assertTrue(logo.portraitPdfThumbnail.uri.getPath().endsWith("logo_low.png"));
        final HyperlinkOverlay link = (HyperlinkOverlay) cover.overlays.get(1);
        assertEquals(Uri.parse("navto://features"), link.uri);
        // The manifest gives x, y, width and height, while Rect takes left, top, right and bottom.
        // So x 284, y 800, width 200, height 80 becomes (284, 800, 484, 880).
        assertEquals(new Rect(284, 800, 484, 880), link.portraitBounds);

        final List<Tile> features = articles.get(1).getTiles(Orientation.PORTRAIT);
        // The second tile starts at y 1024, just below the first, so tiles stack in article
        // coordinates.
        assertEquals(new Rect(0, 1024, 768, 2048), features.get(1).bounds);
        final MultiStateOverlay gallery = (MultiStateOverlay) features.get(0).overlays.get(0);
        assertEquals(3, gallery.states.size());
        assertEquals("s1", gallery.defaultState);
        assertTrue(gallery.autoStart);
        // The gallery's third portrait child is a button bound back to the gallery with target
        // state s3.
        final OnEventOverlayBinding dot = ((ButtonOverlay) gallery.portraitOverlays.get(2)).bindings.get(0);
        assertEquals("gallery", dot.targetOverlayId);
        assertEquals("s3", dot.targetState);
        final MultiStateOverlay panels = (MultiStateOverlay) features.get(0).overlays.get(1);
        // Each state lists its own overlays; the second state shows panelB.
        assertEquals("panelB", panels.states.get(1).portraitOverlays.get(0).id);
        assertEquals("b", ((ButtonOverlay) panels.portraitOverlays.get(1)).bindings.get(0).targetState);
        assertTrue(((WebviewOverlay) features.get(1).overlays.get(0)).isTrustedContent);
        assertTrue(((ButtonOverlay) features.get(1).overlays.get(1)).bindings.get(0).action.openInApplication);
        // Landscape tiles carry their own overlay lists, which can differ from portrait.
        assertEquals(1, articles.get(1).getTiles(Orientation.LANDSCAPE).get(1).overlays.size());

        final Article extras = articles.get(2);
        assertEquals(LayoutType.HORIZONTAL, extras.getLayout());
        final Tile page = extras.getTiles(Orientation.PORTRAIT).get(0);
        assertTrue(page.content instanceof PdfAsset);
        assertEquals(3, ((ImageSequenceOverlay) page.overlays.get(0)).portraitAssets.size());
        assertEquals(150, ((ImagePanOverlay) page.overlays.get(1)).portraitAnchorPoint.x);
        assertTrue(page.overlays.get(2) instanceof ScrollableFrameOverlay);
        assertTrue(((AudioOverlay) page.overlays.get(3)).uri.getPath().endsWith("extras/sound.wav"));
        // The extras article keeps two overlays on its landscape tile, against four on the
        // portrait one.
        assertEquals(2, extras.getTiles(Orientation.LANDSCAPE).get(0).overlays.size());
    }

    @Test
    public void malformedManifestFailsTheParseWithFolioReaderException() throws Exception
    {
        // The container's state names an overlay x, and its event names a source missing; the
        // manifest defines neither.
        final Folio folio = open(folioWithArticle("<portraitAssets><asset><content type='raster' source='p.png' width='10' height='10'/>"
            + "</asset></portraitAssets><overlays><overlay id='c' type='container'><portraitBounds x='0' y='0' width='5' height='5'/>"
            + "<state name='s' overlays='x'/><event source='missing' type='click' state='s'/></overlay></overlays>"));

        final FolioParse parse = parse(folio, 0);

        // The failure is reported through getThrowable instead of being thrown from start, and the
        // article is left unloaded.
        assertTrue(parse.getThrowable() instanceof FolioReaderException);
        assertFalse(folio.getArticles().get(0).isArticleManifestLoaded());
    }

    @Test
    public void folioOfAnOlderFormatOrForANewerViewerIsRejected() throws Exception
    {
        // One root is at the older version 1.6. The other is at version 1.7 but with a
        // targetViewer above what the reader accepts.
        for (String root : new String[] { "<folio id='f' version='1.6'/>", "<folio id='f' version='1.7' targetViewer='40.0'/>" })
        {
            try
            {
                _reader.readTopLevelFolioXml(new ByteArrayInputStream(root.getBytes(StandardCharsets.UTF_8)), Uri.parse("file:///f"));
                // Reached only if the root was accepted. fail throws an AssertionError, which the
                // catch below does not swallow.
                fail(root);
            }
            catch (FolioReaderException expected)
            {
                // rejected
            }
        }
    }

    @Test
    public void paginatedPdfServesSuccessivePagesAndOverlaysJoinTheirPage() throws Exception
    {
        // The same paginated PDF asset, 100 by 50, is listed twice.
        final String pdf = "<asset><content type='pdf' paginated='true' source='d.pdf' width='100' height='50'/></asset>";
        // The hyperlink's y of 60 lies below the first page (0 to 50) and inside the second (50 to
        // 100).
        final Folio folio = open(folioWithArticle("<landscapeAssets>" + pdf + pdf + "</landscapeAssets><overlays>"
            + "<overlay id='h' type='hyperlink' uri='http://example.com'><landscapeBounds x='10' y='60' width='5' height='5'/></overlay>"
            + "</overlays>"));

        assertNull(parse(folio, 0).getThrowable());

        final Article article = folio.getArticles().get(0);
        // With only landscape assets, the portrait tile list is null, not empty.
        assertNull(article.getTiles(Orientation.PORTRAIT));
        final List<Tile> tiles = article.getTiles(Orientation.LANDSCAPE);
        // Successive paginated uses of one PDF get page indices 0 and 1.
        assertEquals(0, ((PdfAsset) tiles.get(0).content).pageIndex);
        assertEquals(1, ((PdfAsset) tiles.get(1).content).pageIndex);
        assertTrue(tiles.get(0).overlays.isEmpty());
        // The overlay joins the page whose span holds its bounds, so y 60 lands on the second
        // tile.
        assertEquals("h", tiles.get(1).overlays.get(0).id);
    }
}
