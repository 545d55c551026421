/*
 * Runs the actions bound to an overlay event. State-switch targets are found through a map of
 * registered views keyed by article id and overlay id. Each matching binding yields up to two
 * tasks, its link first and then a state switch, and all of them run at once on the calling
 * thread. The map is guarded by this object's lock; the tasks run outside it.
 */
package com.obmelio.content.overlays.binding;

import android.view.View;

import com.obmelio.content.overlays.MultiStateOverlayView;
import com.obmelio.foliomodel.BindableOverlay;
import com.obmelio.foliomodel.OnEventOverlayBinding;
import com.obmelio.foliomodel.Overlay;
import com.obmelio.model.Article;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Runs the actions bound to an overlay's events. Overlays near or in view are registered here, so
 * that a binding can switch the state of another overlay of the same article.
 */
@Singleton
public class OverlayBindingActionService
{
	/**
	 * Keys are the article id, '/', then the overlay id, e.g. a1/slides.
	 */
	private final Map<String, View> _overlays = new HashMap<String, View>();

	@Inject
	public OverlayBindingActionService()
	{
	}

	public synchronized void registerOverlay(Article article, Overlay overlay, View view)
	{
		// A second registration under one key replaces the earlier view.
		_overlays.put(key(article, overlay.id), view);
	}

	public synchronized void unregisterOverlay(Article article, Overlay overlay)
	{
		_overlays.remove(key(article, overlay.id));
	}

	/** Runs every binding of overlay for the event; false when none is bound to it. */
	public boolean onEvent(Article article, BindableOverlay overlay, OnEventOverlayBinding.Type type)
	{
		final List<Runnable> tasks = new ArrayList<Runnable>();
		for (final OnEventOverlayBinding binding : overlay.bindings)
		{
			if (binding.type != type)
			{
				continue;
			}
			if (binding.action != null)
			{
				tasks.add(new OverlayActionTasks.OpenLinkActionTask(binding.action, overlay.id));
			}
			final View target;
			synchronized (this)
			{
				target = binding.targetOverlayId == null ? null : _overlays.get(key(article, binding.targetOverlayId));
			}
			// An unregistered target, or a view that is not a MultiStateOverlayView, adds no task;
			// if nothing else matched, onEvent then returns false.
			if (target instanceof MultiStateOverlayView)
			{
				tasks.add(new Runnable()
				{
					@Override
					public void run()
					{
						((MultiStateOverlayView) target).gotoState(binding.targetState, binding.stopAutoPlay);
					}
				});
			}
		}
		if (tasks.isEmpty())
		{
			return false;
		}
		(tasks.size() == 1 ? tasks.get(0) : new OverlayActionTasks.ParallelActionTask(tasks)).run();
		return true;
	}

	private static String key(Article article, String overlayId)
	{
		return article.getId() + '/' + overlayId;
	}
}
