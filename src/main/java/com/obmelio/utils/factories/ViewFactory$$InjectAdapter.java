/*
 * Supplies ViewFactory to the injector as a singleton binding keyed by class name; get
 * instantiates it through the public constructor.
 */
package com.obmelio.utils.factories;

import dagger.internal.Binding;

import javax.inject.Provider;

/**
 * A binding for {@link com.obmelio.utils.factories.ViewFactory}.
 */
public final class ViewFactory$$InjectAdapter extends Binding<ViewFactory>
    implements Provider<ViewFactory> {
  public ViewFactory$$InjectAdapter() {
    super("com.obmelio.utils.factories.ViewFactory",
        "members/com.obmelio.utils.factories.ViewFactory", true, ViewFactory.class);
  }

  @Override public ViewFactory get() {
    return new ViewFactory();
  }
}
