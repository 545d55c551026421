/*
 * Supplies LibraryModel instances to a Dagger 1 object graph. attach looks up one binding per
 * dependency by its fully qualified type key, getDependencies tells Dagger which of those bindings
 * construction needs and which field injection needs, and get builds the model from two
 * constructor arguments before filling seven fields through injectMembers. attach has to run
 * before get or injectMembers, because every binding field is null until then.
 */
package com.obmelio.library.model;

import com.obmelio.auth.AuthenticationProvider;
import com.obmelio.configuration.SettingsService;
import com.obmelio.library.operation.OperationFactory;
import com.obmelio.model.FolioFactory;
import com.obmelio.persistence.PersistenceManager;
import com.obmelio.signal.SignalFactory;
import com.obmelio.utils.AssetUtils;
import com.obmelio.utils.concurrent.BackgroundExecutor;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binding<LibraryModel>} implementation which satisfies
 * Dagger's infrastructure requirements including:
 * <ul>
 * <li>URI of the class being injected: "com.obmelio.library.model.LibraryModel"</li>
 * <li>Members injector implementing injection for requested types</li>
 * <li>Set of the injectable dependencies for this type</li>
 * </ul>
 *
 */
public final class LibraryModel$$InjectAdapter extends Binding<LibraryModel>
    implements Provider<LibraryModel>, MembersInjector<LibraryModel> {
  /**
   * Bindings for the seven field-injected members; injectMembers reads each one.
   */
  private Binding<PersistenceManager> persistenceManagerBinding;
  private Binding<OperationFactory> operationFactoryBinding;
  private Binding<BackgroundExecutor> executorBinding;
  private Binding<SignalFactory> signalFactoryBinding;
  private Binding<FolioFactory> folioFactoryBinding;
  private Binding<AssetUtils> assetUtilsBinding;
  private Binding<SettingsService> settingsServiceBinding;

  /**
   * Uses the same key as signalFactoryBinding but is kept as a separate field, since constructor
   * arguments are reported to getBindings while field dependencies go to injectMembersBindings.
   */
  private Binding<SignalFactory> constructorSignalFactory;
  private Binding<AuthenticationProvider> constructorAuthenticationProvider;

  public LibraryModel$$InjectAdapter() {
    // Passes the provide key, the members-injection key, true to make the binding a singleton
    // (matching @Singleton on LibraryModel), and the class that requires these bindings.
    super("com.obmelio.library.model.LibraryModel", "members/com.obmelio.library.model.LibraryModel", true, LibraryModel.class);
  }

  /**
   * Used internally by Dagger to resolve references to types specified
   * by injectable constructors or members.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // LibraryModel.class is passed as the requiring object, so the linker can say which class
    // asked for a binding it cannot satisfy.
    persistenceManagerBinding = (Binding<PersistenceManager>)linker.requestBinding("com.obmelio.persistence.PersistenceManager", LibraryModel.class);
    operationFactoryBinding = (Binding<OperationFactory>)linker.requestBinding("com.obmelio.library.operation.OperationFactory", LibraryModel.class);
    executorBinding = (Binding<BackgroundExecutor>)linker.requestBinding("com.obmelio.utils.concurrent.BackgroundExecutor", LibraryModel.class);
    signalFactoryBinding = (Binding<SignalFactory>)linker.requestBinding("com.obmelio.signal.SignalFactory", LibraryModel.class);
    folioFactoryBinding = (Binding<FolioFactory>)linker.requestBinding("com.obmelio.model.FolioFactory", LibraryModel.class);
    assetUtilsBinding = (Binding<AssetUtils>)linker.requestBinding("com.obmelio.utils.AssetUtils", LibraryModel.class);
    settingsServiceBinding = (Binding<SettingsService>)linker.requestBinding("com.obmelio.configuration.SettingsService", LibraryModel.class);
    constructorSignalFactory = (Binding<SignalFactory>)linker.requestBinding("com.obmelio.signal.SignalFactory", LibraryModel.class);
    constructorAuthenticationProvider = (Binding<AuthenticationProvider>)linker.requestBinding("com.obmelio.auth.AuthenticationProvider", LibraryModel.class);
  }

  /**
   * Returns the set of injectable types that Dagger may depend on while
   * constructing instances of {@code LibraryModel}.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Constructor arguments are listed under getBindings because get() needs them before any
    // object exists. Fields are listed under injectMembersBindings.
    getBindings.add(constructorSignalFactory);
    getBindings.add(constructorAuthenticationProvider);
    injectMembersBindings.add(persistenceManagerBinding);
    injectMembersBindings.add(operationFactoryBinding);
    injectMembersBindings.add(executorBinding);
    injectMembersBindings.add(signalFactoryBinding);
    injectMembersBindings.add(folioFactoryBinding);
    injectMembersBindings.add(assetUtilsBinding);
    injectMembersBindings.add(settingsServiceBinding);
  }

  /**
   * Returns an instance of {@code LibraryModel}
   * with its injectable members already set.
   */
  @Override
  public LibraryModel get() {
    // The constructor runs before injectMembers, so none of the seven injected fields are set yet
    // while LibraryModel's constructor is running.
    LibraryModel result = new LibraryModel(constructorSignalFactory.get(), constructorAuthenticationProvider.get());
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(LibraryModel object) {
    // Assigns package-private fields directly, which only compiles because this adapter sits in
    // LibraryModel's own package.
    object._persistenceManager = persistenceManagerBinding.get();
    object._operationFactory = operationFactoryBinding.get();
    object._executor = executorBinding.get();
    object._signalFactory = signalFactoryBinding.get();
    object._folioFactory = folioFactoryBinding.get();
    object._assetUtils = assetUtilsBinding.get();
    object._settingsService = settingsServiceBinding.get();
  }

}
