/*
 * Ties a gesture listener's registration to a view's window attachment: attaching adds the
 * listener for that view to the folio's gesture listener, and detaching removes it.
 */
package com.obmelio.content.overlays;

import android.view.View;

import com.obmelio.folioview.gesture.FolioViewGestureListener;
import com.obmelio.folioview.gesture.OnGestureListener;

/** Routes the folio's gestures over a view to its listener while the view is attached to the window. */
class GestureRegistration implements View.OnAttachStateChangeListener
{
	private final FolioViewGestureListener _gestureListener;
	private final OnGestureListener _listener;

	GestureRegistration(FolioViewGestureListener gestureListener, OnGestureListener listener)
	{
		_gestureListener = gestureListener;
		_listener = listener;
	}

	@Override
	public void onViewAttachedToWindow(View view)
	{
		_gestureListener.addListener(view, _listener);
	}

	@Override
	public void onViewDetachedFromWindow(View view)
	{
		// Removal is keyed by the view alone, and a later reattach registers again.
		_gestureListener.removeListener(view);
	}
}
