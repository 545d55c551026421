/*
 * Carries out overlay binding actions as Runnables that OverlayBindingActionService builds and
 * runs. OpenLinkActionTask either opens its link at once or first asks on the current activity.
 * Opening sends navto:/goto: links and in-app links to the navigation controller, tracking the
 * http ones. Other links go to the external intent handler when openInApplication is set.
 */
package com.obmelio.content.overlays.binding;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;

import com.obmelio.MainApplication;
import com.obmelio.R;
import com.obmelio.analytics.TrackerService;
import com.obmelio.analytics.UrlDestination;
import com.obmelio.folioview.controller.NavigationController;
import com.obmelio.foliomodel.OpenLinkAction;
import com.obmelio.foliomodel.parser.OverlayType;
import com.obmelio.utils.ExternalIntentHandler;
import com.obmelio.utils.UriUtils;

import java.util.List;

import javax.inject.Inject;

/** The tasks that carry out overlay binding actions. */
public final class OverlayActionTasks
{
	private OverlayActionTasks()
	{
	}

	/**
	 * navto: and goto: links navigate in the viewer; other links open in the in-app browser, or in
	 * another app when the action says openInApplication. Asks first when the action wants it.
	 */
	public static class OpenLinkActionTask implements Runnable
	{
		@Inject NavigationController _navigationController;
		@Inject ExternalIntentHandler _externalIntentHandler;
		@Inject TrackerService _trackerService;

		private final OpenLinkAction _action;
		private final String _overlayId;

		public OpenLinkActionTask(OpenLinkAction action, String overlayId)
		{
			// open() dereferences the injected fields, so injection has to happen before any run.
			MainApplication.getApplication().getApplicationGraph().inject(this);
			_action = action;
			_overlayId = overlayId;
		}

		@Override
		public void run()
		{
			// Without a current activity no dialog can be shown, so the link opens at once even
			// when confirmation was requested.
			final Activity activity = MainApplication.getCurrentActivity();
			if (_action.uri == null)
			{
				return;
			}
			if (!_action.requestNavigationConfirmation || activity == null)
			{
				open();
				return;
			}
			new AlertDialog.Builder(activity)
				.setMessage(R.string.overlay_link_confirmation)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						open();
					}
				})
				.setNegativeButton(android.R.string.cancel, null)
				.show();
		}

		private void open()
		{
			final Uri uri = _action.uri;
			final boolean navigation = "navto".equalsIgnoreCase(uri.getScheme()) || "goto".equalsIgnoreCase(uri.getScheme());
			// openInApplication is ignored for navigation links: an http link with it set goes to
			// the external handler, but a navto: link with it set still goes to handleUri.
			if (_action.openInApplication && !navigation)
			{
				_externalIntentHandler.handleUriWithAnalytics(uri, _overlayId, OverlayType.HYPERLINK);
				return;
			}
			if (UriUtils.isHttpUri(uri))
			{
				_trackerService.trackURLClicks(uri.toString(), UrlDestination.IN_APP_BROWSER, _overlayId, OverlayType.HYPERLINK);
			}
			_navigationController.handleUri(uri, true);
		}
	}

	/** Runs each of its tasks, for an event with several bindings. */
	public static class ParallelActionTask implements Runnable
	{
		private final List<Runnable> _tasks;

		public ParallelActionTask(List<Runnable> tasks)
		{
			_tasks = tasks;
		}

		@Override
		public void run()
		{
			// Tasks run one after another on the calling thread; an exception from one skips those
			// after it.
			for (Runnable task : _tasks)
			{
				task.run();
			}
		}
	}
}
