/*
 * Dagger binding that constructs ReadingApi. get builds it with the FolioViewModel from the graph,
 * then passes it to the FolioApiService members binding for its inherited fields. attach links
 * both bindings, and getDependencies lists the view model for construction and the supertype for
 * members injection.
 */
package com.obmelio.jsapi;

import com.obmelio.folioview.model.FolioViewModel;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@code com.obmelio.jsapi.ReadingApi}.
 */
public final class ReadingApi$$InjectAdapter extends Binding<ReadingApi>
    implements MembersInjector<ReadingApi>, Provider<ReadingApi> {
  private Binding<FolioViewModel> folioViewModel;
  private Binding<FolioApiService> supertype;

  public ReadingApi$$InjectAdapter() {
    // The true argument makes this a singleton binding, matching @Singleton on ReadingApi, so all
    // mediators share one instance.
    super("com.obmelio.jsapi.ReadingApi", "members/com.obmelio.jsapi.ReadingApi", true, ReadingApi.class);
  }

  @Override
  public void attach(Linker linker) {
    folioViewModel = (Binding<FolioViewModel>) linker.requestBinding(
        "com.obmelio.folioview.model.FolioViewModel", ReadingApi.class);
    supertype = (Binding<FolioApiService>) linker.requestBinding(
        "members/com.obmelio.jsapi.FolioApiService", ReadingApi.class, false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(folioViewModel);
    injectMembersBindings.add(supertype);
  }

  @Override
  public ReadingApi get() {
    ReadingApi result = new ReadingApi(folioViewModel.get());
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(ReadingApi object) {
    supertype.injectMembers(object);
  }

}
