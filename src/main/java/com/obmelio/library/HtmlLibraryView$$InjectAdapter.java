/*
 * Fills the two injected fields of an existing HtmlLibraryView. attach resolves the WebViewUtils
 * and ExternalIntentHandler bindings by class name, getDependencies reports both as
 * member-injection dependencies, and injectMembers copies their values into the view. There is
 * only a members key, so this binding never constructs a view itself, and attach must run before
 * injectMembers.
 */
package com.obmelio.library;

import com.obmelio.utils.ExternalIntentHandler;
import com.obmelio.web.WebViewUtils;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A binding wrapper for {@link com.obmelio.library.HtmlLibraryView} objects that
 * are created by the runtime but supply their own injected members.
 */
public final class HtmlLibraryView$$InjectAdapter extends Binding<HtmlLibraryView>
      implements MembersInjector<HtmlLibraryView> {
    private Binding<WebViewUtils> _webViewUtils;
    private Binding<ExternalIntentHandler> _externalIntentHandler;

    public HtmlLibraryView$$InjectAdapter() {
        super(null, "members/com.obmelio.library.HtmlLibraryView", NOT_SINGLETON, HtmlLibraryView.class);
    }

    /**
     * Used internally to link bindings/providers together at run time
     * according to their dependency graph.
     */
    @Override
    public void attach(Linker linker) {
        _webViewUtils = (Binding<WebViewUtils>)linker.requestBinding("com.obmelio.web.WebViewUtils", HtmlLibraryView.class);
        _externalIntentHandler = (Binding<ExternalIntentHandler>)linker.requestBinding("com.obmelio.utils.ExternalIntentHandler", HtmlLibraryView.class);
    }

    /**
     * Used internally to retrieve the dependencies of the
     * {@link com.obmelio.library.HtmlLibraryView} members this Binding injects.
     */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(_webViewUtils);
        injectMembersBindings.add(_externalIntentHandler);
    }

    /**
     * Injects any {@link javax.inject.Inject} annotated fields in the given instance with the
     * proper values.
     */
    @Override
    public void injectMembers(HtmlLibraryView object) {
        object._webViewUtils = _webViewUtils.get();
        // Both fields are set while the view's constructor is still running; the constructor uses
        // _webViewUtils right away, while _externalIntentHandler is used later when links are
        // followed.
        object._externalIntentHandler = _externalIntentHandler.get();
    }
}
