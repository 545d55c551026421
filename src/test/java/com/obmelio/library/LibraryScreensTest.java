/*
 * Runs the library activity end to end under a test application whose module flags choose the HTML
 * page or the native cover grid, the local server, authentication and settings. Tests set those
 * flags before starting the activity. They add folios to the shared library model, then check
 * fragments, bridge loads, menu items, grid rows, covers, dialogs and started intents. Work posted
 * to the main looper or done on other threads is awaited by idling the looper, and by polling with
 * short sleeps where a thread is involved. Reflection reaches a folio's modification key and a
 * signal's handler map, the two values the screens give no access to.
 */
package com.obmelio.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.obmelio.HtmlLibraryFragment;
import com.obmelio.InAppBrowserActivity;
import com.obmelio.LibraryActivity;
import com.obmelio.MainApplication;
import com.obmelio.NativeLibraryFragment;
import com.obmelio.R;
import com.obmelio.analytics.TrackerService;
import com.obmelio.folioview.FolioActivity;
import com.obmelio.jsapi.JsApiMediator;
import com.obmelio.library.model.LibraryModel;
import com.obmelio.library.model.LibraryViewModel;
import com.obmelio.library.settings.SettingsActivity;
import com.obmelio.model.ContentImpl;
import com.obmelio.model.Folio;
import com.obmelio.model.FolioFactory;
import com.obmelio.signal.Signal;
import com.obmelio.signal.SignalFactory;
import com.obmelio.utils.ModificationKey;
import com.obmelio.utils.PreferencesService;

import dagger.ObjectGraph;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Tests start in portrait; the column test switches to landscape partway.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LibraryTestApp.class, qualifiers = "port")
public class LibraryScreensTest
{
    private ObjectGraph _graph;

    @Before
    public void setUp()
    {
        _graph = MainApplication.getApplication().getApplicationGraph();
    }

