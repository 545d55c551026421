/*
 * Dagger binding that creates PersistenceManager with its empty constructor and then sets its
 * cache and database-helper fields from their own singleton bindings. No supertype binding is
 * requested, so injectMembers fills only these two fields. attach must run before get or
 * injectMembers.
 */
package com.obmelio.persistence;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class PersistenceManager$$InjectAdapter extends Binding<PersistenceManager> implements MembersInjector<PersistenceManager>, Provider<PersistenceManager> {
  private Binding<ModelObjectCache> _modelObjectCache;
  private Binding<ApplicationOpenHelper> _helper;

  public PersistenceManager$$InjectAdapter() {
    super("com.obmelio.persistence.PersistenceManager", "members/com.obmelio.persistence.PersistenceManager", true, PersistenceManager.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    _modelObjectCache = (Binding<ModelObjectCache>) linker.requestBinding("com.obmelio.persistence.ModelObjectCache", PersistenceManager.class);
    _helper = (Binding<ApplicationOpenHelper>) linker.requestBinding("com.obmelio.persistence.ApplicationOpenHelper", PersistenceManager.class);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Both bindings go to member injection because the constructor takes no arguments.
    injectMembersBindings.add(_modelObjectCache);
    injectMembersBindings.add(_helper);
  }

  @Override
  public PersistenceManager get() {
    PersistenceManager result = new PersistenceManager();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(PersistenceManager object) {
    // Both values come from singleton bindings, so every PersistenceManager shares the one cache
    // and helper.
    object._modelObjectCache = _modelObjectCache.get();
    object._helper = _helper.get();
  }

}
