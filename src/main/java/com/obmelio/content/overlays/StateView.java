/*
 * Lays out the overlay views of one state at absolute positions, scaled from article units to
 * pixels, and keeps _children and _bounds in step by index. setUnitWidth supplies the unit width
 * and triggers a layout. Lifecycle calls record the state and pass it to every child, while focus
 * calls only pass through.
 */
package com.obmelio.content.overlays;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

import com.obmelio.analytics.overlays.OverlayTracker;
import com.obmelio.content.delegates.IContentLifecycle;
import com.obmelio.folioview.controller.FolioViewUtils;
import com.obmelio.folioview.controller.WindowLocation;
import com.obmelio.foliomodel.MultiStateOverlay;
import com.obmelio.foliomodel.Overlay;
import com.obmelio.model.Article;
import com.obmelio.model.Orientation;
import com.obmelio.signal.SignalFactory;
import com.obmelio.utils.concurrent.ThreadUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The children of one state of a multi-state overlay, each at its bounds (relative to the
 * overlay), scaled as the overlay is.
 */
public class StateView extends FrameLayout implements IContentLifecycle
{
	private final List<IContentLifecycle> _children = new ArrayList<IContentLifecycle>();
	private final List<Rect> _bounds = new ArrayList<Rect>();
	private int _unitWidth = 0;
	private LifecycleState _lifecycleState = LifecycleState.UNLOADED;

	public StateView(Context context, Article article, MultiStateOverlay.State state, IOverlayDataStore overlayDataStore, Orientation orientation,
		OverlayFactory overlayFactory, FolioViewUtils folioViewUtils, ThreadUtils threadUtils, OverlayTracker overlayTracker, SignalFactory signalFactory)
	{
		super(context);
		final boolean portrait = orientation == Orientation.PORTRAIT;
		for (Overlay child : portrait ? state.portraitOverlays : state.landscapeOverlays)
		{
			final IOverlayView view = overlayFactory.contentForOverlay(context, article, child, overlayDataStore, orientation);
			final Rect bounds = portrait ? child.portraitBounds : child.landscapeBounds;
			// Children with no view or no bounds for this orientation are left out of both lists,
			// so the indices stay aligned.
			if (view != null && bounds != null)
			{
				_children.add(view);
				_bounds.add(bounds);
				// Views are added in list order, which is also their drawing order.
				addView(view.getView());
			}
		}
	}

	/** The overlay's width in article units, which the children's bounds are measured in. */
	void setUnitWidth(int unitWidth)
	{
		_unitWidth = unitWidth;
		requestLayout();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		// Example: a unit width of 400 laid out 800 wide gives a scale of 2, so child bounds (10,
		// 20, 110, 70) become (20, 40, 220, 140), measured exactly at 200 x 100. Before
		// setUnitWidth the scale is 1.
		final float scale = _unitWidth > 0 ? (right - left) / (float) _unitWidth : 1f;
		for (int i = 0; i < _children.size(); i++)
		{
			final Rect b = _bounds.get(i);
			final View child = _children.get(i).getView();
			// Each edge is rounded on its own, so a child's size comes from the rounded edges
			// rather than from a rounded width.
			final int l = Math.round(b.left * scale), t = Math.round(b.top * scale), r = Math.round(b.right * scale), bt = Math.round(b.bottom * scale);
			child.measure(MeasureSpec.makeMeasureSpec(r - l, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(bt - t, MeasureSpec.EXACTLY));
			child.layout(l, t, r, bt);
		}
	}

	@Override public View getView() { return this; }
	@Override public LifecycleState getLifecycleState() { return _lifecycleState; }

	@Override
	public void onFar(int distance, WindowLocation where)
	{
		_lifecycleState = LifecycleState.FAR;
		for (IContentLifecycle child : _children) child.onFar(distance, where);
	}

	@Override
	public void onNear(int distance, WindowLocation where)
	{
		_lifecycleState = LifecycleState.NEAR;
		for (IContentLifecycle child : _children) child.onNear(distance, where);
	}

	@Override
	public void onInView()
	{
		_lifecycleState = LifecycleState.IN_VIEW;
		for (IContentLifecycle child : _children) child.onInView();
	}

	@Override
	public void onExitFar()
	{
		// Exit returns the state to UNLOADED, its initial value.
		_lifecycleState = LifecycleState.UNLOADED;
		for (IContentLifecycle child : _children) child.onExitFar();
	}

	@Override
	public void onFocus()
	{
		// Focus changes are forwarded but not recorded in the lifecycle state.
		for (IContentLifecycle child : _children) child.onFocus();
	}

	@Override
	public void onUnfocus()
	{
		for (IContentLifecycle child : _children) child.onUnfocus();
	}
}
