/*
 * Dagger 1 binding for LibraryActivity that sets its eight injected fields and then hands the
 * object to the members binding of its superclass PurchasingActivity, which fills the fields
 * declared there. attach must run before getDependencies, get or injectMembers, because it fills
 * the binding fields they read. Each lookup uses a type's fully qualified name as its key. All
 * dependencies are field injections, so getDependencies puts every one, the superclass binding
 * included, into the members-injection set and none into the provision set.
 */
package com.obmelio;

import com.obmelio.auth.AuthProgressDialogFactory;
import com.obmelio.auth.AuthenticationHandlerFactory;
import com.obmelio.configuration.SettingsService;
import com.obmelio.library.model.LibraryModel;
import com.obmelio.purchasing.PurchasingActivity;
import com.obmelio.utils.AssetUtils;
import com.obmelio.utils.DeviceUtils;
import com.obmelio.utils.ExternalIntentHandler;
import com.obmelio.utils.NetworkUtils;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * {@link Binding} for {@link LibraryActivity}
 */
public final class LibraryActivity$$InjectAdapter extends Binding<LibraryActivity> implements MembersInjector<LibraryActivity>, Provider<LibraryActivity>
{
	private Binding<AssetUtils> _assetUtils;
	private Binding<AuthProgressDialogFactory> _authProgressDialogFactory;
	private Binding<AuthenticationHandlerFactory> _authenticationHandlerFactory;
	private Binding<DeviceUtils> _deviceUtils;
	private Binding<ExternalIntentHandler> _externalIntentHandler;
	private Binding<LibraryModel> _libraryModel;
	private Binding<NetworkUtils> _networkUtils;
	private Binding<SettingsService> _settingsService;
	/**
	 * Members binding of the superclass, used only to inject the fields PurchasingActivity
	 * declares; it never provides an instance.
	 */
	private Binding<PurchasingActivity> supertype;

	// @formatter:off
	public LibraryActivity$$InjectAdapter()
	{
		// Registered under both the provision key and the members key; false marks the binding as
		// not a singleton, so each get creates a new activity.
		super("com.obmelio.LibraryActivity", "members/com.obmelio.LibraryActivity", false, LibraryActivity.class);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void attach(Linker linker)
	{
		_deviceUtils = (Binding<DeviceUtils>)linker.requestBinding("com.obmelio.utils.DeviceUtils", LibraryActivity.class);
		_libraryModel = (Binding<LibraryModel>)linker.requestBinding("com.obmelio.library.model.LibraryModel", LibraryActivity.class);
		_externalIntentHandler = (Binding<ExternalIntentHandler>)linker.requestBinding("com.obmelio.utils.ExternalIntentHandler", LibraryActivity.class);
		_authenticationHandlerFactory = (Binding<AuthenticationHandlerFactory>)linker.requestBinding("com.obmelio.auth.AuthenticationHandlerFactory", LibraryActivity.class);
		_authProgressDialogFactory = (Binding<AuthProgressDialogFactory>)linker.requestBinding("com.obmelio.auth.AuthProgressDialogFactory", LibraryActivity.class);
		_networkUtils = (Binding<NetworkUtils>)linker.requestBinding("com.obmelio.utils.NetworkUtils", LibraryActivity.class);
		_settingsService = (Binding<SettingsService>)linker.requestBinding("com.obmelio.configuration.SettingsService", LibraryActivity.class);
		_assetUtils = (Binding<AssetUtils>)linker.requestBinding("com.obmelio.utils.AssetUtils", LibraryActivity.class);
		// The "members/" prefix requests the injector of PurchasingActivity's fields, not a
		// provider of that type, so the superclass fields are filled in on an object this binding
		// already holds.
		supertype = (Binding<PurchasingActivity>)linker.requestBinding("members/com.obmelio.purchasing.PurchasingActivity", LibraryActivity.class, false, true);
	}

	@Override
	public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings)
	{
		injectMembersBindings.add(_deviceUtils);
		injectMembersBindings.add(_libraryModel);
		injectMembersBindings.add(_externalIntentHandler);
		injectMembersBindings.add(_authenticationHandlerFactory);
		injectMembersBindings.add(_authProgressDialogFactory);
		injectMembersBindings.add(_networkUtils);
		injectMembersBindings.add(_settingsService);
		injectMembersBindings.add(_assetUtils);
		injectMembersBindings.add(supertype);
	}

	@Override
	public LibraryActivity get()
	{
		LibraryActivity result = new LibraryActivity();
		injectMembers(result);
		return result;
	}

	@Override
	public void injectMembers(LibraryActivity object)
	{
		object._deviceUtils = _deviceUtils.get();
		object._libraryModel = _libraryModel.get();
		object._externalIntentHandler = _externalIntentHandler.get();
		object._authenticationHandlerFactory = _authenticationHandlerFactory.get();
		object._authProgressDialogFactory = _authProgressDialogFactory.get();
		object._networkUtils = _networkUtils.get();
		object._settingsService = _settingsService.get();
		object._assetUtils = _assetUtils.get();
		// Runs last, after this class's own fields are set, so the superclass fields are filled on
		// the same object; an activity built by get therefore has both levels injected.
		supertype.injectMembers(object);
	}
	// @formatter:on
}
