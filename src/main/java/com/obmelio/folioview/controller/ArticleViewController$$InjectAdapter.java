package com.obmelio.folioview.controller;

import com.obmelio.content.MemoryManager;
import com.obmelio.utils.concurrent.ThreadUtils;
import com.obmelio.utils.factories.ViewFactory;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A binding from the members of {@link ArticleViewController} to the type and
 * name it was injected as. Dependencies are injected either by their type,
 * or by their {@code Qualifier} as {@code Named}. The object graph provides
 * dependencies for the named {@code Supplier}.
 */
public final class ArticleViewController$$InjectAdapter extends Binding<ArticleViewController>
                                                        implements MembersInjector<ArticleViewController> {
  private Binding<ViewControllerFactory> _controllerFactory;
  private Binding<ViewFactory> _viewFactory;
  private Binding<FolioViewUtils> _folioViewUtils;
  private Binding<ThreadUtils> _threadUtils;
  private Binding<MemoryManager> _memoryManager;
  private Binding<NavigationController> _navController;

  /** Constructs a new instance. */
  public ArticleViewController$$InjectAdapter() {
    // The null provide key means this binding only injects members under the "members/" key and
    // never supplies instances. false marks it as not a singleton.
    super(null, "members/com.obmelio.folioview.controller.ArticleViewController", false, ArticleViewController.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // Bindings are looked up by fully qualified class name. Moving or renaming a dependency type
    // without updating its key breaks linking.
    _controllerFactory = (Binding<ViewControllerFactory>) linker.requestBinding("com.obmelio.folioview.controller.ViewControllerFactory", ArticleViewController.class);
    _viewFactory = (Binding<ViewFactory>) linker.requestBinding("com.obmelio.utils.factories.ViewFactory", ArticleViewController.class);
    _folioViewUtils = (Binding<FolioViewUtils>) linker.requestBinding("com.obmelio.folioview.controller.FolioViewUtils", ArticleViewController.class);
    _threadUtils = (Binding<ThreadUtils>) linker.requestBinding("com.obmelio.utils.concurrent.ThreadUtils", ArticleViewController.class);
    _memoryManager = (Binding<MemoryManager>) linker.requestBinding("com.obmelio.content.MemoryManager", ArticleViewController.class);
    _navController = (Binding<NavigationController>) linker.requestBinding("com.obmelio.folioview.controller.NavigationController", ArticleViewController.class);
  }

  /**
   * Returns the binding's member dependencies.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All six are member dependencies and must be resolved before injectMembers runs.
    injectMembersBindings.add(_controllerFactory);
    injectMembersBindings.add(_viewFactory);
    injectMembersBindings.add(_folioViewUtils);
    injectMembersBindings.add(_threadUtils);
    injectMembersBindings.add(_memoryManager);
    injectMembersBindings.add(_navController);
  }

  /**
   * Injects any member fields annotated with {@code @Inject}.
   */
  @Override
  public void injectMembers(ArticleViewController object) {
    // Assigns the fields directly, so the @Inject fields in ArticleViewController must stay
    // non-private and in this package.
    object._controllerFactory = _controllerFactory.get();
    object._viewFactory = _viewFactory.get();
    object._folioViewUtils = _folioViewUtils.get();
    object._threadUtils = _threadUtils.get();
    object._memoryManager = _memoryManager.get();
    object._navController = _navController.get();
  }

}
