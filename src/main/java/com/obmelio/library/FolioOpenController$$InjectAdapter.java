/*
 * Lets the injector both build FolioOpenController instances and fill their SettingsService field.
 * attach resolves the SettingsService binding and getDependencies reports it. get creates the
 * controller through its no-argument constructor and then calls injectMembers, which copies the
 * binding's value into the field. attach must run before either get or injectMembers.
 */
package com.obmelio.library;

import com.obmelio.configuration.SettingsService;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A provider wrapper for {@link com.obmelio.library.FolioOpenController} objects
 * that's aware of injectable fields or constructors.
 */
public final class FolioOpenController$$InjectAdapter extends Binding<FolioOpenController>
      implements Provider<FolioOpenController>, MembersInjector<FolioOpenController> {
    private Binding<SettingsService> _settingsService;

    public FolioOpenController$$InjectAdapter() {
        // IS_SINGLETON matches the @Singleton annotation on the controller class, and both a
        // provide key and a members key are given because this binding can construct the object.
        super("com.obmelio.library.FolioOpenController", "members/com.obmelio.library.FolioOpenController", IS_SINGLETON, FolioOpenController.class);
    }

    /**
     * Used internally to link bindings/providers together at run time
     * according to their dependency graph.
     */
    @Override
    public void attach(Linker linker) {
        _settingsService = (Binding<SettingsService>)linker.requestBinding("com.obmelio.configuration.SettingsService", FolioOpenController.class);
    }

    /**
     * Used internally to retrieve the dependencies of the
     * {@link com.obmelio.library.FolioOpenController} object this Binding loads.
     */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(_settingsService);
    }

    /**
     * Returns a fully-injected instance of this binding's type.
     */
    @Override
    public FolioOpenController get() {
        // Construction and injection happen together here, so callers of get never see the
        // controller with an unset settings field.
        FolioOpenController result = new FolioOpenController();
        injectMembers(result);
        return result;
    }

    /**
     * Injects any {@link javax.inject.Inject} annotated fields in the given instance with the
     * proper values.
     */
    @Override
    public void injectMembers(FolioOpenController object) {
        object._settingsService = _settingsService.get();
    }
}
