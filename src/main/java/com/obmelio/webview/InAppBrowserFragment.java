package com.obmelio.webview;

import android.app.ActionBar;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.adobe.widget.ProgressBar;
import com.obmelio.MainApplication;
import com.obmelio.R;
import com.obmelio.utils.ExternalIntentHandler;
import com.obmelio.web.WebViewUtils;

import javax.inject.Inject;

/**
 * A single web view rendered as a modal within the context of an in app browser.
 */
public class InAppBrowserFragment extends Fragment
{
	@Inject WebViewUtils _webViewUtils;
	@Inject ExternalIntentHandler _externalIntentHandler;
	@Inject WebViewClientFactory _webViewClientFactory;
	
	private ViewGroup _containerView = null; /* THE VIEW THAT WILL BE RENDERED */
	private WebView _webView = null;

	private ProgressBar _progressBar = null;

	private ImageButton _backButton = null;
	private ImageButton _forwardButton = null;
	private ImageButton _cancelRefreshButton = null;
	private ImageButton _externalButton = null;

	private String _url = null;

	/**
	 * Default Constructor
	 */
	public InAppBrowserFragment()
	{
		// Members are injected here, not by the framework, so the three injected fields are set
		// before any lifecycle callback uses them.
		MainApplication.getApplication().getApplicationGraph().inject(this);
	}
	
	
	@Override
	public void onDestroy()
	{
		// Replaces the current page with a blank one so its content stops running once the
		// fragment is destroyed; a fragment whose view was never created has none.
		if (_webView != null)
		{
			_webView.loadUrl("about:blank");
		}
		super.onDestroy();
	}


	/**
	 * Create the view when this fragment is rendered.
	 * 
	 * @param inflater
	 *            The layout inflater to use when inflating the view.
	 * @param container
	 *            The container the view will be contained within.
	 * @param savedInstanceState
	 *            The state of an instance, if it is being reused (i.e. it was in the background). null is fine. The data persists in the UI,
	 *            no need to restore.
	 * @return The view that was inflated.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The inflated view is kept across onCreateView calls so the page and its history survive.
		// It must be removed from its old parent before being returned, since a view can have only
		// one parent.
		if (_containerView != null)
		{
			if (_containerView.getParent() instanceof ViewGroup)
				((ViewGroup) _containerView.getParent()).removeView(_containerView);
			updateActionBar(inflater);
			return _containerView;
		}

		// Inflated with no root; the caller attaches the returned view to its container.
		_containerView = (ViewGroup) inflater.inflate(R.layout.fragment_in_app_browser, null);
		_webView = (WebView) _containerView.findViewById(R.id.in_app_fragment_webview);
		_progressBar = (ProgressBar) _containerView.findViewById(R.id.in_app_progress_bar);

		// updateActionBar reads the web view's progress, so it must run after _webView is
		// assigned.
		updateActionBar(inflater);
		_webViewUtils.applyViewerConfig(_webView);

		// Fits wide pages to the screen width and allows pinch zoom without showing on-screen zoom
		// buttons.
		_webView.getSettings().setLoadWithOverviewMode(true);
		_webView.getSettings().setUseWideViewPort(true);
		_webView.getSettings().setSupportZoom(true);
		_webView.getSettings().setBuiltInZoomControls(true);
		_webView.getSettings().setDisplayZoomControls(false);
		_webView.setWebViewClient(_webViewClientFactory.createInAppBrowserClient());
		_webView.setWebChromeClient(_webChromeClient);

		// The start URL comes from the hosting activity's intent extra "url", not from fragment
		// arguments.
		_url = getActivity().getIntent().getExtras().getString("url");
		_webView.loadUrl(_url);

		return _containerView;
	}

	/**
	 * Sets up the custom action bar with the browser navigation buttons.
	 * 
	 * @param inflater
	 *            The layout inflater used to inflate the action bar view.
	 */
	private void updateActionBar(final LayoutInflater inflater)
	{
		// Runs on every onCreateView, so the button fields always point at the current custom
		// view.
		final ActionBar actionBar = getActivity().getActionBar();
		actionBar.setDisplayOptions(0, ActionBar.DISPLAY_SHOW_HOME); // Hide home

		/* by default, the title is displayed, but we don't need it */
		actionBar.setDisplayOptions(0, ActionBar.DISPLAY_SHOW_TITLE);

		/* turn on a custom action bar view */
		actionBar.setDisplayShowCustomEnabled(true);

		final View customActionBarView = inflater.inflate(R.layout.in_app_browser_action_bar, null /* root */);
		actionBar.setCustomView(customActionBarView);

		_backButton = (ImageButton) customActionBarView.findViewById(R.id.in_app_go_back_button);
		_backButton.setOnClickListener(_goBackClickListener);

		_forwardButton = (ImageButton) customActionBarView.findViewById(R.id.in_app_go_forward_button);
		_forwardButton.setOnClickListener(_goForwardClickListener);

		updateNavigationButtons();

		_cancelRefreshButton = (ImageButton) customActionBarView.findViewById(R.id.in_app_cancel_refresh_button);
		_cancelRefreshButton.setOnClickListener(_cancelRefreshClickListener);
		// Needs _cancelRefreshButton, assigned just above; progress 100 shows refresh, anything
		// lower shows cancel.
		updateProgress(_webView.getProgress());

		_externalButton = (ImageButton) customActionBarView.findViewById(R.id.in_app_external_button);
		_externalButton.setOnClickListener(_openExternalClickListener);
	}

