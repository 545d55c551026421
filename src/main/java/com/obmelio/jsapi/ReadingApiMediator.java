/*
 * Mediator for the reading web view that gathers seven JavaScript API services and registers each
 * in the inherited _services table under the name its getName returns. The routing WebView goes to
 * JsApiMediator, and the two event-type hooks are overridden with the reading names.
 */
package com.obmelio.jsapi;

import android.webkit.WebView;

import javax.inject.Inject;

public class ReadingApiMediator extends JsApiMediator {	
	
	@Inject
	AnalyticsApi _analyticsApi;
	@Inject
	ConfigurationApi _configurationApi;
	@Inject
	DeviceApi _deviceApi;
	@Inject
	DialogApi _dialogApi;
	@Inject
	FolioDataApi _folioDataApi;
	@Inject
	ReadingApi _readingApi;
	@Inject
	TransactionApi _transactionApi;
	
	/**
	 * Registration order does not change lookups, since each service is keyed by its own name.
	 */
	public ReadingApiMediator(WebView routingWebView)
	{
		super(routingWebView);
		
		_services.put(_readingApi.getName(), _readingApi);
		_services.put(_transactionApi.getName(), _transactionApi);
		_services.put(_dialogApi.getName(), _dialogApi);
		_services.put(_deviceApi.getName(), _deviceApi);
		_services.put(_configurationApi.getName(), _configurationApi);
		_services.put(_analyticsApi.getName(), _analyticsApi);
		_services.put(_folioDataApi.getName(), _folioDataApi);	
	}
	
	@Override
	protected String getJsApiReadyEventType()
	{
		return "ReadingAPIReady";
	}
	
	@Override
	protected String getJsApiActionsEventType()
	{
		return "ReadingAPIActions";
	}
}
