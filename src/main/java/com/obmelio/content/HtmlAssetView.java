/*
 * A web view that loads its asset's uri on the first near or in-view callback and blanks itself on
 * leaving the far window, tracking this with _loaded. As in AssetView, its lifecycle delegate is
 * updated before each load or unload. The constructor enables file access, sets the viewer web
 * client and adds a JavaScript bridge that turns page events into viewer gestures.
 */
package com.obmelio.content;

import android.content.Context;

import com.obmelio.content.delegates.ContentLifecycleDelegate;
import com.obmelio.content.delegates.ContentLifecycleDelegateFactory;
import com.obmelio.content.delegates.IDelegatingContent;
import com.obmelio.content.overlays.web.WebOverlayView;
import com.obmelio.foliomodel.Asset;
import com.obmelio.folioview.controller.WindowLocation;
import com.obmelio.web.WebViewUtils;
import com.obmelio.webview.DpsAbstractWebView;
import com.obmelio.webview.DpsWebViewClient;
import com.obmelio.webview.DpsWebViewJavascriptInterface;
import com.obmelio.webview.JavascriptEventToViewerGesture;

import javax.inject.Inject;

/** Shows a page that is a web page: loaded once it is near or in view, dropped beyond the far window. */
public class HtmlAssetView extends DpsAbstractWebView implements IDelegatingContent
{
    @Inject WebViewUtils _webViewUtils;

    private final Asset _asset;
    private final ContentLifecycleDelegate _delegate;
    private boolean _loaded = false;

    public HtmlAssetView(Context context, Asset asset, ContentLifecycleDelegateFactory delegateFactory)
    {
        super(context);
        _asset = asset;
        _delegate = delegateFactory.createDelegate(this, LoadPriority.ContentType.PAGE);
        _webViewUtils.applyViewerConfig(this);
        // File access lets the view load asset uris that point at local files.
        getSettings().setAllowFileAccess(true);
        setWebViewClient(new DpsWebViewClient());
        // The bridge is registered under WebOverlayView.WEBVIEW_BRIDGE, the name page script uses
        // to reach it.
        addJavascriptInterface(new DpsWebViewJavascriptInterface(new JavascriptEventToViewerGesture(this), null), WebOverlayView.WEBVIEW_BRIDGE);
    }

    @Override
    public boolean loadContent()
    {
        // Near and in-view callbacks arrive repeatedly. The flag makes every call after the first
        // a no-op until the page is unloaded.
        if (!_loaded)
        {
            _loaded = true;
            loadUrl(_asset.uri.toString());
        }
        // Returns true whether the page loaded now or was already loaded.
        return true;
    }

    @Override
    public boolean isUserInteractionEnabled()
    {
        return true;
    }

    @Override
    public ContentLifecycleDelegate getLifecycleDelegate()
    {
        return _delegate;
    }

    @Override
    public void onNear(int distance, WindowLocation where)
    {
        _delegate.onNear(distance, where);
        loadContent();
    }

    @Override
    public void onInView()
    {
        _delegate.onInView();
        loadContent();
    }

    @Override
    public void onExitFar()
    {
        _delegate.onExitFar();
        if (_loaded)
        {
            _loaded = false;
            stopLoading();
            // Clearing _loaded lets the next near or in-view call load the page again; about:blank
            // replaces the page so its content is dropped.
            loadUrl("about:blank");
        }
    }
}