	private void updateNavigationButtons()
	{
		_backButton.setEnabled(_webView.canGoBack());
		_forwardButton.setEnabled(_webView.canGoForward());
	}

	private final View.OnClickListener _cancelRefreshClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// One button serves as both refresh and stop: at 100 the page is done and reloads,
			// otherwise the current load is stopped.
			if (_webView.getProgress() == 100)
				_webView.reload();
			else
				_webView.stopLoading();
		}
	};

	private final View.OnClickListener _goBackClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			_webView.goBack();
			updateNavigationButtons();
		}
	};

	private final View.OnClickListener _goForwardClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			_webView.goForward();
			updateNavigationButtons();
		}
	};

	private final View.OnClickListener _openExternalClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(final View v)
		{
			// Hands the page currently shown, not the start URL, to the external handler.
			_externalIntentHandler.handleUri(Uri.parse(_webView.getUrl()));
		}
	};


	private final WebChromeClient _webChromeClient = new WebChromeClient()
	{
		@Override
		public void onProgressChanged(WebView view, int newProgress)
		{
			updateProgress(newProgress);
			// Back and forward states are refreshed on every progress step, since history changes
			// as pages load.
			updateNavigationButtons();
		}
	};

	private void updateProgress(final int progress)
	{
		if (!isAdded())
			return; /* don't update if we aren't attached; resources are needed below */

		// Icon and text change only when the bar goes from hidden to visible, so repeated updates
		// below 100 do not reset them.
		if (progress < 100)
		{
			if (_progressBar.getVisibility() == View.GONE)
			{
				_progressBar.setVisibility(View.VISIBLE);
				_cancelRefreshButton.setImageResource(R.drawable.ic_cancel_light);
				_cancelRefreshButton.setContentDescription(getResources().getString(R.string.folioview_action_content_desc_cancel));
			}
		}
		_progressBar.setProgress(progress);
		// At 100 the bar hides and the button turns into refresh, matching the reload branch of
		// its click listener.
		if (progress == 100)
		{
			_progressBar.setVisibility(View.GONE);
			_cancelRefreshButton.setImageResource(R.drawable.ic_refresh_light);
			_cancelRefreshButton.setContentDescription(getResources().getString(R.string.folioview_action_content_desc_refresh));
		}
	}

	/**
	 * Pauses the web view along with the fragment.
	 */
	@Override
	public void onPause()
	{
		super.onPause();
		// The null check covers a pause before onCreateView has created the web view.
		if (_webView != null)
			_webView.onPause();
	}

	/**
	 * Resumes the web view along with the fragment.
	 */
	@Override
	public void onResume()
	{
		super.onResume();
		if (_webView != null)
			_webView.onResume();
	}

}
