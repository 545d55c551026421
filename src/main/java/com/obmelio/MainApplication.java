/*
 * Application subclass that owns the Dagger object graph and keeps static access to itself, its
 * context and the current activity. onCreate stores the statics before init, so code that runs
 * while the graph is created, while statics are injected and during the viewer upgrade can already
 * reach getApplication and getAppContext. init also runs before super.onCreate. getModules
 * supplies the graph's modules, and subclasses can override it.
 */
package com.obmelio;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.obmelio.debug.log.DpsLog;
import com.obmelio.debug.log.DpsLogCategory;
import com.obmelio.persistence.UpgradeHelper;
import com.obmelio.utils.Version;

import dagger.ObjectGraph;

import java.util.Arrays;
import java.util.List;

/**
 * Main application class
 */
public class MainApplication extends Application
{
	private static Context _context;
	private static MainApplication _application;
	private ObjectGraph _graph;
	/**
	 * Stays null until setCurrentActivity is called, and nothing in this class clears it.
	 */
	private static Activity _currentActivity;

	public static final Version VIEWER_VERSION = new Version(32, 5, 6);

	public static final Version MINIMUM_PARSEABLE_FORMAT_VERSION = new Version(1, 7);

	@Override
	public void onCreate()
	{
		MainApplication._context = this.getApplicationContext();

		MainApplication._application = this;

		this.init();

		super.onCreate();

	}

	/**
	 * Initialize
	 */
	protected void init()
	{
		// Initialize Dagger.
		_graph = ObjectGraph.create(getModules().toArray());

		// Inject the static fields of classes registered for static injection.
		_graph.injectStatics();

		// Initialize and run upgrade stuff:
		this.getApplicationGraph().get(UpgradeHelper.class).upgradeViewer();
	}

	/**
	 * Returns the list of modules for this application
	 */
	protected List<Object> getModules()
	{
		return Arrays.<Object> asList(new ApplicationModule(this));
	}

	public static Context getAppContext()
	{
		return MainApplication._context;
	}

	public static Activity getCurrentActivity()
	{
		return _currentActivity;
	}

	public static void setCurrentActivity(Activity currentActivity)
	{
		DpsLog.d(DpsLogCategory.ACTIVITY, "MainApplication.setCurrentActivity(): %s", currentActivity);
		_currentActivity = currentActivity;
	}

	public static MainApplication getApplication()
	{
		return _application;
	}

	public static String getResourceString(int id)
	{
		// Works only after onCreate has set the context; before that getAppContext returns null
		// and this call throws a NullPointerException.
		return getAppContext().getResources().getString(id);
	}

	public ObjectGraph getApplicationGraph()
	{
		return _graph;
	}
}
