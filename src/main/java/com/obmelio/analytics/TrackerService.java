/*
 * Gathers analytics events into name/value maps and hands them to OmnitureTracker only while
 * tracking is on. Each public track method passes alternating names and values, plus trailing
 * custom variables, to the private track. track checks the enabled state on every call, drops
 * empty values and numbers the custom variables from one. setTrackerEnabled writes the preference
 * and dispatches on the signal only when the effective state changes.
 */
package com.obmelio.analytics;

import com.obmelio.R;
import com.obmelio.configuration.SettingsService;
import com.obmelio.foliomodel.parser.OverlayType;
import com.obmelio.signal.Signal;
import com.obmelio.signal.SignalFactory;
import com.obmelio.utils.PreferencesService;
import com.google.common.base.Strings;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Usage tracking. The user's choice is stored in the preferences; while none is stored, tracking is on unless the
 * settings ask for an opt-in prompt. Events are only handed to the tracker while tracking is on.
 */
@Singleton
public class TrackerService
{
	private final PreferencesService _preferencesService;
	private final SettingsService _settingsService;
	private final OmnitureTracker _tracker;
	private final SignalFactory.SignalImpl<Boolean> _trackerEnabledSignal;

	@Inject
	public TrackerService(PreferencesService preferencesService, SettingsService settingsService, OmnitureTracker tracker,
			SignalFactory signalFactory)
	{
		_preferencesService = preferencesService;
		_settingsService = settingsService;
		_tracker = tracker;
		_trackerEnabledSignal = signalFactory.createSignal();
	}

	/**
	 * Example: with no stored choice and ShowOptInDialog=true this returns false. With
	 * ShowOptInDialog=false, or the key absent, it returns true. A stored true or false overrides
	 * both.
	 */
	public boolean getTrackerEnabled()
	{
		Boolean stored = _preferencesService.getBoolean(R.string.pref_analytics_opt_in);
		if (stored != null)
		{
			return stored;
		}
		Boolean askFirst = _settingsService.getBoolean("Analytics/ShowOptInDialog");
		return askFirst == null || !askFirst;
	}

	/** Stores the user's choice; the signal tells of a change. */
	public void setTrackerEnabled(boolean enabled)
	{
		// old is the effective value, settings default included. So storing true while the default
		// already gave true dispatches nothing, though the choice is now stored.
		boolean old = getTrackerEnabled();
		_preferencesService.setBoolean(R.string.pref_analytics_opt_in, enabled);
		if (old != enabled)
		{
			_trackerEnabledSignal.dispatch(enabled);
		}
	}

	public Signal<Boolean> getTrackerEnabledSignal()
	{
		return _trackerEnabledSignal;
	}

	public void trackFolioPurchaseExtra(TrackEventType type, PurchaseType purchaseType, String productId, String folioTitle,
			String folioManifestId, String purchasePrice, String folioNumber, String publicationDate, String screenId,
			String stackId, String stackTitle, String... customVariables)
	{
		// The names and values must alternate strictly, name first. An odd count makes track read
		// one element past the end of the array.
		track(type, customVariables, "purchaseType", purchaseType, "productId", productId, "folioTitle", folioTitle,
				"folioManifestId", folioManifestId, "purchasePrice", purchasePrice, "folioNumber", folioNumber,
				"publicationDate", publicationDate, "screenId", screenId, "stackId", stackId, "stackTitle", stackTitle);
	}

	public void trackCustom(TrackEventType type, String productId, String folioManifestId, String purchasePrice,
			String screenId, String stackId, String stackTitle, String... customVariables)
	{
		track(type, customVariables, "productId", productId, "folioManifestId", folioManifestId, "purchasePrice",
				purchasePrice, "screenId", screenId, "stackId", stackId, "stackTitle", stackTitle);
	}

	public void trackURLClicks(String url, UrlDestination destination, String overlayId, OverlayType overlayType)
	{
		// An empty array means no customVariableN entries are added.
		track("URL_CLICK", new String[0], "url", url, "destination", destination, "overlayId", overlayId, "overlayType",
				overlayType);
	}

	public void trackOverlayStart(String overlayId, OverlayType overlayType, boolean autoStarted)
	{
		// autoStarted is boxed and stored by put as "true" or "false", so it is never dropped as
		// empty.
		track("OVERLAY_START", new String[0], "overlayId", overlayId, "overlayType", overlayType, "autoStarted", autoStarted);
	}

	/**
	 * event is an Object, so TrackEventType values and plain strings such as "URL_CLICK" both
	 * work; its toString becomes the event name.
	 */
	private void track(Object event, String[] customVariables, Object... namesAndValues)
	{
		if (!getTrackerEnabled())
		{
			return;
		}
		// LinkedHashMap keeps insertion order, so the fixed variables come out before
		// customVariable1, customVariable2 and so on.
		Map<String, String> variables = new LinkedHashMap<String, String>();
		for (int i = 0; i < namesAndValues.length; i += 2)
		{
			// Example: ("productId", "p1", "stackId", null) yields only productId=p1.
			put(variables, (String) namesAndValues[i], namesAndValues[i + 1]);
		}
		for (int i = 0; i < customVariables.length; ++i)
		{
			// Numbering follows the array index, so an empty custom value leaves a gap: {"a", "",
			// "c"} gives customVariable1=a and customVariable3=c.
			put(variables, "customVariable" + (i + 1), customVariables[i]);
		}
		_tracker.trackEvent(event.toString(), variables);
	}

	// Empty values are left out.
	private static void put(Map<String, String> variables, String name, Object value)
	{
		// Enums and booleans are stored through toString, so OverlayType and UrlDestination values
		// become their names.
		if (value != null && !Strings.isNullOrEmpty(value.toString()))
		{
			variables.put(name, value.toString());
		}
	}
}
