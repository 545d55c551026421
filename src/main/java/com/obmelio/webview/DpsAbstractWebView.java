/*
 * Routes each touch either to the page or to the shared FolioViewGestureDetector. Every down
 * resets the target to UNKNOWN and keeps a private copy of itself. Once setGestureTarget(CENTRAL)
 * is called, the rest of that gesture goes only to the detector, in screen coordinates. The stored
 * down and up copies are handed out once each through the retrieve methods, and consumeTouchEvent
 * replays them to the page without rerouting.
 */
package com.obmelio.webview;

import android.content.Context;
import android.view.MotionEvent;
import android.webkit.WebView;

import com.obmelio.MainApplication;
import com.obmelio.folioview.gesture.FolioViewGestureDetector;
import com.obmelio.folioview.gesture.FolioViewGestureListener;

import javax.inject.Inject;

/**
 * A web view inside the folio view. It keeps the latest touches so that those its page does not
 * consume can be handed to the folio's gesture detector (see JavascriptEventToViewerGesture), and
 * once the detector has taken a gesture it sends it the rest of that gesture.
 */
public abstract class DpsAbstractWebView extends WebView
{
	@Inject FolioViewGestureDetector _centralGestureDetector;
	@Inject FolioViewGestureListener _centralGestureListener;

	private final DpsWebViewGestureListener _gestureListener;
	private GestureTarget _gestureTarget = GestureTarget.UNKNOWN;
	private MotionEvent _latestDown = null;
	private MotionEvent _latestUp = null;
	private float _latestX;
	private float _latestY;
	private boolean _downReturned = false;

	public DpsAbstractWebView(Context context)
	{
		super(context);
		MainApplication.getApplication().getApplicationGraph().inject(this);
		_gestureListener = new DpsWebViewGestureListener(this);
	}

	/** Loads the content; false when there is none. */
	public abstract boolean loadContent();

	public abstract boolean isUserInteractionEnabled();

	/** Called by DpsWebViewClient once the page has finished and the bridge scripts are in. */
	public void onPageFinished()
	{
	}

	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		_centralGestureListener.addListener(this, _gestureListener);
	}

	@Override
	protected void onDetachedFromWindow()
	{
		_centralGestureListener.removeListener(this);
		super.onDetachedFromWindow();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if (!isUserInteractionEnabled())
		{
			return false;
		}
		_centralGestureDetector.trackPointer(event);
		// Raw coordinates are relative to the screen, unaffected by this view's position or
		// scroll.
		_latestX = event.getRawX();
		_latestY = event.getRawY();
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN)
		{
			// A new gesture starts unassigned, so a CENTRAL choice from the previous gesture does
			// not carry over.
			_gestureTarget = GestureTarget.UNKNOWN;
			synchronized (this)
			{
				_latestDown = replace(_latestDown, event);
				// A down clears the stored up, so a retrieved up always belongs to the current
				// gesture. This runs under the lock the retrieve methods hold, so a retrieval
				// never receives an event that is being recycled.
				_latestUp = replace(_latestUp, null);
			}
		}
		else if (_gestureTarget == GestureTarget.CENTRAL)
		{
			final MotionEvent central = MotionEvent.obtain(event);
			// The detector works in screen coordinates, so a copy is moved to the raw position and
			// the framework's event is left untouched.
			central.setLocation(event.getRawX(), event.getRawY());
			_centralGestureDetector.onTouchEvent(central);
			central.recycle();
			// Returning true without calling super keeps the page from seeing the rest of a
			// gesture the detector owns.
			return true;
		}
		else if (event.getActionMasked() == MotionEvent.ACTION_UP)
		{
			synchronized (this)
			{
				_latestUp = replace(_latestUp, event);
			}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Recycles the previously stored event and keeps a copy of the new one, since the framework
	 * reuses the event it passes in after onTouchEvent returns. A null event just clears the slot.
	 */
	private static MotionEvent replace(MotionEvent old, MotionEvent event)
	{
		if (old != null)
		{
			old.recycle();
		}
		return event == null ? null : MotionEvent.obtain(event);
	}

	/** Hands the event to the web view itself, past the routing above. */
	public void consumeTouchEvent(MotionEvent event)
	{
		// Calls the superclass directly, skipping this class's routing and stored copies.
		super.onTouchEvent(event);
	}

	/** The latest down, once; the caller recycles it. */
	public synchronized MotionEvent retrieveLatestDownEventForConsumption()
	{
		final MotionEvent event = _latestDown;
		// Clearing the field transfers ownership, so replace will not later recycle an event the
		// caller still holds.
		_latestDown = null;
		return event;
	}

	/** The latest up, once; the caller recycles it. */
	public synchronized MotionEvent retrieveLatestUpEventForConsumption()
	{
		final MotionEvent event = _latestUp;
		_latestUp = null;
		return event;
	}

	public float getLatestX()
	{
		return _latestX;
	}

	public float getLatestY()
	{
		return _latestY;
	}

	public GestureTarget getGestureTarget()
	{
		return _gestureTarget;
	}

	public void setGestureTarget(GestureTarget gestureTarget)
	{
		_gestureTarget = gestureTarget;
	}

	/** Set on API 15, where the page's touchstart tells that the down reached it. */
	public void setDownReturned(boolean downReturned)
	{
		_downReturned = downReturned;
	}

	/** Whether the page is scrolled away from its left edge, so a drag to the right scrolls it. */
	public boolean isOffsetX()
	{
		return getScrollX() > 0;
	}

	public boolean isOffsetY()
	{
		return getScrollY() > 0;
	}
}
