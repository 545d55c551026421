/*
 * Lets Dagger fill the BitmapFactory field of TocListItemView. attach looks the binding up by its
 * key string, getDependencies reports it as a members-only dependency, and injectMembers copies
 * its current value into the row. attach must run before injectMembers, since the binding field
 * starts null.
 */
package com.obmelio.folioview.toc;

import com.obmelio.image.BitmapFactory;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class TocListItemView$$InjectAdapter extends Binding<TocListItemView> implements MembersInjector<TocListItemView> {
    private Binding<BitmapFactory> _bitmapFactory;

    public TocListItemView$$InjectAdapter() {
        // The null provide key means this binding only injects an existing row and cannot
        // construct one; false marks it as not a singleton.
        super(null, "members/com.obmelio.folioview.toc.TocListItemView", false, TocListItemView.class);
    }

    @Override
    public void attach(Linker linker) {
        this._bitmapFactory = (Binding<BitmapFactory>) linker.requestBinding("com.obmelio.image.BitmapFactory", TocListItemView.class);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(this._bitmapFactory);
    }

    @Override
    public void injectMembers(TocListItemView object) {
        object._bitmapFactory = this._bitmapFactory.get();
    }
}
