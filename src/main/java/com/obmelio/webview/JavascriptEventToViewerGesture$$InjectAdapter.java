package com.obmelio.webview;

import com.obmelio.folioview.gesture.FolioViewGestureDetector;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A binding of {@link com.obmelio.webview.JavascriptEventToViewerGesture}
 * 
 * @see dagger.internal.Binding
 */
public final class JavascriptEventToViewerGesture$$InjectAdapter extends Binding<JavascriptEventToViewerGesture> implements
		MembersInjector<JavascriptEventToViewerGesture>
{
	/**
	 * Set in attach; getDependencies and injectMembers rely on attach having run first.
	 */
	private Binding<FolioViewGestureDetector> _centralGestureDetector;


	/** Construct a binding for {@link com.obmelio.webview.JavascriptEventToViewerGesture}.*/
	public JavascriptEventToViewerGesture$$InjectAdapter()
	{
		// The null provide key means this binding only injects into an existing instance and never
		// creates one, since the constructor needs a web view.
		super(null, "members/com.obmelio.webview.JavascriptEventToViewerGesture", false, JavascriptEventToViewerGesture.class);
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
		_centralGestureDetector = (Binding<FolioViewGestureDetector>) linker.requestBinding(
				"com.obmelio.folioview.gesture.FolioViewGestureDetector", JavascriptEventToViewerGesture.class);
	}

	/**
	 * Collects the dependent bindings for {@link com.obmelio.webview.JavascriptEventToViewerGesture}.
	 * 
	 * @param injectMembersBindings
	 *            Bindings for member injections.
	 */
	@Override
	public void getDependencies(final Set<Binding<?>> bindings, final Set<Binding<?>> injectMembersBindings)
	{
		// The single dependency is a member injection; there are no constructor bindings.
		injectMembersBindings.add(_centralGestureDetector);
	}


	/**
	 * Injects members on {@code javascriptEventToViewerGesture}.
	 * 
	 */
	@Override
	public void injectMembers(final JavascriptEventToViewerGesture javascriptEventToViewerGesture)
	{
		// Called from the constructor's inject call, before _webView is assigned.
		javascriptEventToViewerGesture._centralGestureDetector = _centralGestureDetector.get();
	}
}
