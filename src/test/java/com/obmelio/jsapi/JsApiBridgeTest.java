/*
 * Drives the JavaScript bridge mediators the way a page would, by feeding JSON events into out(),
 * and checks the javascript: URLs they load back. Each test readies a library or reading mediator,
 * and the first recorded load holds one init message per service. Later changes in models, signals
 * or system broadcasts each arrive as a single _update load. Helpers build the event envelopes and
 * strip the javascript wrapper from recorded URLs so the messages can be parsed as a JSON array.
 * The graph's models and services are shared, so tests change them directly and watch the page's
 * loads.
 */
package com.obmelio.jsapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.webkit.WebView;

import com.obmelio.MainApplication;
import com.obmelio.analytics.OmnitureTracker;
import com.obmelio.analytics.TrackerService;
import com.obmelio.auth.AuthenticationProvider;
import com.obmelio.entitlement.EntitlementService;
import com.obmelio.folioview.model.FolioViewModel;
import com.obmelio.library.model.LibraryModel;
import com.obmelio.library.settings.SettingsActivity;
import com.obmelio.model.Folio;
import com.obmelio.model.FolioFactory;
import com.obmelio.signal.SignalFactory;

import dagger.ObjectGraph;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Pages talk to the services through a mediator on a WebView; answers come back as javascript: loads. */
@RunWith(RobolectricTestRunner.class)
public class JsApiBridgeTest
{
	/** Records the javascript: URLs a mediator loads. */
	static class PageView extends WebView
	{
		/**
		 * Kept in load order, so index 0 is always the init load that follows ready, and the last
		 * entry is the newest update.
		 */
		final List<String> urls = new ArrayList<String>();

		PageView()
		{
			super(RuntimeEnvironment.getApplication());
		}

		@Override
		public void loadUrl(String url)
		{
			// Never calls super, so nothing is evaluated and the URL is only recorded.
			urls.add(url);
		}
	}

	private PageView _page;
	private ObjectGraph _graph;
	private FolioFactory _folioFactory;

	@Before
	public void setUp()
	{
		// A new page each test keeps URL indices starting at 0.
		_page = new PageView();
		_graph = MainApplication.getApplication().getApplicationGraph();
		_folioFactory = _graph.get(FolioFactory.class);
	}

	private static void event(JsApiMediator mediator, String json)
	{
		// Wraps an event object in the envelope out() parses; for example "{\"type\":\"X\"}"
		// becomes {"event":{"type":"X"}}.
		mediator.out("{\"event\":" + json + "}");
	}

	/** The bridge comes up and the page's API announces itself. */
	private <M extends JsApiMediator> M ready(M mediator, String readyType)
	{
		// The bridgeLocation sent here is the object name the mediator later prefixes its calls
		// with, which is why input() expects "javascript:bridge.input(".
		event(mediator, "{\"type\":\"BridgeInitialized\",\"bridgeLocation\":\"bridge\"}");
		// Announcing the API is what triggers the single _initialize load.
		event(mediator, "{\"type\":\"" + readyType + "\",\"version\":\"1.0\",\"id\":\"page\"}");
		return mediator;
	}

	private static void act(JsApiMediator mediator, String actionsType, String path, String data)
	{
		// Builds one "call" action. The data is spliced in unquoted, so it must already be a JSON
		// object, and path picks the service that receives it.
		event(mediator, "{\"type\":\"" + actionsType + "\",\"actions\":[{\"action\":\"call\",\"path\":\"" + path + "\",\"data\":"
				+ data + "}]}");
	}

	/** The messages of the input call at index, which must be of the given method. */
	private JSONArray input(int index, String method) throws Exception
	{
		String url = _page.urls.get(index);
		// The message array sits between the prefix and a suffix that names the method. For
		// example, "javascript:bridge.input([{...}],'_update')" leaves "[{...}]".
		String prefix = "javascript:bridge.input(", suffix = ",'" + method + "')";
		assertTrue(url, url.startsWith(prefix) && url.endsWith(suffix));
		return new JSONArray(url.substring(prefix.length(), url.length() - suffix.length()));
	}

