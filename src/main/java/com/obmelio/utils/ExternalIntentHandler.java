/*
 * Opens URIs in whichever installed app handles ACTION_VIEW for them, and can check in advance
 * whether any app does. handleUriWithAnalytics wraps handleUri and reports a click to
 * TrackerService only when an activity was actually started, so failed launches are never tracked.
 */
package com.obmelio.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.obmelio.analytics.TrackerService;
import com.obmelio.analytics.UrlDestination;
import com.obmelio.debug.log.DpsLog;
import com.obmelio.debug.log.DpsLogCategory;
import com.obmelio.foliomodel.parser.OverlayType;

import javax.inject.Inject;
import javax.inject.Singleton;

/** Hands links to other apps through an ACTION_VIEW intent. */
@Singleton
public class ExternalIntentHandler
{
	private final Context _context;
	private final TrackerService _trackerService;

	@Inject
	public ExternalIntentHandler(Context context, TrackerService trackerService)
	{
		_context = context;
		_trackerService = trackerService;
	}

	public boolean canHandleUri(Uri uri)
	{
		// Queries the package manager with the same intent that handleUri starts. handleUri still
		// catches the case where no activity answers.
		return !_context.getPackageManager().queryIntentActivities(viewIntent(uri), 0).isEmpty();
	}

	/** @return True when an app took the link. */
	public boolean handleUri(Uri uri)
	{
		try
		{
			_context.startActivity(viewIntent(uri));
			return true;
		}
		catch (ActivityNotFoundException e)
		{
			DpsLog.w(DpsLogCategory.WEBVIEW, "No app for %s", uri);
			return false;
		}
	}

	/** Like handleUri, and a handled link is tracked as a click from the overlay. */
	public boolean handleUriWithAnalytics(Uri uri, String overlayId, OverlayType overlayType)
	{
		boolean handled = handleUri(uri);
		if (handled)
		{
			_trackerService.trackURLClicks(uri.toString(), UrlDestination.EXTERNAL_BROWSER, overlayId, overlayType);
		}
		return handled;
	}

	private static Intent viewIntent(Uri uri)
	{
		// Starting an activity from a Context that is not an activity requires NEW_TASK, and the
		// injected context is not known to be an activity.
		return new Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	}
}
