/*
 * Handles touch gestures on a DpsAbstractWebView. A tap on a view that is not visible loads its
 * content, and for web overlays with an HTTP address it also records a URL click. Touch-down
 * starts overlay tracking and decides whether the gesture is claimed, while scrolls pass through
 * unchanged. The tracker service is injected from the application graph in the constructor.
 */
package com.obmelio.webview;

import android.view.MotionEvent;
import android.view.View;

import com.obmelio.MainApplication;
import com.obmelio.analytics.TrackerService;
import com.obmelio.analytics.UrlDestination;
import com.obmelio.content.overlays.web.WebOverlayView;
import com.obmelio.debug.log.DpsLog;
import com.obmelio.debug.log.DpsLogCategory;
import com.obmelio.foliomodel.WebviewOverlay;
import com.obmelio.foliomodel.parser.OverlayType;
import com.obmelio.folioview.gesture.OnGestureListener;
import com.obmelio.utils.UriUtils;

import javax.inject.Inject;

public class DpsWebViewGestureListener extends OnGestureListener.SimpleOnGestureListener {

    @Inject TrackerService _trackerService;
    private final DpsAbstractWebView _dpsWebView;

    DpsWebViewGestureListener(DpsAbstractWebView dpsWebView) {
        this._dpsWebView = dpsWebView;
        MainApplication.getApplication().getApplicationGraph().inject(this);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        if (_dpsWebView instanceof WebOverlayView) {
            ((WebOverlayView) _dpsWebView).getTracker().trackStart(false);
        }
        // The gesture is claimed when the view is hidden, so a following tap can load it, or when
        // user interaction is enabled.
        return _dpsWebView.getVisibility() != View.VISIBLE || _dpsWebView.isUserInteractionEnabled();
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        boolean handled = false;
        if (_dpsWebView.getVisibility() != View.VISIBLE) {
            // A click is tracked only after a successful load of a web overlay with an HTTP URI;
            // the tap counts as handled even if loading fails.
            boolean loaded = _dpsWebView.loadContent();
            if (loaded && _dpsWebView instanceof WebOverlayView) {
                WebviewOverlay webviewOverlay = ((WebOverlayView) _dpsWebView).getFolioOverlay();
                if (UriUtils.isHttpUri(webviewOverlay.uri)) {
                    _trackerService.trackURLClicks(
                            webviewOverlay.uri.toString(),
                            UrlDestination.IN_WEB_VIEWER,
                            webviewOverlay.id,
                            OverlayType.WEBVIEW);
                }
            }
            handled = true;
        }
        return handled;
    }

    @Override
    public OnGestureListener.Vector2D allowScroll(OnGestureListener.Vector2D delta) {
        DpsLog.d(DpsLogCategory.WEBVIEW, "WebOverlayView allowScroll [%d, %d]", delta.x, delta.y);
        // The delta is only logged and returned unchanged, so scrolling is never restricted here.
        return delta;
    }

}
