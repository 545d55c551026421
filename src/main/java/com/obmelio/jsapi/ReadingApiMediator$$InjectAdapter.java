/*
 * Dagger members-only binding that fills the seven injected service fields of a ReadingApiMediator
 * object it does not create. The Linker calls attach to resolve one binding per field plus the
 * superclass members binding. getDependencies reports all of them for graph checks. injectMembers
 * then copies each binding's instance into the matching field and hands the same object on to the
 * superclass adapter.
 */
package com.obmelio.jsapi;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A binding for members of {@link ReadingApiMediator}.
 */
public final class ReadingApiMediator$$InjectAdapter extends Binding<ReadingApiMediator> implements MembersInjector<ReadingApiMediator> {
    private Binding<TransactionApi> _transactionApi;
    private Binding<DialogApi> _dialogApi;
    private Binding<DeviceApi> _deviceApi;
    private Binding<ConfigurationApi> _configurationApi;
    private Binding<AnalyticsApi> _analyticsApi;
    private Binding<ReadingApi> _readingApi;
    private Binding<FolioDataApi> _folioDataApi;
    private Binding<JsApiMediator> supertype;

    public ReadingApiMediator$$InjectAdapter() {
        // The provide key is null, so this binding cannot construct a ReadingApiMediator; it only
        // injects members of an instance made elsewhere, and it is not a singleton.
        super(null, "members/com.obmelio.jsapi.ReadingApiMediator", false, ReadingApiMediator.class);
    }

    @Override public void attach(Linker linker) {
        _transactionApi = (Binding<TransactionApi>) linker.requestBinding("com.obmelio.jsapi.TransactionApi", ReadingApiMediator.class);
        _dialogApi = (Binding<DialogApi>) linker.requestBinding("com.obmelio.jsapi.DialogApi", ReadingApiMediator.class);
        _deviceApi = (Binding<DeviceApi>) linker.requestBinding("com.obmelio.jsapi.DeviceApi", ReadingApiMediator.class);
        _configurationApi = (Binding<ConfigurationApi>) linker.requestBinding("com.obmelio.jsapi.ConfigurationApi", ReadingApiMediator.class);
        _analyticsApi = (Binding<AnalyticsApi>) linker.requestBinding("com.obmelio.jsapi.AnalyticsApi", ReadingApiMediator.class);
        _readingApi = (Binding<ReadingApi>) linker.requestBinding("com.obmelio.jsapi.ReadingApi", ReadingApiMediator.class);
        _folioDataApi = (Binding<FolioDataApi>) linker.requestBinding("com.obmelio.jsapi.FolioDataApi", ReadingApiMediator.class);
        // Members binding for JsApiMediator, so the superclass's own injectable fields are filled
        // by its adapter rather than here.
        supertype = (Binding<JsApiMediator>) linker.requestBinding("members/com.obmelio.jsapi.JsApiMediator", ReadingApiMediator.class, false, true);
    }

    /**
     * Every binding goes into injectMembersBindings and none into getBindings, because nothing
     * here is needed to construct the object.
     */
    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(_transactionApi);
        injectMembersBindings.add(_dialogApi);
        injectMembersBindings.add(_deviceApi);
        injectMembersBindings.add(_configurationApi);
        injectMembersBindings.add(_analyticsApi);
        injectMembersBindings.add(_readingApi);
        injectMembersBindings.add(_folioDataApi);
        injectMembersBindings.add(supertype);
    }

    @Override public void injectMembers(ReadingApiMediator object) {
        // The binding fields stay null until attach has run, so injectMembers must follow attach.
        object._transactionApi = _transactionApi.get();
        object._dialogApi = _dialogApi.get();
        object._deviceApi = _deviceApi.get();
        object._configurationApi = _configurationApi.get();
        object._analyticsApi = _analyticsApi.get();
        object._readingApi = _readingApi.get();
        object._folioDataApi = _folioDataApi.get();
        // Superclass members are injected last, after all seven subclass fields are set.
        supertype.injectMembers(object);
    }
}
