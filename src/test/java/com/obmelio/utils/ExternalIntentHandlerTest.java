/*
 * Robolectric test that a link is handed to another app only when some activity can take it, and
 * that analytics are logged only then. With nothing resolving the mail link, the handler returns
 * false and logs nothing under the tracker's tag. Once an activity is registered for it, the
 * handler returns true, starts an ACTION_VIEW intent carrying that URI and logs one URL_CLICK
 * event naming the overlay.
 */
package com.obmelio.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.obmelio.MainApplication;
import com.obmelio.analytics.OmnitureTracker;
import com.obmelio.foliomodel.parser.OverlayType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ExternalIntentHandlerTest
{
	@Test
	public void linkGoesToAnotherAppAndIsTrackedOnlyWhenTaken()
	{
		Application app = RuntimeEnvironment.getApplication();
		// Makes the shadow throw ActivityNotFoundException for an intent that no registered
		// activity resolves, instead of recording it as started.
		shadowOf(app).checkActivities(true);
		ExternalIntentHandler handler = MainApplication.getApplication().getApplicationGraph().get(ExternalIntentHandler.class);
		Uri mail = Uri.parse("mailto:a@b.c");

		assertFalse(handler.handleUriWithAnalytics(mail, "web1", OverlayType.WEBVIEW));
		assertTrue(ShadowLog.getLogsForTag(OmnitureTracker.TAG).isEmpty());

		ResolveInfo mailApp = new ResolveInfo();
		mailApp.activityInfo = new ActivityInfo();
		mailApp.activityInfo.packageName = "org.example.mail";
		mailApp.activityInfo.name = "org.example.mail.Compose";
		// Registers an activity for exactly this VIEW intent of the mail URI, so the same call can
		// now be resolved.
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, mail), mailApp);
		assertTrue(handler.handleUriWithAnalytics(mail, "web1", OverlayType.WEBVIEW));
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals(mail, started.getData());
		// The exact log line fixes the event format: destination EXTERNAL_BROWSER even for a
		// mailto link, and the overlay type in lower case.
		assertEquals("URL_CLICK {url=mailto:a@b.c, destination=EXTERNAL_BROWSER, overlayId=web1, overlayType=webview}",
				ShadowLog.getLogsForTag(OmnitureTracker.TAG).get(0).msg);
	}
}