	private JSONObject init(String service) throws Exception
	{
		// Always reads load 0, so it only holds while the first recorded load is the ready's init.
		JSONArray inits = input(0, "_initialize");
		for (int i = 0; i < inits.length(); ++i)
		{
			// Services are told apart only by their "path".
			if (service.equals(inits.getJSONObject(i).getString("path")))
			{
				return inits.getJSONObject(i);
			}
		}
		throw new AssertionError(service + " not in " + inits);
	}

	/** The single update of the last input call. */
	private JSONObject lastUpdate() throws Exception
	{
		// Fails unless the newest load is an _update that carries exactly one message.
		JSONArray updates = input(_page.urls.size() - 1, "_update");
		assertEquals(1, updates.length());
		return updates.getJSONObject(0);
	}

	private LibraryApiMediator library()
	{
		return ready(new LibraryApiMediator(_page), "LibraryAPIReady");
	}

	@Test
	public void readySendsOneInitPerService() throws Exception
	{
		library();
		assertEquals(1, _page.urls.size());
		// The library API initializes eight services in one load. A service whose init object has
		// a single key carries its path and no state.
		assertEquals(8, input(0, "_initialize").length());
		for (String name : new String[] {"transactionService", "dialogService"})
		{
			assertEquals(1, init(name).length());
		}

		// Cleared so that load 0 becomes the reading mediator's init.
		_page.urls.clear();
		ready(new ReadingApiMediator(_page), "ReadingAPIReady");
		// The reading API sets up seven services, and folioDataService also comes with no state.
		assertEquals(7, input(0, "_initialize").length());
		assertEquals(1, init("folioDataService").length());
	}

	@Test
	public void libraryServiceSendsFolioMapAndItsChanges() throws Exception
	{
		for (Folio left : Folio.getDao().queryForAll())
		{
			left.unpersist(); // rows of an earlier test in this process
		}
		LibraryModel model = _graph.get(LibraryModel.class);
		Folio first = _folioFactory.createFolio("f1");
		// Put into the model before ready, so the folio appears in the init's folioMap; a folio
		// created this way reports installedVersion -1.
		model.getFolios().put("f1", first);
		library();
		JSONObject folio = init("libraryService").getJSONObject("update").getJSONArray("folioMap").getJSONObject(0);
		assertEquals("f1", folio.getString("id"));
		assertEquals(-1, folio.getInt("installedVersion"));

		Folio second = _folioFactory.createFolio("f2");
		// After ready, each new folio in the model arrives as an "add" on the folioMap path.
		model.getFolios().put("f2", second);
		JSONObject added = lastUpdate();
		assertEquals("libraryService.folioMap", added.getString("path"));
		assertEquals("f2", added.getJSONArray("add").getJSONObject(0).getString("id"));

		// A change to a followed folio is addressed to its own entry, folioMap['f2'], and carries
		// only the changed field.
		second.setVersion(4);
		JSONObject changed = lastUpdate();
		assertEquals("libraryService.folioMap['f2']", changed.getString("path"));
		assertEquals(4, changed.getJSONObject("update").getInt("version"));

		// Removal sends the id under "remove" and stops listening to that folio, so the later
		// version change loads nothing.
		model.getFolios().remove("f2");
		assertEquals("f2", lastUpdate().getJSONArray("remove").getString(0));
		int sent = _page.urls.size();
		second.setVersion(5);
		assertEquals("a removed folio is no longer followed", sent, _page.urls.size());
	}

	@Test
	public void readingServiceFollowsTheCurrentFolio() throws Exception
	{
		FolioViewModel viewModel = _graph.get(FolioViewModel.class);
		Folio first = _folioFactory.createFolio("f1");
		// Set before ready so the init already names f1 as currentFolio.
		viewModel.setCurrentFolio(first);
		ready(new ReadingApiMediator(_page), "ReadingAPIReady");
		assertEquals("f1", init("readingService").getJSONObject("update").getJSONObject("currentFolio").getString("id"));

		Folio second = _folioFactory.createFolio("f2");
		viewModel.setCurrentFolio(second);
		assertEquals("f2", lastUpdate().getJSONObject("update").getJSONObject("currentFolio").getString("id"));

		int sent = _page.urls.size();
		// Once the current folio switches, the old folio's changes send nothing, while the new
		// one's binding change is sent on readingService.currentFolio.
		first.setVersion(2);
		assertEquals(sent, _page.urls.size());
		second.setRightBinding(true);
		JSONObject changed = lastUpdate();
		assertEquals("readingService.currentFolio", changed.getString("path"));
		assertTrue(changed.getJSONObject("update").getBoolean("isRightBinding"));
	}

