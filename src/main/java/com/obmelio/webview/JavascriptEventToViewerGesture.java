/*
 * Decides whether a touch reported by a page's JavaScript belongs to the web view or to the
 * central gesture detector. On touchmove, the web view becomes the target when the page consumed
 * the move or the view can scroll that way. Otherwise, while no target is set, a main-thread
 * runnable replays the stored down event and a synthetic move to the detector, then sends the web
 * view a cancel. On touchend, touchcancel or touchleave, it posts either a replay of the stored
 * down and up events, or a cancel built from the stored up event. The web view holds the shared
 * state: gesture target, latest coordinates and stored down and up events, which this code
 * recycles after use.
 */
package com.obmelio.webview;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;

import com.obmelio.MainApplication;
import com.obmelio.debug.log.DpsLog;
import com.obmelio.debug.log.DpsLogCategory;
import com.obmelio.folioview.gesture.FolioViewGestureDetector;

import javax.inject.Inject;

/**
 * An implementation of a {@link JavascriptEventHandler} that forwards touch events which the web view does not handle to the central
 * gesture detector.
 */
public class JavascriptEventToViewerGesture implements JavascriptEventHandler
{
	/**
	 * Set from the application graph in the constructor; every use of it happens inside runnables
	 * posted to the main looper.
	 */
	@Inject FolioViewGestureDetector _centralGestureDetector;
	
	private final DpsAbstractWebView _webView;

	public JavascriptEventToViewerGesture(final DpsAbstractWebView webView)
	{
		// Injection runs before the web view is stored, so the detector is set before any event
		// can be handled.
		MainApplication.getApplication().getApplicationGraph().inject(this);
		_webView = webView;
	}

