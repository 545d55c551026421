/*
 * Lets Dagger fill the ThreadUtils field of TocListAdapter. attach looks the binding up by its key
 * string, getDependencies reports it as a members-only dependency, and injectMembers copies its
 * current value into the adapter. attach must run before injectMembers, since the binding field
 * starts null.
 */
package com.obmelio.folioview.toc;

import com.obmelio.utils.concurrent.ThreadUtils;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class TocListAdapter$$InjectAdapter extends Binding<TocListAdapter> implements MembersInjector<TocListAdapter> {
    private Binding<ThreadUtils> _threadUtils;

    public TocListAdapter$$InjectAdapter() {
        // The null provide key means this binding only injects an existing adapter and cannot
        // construct one; false marks it as not a singleton.
        super(null, "members/com.obmelio.folioview.toc.TocListAdapter", false, TocListAdapter.class);
    }

    @Override
    public void attach(Linker linker) {
        this._threadUtils = (Binding<ThreadUtils>) linker.requestBinding("com.obmelio.utils.concurrent.ThreadUtils", TocListAdapter.class);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(this._threadUtils);
    }

    @Override
    public void injectMembers(TocListAdapter object) {
        object._threadUtils = this._threadUtils.get();
    }
}
