/*
 * Dagger binding that both constructs SettingsApi and injects its members. get calls the
 * constructor with the TrackerService instance, then runs injectMembers, which only delegates to
 * the JsApiService members binding. attach must run first so both bindings are resolved.
 */
package com.obmelio.jsapi;

import com.obmelio.analytics.TrackerService;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for injectable members of {@link SettingsApi}.
 */
public final class SettingsApi$$InjectAdapter extends Binding<SettingsApi> implements Provider<SettingsApi>, MembersInjector<SettingsApi> {
    private Binding<TrackerService> trackerService;
    private Binding<JsApiService> supertype;

    public SettingsApi$$InjectAdapter() {
        // Both a provide key and a members key are given, so this adapter can create instances as
        // well as inject them.
        super("com.obmelio.jsapi.SettingsApi", "members/com.obmelio.jsapi.SettingsApi", false, SettingsApi.class);
    }

    @Override public void attach(Linker linker) {
        trackerService = (Binding<TrackerService>) linker.requestBinding("com.obmelio.analytics.TrackerService", SettingsApi.class);
        supertype = (Binding<JsApiService>) linker.requestBinding("members/com.obmelio.jsapi.JsApiService", SettingsApi.class, false, true);
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // TrackerService is a constructor argument, so it is listed under getBindings; the
        // superclass binding is only needed for member injection.
        getBindings.add(trackerService);
        injectMembersBindings.add(supertype);
    }

    @Override public SettingsApi get() {
        SettingsApi result = new SettingsApi(trackerService.get());
        injectMembers(result);
        return result;
    }

    @Override public void injectMembers(SettingsApi object) {
        supertype.injectMembers(object);
    }
}