	@SuppressWarnings("unchecked")
	@Test
	public void authenticationServiceSendsStateAndChanges() throws Exception
	{
		library();
		JSONObject update = init("authenticationService").getJSONObject("update");
		// With no sign-in the state is unauthenticated and the token is an empty string.
		assertFalse(update.getBoolean("isUserAuthenticated"));
		assertEquals("", update.getString("token"));

		// The provider the settings choose (not the content viewer's).
		AuthenticationProvider provider = _graph.get(EntitlementService.class);
		((SignalFactory.SignalImpl<Boolean>) provider.getAuthenticationChangedSignal()).dispatch(true);
		// The signal is fired by casting to the signal implementation to reach dispatch. This
		// alone produces one update with the new state.
		assertTrue(lastUpdate().getJSONObject("update").getBoolean("isUserAuthenticated"));
	}

	@Test
	public void configurationServiceAnswersCanOpenUrl() throws Exception
	{
		LibraryApiMediator mediator = library();
		// The reported applicationID is the app's package name.
		assertEquals("com.obmelio", init("configurationService").getJSONObject("update").getString("applicationID"));

		Intent mail = new Intent(Intent.ACTION_VIEW, Uri.parse("mailto:a@b.c"));
		// Registers a resolver for the mail intent, since canOpenURL answers by whether the
		// package manager finds an activity for the URL.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(mail, new ResolveInfo());
		// The callbackId is echoed back so the page can match the answer to its call.
		act(mediator, "LibraryAPIActions", "configurationService", "{\"method\":\"canOpenURL\",\"url\":\"mailto:a@b.c\",\"callbackId\":\"7\"}");
		JSONObject answer = lastUpdate().getJSONObject("update");
		assertEquals("7", answer.getString("callbackId"));
		assertTrue(answer.getBoolean("urlCanBeOpened"));

		// Nothing handles the "nope:" scheme, so the answer is false.
		act(mediator, "LibraryAPIActions", "configurationService", "{\"method\":\"canOpenURL\",\"url\":\"nope:x\",\"callbackId\":\"8\"}");
		assertFalse(lastUpdate().getJSONObject("update").getBoolean("urlCanBeOpened"));
	}