	/** {@inheritDoc} */
	@Override
	public void onJSEvent(final String eventName, final int originX, final int originY, final int deltaX, final int deltaY, final boolean consumed)
	{
		if ("touchstart".equals(eventName))
		{
			DpsLog.d(DpsLogCategory.JS_BRIDGE, "Handling touchstart.");
			
			// Only on API level 15 is the web view told that its down event returned; other levels
			// skip this step.
			if (Build.VERSION.SDK_INT == Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
			{
				_webView.setDownReturned(true);
			}
		}
		
		if ("touchmove".equals(eventName))
		{
			DpsLog.d(DpsLogCategory.JS_BRIDGE, "Handling touchmove. consumed? %s", consumed);
			
			// A move counts for the web view when the page consumed it or canScroll finds room in
			// the move's dominant direction.
			if (consumed || canScroll(originX, originY, deltaX, deltaY))
			{
				DpsLog.d(DpsLogCategory.WEBVIEW, "Setting target to WEBVIEW based on touchmove event from JS.");
				_webView.setGestureTarget(GestureTarget.WEBVIEW);
			}
		

			// If not, pass to the central gesture detector
			if (!consumed && _webView.getGestureTarget() == GestureTarget.UNKNOWN)
			{
				// No one is handling this, so please take it
				new Handler(Looper.getMainLooper()).post(new Runnable()
				{
					@Override
					public void run()
					{
						// Runs later on the main thread, so the central detector is asked again
						// whether it handles the pointer and may decline; a declined down stays stored.
						if (_centralGestureDetector.isDpsHandlingPointer())
						{
							DpsLog.d(DpsLogCategory.JS_BRIDGE, "Sending move to central");
							_webView.setGestureTarget(GestureTarget.CENTRAL);
							// May be null when no down is stored; a stored down is replayed first
							// so the detector sees the gesture start before the move.
							MotionEvent downEvent = _webView.retrieveLatestDownEventForConsumption();
							
							if(downEvent != null)
							{
								// Replaces the local coordinates with the raw screen ones, so the
								// detector gets screen positions rather than positions inside the
								// web view.
								downEvent.setLocation(downEvent.getRawX(), downEvent.getRawY());
								
								DpsLog.d(DpsLogCategory.JS_BRIDGE, "Now sending MotionEvent[%d] w/ action=%d. [%f, %f], RAW: [%f, %f]", 
										downEvent.hashCode(), 
										downEvent.getAction(), 
										downEvent.getX(), 
										downEvent.getY(), 
										downEvent.getRawX(), 
										downEvent.getRawY());
								
								_centralGestureDetector.onTouchEvent(downEvent);			
								downEvent.recycle();
							}
							
							// Synthetic move at the web view's latest coordinates, with zero down
							// and event times and no meta state.
							MotionEvent event = MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, _webView.getLatestX(), _webView.getLatestY(), 0);
							
							DpsLog.d(DpsLogCategory.JS_BRIDGE, "Now sending MotionEvent[%d] w/ action=%d. [%f, %f], RAW: [%f, %f]", 
									event.hashCode(), 
									event.getAction(), 
									event.getX(), 
									event.getY(), 
									event.getRawX(), 
									event.getRawY());
							
							_centralGestureDetector.onTouchEvent(event);
							
							// The web view gets a cancel copy of the move so it stops handling a
							// gesture now owned by the central detector.
							MotionEvent cancelEvent = MotionEvent.obtain(event);
							cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
							
							_webView.consumeTouchEvent(cancelEvent);
							cancelEvent.recycle();
							event.recycle();
						}
						else
						{
							DpsLog.d(DpsLogCategory.JS_BRIDGE, "WAS going to send move to central, but am too late.");
						}
					}
				});
			}
		}
		else if ("touchend".equals(eventName) || "touchcancel".equals(eventName) || "touchleave".equals(eventName))
		{
			DpsLog.d(DpsLogCategory.JS_BRIDGE, "Handling touchend so resetting. consumed? %s", consumed);
			
			// Reset!!
			new Handler(Looper.getMainLooper()).post(new Runnable()
			{
				@Override
				public void run()
				{	
					// An unconsumed touch that the web view never claimed is handed to the
					// detector as a tap, down then up.
					if(!consumed && _webView.getGestureTarget() != GestureTarget.WEBVIEW)
					{
						// The user clicked and no one cared, so give it to central
						new Handler(Looper.getMainLooper()).post(new Runnable()
						{
							@Override
							public void run()
							{	
								MotionEvent handIt = _webView.retrieveLatestDownEventForConsumption();
								
								if(handIt != null)
								{
									_centralGestureDetector.onTouchEvent(handIt);
									handIt.recycle();
								}
								
								handIt = _webView.retrieveLatestUpEventForConsumption();
								
								if(handIt != null)
								{
									_centralGestureDetector.onTouchEvent(handIt);
									handIt.recycle();
								}
							}
						});
						
					return;
					}
					
					// Otherwise the stored up event is turned into a cancel so the detector ends
					// any gesture it was tracking.
					MotionEvent handIt = _webView.retrieveLatestUpEventForConsumption();
					
					if(handIt != null)
					{
						handIt.setAction(MotionEvent.ACTION_CANCEL);
						DpsLog.d(DpsLogCategory.JS_BRIDGE, "Now sending MotionEvent[%d] w/ action=%d. [%f, %f], RAW: [%f, %f]", 
								handIt.hashCode(), 
								handIt.getAction(), 
								handIt.getX(), 
								handIt.getY(), 
								handIt.getRawX(), 
								handIt.getRawY());
						_centralGestureDetector.onTouchEvent(handIt);
						handIt.recycle();
					}
				}
			});
		}
	}

	/** {@inheritDoc} */
	@Override
	public boolean canScroll(int x, int y, int deltaX, int deltaY)
	{
		float slope = 0;

		// A zero deltaX is a purely vertical move, so the slope becomes the int maximum and the
		// vertical branch is chosen.
		if (deltaX != 0)
		{
			// Both deltas are ints, so the quotient is truncated before abs: deltaX 4, deltaY 2
			// gives 0 and the horizontal branch; deltaX 2, deltaY 3 gives 1 and the vertical
			// branch.
			slope = Math.abs(deltaY / deltaX);
		}
		else
		{
			slope = Integer.MAX_VALUE;
		}

		// A horizontal scroll also needs an x offset on the web view plus positive x and deltaX;
		// every other case ends in false.
		if (slope < 1 && _webView.isOffsetX())
		{
			if (x > 0 && deltaX > 0)
			{
				return true;
			}
		}
		else if (slope >= 1 && _webView.isOffsetY())
		{
			if (y > 0 && deltaY > 0)
			{
				return true;
			}
		}

		return false;
	}
}
