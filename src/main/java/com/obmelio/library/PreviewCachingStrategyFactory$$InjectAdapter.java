package com.obmelio.library;

import com.obmelio.library.preview.FolioPreviewProvider;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binding<PreviewCachingStrategyFactory>} implementation which satisfies
 * Dagger's infrastructure requirements including:
 * <ul>
 * <li>URI of the class being injected: "com.obmelio.library.PreviewCachingStrategyFactory"</li>
 * <li>Members injector implementing injection for requested types</li>
 * <li>Set of the injectable dependencies for this type</li>
 * </ul>
 *
 */
public final class PreviewCachingStrategyFactory$$InjectAdapter extends Binding<PreviewCachingStrategyFactory>
    implements Provider<PreviewCachingStrategyFactory>, MembersInjector<PreviewCachingStrategyFactory> {
  private Binding<FolioPreviewProvider> _folioPreviewProvider;

  public PreviewCachingStrategyFactory$$InjectAdapter() {
    // The third argument marks the binding as a singleton, which matches the @Singleton annotation
    // on the factory.
    super("com.obmelio.library.PreviewCachingStrategyFactory", "members/com.obmelio.library.PreviewCachingStrategyFactory", true, PreviewCachingStrategyFactory.class);
  }

  /**
   * Used internally by Dagger to resolve references to types specified
   * by injectable constructors or members.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    _folioPreviewProvider = (Binding<FolioPreviewProvider>)linker.requestBinding("com.obmelio.library.preview.FolioPreviewProvider", PreviewCachingStrategyFactory.class);
  }

  /**
   * Returns the set of injectable types that Dagger may depend on while
   * constructing instances of {@code PreviewCachingStrategyFactory}.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // The provider goes only into the member dependencies because the constructor takes no
    // arguments, so getBindings stays empty.
    injectMembersBindings.add(_folioPreviewProvider);
  }

  /**
   * Returns an instance of {@code PreviewCachingStrategyFactory}
   * with its injectable members already set.
   */
  @Override
  public PreviewCachingStrategyFactory get() {
    PreviewCachingStrategyFactory result = new PreviewCachingStrategyFactory();
    // The field is set after construction, so the factory's constructor must not use the preview
    // provider.
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(PreviewCachingStrategyFactory object) {
    // The field is assigned directly, so it must stay non-private and this adapter must stay in
    // the same package.
    object._folioPreviewProvider = _folioPreviewProvider.get();
  }

}
