/*
 * Opens the sample folio in FolioActivity and checks that each overlay kind gets its own view
 * class, sits at its scaled bounds, and reacts to taps, confirmation dialogs, timers and the web
 * bridge. openAt points the graph's navigation controller at an article and polls until the wanted
 * overlay view is laid out. Overlay views are found by walking the decor view for the IOverlayView
 * whose data id matches. Taps go through the activity's dispatchTouchEvent, and time moves forward
 * on the main looper with idleFor. Overlays the sample lacks are built directly through
 * ContentFactory.
 */
package com.obmelio.content.overlays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obmelio.MainApplication;
import com.obmelio.content.ContentFactory;
import com.obmelio.content.overlays.web.WebOverlayView;
import com.obmelio.folioview.FolioActivity;
import com.obmelio.folioview.controller.NavigationController;
import com.obmelio.folioview.model.FolioViewModel;
import com.obmelio.foliomodel.HyperlinkOverlay;
import com.obmelio.foliomodel.Overlay;
import com.obmelio.foliomodel.Tile;
import com.obmelio.foliomodel.VideoOverlay;
import com.obmelio.foliomodel.WebviewOverlay;
import com.obmelio.model.Article;
import com.obmelio.model.Orientation;
import com.obmelio.webview.DpsWebViewJavascriptInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class OverlaysTest
{
    /**
     * A relative path, resolved against the working directory, so the tests must run where
     * samples/folio exists.
     */
    private static final File SAMPLE = new File("samples/folio").getAbsoluteFile();

    /**
     * Fetched when the test instance is built, before any activity exists. JUnit builds a new
     * instance for each test method.
     */
    private final NavigationController _navigation = MainApplication.getApplication().getApplicationGraph().get(NavigationController.class);
    private final FolioViewModel _viewModel = MainApplication.getApplication().getApplicationGraph().get(FolioViewModel.class);
    private FolioActivity _activity;

    /**
     * Up to 200 rounds of idling the main looper and sleeping 25 ms (about 5 seconds), so both
     * posted UI work and background loading can progress. The closing assertion makes a timeout
     * fail with a message instead of passing silently.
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

    /**
     * Moves the looper clock forward and runs the delayed posts that come due. A 2100 ms wait
     * therefore costs no real time.
     */
    private static void idleFor(long ms)
    {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Opens the sample folio at the article, once the view of overlayId is shown there. */
    private void openAt(final int article, final String overlayId) throws Exception
    {
        _activity = Robolectric.buildActivity(FolioActivity.class, new Intent(RuntimeEnvironment.getApplication(), FolioActivity.class)
            .putExtra("folio_dir", SAMPLE.getAbsolutePath())).setup().get();
        // getCurrentFolio stays null until loading ends, so the next line must wait for it.
        waitFor(() -> _viewModel.getCurrentFolio() != null);
        _navigation.setFolioPosition(_viewModel.getCurrentFolio().getArticles().get(article), NavigationController.SetFolioPositionOptions.RESET_ARTICLE_POSITION);
        // A width above zero shows that layout has run, which both the bounds check and tap
        // (through getGlobalVisibleRect) depend on.
        waitFor(() -> _navigation.getFocusIndex() == article && view(overlayId) != null && view(overlayId).getView().getWidth() > 0);
    }

    private static ContentFactory contentFactory()
    {
        return MainApplication.getApplication().getApplicationGraph().get(ContentFactory.class);
    }

    private Article article(int index)
    {
        return _viewModel.getCurrentFolio().getArticles().get(index);
    }

    private IOverlayView view(String overlayId)
    {
        return find(_activity.getWindow().getDecorView(), overlayId);
    }

    private static IOverlayView find(View view, String overlayId)
    {
        // Depth-first search that checks the view itself before its children and returns the first
        // match.
        if (view instanceof IOverlayView && ((IOverlayView) view).getData().id.equals(overlayId))
        {
            return (IOverlayView) view;
        }
        // The ViewGroup test is part of the loop condition, so a leaf view runs zero iterations
        // and the method falls through to null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
        {
            final IOverlayView found = find(((ViewGroup) view).getChildAt(i), overlayId);
            if (found != null)
            {
                return found;
            }
        }
        return null;
    }

    /** A tap at the middle of the view, through the activity as a finger would. */
    private void tap(View view)
    {
        final Rect rect = new Rect();
        // Fails the test if no part of the view is visible. Otherwise rect holds the visible part,
        // whose center is tapped.
        assertTrue(view.getGlobalVisibleRect(rect));
        final long time = SystemClock.uptimeMillis();
        // Both events share one down time, and the up comes 50 ms later, well under Android's
        // long-press timeout, so this reads as a short tap.
        _activity.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, rect.exactCenterX(), rect.exactCenterY(), 0));
        _activity.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, rect.exactCenterX(), rect.exactCenterY(), 0));
        // Half a second of looper time, so any delayed reaction to the gesture runs before the
        // caller asserts.
        idleFor(500);
    }

    /** Checks the view's class and its place on its page: the overlay's bounds, scaled as the page is. */
    private void assertShownAtBounds(int articleIndex, String overlayId, Class<?> type)
    {
        final IOverlayView overlayView = view(overlayId);
        assertNotNull(overlayId, overlayView);
        assertEquals(overlayId, type, overlayView.getClass());
        Tile tile = null;
        Overlay overlay = null;
        // Scans every portrait tile and its top-level overlays, and keeps the last match. An
        // overlay that is not top-level on a portrait tile of that article leaves tile and overlay
        // null, and the next lines then throw.
        for (Tile t : article(articleIndex).getTiles(Orientation.PORTRAIT))
        {
            for (Overlay o : t.overlays)
            {
                tile = o.id.equals(overlayId) ? t : tile;
                overlay = o.id.equals(overlayId) ? o : overlay;
            }
        }
        final Rect b = overlay.portraitBounds;
        // Pixels per manifest unit. Example: a tile 768 wide in a 384-pixel parent gives 0.5, so
        // bounds left 284 on a tile with left 0 expects a leftMargin of 142, and a width of 200
        // expects 100.
        final float scale = ((View) overlayView.getView().getParent()).getWidth() / (float) tile.bounds.width();
        final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) overlayView.getView().getLayoutParams();
        // Overlay bounds are in article coordinates while margins are relative to the tile's own
        // view, so the tile's origin is subtracted first. The delta of 1 absorbs rounding to whole
        // pixels.
        assertEquals(overlayId, (b.left - tile.bounds.left) * scale, params.leftMargin, 1);
        assertEquals(overlayId, (b.top - tile.bounds.top) * scale, params.topMargin, 1);
        assertEquals(overlayId, b.width() * scale, params.width, 1);
        assertEquals(overlayId, b.height() * scale, params.height, 1);
    }

    @Test
    public void eachOverlayTypeShowsItsViewAtItsBounds() throws Exception
    {
        openAt(0, "logo");
        assertShownAtBounds(0, "logo", CrossfadeOverlayView.class);
        assertShownAtBounds(0, "toFeatures", ButtonOverlayView.class);
        // Each openAt builds a new activity, and later lookups go through that newest one.
        openAt(1, "site");
        assertShownAtBounds(1, "gallery", MultiStateOverlayView.class);
        assertShownAtBounds(1, "panels", MultiStateOverlayView.class);
        assertShownAtBounds(1, "web", WebOverlayView.class);
        assertShownAtBounds(1, "site", ButtonOverlayView.class);
        openAt(2, "sound");
        assertShownAtBounds(2, "spin", ImageSequenceOverlayView.class);
        assertShownAtBounds(2, "pan", ImagePanOverlayView.class);
        assertShownAtBounds(2, "scroll", ScrollableFrameOverlayView.class);
        assertShownAtBounds(2, "sound", AudioOverlayView.class);
        assertShownAtBounds(2, "back", ButtonOverlayView.class);

        // The sample has no video overlay, so one is built here. Only the class that the factory
        // chooses is checked; the view is never attached.
        final VideoOverlay video = new VideoOverlay("video");
        video.portraitBounds = new Rect(0, 0, 100, 100);
        assertTrue(contentFactory().contentForOverlay(_activity, article(2), video, Orientation.PORTRAIT) instanceof VideoOverlayView);
    }

    @Test
    public void tappingNavtoHyperlinkMovesToNamedArticle() throws Exception
    {
        openAt(0, "toFeatures");
        tap(view("toFeatures").getView());
        // The link names an article, and a tap moves focus to its index, here 1.
        assertEquals(1, _navigation.getFocusIndex());
    }

    @Test
    public void linkAskingConfirmationNavigatesOnlyOnOk() throws Exception
    {
        openAt(0, "logo");
        // A confirmation link built in code and clicked directly, without being attached to the
        // page.
        final HyperlinkOverlay link = new HyperlinkOverlay("ask");
        link.uri = Uri.parse("navto://extras");
        link.requestNavigationConfirmation = true;
        link.portraitBounds = new Rect(0, 0, 100, 50);
        contentFactory().contentForOverlay(_activity, article(0), link, Orientation.PORTRAIT).getView().performClick();
        final AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // While the dialog is up, focus is still on the first article.
        assertEquals(0, _navigation.getFocusIndex());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the navigation posted by the OK button. The extras article is index 2.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, _navigation.getFocusIndex());
    }

    @Test
    public void httpLinkOpenInApplicationGoesToAnotherApp() throws Exception
    {
        openAt(1, "site");
        view("site").getView().performClick();
        // The shadow application records the ACTION_VIEW intent instead of starting another app,
        // and the test reads it back from there.
        final Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("https://example.com/"), intent.getData());
    }

    @Test
    public void containerButtonSwitchesState() throws Exception
    {
        openAt(1, "panels");
        final MultiStateOverlayView panels = (MultiStateOverlayView) view("panels");
        // The panels container opens in its default state, "a".
        assertEquals("a", panels.getCurrentState());
        tap(view("showB").getView());
        assertEquals("b", panels.getCurrentState());
        // Switching state shows the new state's child and hides the old one's.
        assertTrue(view("panelB").getView().isShown());
        assertTrue(!view("panelA").getView().isShown());
    }

    @Test
    public void autoStartSlideshowAdvancesUntilAButtonStopsIt() throws Exception
    {
        openAt(1, "gallery");
        final MultiStateOverlayView gallery = (MultiStateOverlayView) view("gallery");
        assertEquals("s1", gallery.getCurrentState());
        // After 2.1 s of looper time the slideshow has moved from s1 to s2.
        idleFor(2100);
        assertEquals("s2", gallery.getCurrentState());
        // This button sits inside the gallery and targets the gallery's state s3.
        tap(view("gallery/button2").getView());
        assertEquals("s3", gallery.getCurrentState());
        // Five more seconds with no change show that the tap stopped auto-play, not just that it
        // jumped to s3.
        idleFor(5000);
        assertEquals("the button stops auto-play", "s3", gallery.getCurrentState());
    }

    @Test
    public void webOverlayLoadsWhenItAutoStartsAndItsNewWindowsNavigate() throws Exception
    {
        openAt(1, "site");
        final WebOverlayView web = (WebOverlayView) view("web");
        // An overlay without autoStart stays invisible and loads nothing until it is tapped.
        assertEquals("waits for a tap", View.INVISIBLE, web.getVisibility());
        assertNull(shadowOf(web).getLastLoadedUrl());

        final WebviewOverlay auto = new WebviewOverlay("auto");
        auto.uri = Uri.parse("https://example.com/auto.html");
        auto.autoStart = true;
        final WebOverlayView autoView = (WebOverlayView) contentFactory().contentForOverlay(_activity, article(1), auto, Orientation.PORTRAIT);
        // The same focus-then-in-view order as the delegate test. After both calls, the auto-start
        // view is visible and has loaded its page.
        autoView.onFocus();
        autoView.onInView();
        assertEquals(View.VISIBLE, autoView.getVisibility());
        assertEquals("https://example.com/auto.html", shadowOf(autoView).getLastLoadedUrl());

        ((DpsWebViewJavascriptInterface) shadowOf(web).getJavascriptInterface(WebOverlayView.WEBVIEW_BRIDGE)).openInNewWindow("navto://extras");
        // The preceding call invokes the object registered under WEBVIEW_BRIDGE, as page script
        // would. Its navto request moves focus to article 2.
        assertEquals(2, _navigation.getFocusIndex());
    }
}