    private static void idle()
    {
        // Runs whatever the code under test posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static LibraryActivity startLibrary()
    {
        // setup() carries the activity through create, start and resume, so fragments and menus
        // exist on return.
        return Robolectric.buildActivity(LibraryActivity.class).setup().get();
    }

    private static ModificationKey keyOf(Folio folio) throws Exception
    {
        // setViewable asks for the folio's own modification key, which is only reachable through
        // the private field.
        final Field field = ContentImpl.class.getDeclaredField("modificationKey");
        field.setAccessible(true);
        return (ModificationKey) field.get(folio);
    }

    private Folio addFolio(String id, boolean viewable) throws Exception
    {
        final Folio folio = _graph.get(FolioFactory.class).createFolio(id);
        folio.setViewable(keyOf(folio), viewable);
        // Going through the library model is what makes the folio reach the view model and the
        // screens.
        _graph.get(LibraryModel.class).getFolios().put(id, folio);
        return folio;
    }

    /** Lays the grid out at the given width (in onMeasure's units) and tall enough for every row. */
    private static CoverGridView layOut(CoverGridView grid, int width)
    {
        // Converts the width to pixels using xdpi over the default density of 160. At 160 xdpi,
        // 768 stays 768 px; at 320 it would become 1536.
        final int px = Math.round(width * grid.getResources().getDisplayMetrics().xdpi / DisplayMetrics.DENSITY_DEFAULT);
        grid.measure(View.MeasureSpec.makeMeasureSpec(px, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, px, 100000);
        return grid;
    }

    private static List<CoverView> covers(ViewGroup grid)
    {
        final List<CoverView> covers = new ArrayList<CoverView>();
        for (int i = 0; i < grid.getChildCount(); i++)
        {
            // Skips header children, which are not cover rows, and empty slots whose folio is
            // null.
            if (grid.getChildAt(i) instanceof CoverGroup)
            {
                final CoverGroup group = (CoverGroup) grid.getChildAt(i);
                for (int c = 0; c < group.getNumColumns(); c++)
                {
                    if (group.getCoverView(c).getFolio() != null)
                    {
                        covers.add(group.getCoverView(c));
                    }
                }
            }
        }
        return covers;
    }

    private static CoverView coverOf(ViewGroup grid, Folio folio)
    {
        for (CoverView cover : covers(grid))
        {
            // Compares by identity, so it only finds the very folio instance that was added.
            if (cover.getFolio() == folio)
            {
                return cover;
            }
        }
        // Null when the folio has no laid-out cover.
        return null;
    }

    @Test
    public void libraryShowsHtmlPageWhenShippedElseNativeGrid()
    {
        final Fragment html = startLibrary().getFragmentManager().findFragmentByTag("libraryFragmentTag");
        // By default the HTML library is shipped, and the fragment loads its index page from the
        // assets.
        assertTrue(html instanceof HtmlLibraryFragment);
        assertTrue(html.getView() instanceof HtmlLibraryView);
        assertEquals("file:///android_asset/library/index.html", shadowOf((HtmlLibraryView) html.getView()).getLastLoadedUrl());

        // With the HTML page off, the activity falls back to the native grid fragment.
        LibraryTestModule.htmlLibraryShipped = false;
        final Fragment nativeLibrary = startLibrary().getFragmentManager().findFragmentByTag("libraryFragmentTag");
        assertTrue(nativeLibrary instanceof NativeLibraryFragment);
        assertTrue(nativeLibrary.getView().findViewById(R.id.cover_grid) instanceof CoverGridView);
    }

    @Test
    public void htmlLibraryPageReceivesTheServersFoliosAfterStart() throws Exception
    {
        // The model is emptied so any sample folio the page shows must come from the server.
        LibraryTestModule.serverUsed = true;
        _graph.get(LibraryModel.class).getFolios().clear();
        final HtmlLibraryView page = (HtmlLibraryView) startLibrary().getFragmentManager().findFragmentByTag("libraryFragmentTag").getView();
        final JsApiMediator bridge = (JsApiMediator) shadowOf(page).getJavascriptInterface("_adobedps_native_bridge");
        bridge.out("{\"event\":{\"type\":\"BridgeInitialized\",\"bridgeLocation\":\"window.libraryBridge\"}}");
        bridge.out("{\"event\":{\"type\":\"LibraryAPIReady\",\"version\":\"1.0\",\"id\":\"library\"}}");
        // Polls for up to 200 × 50 ms, idling each time so loads posted from the fetching thread
        // run, until a load names the sample folio.
        for (int i = 0; i < 200 && !shadowOf(page).getLastLoadedUrl().contains("sample-folio"); i++)
        {
            Thread.sleep(50);
            idle();
        }
        assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl().contains("\"sample-folio\""));
    }

    @Test
    public void htmlLibraryLoadsOnlyFilePagesAndHandsWebLinksToTheBrowser()
    {
        final HtmlLibraryView page = (HtmlLibraryView) startLibrary().getFragmentManager().findFragmentByTag("libraryFragmentTag").getView();
        final WebViewClient client = shadowOf(page).getWebViewClient();
        // File pages load in place, while a web address is overridden and handed to the system
        // through an ACTION_VIEW intent.
        assertFalse(client.shouldOverrideUrlLoading(page, "file:///android_asset/library/index.html"));
        assertTrue(client.shouldOverrideUrlLoading(page, "https://www.obmelio.com/"));
        final Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.obmelio.com/", browser.getDataString());
    }

    private static int handlerCount(Signal<?> signal) throws Exception
    {
        // Counts a signal's subscribers through its private handler map, since the map is not
        // exposed.
        final Field field = SignalFactory.SignalImpl.class.getDeclaredField("_handlers");
        field.setAccessible(true);
        return ((Map<?, ?>) field.get(signal)).size();
    }

    /** The page with its library bridge announced ready. */
    private static WebView announced(WebView page)
    {
        final JsApiMediator bridge = (JsApiMediator) shadowOf(page).getJavascriptInterface("_adobedps_native_bridge");
        bridge.out("{\"event\":{\"type\":\"BridgeInitialized\",\"bridgeLocation\":\"window.libraryBridge\"}}");
        bridge.out("{\"event\":{\"type\":\"LibraryAPIReady\",\"version\":\"1.0\",\"id\":\"library\"}}");
        return page;
    }

    @Test
    public void closedLibraryScreensGetNoMoreUpdates() throws Exception
    {
        final Signal<?> modelChanged = _graph.get(LibraryModel.class).getChangedSignal();
        final Signal<?> viewModelChanged = _graph.get(LibraryViewModel.class).getChangedSignal();
        // Baselines taken before either screen subscribes.
        final int handlers = handlerCount(modelChanged), viewModelHandlers = handlerCount(viewModelChanged);
        final ActivityController<LibraryActivity> html = Robolectric.buildActivity(LibraryActivity.class).setup();
        final WebView page = announced((WebView) html.get().getFragmentManager().findFragmentByTag("libraryFragmentTag").getView());
        LibraryTestModule.htmlLibraryShipped = false;
        final ActivityController<LibraryActivity> grid = Robolectric.buildActivity(LibraryActivity.class).setup();
        // The native grid's entitlement banner is a web page with its own bridge, so it is
        // announced too.
        final WebView banner = announced((WebView) grid.get().findViewById(R.id.entitlement_banner));
        // Destroying both screens must return each signal's handler count to its baseline, so
        // every subscription made on start is removed on destroy.
        html.pause().stop().destroy();
        grid.pause().stop().destroy();
        assertEquals(handlers, handlerCount(modelChanged));
        assertEquals(viewModelHandlers, handlerCount(viewModelChanged));

        final String pageLast = shadowOf(page).getLastLoadedUrl(), bannerLast = shadowOf(banner).getLastLoadedUrl();
        // A model change after closing leaves both pages' last loads unchanged.
        addFolio("added-after-close", false);
        idle();
        assertEquals(pageLast, shadowOf(page).getLastLoadedUrl());
        assertEquals(bannerLast, shadowOf(banner).getLastLoadedUrl());
    }

    @Test
    public void signOutItemShowsOnlyWhileSignedInAndSignsOut() throws Exception
    {
        final LibraryActivity activity = startLibrary();
        final LibraryModel model = _graph.get(LibraryModel.class);
        // Idled so the options menu reflects the initial signed-out state.
        idle();
        assertFalse(shadowOf(activity).getOptionsMenu().findItem(R.id.action_sign_out).isVisible());
        // Signing in through the test module updates the menu only after the looper runs.
        LibraryTestModule.authentication.signIn("reader", "secret");
        idle();
        assertTrue(shadowOf(activity).getOptionsMenu().findItem(R.id.action_sign_out).isVisible());

        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_sign_out));
        // The model's change reaches the menu through a post from the sign-out thread.
        for (int i = 0; i < 200 && shadowOf(activity).getOptionsMenu().findItem(R.id.action_sign_out).isVisible(); i++)
        {
            Thread.sleep(25);
            idle();
        }
        assertFalse(model.isSignedIn());
        assertFalse(shadowOf(activity).getOptionsMenu().findItem(R.id.action_sign_out).isVisible());
    }

    @Test
    public void gridShowsOneCoverPerFolioInColumnsByWidthAndOrientation() throws Exception
    {
        LibraryTestModule.htmlLibraryShipped = false;
        for (int i = 0; i < 12; i++)
        {
            addFolio("folio" + i, false);
        }
        final CoverGridView grid = (CoverGridView) startLibrary().findViewById(R.id.cover_grid);
        final List<Folio> displayable = _graph.get(LibraryViewModel.class).getDisplayableFolios();
        // n is taken from the view model rather than assumed to be 12, since the displayable list
        // decides what the grid shows.
        final int n = displayable.size();
        // The grid's adapter is wrapped for the header, and the wrapped adapter counts rows, not
        // folios.
        final CoverAdapter adapter = (CoverAdapter) ((HeaderViewListAdapter) grid.getAdapter()).getWrappedAdapter();

        layOut(grid, 768);
        final Set<Folio> shown = new HashSet<Folio>();
        for (CoverView cover : covers(grid))
        {
            shown.add(cover.getFolio());
        }
        assertEquals(n, covers(grid).size());
        assertEquals(new HashSet<Folio>(displayable), shown);
        // At width 768 in portrait the grid has 3 columns, so rows are ceil(n/3) = (n + 2) / 3; 12
        // folios give 4 rows.
        assertEquals((n + 2) / 3, adapter.getCount());

        layOut(grid, 250);
        // At width 250 there is one column, so one row per folio.
        assertEquals(n, adapter.getCount());

        RuntimeEnvironment.setQualifiers("land");
        layOut(grid, 768);
        // In landscape, 768 gives 5 columns and 1024 gives 6, so 12 folios need 3 rows and then 2.
        assertEquals((n + 4) / 5, adapter.getCount());
        layOut(grid, 1024);
        assertEquals((n + 5) / 6, adapter.getCount());
    }

    @Test
    public void rowWithFewerFoliosThanColumnsShowsNoEmptyCover() throws Exception
    {
        LibraryTestModule.htmlLibraryShipped = false;
        _graph.get(LibraryModel.class).getFolios().clear();
        final Folio only = addFolio("only", false);
        // The only cover's parent is its row, found without assuming the child index.
        final CoverGroup row = (CoverGroup) covers(layOut((CoverGridView) startLibrary().findViewById(R.id.cover_grid), 768)).get(0).getParent();
        assertEquals(3, row.getNumColumns());
        assertEquals(only, row.getCoverView(0).getFolio());
        assertEquals(View.VISIBLE, row.getCoverView(0).getVisibility());
        // Unused slots are INVISIBLE rather than GONE, so the one cover keeps its column width.
        assertEquals(View.INVISIBLE, row.getCoverView(1).getVisibility());
        assertEquals(View.INVISIBLE, row.getCoverView(2).getVisibility());
    }

    @Test
    public void learnMoreLinkOpensItsAddressInTheInAppBrowser()
    {
        LibraryTestModule.htmlLibraryShipped = false;
        final LibraryActivity activity = startLibrary();
        final TextView learnMore = (TextView) activity.findViewById(R.id.library_info_learn_more);
        final Spanned text = (Spanned) learnMore.getText();
        // Clicking the first clickable span opens the in-app browser with the address passed in
        // the "url" extra.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(learnMore);
        final Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(InAppBrowserActivity.class.getName(), browser.getComponent().getClassName());
        assertEquals("https://www.obmelio.com/", browser.getStringExtra("url"));
    }

    @Test
    public void coverShowsThePortraitPreviewThatTheServerServesForItsFolio() throws Exception
    {
        LibraryTestModule.htmlLibraryShipped = false;
        LibraryTestModule.serverUsed = true;
        // This id matches the folio the local server serves previews for.
        final Folio sample = addFolio("sample-folio", false);
        final CoverGridView grid = layOut((CoverGridView) startLibrary().findViewById(R.id.cover_grid), 768);
        final ImageView image = (ImageView) coverOf(grid, sample).findViewById(R.id.cover_image);
        // Polls for up to 10 s while the preview loads off the main thread.
        for (int i = 0; i < 200 && image.getDrawable() == null; i++)
        {
            Thread.sleep(50);
            idle();
        }
        // samples/folio's first article opens with a 768x1024 portrait page.
        final BitmapDrawable cover = (BitmapDrawable) image.getDrawable();
        assertNotNull(cover);
        // A 768 × 1024 page gives a height-to-width ratio of 1024 / 768 = 4/3, within 0.01.
        assertEquals(4f / 3f, cover.getBitmap().getHeight() / (float) cover.getBitmap().getWidth(), 0.01f);
    }

    @Test
    public void bannerHidesOnSignInOnlyWithAutoHideAndInfoLineFollowsSignIn()
    {
        LibraryTestModule.htmlLibraryShipped = false;
        final LibraryTestModule.TestAuthentication authentication = LibraryTestModule.authentication;

        // Without auto-hide, signing in leaves the banner visible while the info line hides;
        // signing out brings the info line back.
        LibraryTestModule.settings.put("AutoHideEntitlementBanner", false);
        final LibraryActivity keeping = startLibrary();
        // The banner lives in the grid's header, so it is found only after layout.
        final View keptBanner = layOut((CoverGridView) keeping.findViewById(R.id.cover_grid), 768).findViewById(R.id.entitlement_banner);
        assertEquals(View.VISIBLE, keptBanner.getVisibility());
        authentication.signIn("reader", "secret");
        idle();
        assertEquals(View.VISIBLE, keptBanner.getVisibility());
        assertEquals(View.GONE, keeping.findViewById(R.id.library_info).getVisibility());
        authentication.signOut();
        idle();
        assertEquals(View.VISIBLE, keeping.findViewById(R.id.library_info).getVisibility());

        // With auto-hide on, signing in makes the banner GONE and signing out shows it again.
        LibraryTestModule.settings.put("AutoHideEntitlementBanner", true);
        final LibraryActivity hiding = startLibrary();
        final View banner = layOut((CoverGridView) hiding.findViewById(R.id.cover_grid), 768).findViewById(R.id.entitlement_banner);
        assertEquals(View.VISIBLE, banner.getVisibility());
        authentication.signIn("reader", "secret");
        idle();
        assertEquals(View.GONE, banner.getVisibility());
        authentication.signOut();
        idle();
        assertEquals(View.VISIBLE, banner.getVisibility());
    }

    @Test
    public void tappingViewableCoverOpensFolioAndDownloadedFolioAutoOpens() throws Exception
    {
        LibraryTestModule.htmlLibraryShipped = false;
        final Folio readable = addFolio("a-readable", true);
        final Folio notYet = addFolio("b-not-downloaded", false);
        final LibraryActivity activity = startLibrary();
        final CoverGridView grid = layOut((CoverGridView) activity.findViewById(R.id.cover_grid), 768);

        // A cover whose folio is not yet viewable starts nothing.
        coverOf(grid, notYet).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());

        coverOf(grid, readable).performClick();
        final Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(FolioActivity.class.getName(), opened.getComponent().getClassName());
        // A viewable cover opens FolioActivity with the folio's id in the "folioId" extra.
        assertEquals("a-readable", opened.getStringExtra("folioId"));

        // With auto-open on, the folio turning viewable opens it once the posted work runs.
        LibraryTestModule.settings.put("AutoOpenFolioAfterDownload", true);
        notYet.setViewable(keyOf(notYet), true);
        idle();
        assertEquals("b-not-downloaded", shadowOf(activity).getNextStartedActivity().getStringExtra("folioId"));
    }

    @Test
    public void optInPromptAppearsOnceAndItsAnswerTurnsTrackingOn()
    {
        // With the prompt enabled, a second pause and resume does not show it again, and tracking
        // stays off until it is answered.
        LibraryTestModule.settings.put("Analytics/ShowOptInDialog", true);
        final ActivityController<LibraryActivity> controller = Robolectric.buildActivity(LibraryActivity.class).setup();
        controller.pause().resume();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        final AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        final TrackerService tracker = _graph.get(TrackerService.class);
        assertFalse(tracker.getTrackerEnabled());

        // Accepting turns tracking on and stores the opt-in as true; the later resume still shows
        // no new dialog.
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(tracker.getTrackerEnabled());
        assertEquals(Boolean.TRUE, _graph.get(PreferencesService.class).getBoolean(R.string.pref_analytics_opt_in));
        controller.pause().resume();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void settingsSwitchFollowsAndSetsTracking()
    {
        final TrackerService tracker = _graph.get(TrackerService.class);
        // Disabled before the screen starts, so the switch begins unchecked.
        tracker.setTrackerEnabled(false);
        final Switch trackingSwitch = (Switch) Robolectric.buildActivity(SettingsActivity.class).setup().get()
            .findViewById(R.id.settings_usage_tracking);
        assertNotNull(trackingSwitch);
        assertFalse(trackingSwitch.isChecked());

        // Toggling the switch turns tracking on at once.
        trackingSwitch.performClick();
        assertTrue(tracker.getTrackerEnabled());

        // A change made elsewhere reaches the switch only after the looper runs.
        tracker.setTrackerEnabled(false);
        idle();
        assertFalse(trackingSwitch.isChecked());
    }
}
