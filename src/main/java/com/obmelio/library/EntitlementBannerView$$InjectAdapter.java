/*
 * Supplies the WebViewUtils dependency of an existing EntitlementBannerView. attach looks up the
 * WebViewUtils binding from the linker, getDependencies reports it as a member-injection
 * dependency, and injectMembers copies its value into the view's field. attach has to run before
 * injectMembers, since the field that injectMembers reads is only set there.
 */
package com.obmelio.library;

import com.obmelio.web.WebViewUtils;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A binding wrapper for {@link com.obmelio.library.EntitlementBannerView} objects that
 * are created by the runtime but supply their own injected members.
 */
public final class EntitlementBannerView$$InjectAdapter extends Binding<EntitlementBannerView>
      implements MembersInjector<EntitlementBannerView> {
    private Binding<WebViewUtils> _webViewUtils;

    public EntitlementBannerView$$InjectAdapter() {
        // Only a members key is given, so this binding injects into views it is handed rather than
        // creating them.
        super(null, "members/com.obmelio.library.EntitlementBannerView", NOT_SINGLETON, EntitlementBannerView.class);
    }

    /**
     * Used internally to link bindings/providers together at run time
     * according to their dependency graph.
     */
    @Override
    public void attach(Linker linker) {
        _webViewUtils = (Binding<WebViewUtils>)linker.requestBinding("com.obmelio.web.WebViewUtils", EntitlementBannerView.class);
    }

    /**
     * Used internally to retrieve the dependencies of the
     * {@link com.obmelio.library.EntitlementBannerView} members this Binding injects.
     */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(_webViewUtils);
    }

    /**
     * Injects any {@link javax.inject.Inject} annotated fields in the given instance with the
     * proper values.
     */
    @Override
    public void injectMembers(EntitlementBannerView object) {
        // Reads the binding at injection time, so each call receives whatever instance the
        // WebViewUtils binding provides.
        object._webViewUtils = _webViewUtils.get();
    }
}
