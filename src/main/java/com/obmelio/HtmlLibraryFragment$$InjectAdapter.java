/*
 * Dagger 1 binding that builds HtmlLibraryFragment instances and fills their three injected
 * fields. The linker calls attach first, which looks up a binding for each dependency using its
 * fully qualified class name as the key. getDependencies then reports those bindings so the graph
 * can be checked. Only after attach can get or injectMembers run, because both read the fields
 * attach sets.
 */
package com.obmelio;

import com.obmelio.analytics.TrackerServiceUtils;
import com.obmelio.configuration.SettingsService;
import com.obmelio.utils.PreferencesService;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * {@link Binding} for {@link HtmlLibraryFragment}
 */
public final class HtmlLibraryFragment$$InjectAdapter extends Binding<HtmlLibraryFragment> implements MembersInjector<HtmlLibraryFragment>, Provider<HtmlLibraryFragment>
{
	private Binding<PreferencesService> _preferencesService;
	private Binding<SettingsService> _settingsService;
	private Binding<TrackerServiceUtils> _trackerServiceUtils;

	// @formatter:off
	public HtmlLibraryFragment$$InjectAdapter()
	{
		// Registers the fragment under both its provision key and its members-injection key; false
		// marks the binding as not a singleton, so each get builds a new fragment.
		super("com.obmelio.HtmlLibraryFragment", "members/com.obmelio.HtmlLibraryFragment", false, HtmlLibraryFragment.class);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void attach(Linker linker)
	{
		_preferencesService = (Binding<PreferencesService>)linker.requestBinding("com.obmelio.utils.PreferencesService", HtmlLibraryFragment.class);
		_settingsService = (Binding<SettingsService>)linker.requestBinding("com.obmelio.configuration.SettingsService", HtmlLibraryFragment.class);
		_trackerServiceUtils = (Binding<TrackerServiceUtils>)linker.requestBinding("com.obmelio.analytics.TrackerServiceUtils", HtmlLibraryFragment.class);
	}

	@Override
	public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings)
	{
		injectMembersBindings.add(_preferencesService);
		injectMembersBindings.add(_settingsService);
		injectMembersBindings.add(_trackerServiceUtils);
	}

	@Override
	public HtmlLibraryFragment get()
	{
		HtmlLibraryFragment result = new HtmlLibraryFragment();
		// Fields are set after construction, and the fragment's own constructor also asks the
		// application graph to inject it.
		injectMembers(result);
		return result;
	}

	@Override
	public void injectMembers(HtmlLibraryFragment object)
	{
		object._preferencesService = _preferencesService.get();
		object._settingsService = _settingsService.get();
		object._trackerServiceUtils = _trackerServiceUtils.get();
	}
	// @formatter:on
}
