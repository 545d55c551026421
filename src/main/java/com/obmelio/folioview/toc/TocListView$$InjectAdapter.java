/*
 * Lets Dagger fill the three injected fields of TocListView: the view model, the navigation
 * controller and the folio view utilities. attach resolves each binding by its key string,
 * getDependencies reports all three as members-only dependencies, and injectMembers copies their
 * current values into the view. attach must run before injectMembers, since the binding fields
 * start null.
 */
package com.obmelio.folioview.toc;

import com.obmelio.folioview.controller.FolioViewUtils;
import com.obmelio.folioview.controller.NavigationController;
import com.obmelio.folioview.model.FolioViewModel;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class TocListView$$InjectAdapter extends Binding<TocListView> implements MembersInjector<TocListView> {
    private Binding<FolioViewUtils> _folioViewUtils;
    private Binding<NavigationController> _navController;
    private Binding<FolioViewModel> _viewModel;

    public TocListView$$InjectAdapter() {
        // The null provide key means this binding only injects members of an existing TocListView
        // and cannot construct one; false marks it as not a singleton.
        super(null, "members/com.obmelio.folioview.toc.TocListView", false, TocListView.class);
    }

    @Override
    public void attach(Linker linker) {
        this._viewModel = (Binding<FolioViewModel>) linker.requestBinding("com.obmelio.folioview.model.FolioViewModel", TocListView.class);
        this._navController = (Binding<NavigationController>) linker.requestBinding("com.obmelio.folioview.controller.NavigationController", TocListView.class);
        this._folioViewUtils = (Binding<FolioViewUtils>) linker.requestBinding("com.obmelio.folioview.controller.FolioViewUtils", TocListView.class);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(this._viewModel);
        injectMembersBindings.add(this._navController);
        injectMembersBindings.add(this._folioViewUtils);
    }

    @Override
    public void injectMembers(TocListView object) {
        object._viewModel = this._viewModel.get();
        object._navController = this._navController.get();
        object._folioViewUtils = this._folioViewUtils.get();
    }
}
