/*
 * Dagger members-only binding for CoverGridView, which the view's constructors use through the
 * application graph. attach resolves four bindings, getDependencies reports them for member
 * injection, and injectMembers copies each instance into the matching field. No supertype binding
 * is requested, so only these four fields are set, and attach must run before injectMembers.
 */
package com.obmelio.library;

import com.obmelio.configuration.SettingsService;
import com.obmelio.library.model.LibraryModel;
import com.obmelio.utils.AssetUtils;
import com.obmelio.utils.DeviceUtils;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A binding for members of {@link CoverGridView}.
 */
public final class CoverGridView$$InjectAdapter extends Binding<CoverGridView> implements MembersInjector<CoverGridView> {
    private Binding<DeviceUtils> _deviceUtils;
    private Binding<SettingsService> _settingsService;
    private Binding<LibraryModel> _libraryModel;
    private Binding<AssetUtils> _assetUtils;

    public CoverGridView$$InjectAdapter() {
        // A null provide key means the view is never constructed by Dagger; only an existing
        // instance is injected.
        super(null, "members/com.obmelio.library.CoverGridView", false, CoverGridView.class);
    }

    @Override public void attach(Linker linker) {
        _deviceUtils = (Binding<DeviceUtils>) linker.requestBinding("com.obmelio.utils.DeviceUtils", CoverGridView.class);
        _settingsService = (Binding<SettingsService>) linker.requestBinding("com.obmelio.configuration.SettingsService", CoverGridView.class);
        _libraryModel = (Binding<LibraryModel>) linker.requestBinding("com.obmelio.library.model.LibraryModel", CoverGridView.class);
        _assetUtils = (Binding<AssetUtils>) linker.requestBinding("com.obmelio.utils.AssetUtils", CoverGridView.class);
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(_deviceUtils);
        injectMembersBindings.add(_settingsService);
        injectMembersBindings.add(_libraryModel);
        injectMembersBindings.add(_assetUtils);
    }

    @Override public void injectMembers(CoverGridView object) {
        object._deviceUtils = _deviceUtils.get();
        object._settingsService = _settingsService.get();
        object._libraryModel = _libraryModel.get();
        object._assetUtils = _assetUtils.get();
    }
}
