/*
 * Shows a web overlay's page in a view that starts invisible and loads its URI only when
 * loadContent is called. The call comes either directly or from the lifecycle delegate's
 * auto-start, which posts to the UI thread and records a start. Settings come from the overlay:
 * overview-mode scaling, a transparent background, file access for local pages, and one script
 * bridge for every page. A reading API mediator is added only where isTrustedContent is set.
 * onExitFar undoes a load so the next loadContent fetches the page afresh.
 */
package com.obmelio.content.overlays.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;

import com.obmelio.analytics.overlays.OverlayTracker;
import com.obmelio.content.overlays.IOverlayDataStore;
import com.obmelio.content.overlays.IOverlayView;
import com.obmelio.content.overlays.OverlayLifecycleDelegate;
import com.obmelio.foliomodel.Overlay;
import com.obmelio.foliomodel.WebviewOverlay;
import com.obmelio.foliomodel.parser.OverlayType;
import com.obmelio.jsapi.ReadingApiMediator;
import com.obmelio.model.Article;
import com.obmelio.signal.SignalFactory;
import com.obmelio.utils.ActivityLifecycleService;
import com.obmelio.utils.concurrent.BackgroundExecutor;
import com.obmelio.utils.concurrent.ThreadUtils;
import com.obmelio.web.DpsWebChromeClient;
import com.obmelio.web.WebViewUtils;
import com.obmelio.webview.DpsAbstractWebView;
import com.obmelio.webview.DpsWebViewClient;
import com.obmelio.webview.DpsWebViewJavascriptInterface;
import com.obmelio.webview.JavascriptEventToViewerGesture;

import javax.inject.Inject;

/**
 * Shows a web overlay's page (its URI, online or a local HTML file of the folio). The page stays
 * hidden until it is loaded: after the auto-start delay when the overlay auto-starts, else on a tap.
 * Trusted content gets the reading API bridge.
 */
@SuppressLint({"ViewConstructor", "AddJavascriptInterface", "SetJavaScriptEnabled"})
public class WebOverlayView extends DpsAbstractWebView implements IOverlayView
{
	/** The name under which the bridge scripts find DpsWebViewJavascriptInterface. */
	public static final String WEBVIEW_BRIDGE = "_adobedps_webview_bridge";

	// _webViewUtils is dereferenced in the constructor, so these fields must already be set when
	// its body runs.
	@Inject WebViewUtils _webViewUtils;
	@Inject BackgroundExecutor _executor;
	@Inject ThreadUtils _threadUtils;

	private final Article _article;
	private final WebviewOverlay _overlay;
	private final OverlayLifecycleDelegate _delegate;
	private final OverlayTracker _tracker;
	private ReadingApiMediator _mediator;
	// True from the first loadUrl until onExitFar; while it is set, loadContent only shows the
	// view and does not reload the page.
	private boolean _loaded = false;

	public WebOverlayView(Context context, Article article, WebviewOverlay overlay, IOverlayDataStore overlayDataStore,
		ActivityLifecycleService activityLifecycleService, SignalFactory signalFactory)
	{
		super(context);
		_article = article;
		_overlay = overlay;
		_tracker = new OverlayTracker(overlay, OverlayType.WEBVIEW);
		// The delay is multiplied by 1000 for the delegate, so 2 becomes 2000; an executor is
		// passed only for a positive delay, and the delegate gets null when the delay is 0.
		_delegate = new OverlayLifecycleDelegate(this, null, overlay.autoStart, overlay.autoStartDelay * 1000,
			overlay.autoStartDelay > 0 ? _executor : null, activityLifecycleService, signalFactory)
		{
			@Override
			public void onAutoStart()
			{
				// Auto-start may fire on the executor's thread, while WebView methods must run on
				// the UI thread, hence the post.
				_threadUtils.runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						if (loadContent())
						{
							_tracker.trackStart(true);
						}
					}
				});
			}
		};
		_webViewUtils.applyViewerConfig(this);
		getSettings().setAllowFileAccess(true);
		getSettings().setLoadWithOverviewMode(overlay.scaleContentToFit);
		getSettings().setUseWideViewPort(overlay.scaleContentToFit);
		if (overlay.useTransparentBackground)
		{
			setBackgroundColor(Color.TRANSPARENT);
		}
		setWebViewClient(new DpsWebViewClient());
		setWebChromeClient(new DpsWebChromeClient());
		addJavascriptInterface(new DpsWebViewJavascriptInterface(new JavascriptEventToViewerGesture(this), overlay.id), WEBVIEW_BRIDGE);
		if (overlay.isTrustedContent)
		{
			_mediator = new ReadingApiMediator(this);
			addJavascriptInterface(_mediator, "_adobedps_native_bridge");
		}
		if (overlay.contentDescriptionForAutomation != null)
		{
			setContentDescription(overlay.contentDescriptionForAutomation);
		}
		setVisibility(INVISIBLE);
	}

	public WebviewOverlay getFolioOverlay()
	{
		return _overlay;
	}

	public OverlayTracker getTracker()
	{
		return _tracker;
	}

	@Override
	public boolean loadContent()
	{
		// A null URI leaves the view hidden and, when called from auto-start, records no start.
		if (_overlay.uri == null)
		{
			return false;
		}
		if (!_loaded)
		{
			_loaded = true;
			loadUrl(_overlay.uri.toString());
		}
		setVisibility(VISIBLE);
		return true;
	}

	@Override
	public boolean isUserInteractionEnabled()
	{
		return _overlay.userInteractionEnabled;
	}

	@Override public Article getArticle() { return _article; }
	@Override public Overlay getData() { return _overlay; }
	@Override public OverlayLifecycleDelegate getLifecycleDelegate() { return _delegate; }

	/** Far from the view the page is dropped; it loads again as it did at first. */
	@Override
	public void onExitFar()
	{
		_delegate.onExitFar();
		_tracker.reset();
		if (_loaded)
		{
			_loaded = false;
			// Stopping and loading about:blank discards the page; the mediator, if any, is
			// released only when a page had been loaded.
			stopLoading();
			loadUrl("about:blank");
			setVisibility(INVISIBLE);
			if (_mediator != null)
			{
				_mediator.release();
			}
		}
	}
}
