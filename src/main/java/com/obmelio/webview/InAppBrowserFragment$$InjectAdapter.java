package com.obmelio.webview;

import com.obmelio.utils.ExternalIntentHandler;
import com.obmelio.web.WebViewUtils;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding of {@link com.obmelio.webview.InAppBrowserFragment}
 * 
 * @see dagger.internal.Binding
 */
public final class InAppBrowserFragment$$InjectAdapter extends Binding<InAppBrowserFragment> implements MembersInjector<InAppBrowserFragment>,
		Provider<InAppBrowserFragment>
{
	/**
	 * Set in attach; getDependencies and injectMembers rely on the linker having called attach
	 * first.
	 */
	private Binding<WebViewUtils> _webViewUtils;
	private Binding<ExternalIntentHandler> _externalIntentHandler;
	private Binding<WebViewClientFactory> _webViewClientFactory;

	/** Construct a binding for {@link com.obmelio.webview.InAppBrowserFragment}.*/
	public InAppBrowserFragment$$InjectAdapter()
	{
		// The first key lets this binding create instances, the second serves injection into
		// existing ones; false means each get() builds a new fragment.
		super("com.obmelio.webview.InAppBrowserFragment", "members/com.obmelio.webview.InAppBrowserFragment", false,
				InAppBrowserFragment.class);
	}

	/**
	 * Links to this instance through the object graph via injecting to binding.
	 * 
	 * @param linker
	 *            The object graph linker to link dependencies from.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void attach(final Linker linker)
	{
		/*
		 * get the dependency bindings from the linker to inject this object
		 */
		_webViewUtils = (Binding<WebViewUtils>) linker.requestBinding("com.obmelio.web.WebViewUtils", InAppBrowserFragment.class);
		_externalIntentHandler = (Binding<ExternalIntentHandler>) linker.requestBinding("com.obmelio.utils.ExternalIntentHandler",
				InAppBrowserFragment.class);
		_webViewClientFactory = (Binding<WebViewClientFactory>) linker.requestBinding("com.obmelio.webview.WebViewClientFactory",
				InAppBrowserFragment.class);
	}

	/**
	 * Collects the dependent bindings for {@link com.obmelio.webview.InAppBrowserFragment}.
	 * 
	 * @param injectMembersBindings
	 *            Bindings for member injections.
	 */
	@Override
	public void getDependencies(final Set<Binding<?>> bindings, final Set<Binding<?>> injectMembersBindings)
	{
		// All three are member injections; the fragment's constructor takes no arguments, so
		// nothing goes into bindings.
		injectMembersBindings.add(_webViewUtils);
		injectMembersBindings.add(_externalIntentHandler);
		injectMembersBindings.add(_webViewClientFactory);
	}

	/**
	 * Returns a fully-injected instance of {@link com.obmelio.webview.InAppBrowserFragment}.
	 * 
	 */
	@Override
	public InAppBrowserFragment get()
	{
		// Built with the no-argument constructor, then the fields are filled from the linked
		// bindings.
		final InAppBrowserFragment result = new InAppBrowserFragment();
		injectMembers(result);
		return result;
	}

	/**
	 * Injects members on {@code inAppBrowserFragment}.
	 * 
	 */
	@Override
	public void injectMembers(final InAppBrowserFragment inAppBrowserFragment)
	{
		// Each dependency's own binding decides whether the instance returned is shared.
		inAppBrowserFragment._webViewUtils = _webViewUtils.get();
		inAppBrowserFragment._externalIntentHandler = _externalIntentHandler.get();
		inAppBrowserFragment._webViewClientFactory = _webViewClientFactory.get();
	}
}
