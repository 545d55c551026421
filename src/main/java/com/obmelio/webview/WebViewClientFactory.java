package com.obmelio.webview;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Factory class to provide the web view client implementations.
 */
@Singleton
public class WebViewClientFactory
{

	@Inject public WebViewClientFactory()
	{
		
	}
	
	/**
	 * Gets a new instance of the InAppBrowserClient.
	 * 
	 * @return A new instance of the InAppBrowserClient
	 */
	public InAppBrowserClient createInAppBrowserClient()
	{
		// Each call returns a new client, so web views never share one.
		return new InAppBrowserClient();
	}
	
	
	
}
