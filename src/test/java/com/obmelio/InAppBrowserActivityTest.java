/*
 * Drives InAppBrowserActivity under Robolectric, launched with a url extra. It checks loading,
 * registration as current activity, the cancel/refresh button's state, the external-open action,
 * and that the browser fragment survives recreation. JUnit creates a new instance for each test,
 * so each test gets a freshly set-up activity from the field initializer.
 */
package com.obmelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class InAppBrowserActivityTest
{
    private static final String URL = "http://localhost/page.html";

    /**
     * setup runs create, start, post-create, resume and visible, so onResume has already made the
     * activity current before any test body runs.
     */
    private final ActivityController<InAppBrowserActivity> _controller = Robolectric.buildActivity(InAppBrowserActivity.class,
        new Intent(RuntimeEnvironment.getApplication(), InAppBrowserActivity.class).putExtra("url", URL)).setup();

    private WebView webView()
    {
        return (WebView) _controller.get().findViewById(R.id.in_app_fragment_webview);
    }

    private View actionBarButton(int id)
    {
        return _controller.get().getActionBar().getCustomView().findViewById(id);
    }

    @Test
    public void launchLoadsTheUrlAndBecomesCurrentActivity()
    {
        assertEquals(URL, shadowOf(webView()).getLastLoadedUrl());
        assertSame(_controller.get(), MainApplication.getCurrentActivity());
    }

    @Test
    public void cancelRefreshButtonFollowsProgress()
    {
        final View progressBar = _controller.get().findViewById(R.id.in_app_progress_bar);
        final View button = actionBarButton(R.id.in_app_cancel_refresh_button);
        // Progress is reported straight to the activity's chrome client: 30 means the page is
        // still loading and 100 means it is done.
        shadowOf(webView()).getWebChromeClient().onProgressChanged(webView(), 30);
        assertEquals(View.VISIBLE, progressBar.getVisibility());
        assertEquals("Stop loading", button.getContentDescription());
        shadowOf(webView()).getWebChromeClient().onProgressChanged(webView(), 100);
        assertEquals(View.GONE, progressBar.getVisibility());
        assertEquals("Reload", button.getContentDescription());
    }

    @Test
    public void openExternallySendsViewIntentForCurrentPage()
    {
        // The shadow web view records loaded URLs without fetching them, which makes next.html the
        // current page the external button should send.
        webView().loadUrl("http://localhost/next.html");
        actionBarButton(R.id.in_app_external_button).performClick();
        final Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sent.getAction());
        assertEquals(Uri.parse("http://localhost/next.html"), sent.getData());
    }

    @Test
    public void recreationKeepsTheFragment()
    {
        final Object fragment = _controller.get().getSupportFragmentManager().findFragmentByTag("browser_fragment");
        _controller.recreate();
        // assertSame, rather than a plain lookup by tag, proves that the fragment instance itself
        // was retained instead of rebuilt.
        assertSame(fragment, _controller.get().getSupportFragmentManager().findFragmentByTag("browser_fragment"));
        assertEquals(URL, shadowOf(webView()).getLastLoadedUrl());
    }
}
