/*
 * WebView that shows the banner page from the app's assets and exposes a LibraryApiMediator to the
 * page's script. Construction injects dependencies and applies the viewer configuration,
 * onFinishInflate wires the bridge and loads the page, and releaseBridge frees the mediator later.
 * Move and scroll touch events are dropped, so the banner never scrolls its own content.
 */
package com.obmelio.library;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.obmelio.MainApplication;
import com.obmelio.jsapi.LibraryApiMediator;
import com.obmelio.web.DpsWebChromeClient;
import com.obmelio.web.WebViewUtils;

import javax.inject.Inject;

/**
 * This class presents the banner for the top of the library.
 */
public class EntitlementBannerView extends WebView {
    @Inject
    WebViewUtils _webViewUtils;

    private LibraryApiMediator _mediator;

    public EntitlementBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ((MainApplication)context.getApplicationContext()).getApplicationGraph().inject(this);
        _webViewUtils.applyViewerConfig(this);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onFinishInflate() {
        _mediator = new LibraryApiMediator(this);
        // The mediator is registered before loadUrl so the page's script can reach the bridge
        // object once the page loads.
        addJavascriptInterface(_mediator, "_adobedps_native_bridge");
        loadUrl("file:///android_asset/banner/index.html");

        // Scrolling
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);

        // Long pressing
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Consuming the long press keeps the WebView from reacting to it.
                return true;
            }
        });

        setLongClickable(false);

        setWebChromeClient(new DpsWebChromeClient());
    }

    // Called when the library screen is gone; the banner also leaves the window when the grid
    // scrolls it away.
    void releaseBridge() {
        // Relies on onFinishInflate having created the mediator.
        _mediator.release();
    }

    // Stop scrolling of the library
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_MOVE || event.getAction() == MotionEvent.ACTION_SCROLL) {
            // Ignore the move and scroll events so that scrolling inside the WebView is disabled
        } else {
            // We still want to do the default handling of the other touch events
            super.onTouchEvent(event);
        }

        // signify that we handled this event
        return true;
    }
}
