package com.obmelio.webview;

import dagger.internal.Binding;

import javax.inject.Provider;

/**
 * A {@link dagger.internal.Binding} to {@link com.obmelio.webview.WebViewClientFactory}, with a {@link javax.inject.Provider} to
 * return a fully injected instance.
 * 
 * @see dagger.internal.Binding
 * @see javax.inject.Provider
 */
public final class WebViewClientFactory$$InjectAdapter extends Binding<WebViewClientFactory> implements Provider<WebViewClientFactory>
{
	/** Construct a binding for {@link com.obmelio.webview.WebViewClientFactory}.*/
	public WebViewClientFactory$$InjectAdapter()
	{
		// true marks the binding as a singleton, matching @Singleton, so the graph keeps the first
		// instance.
		super("com.obmelio.webview.WebViewClientFactory", "members/com.obmelio.webview.WebViewClientFactory", true,
				WebViewClientFactory.class);
	}

	/**
	 * Returns a fully-injected instance of {@link com.obmelio.webview.WebViewClientFactory}.
	 * 
	 */
	@Override
	public WebViewClientFactory get()
	{
		// There are no members to inject, so the plain constructor already gives a fully injected
		// instance.
		final WebViewClientFactory webViewClientFactory = new WebViewClientFactory();
		return webViewClientFactory;
	}
}
