/*
 * Runs FolioActivity over the sample folio, or a modified copy of it. It checks loading, paging by
 * swipe and navto links, the HUD, the contents drawer and back page, release of far pages, the
 * right-bound start, failure on bad XML, and saved reading positions. Gestures go through
 * dispatchTouchEvent and menu choices through onOptionsItemSelected. Tests then idle the main
 * looper or poll with waitFor while background loading finishes. Sample variants are made by
 * copying the folder into a temporary directory and rewriting text in Folio.xml.
 */
package com.obmelio.folioview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.obmelio.MainApplication;
import com.obmelio.R;
import com.obmelio.content.AssetView;
import com.obmelio.folioview.controller.NavigationController;
import com.obmelio.folioview.model.FolioViewModel;
import com.obmelio.folioview.toc.TocListItemView;
import com.obmelio.folioview.view.FolioDrawerLayout;
import com.obmelio.image.BitmapPool;
import com.obmelio.model.Article;
import com.obmelio.model.Folio;
import com.obmelio.model.FolioFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.stream.Stream;

@RunWith(RobolectricTestRunner.class)
public class FolioActivityTest
{
    private static final File SAMPLE = new File("samples/folio").getAbsoluteFile();

    @Rule
    public TemporaryFolder _tmp = new TemporaryFolder();

    /**
     * Fetched from the application graph when the test instance is built, before any activity
     * starts.
     */
    private final NavigationController _navigation = graphGet(NavigationController.class);
    private final FolioViewModel _viewModel = graphGet(FolioViewModel.class);

    private static <T> T graphGet(Class<T> type)
    {
        return MainApplication.getApplication().getApplicationGraph().get(type);
    }

    /**
     * open runs the full start-up lifecycle. build alone lets a test stop at earlier stages such
     * as create.
     */
    private static ActivityController<FolioActivity> open(String key, Object value)
    {
        return build(key, value).setup();
    }

    private static ActivityController<FolioActivity> build(String key, Object value)
    {
        final Intent intent = new Intent(RuntimeEnvironment.getApplication(), FolioActivity.class);
        // A File is passed as its absolute path. Any other value is cast to String, so the value
        // must be one of the two.
        if (value instanceof File)
        {
            intent.putExtra(key, ((File) value).getAbsolutePath());
        }
        else
        {
            intent.putExtra(key, (String) value);
        }
        return Robolectric.buildActivity(FolioActivity.class, intent);
    }

    /**
     * Up to 200 rounds of idling the main looper and sleeping 25 ms. The final assertion turns a
     * timeout into a failure.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception
    {
        for (int i = 0; i < 200 && !condition.call(); i++)
        {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue("condition not met in time", condition.call());
    }

    /** The page views shown in the folio's content area. */
    private static AssetView shownPage(FolioActivity activity)
    {
        // Returns the first AssetView in depth-first order, or null before any page has been
        // added.
        return find(activity.findViewById(R.id.folio_content), AssetView.class);
    }

