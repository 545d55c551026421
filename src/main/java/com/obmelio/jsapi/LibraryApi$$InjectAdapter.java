/*
 * Dagger binding that constructs LibraryApi. get builds it with the LibraryModel from the graph,
 * then passes it to the FolioApiService members binding for injection of inherited fields. attach
 * links both bindings. getDependencies lists the model as a construction dependency and the
 * supertype as a members dependency.
 */
package com.obmelio.jsapi;

import com.obmelio.library.model.LibraryModel;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@code com.obmelio.jsapi.LibraryApi}.
 */
public final class LibraryApi$$InjectAdapter extends Binding<LibraryApi>
    implements MembersInjector<LibraryApi>, Provider<LibraryApi> {
  private Binding<LibraryModel> libraryModel;
  private Binding<FolioApiService> supertype;

  public LibraryApi$$InjectAdapter() {
    // The true argument makes this a singleton binding, matching @Singleton on LibraryApi, so
    // every mediator is handed the same instance.
    super("com.obmelio.jsapi.LibraryApi", "members/com.obmelio.jsapi.LibraryApi", true, LibraryApi.class);
  }

  @Override
  public void attach(Linker linker) {
    libraryModel = (Binding<LibraryModel>) linker.requestBinding(
        "com.obmelio.library.model.LibraryModel", LibraryApi.class);
    supertype = (Binding<FolioApiService>) linker.requestBinding(
        "members/com.obmelio.jsapi.FolioApiService", LibraryApi.class, false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(libraryModel);
    injectMembersBindings.add(supertype);
  }

  @Override
  public LibraryApi get() {
    LibraryApi result = new LibraryApi(libraryModel.get());
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(LibraryApi object) {
    supertype.injectMembers(object);
  }

}