	@Test
	public void deviceServiceSendsNetworkChanges() throws Exception
	{
		// Both deviceId and the visitor id are read from ANDROID_ID, so setting it first makes
		// both "dev1".
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "dev1");
		library();
		JSONObject update = init("deviceService").getJSONObject("update");
		assertEquals("dev1", update.getString("deviceId"));
		assertEquals("dev1", update.getString("omnitureVisitorId"));
		assertTrue(update.getString("os").startsWith("Android "));

		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A connected Wi-Fi network is installed in the shadow, then the connectivity broadcast is
		// sent. Idling the main looper lets the receiver run, which pushes a deviceService update
		// with WIFI and online.
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		JSONObject change = lastUpdate();
		assertEquals("deviceService", change.getString("path"));
		assertEquals("WIFI", change.getJSONObject("update").getString("networkType"));
		assertTrue(change.getJSONObject("update").getBoolean("isOnline"));
	}

	@Test
	public void settingsServiceSendsTrackerStateAndOpensSettings() throws Exception
	{
		LibraryApiMediator mediator = library();
		TrackerService tracker = _graph.get(TrackerService.class);
		// Tracking state sits nested in the settings init as analytics.update, and it starts
		// enabled.
		JSONObject analytics = init("settingsService").getJSONObject("update").getJSONObject("analytics").getJSONObject("update");
		assertTrue(analytics.getBoolean("isEnabled"));

		// Each change to the tracker pushes an update on the settingsService.analytics path.
		tracker.setTrackerEnabled(false);
		JSONObject change = lastUpdate();
		assertEquals("settingsService.analytics", change.getString("path"));
		assertFalse(change.getJSONObject("update").getBoolean("isEnabled"));

		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// displaySettingsDialog starts SettingsActivity for a result from the application's
		// current activity, so one must be set before the call.
		MainApplication.setCurrentActivity(activity);
		act(mediator, "LibraryAPIActions", "settingsService", "{\"method\":\"displaySettingsDialog\"}");
		assertEquals(SettingsActivity.class.getName(),
				shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}

	@Test
	public void analyticsServiceForwardsEventsWhileTrackingIsOn() throws Exception
	{
		LibraryApiMediator mediator = library();
		// Reused after tracking is turned off, to show the same call then logs nothing.
		String custom = "{\"method\":\"trackCustomEvent\",\"event\":{\"analyticsEvent\":\"customEvent3\",\"variables\":"
				+ "{\"productId\":\"p1\",\"customVariable2\":\"v2\"}}}";
		act(mediator, "LibraryAPIActions", "analyticsService", custom);
		act(mediator, "LibraryAPIActions", "analyticsService", "{\"method\":\"trackPurchaseStart\",\"event\":{\"variables\":"
				+ "{\"entitlementCategory\":\"subscription\",\"productId\":\"p2\"}}}");
		// Each forwarded event is logged under the tracker's tag as the event name in upper case
		// followed by its variables. For example, customEvent3 becomes CUSTOM_EVENT3, and the
		// subscription category becomes purchaseType=SUBSCRIPTION.
		List<ShadowLog.LogItem> events = ShadowLog.getLogsForTag(OmnitureTracker.TAG);
		assertEquals(2, events.size());
		assertEquals("CUSTOM_EVENT3 {productId=p1, customVariable2=v2}", events.get(0).msg);
		assertEquals("FOLIO_PURCHASE_START {purchaseType=SUBSCRIPTION, productId=p2}", events.get(1).msg);

		// With tracking off the call is dropped and the log count stays at 2.
		_graph.get(TrackerService.class).setTrackerEnabled(false);
		act(mediator, "LibraryAPIActions", "analyticsService", custom);
		assertEquals(2, ShadowLog.getLogsForTag(OmnitureTracker.TAG).size());
	}

	@Test
	public void unknownMethodsAndServicesAreIgnored() throws Exception
	{
		LibraryApiMediator mediator = library();
		// Neither an unknown method nor an unknown service loads anything, so only the init load
		// remains.
		act(mediator, "LibraryAPIActions", "configurationService", "{\"method\":\"fly\"}");
		act(mediator, "LibraryAPIActions", "noSuchService", "{\"method\":\"canOpenURL\",\"url\":\"x:y\",\"callbackId\":\"1\"}");
		assertEquals(1, _page.urls.size());

		// The mediator keeps answering after ignoring those calls.
		act(mediator, "LibraryAPIActions", "configurationService", "{\"method\":\"canOpenURL\",\"url\":\"x:y\",\"callbackId\":\"2\"}");
		assertEquals("2", lastUpdate().getJSONObject("update").getString("callbackId"));
	}

	@Test
	public void malformedJsonIsLoggedAndDropped() throws Exception
	{
		LibraryApiMediator mediator = library();
		// Cleared so the parse error is entry 0.
		ShadowLog.clear();
		// A truncated envelope is logged under JS_BRIDGE and answered with no load; the mediator
		// still serves the next call.
		mediator.out("{\"event\":");
		assertEquals(1, _page.urls.size());
		assertTrue(ShadowLog.getLogsForTag("JS_BRIDGE").get(0).msg.startsWith("Can't parse JSON data from bridge"));

		act(mediator, "LibraryAPIActions", "configurationService", "{\"method\":\"canOpenURL\",\"url\":\"x:y\",\"callbackId\":\"3\"}");
		assertEquals("3", lastUpdate().getJSONObject("update").getString("callbackId"));
	}
}
