/*
 * Checks TrackerService's opt-in behaviour against the real application graph. With the opt-in
 * prompt setting on, tracking stays off and logs nothing until an answer is given, and that answer
 * is stored through PreferencesService. A stored answer then wins over the settings default, and
 * the enabled signal fires only on real changes.
 */
package com.obmelio.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obmelio.MainApplication;
import com.obmelio.R;
import com.obmelio.configuration.SettingsService;
import com.obmelio.signal.SignalFactory;
import com.obmelio.utils.PreferencesService;

import dagger.ObjectGraph;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class TrackerServiceTest
{
	private final ObjectGraph _graph = MainApplication.getApplication().getApplicationGraph();

	private TrackerService trackerAskingFirst()
	{
		// An anonymous SettingsService that reports the prompt as on and defers every other key to
		// the real settings.
		SettingsService asksFirst = new SettingsService(RuntimeEnvironment.getApplication())
		{
			@Override
			public Boolean getBoolean(String key)
			{
				return "Analytics/ShowOptInDialog".equals(key) ? Boolean.TRUE : super.getBoolean(key);
			}
		};
		return new TrackerService(_graph.get(PreferencesService.class), asksFirst, _graph.get(OmnitureTracker.class),
				_graph.get(SignalFactory.class));
	}

	@Test
	public void trackingWaitsForTheAnswerWhenTheOptInPromptIsOn()
	{
		TrackerService tracker = trackerAskingFirst();
		assertFalse(tracker.getTrackerEnabled());
		tracker.trackCustom(TrackEventType.CUSTOM_EVENT1, "p", "", "", "", "", "");
		// An empty log under OmnitureTracker's tag shows that the event was dropped rather than
		// sent.
		assertTrue(ShadowLog.getLogsForTag(OmnitureTracker.TAG).isEmpty());

		tracker.setTrackerEnabled(true);
		assertTrue(tracker.getTrackerEnabled());
		// Stored where the library's opt-in prompt looks for an answer.
		assertEquals(Boolean.TRUE, _graph.get(PreferencesService.class).getBoolean(R.string.pref_analytics_opt_in));
	}

	@Test
	public void storedAnswerOverridesTheDefaultAndChangesAreSignalled()
	{
		TrackerService tracker = _graph.get(TrackerService.class);
		assertTrue(tracker.getTrackerEnabled());
		final int[] dispatched = {0};
		tracker.getTrackerEnabledSignal().add(value -> dispatched[0]++);
		tracker.setTrackerEnabled(false);
		tracker.setTrackerEnabled(false);
		// Setting the same value twice dispatches only once, so the signal reports changes only.
		assertEquals(1, dispatched[0]);
		TrackerService fresh = new TrackerService(_graph.get(PreferencesService.class), _graph.get(SettingsService.class),
				_graph.get(OmnitureTracker.class), _graph.get(SignalFactory.class));
		// A new instance reads the false stored above instead of the enabled default.
		assertFalse(fresh.getTrackerEnabled());
	}
}