    private static <T> T find(View view, Class<T> type)
    {
        if (type.isInstance(view))
        {
            return type.cast(view);
        }
        if (view instanceof ViewGroup)
        {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
            {
                final T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null)
                {
                    return found;
                }
            }
        }
        return null;
    }

    private static FolioActivity openSample() throws Exception
    {
        final FolioActivity activity = open("folio_dir", SAMPLE).get();
        // Waits for a drawable, not just a view, since the page image arrives after the view
        // exists.
        waitFor(() -> shownPage(activity) != null && shownPage(activity).getDrawable() != null);
        return activity;
    }

    private int focus()
    {
        // Reads focus from the folio's own scroll position, so the tests check the model and not
        // only the controller.
        return _viewModel.getCurrentFolio().getScrollPosition().getFocusIndex();
    }

    @Test
    public void opensFolioDirectoryAndShowsFirstArticlePageImage() throws Exception
    {
        final FolioActivity activity = openSample();
        final AssetView page = shownPage(activity);
        assertTrue(page.getBitmap().getBitmap().getWidth() > 0);
        assertEquals("sample-folio", _viewModel.getCurrentFolio().getId());
        assertEquals(0, _navigation.getFocusIndex());
        assertTrue(page.isShown());
    }

    @Test
    public void horizontalSwipeMovesToNextArticleAndBack() throws Exception
    {
        final FolioActivity activity = openSample();
        // Dragging from 80% to 20% of the width moves forward one article, and the opposite drag
        // moves back.
        swipe(activity, 0.8f, 0.2f);
        assertEquals(1, focus());
        swipe(activity, 0.2f, 0.8f);
        assertEquals(0, focus());
        swipe(activity, 0.2f, 0.8f);
        // At the first article a backward swipe leaves focus at 0.
        assertEquals("no article before the first", 0, focus());
    }

    @Test
    public void singleTapShowsAndHidesHud() throws Exception
    {
        final FolioActivity activity = openSample();
        assertFalse(activity.getActionBar().isShowing());
        tap(activity);
        assertTrue(activity.getActionBar().isShowing());
        tap(activity);
        assertFalse(activity.getActionBar().isShowing());
    }

    private static void tap(FolioActivity activity)
    {
        final long start = SystemClock.uptimeMillis();
        // A short tap at a fixed window point (160, 250), with the up event 50 ms after the down.
        activity.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, 160, 250, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(start, start + 50, MotionEvent.ACTION_UP, 160, 250, 0));
        // Moves the looper clock 400 ms, so any delayed reaction to the tap runs before the HUD is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    @Test
    public void pagesOfArticlesFarFromFocusAreReleased() throws Exception
    {
        final File dir = copySample();
        final Path xml = new File(dir, "Folio.xml").toPath();
        // Appends two articles that reuse existing manifests, making five in all, with "last" at
        // index 4.
        Files.write(xml, new String(Files.readAllBytes(xml), StandardCharsets.UTF_8).replace("</contentStacks>",
            "<contentStack id=\"more\" subFolio=\"features/Article.xml\"/><contentStack id=\"last\" subFolio=\"cover/Article.xml\"/></contentStacks>")
            .getBytes(StandardCharsets.UTF_8));
        final FolioActivity activity = open("folio_dir", dir).get();
        waitFor(() -> shownPage(activity) != null && shownPage(activity).getDrawable() != null);
        final AssetView first = shownPage(activity);
        _navigation.gotoNextArticle();
        _navigation.gotoNextArticle();
        // Two articles away from focus, the first page still holds its bitmap.
        assertNotNull("two articles away the page is kept", first.getBitmap());
        // The jump puts the first page four articles from focus, which is far enough for it to
        // give up its bitmap and drawable.
        _navigation.handleNavToUri(android.net.Uri.parse("navto://last"));
        waitFor(() -> shownPage(activity) != null && shownPage(activity) != first);
        assertEquals(null, first.getBitmap());
        assertEquals(null, first.getDrawable());
    }

    @Test
    public void navToPagePastArticleEndShowsLastPageWithItsBitmap() throws Exception
    {
        final FolioActivity activity = openSample();
        final AssetView cover = shownPage(activity);
        final Article features = _viewModel.getCurrentFolio().getArticles().get(1);
        // Waits for the manifest, so the article's page count is known when the link is handled.
        waitFor(features::isArticleManifestLoaded);
        _navigation.handleNavToUri(android.net.Uri.parse("navto://features#9"));
        // Page 9 is past the end. Features has two portrait tiles, indices 0 and 1, so focus
        // settles on 1.
        assertEquals(1, features.getScrollPosition().getFocusIndex());
        waitFor(() -> shownPage(activity) != null && shownPage(activity) != cover);
        // A page's grandparent is the article's list of page wrappers, and its last child holds
        // the last page.
        final ViewGroup pages = (ViewGroup) shownPage(activity).getParent().getParent();
        final AssetView last = (AssetView) ((ViewGroup) pages.getChildAt(pages.getChildCount() - 1)).getChildAt(0);
        waitFor(() -> last.getBitmap() != null);
    }

    private static void swipe(FolioActivity activity, float from, float to)
    {
        final View content = activity.findViewById(R.id.folio_content);
        // Drags at 55% of the content height, along a fraction of its width.
        final float y = content.getHeight() * 0.55f;
        final long start = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, content.getWidth() * from, y, 0));
        // Five moves 100 ms apart, then the up at 600 ms. For a width of 320 going from 0.8 to
        // 0.2, x runs 217.6, 179.2, 140.8, 102.4, 64, and the up is also at 64.
        for (int i = 1; i <= 5; i++)
        {
            final float x = content.getWidth() * (from + (to - from) * i / 5);
            activity.dispatchTouchEvent(MotionEvent.obtain(start, start + i * 100, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        activity.dispatchTouchEvent(MotionEvent.obtain(start, start + 600, MotionEvent.ACTION_UP, content.getWidth() * to, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tocChoiceJumpsThereClosesDrawerAndBackPageReturns() throws Exception
    {
        final FolioActivity activity = openSample();
        // The activity fills this menu object, and later checks read the back-page item's
        // visibility from the same object.
        final Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        // The drawer is the content view's direct parent.
        final FolioDrawerLayout drawer = (FolioDrawerLayout) activity.findViewById(R.id.folio_content).getParent();
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_contents));
        assertTrue(drawer.isDrawerOpen(Gravity.LEFT));

        final ListView toc = (ListView) activity.findViewById(R.id.toc_listview);
        // Clicks row 2 (position 2, id 2) with a row view taken from the adapter.
        toc.performItemClick(toc.getAdapter().getView(2, null, toc), 2, 2);
        assertEquals(2, focus());
        assertFalse(drawer.isDrawerOpen(Gravity.LEFT));
        // A jump from the contents list records the previous reading position and reveals the
        // back-page item.
        assertTrue(_navigation.canGoToPreviousReadingPosition());
        assertTrue(menu.findItem(R.id.action_backpage).isVisible());

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_backpage));
        // Idling runs the return posted by the back-page choice.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, focus());
        // Going back uses up the saved position, so the item hides again.
        assertFalse(_navigation.canGoToPreviousReadingPosition());
        assertFalse(menu.findItem(R.id.action_backpage).isVisible());
    }

    @Test
    public void backToSavedPositionBeforeTheMenuExistsReturnsThere() throws Exception
    {
        // Not yet visible, so the options menu is not created.
        build("folio_dir", SAMPLE).create().start().resume();
        // The jump and the return both happen before any options menu exists, so neither may
        // depend on the back-page item being there.
        _navigation.handleNavToUri(Uri.parse("navto://features"));
        assertEquals(1, focus());
        _navigation.goToLastSavedPosition();
        assertEquals(0, focus());
    }

    @Test
    public void tocRowReleasesTheThumbnailItReplaces()
    {
        final FolioFactory factory = graphGet(FolioFactory.class);
        final Article article = factory.createArticle(factory.createFolio("toc"), "a");
        article.setTocThumbnail(Uri.fromFile(new File(SAMPLE, "cover/toc.png")));
        final TocListItemView row = (TocListItemView) LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.toc_list_item, null);
        row.setArticle(article);
        final Bitmap shown = ((BitmapDrawable) ((ImageView) row.findViewById(R.id.toc_item_thumb)).getDrawable()).getBitmap();
        final BitmapPool pool = graphGet(BitmapPool.class);
        // Emptying the pool first means anything found there afterwards came from the second
        // setArticle call.
        pool.clear(false);
        row.setArticle(article);
        // Setting the article again hands the bitmap it replaces back to the pool, and the pool
        // returns that very instance.
        assertSame(shown, pool.get(1));
    }

    @Test
    public void rightBoundFolioStartsAtLastArticle() throws Exception
    {
        final File dir = copySample();
        final Path xml = new File(dir, "Folio.xml").toPath();
        // With binding direction right, the folio opens at its last article, index 2 of three.
        Files.write(xml, new String(Files.readAllBytes(xml), StandardCharsets.UTF_8)
            .replace("bindingDirection=\"left\"", "bindingDirection=\"right\"").getBytes(StandardCharsets.UTF_8));
        final FolioActivity activity = open("folio_dir", dir).get();
        assertEquals(2, _navigation.getFocusIndex());
        // Also waits for that article's manifest and its first page, so loading finishes before
        // the test ends.
        waitFor(() -> _viewModel.getCurrentFolio().getArticles().get(2).isArticleManifestLoaded() && shownPage(activity) != null);
    }

    @Test
    public void malformedFolioXmlFinishesActivity() throws Exception
    {
        final File dir = _tmp.newFolder();
        // Truncated XML, so reading fails during create. That is why only create is run here.
        Files.write(new File(dir, "Folio.xml").toPath(), "<folio id=".getBytes(StandardCharsets.UTF_8));
        // An activity that finishes in onCreate goes on to onDestroy only.
        assertTrue(build("folio_dir", dir).create().get().isFinishing());
    }

    @Test
    public void readingPositionSurvivesPauseAndReopen() throws Exception
    {
        final ActivityController<FolioActivity> controller = open("folio_dir", SAMPLE);
        waitFor(() -> shownPage(controller.get()) != null);
        _navigation.gotoNextArticle();
        controller.pause();
        // Pausing stores the position. The poll reads the stored folio back until it shows focus
        // 1.
        waitFor(() -> {
            final Folio stored = Folio.getDao().queryForId("sample-folio");
            return stored != null && stored.getScrollPosition().getFocusIndex() == 1;
        });
        // The activity is destroyed so the reopen below builds a fresh one.
        controller.stop().destroy();

        // Reopened by stored folio id instead of by folder, the activity restores focus 1 from
        // what the pause saved.
        final FolioActivity reopened = open("folioId", "sample-folio").get();
        assertFalse(reopened.isFinishing());
        assertEquals(1, _navigation.getFocusIndex());
        waitFor(() -> shownPage(reopened) != null && shownPage(reopened).getDrawable() != null);
    }

    private File copySample() throws Exception
    {
        final File dir = _tmp.newFolder();
        // try-with-resources closes the walk's stream. The walk visits each directory before its
        // entries, so folders exist before files are copied into them.
        try (Stream<Path> files = Files.walk(SAMPLE.toPath()))
        {
            for (Path p : (Iterable<Path>) files::iterator)
            {
                // Relativizing against the sample and resolving in the copy mirrors each path. The
                // sample root itself maps to dir.
                final Path target = dir.toPath().resolve(SAMPLE.toPath().relativize(p));
                if (Files.isDirectory(p))
                {
                    Files.createDirectories(target);
                }
                else
                {
                    Files.copy(p, target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        return dir;
    }
}
